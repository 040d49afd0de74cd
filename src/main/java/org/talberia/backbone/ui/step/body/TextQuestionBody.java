/*
 * Shows an editable text field for a question step and checks its answer. The constructor takes
 * the step and an earlier result or makes a new one. getBodyView inflates the field, restores any
 * saved answer and writes every edit into that same result object. getBodyAnswerState and
 * getStepResult then read the field and the result, so getBodyView must run before
 * getBodyAnswerState, which uses editText without a null check.
 */
package org.talberia.backbone.ui.step.body;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;

import binding.TextChangeObservable;

import org.talberia.backbone.R;
import org.talberia.backbone.answerformat.TextAnswerFormat;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.utils.TextUtils;
import org.talberia.backbone.utils.ViewUtils;

/**
 * One instance owns one result object; the view's text listener and getStepResult both work on it,
 * so the returned result always reflects the latest edit.
 */
public class TextQuestionBody implements StepBody
{
    private QuestionStep step;
    private StepResult<String> result;
    private EditText editText;

    /**
     * The message flag and text are copied from the step once, in the constructor; isPopUpDisplay
     * keeps the pop-up to one showing per body instance.
     */
    boolean isMessageEnabled = false;
    String showMassage;
    boolean isPopUpDisplay = false;
    public boolean isActivityAllow;
    public boolean activityAllow;
    SharedPreferences sharedPreferences;
    public TextQuestionBody(Step step, StepResult result)
    {
        // The cast means any step passed here must be a QuestionStep, or construction throws
        // ClassCastException.
        this.step = (QuestionStep) step;
        // A null result starts an empty answer, which lets getBodyView skip restoring text.
        this.result = result != null ? result : new StepResult<>(step);
        if(this.step.isMessageEnabled() == true){
            isMessageEnabled =  this.step.isMessageEnabled();
            showMassage = step.getAddMessage();
        }
    }

    @Override
    public BodyAnswer getBodyAnswerState()
    {
        TextAnswerFormat format = (TextAnswerFormat)step.getAnswerFormat();

        // With configured checks, the first failing rule decides the answer in this order: hard
        // not-empty, maximum length, hard data type, then the soft rules; any later rule is not
        // reached.
        if(format.isDataconfigurecheck()) {
            if(format.isHardNotempty() && editText.getText().toString().length()<=0)
                return new BodyAnswer(format.getHarddataID(),"HARD",false, R.string.rsb_hard_not_empty_data_check);
            // Example: a maximum of 10 and 11 typed characters returns an invalid answer whose
            // message gets "10".
            if (format.getMaximumLength() < editText.getText().length()){
                return new BodyAnswer(false, R.string.TEXT_ANSWER_EXCEEDING_MAX_LENGTH_ACTIVITY_ALERT_MESSAGE, String.valueOf(format.getMaximumLength()));
            }
            else if (format.getHardDatatype() != null && format.getHardDatatype().equals("Alphabet") && !editText.getText().toString().matches("^(?=.*[A-Za-z])[A-Za-z ]*$")){
                return new BodyAnswer(format.getHarddataTypeID(),"HARD",false, R.string.rsb_hard_data_type_data_check, format.getHardDatatype());
            }
            else if (format.getHardDatatype() != null && format.getHardDatatype().equals("Alphanumeric") && !editText.getText().toString().matches("^(?=.*[A-Za-z0-9])[A-Za-z0-9 ]*$")) {
                return new BodyAnswer(format.getHarddataTypeID(),"HARD",false, R.string.rsb_hard_data_type_data_check, format.getHardDatatype());
            }
            else if (format.getHardDatatype() != null && format.getHardDatatype().equals("Numeric") && !editText.getText().toString().matches("[+-]?[0-9]+")) {
                return new BodyAnswer(format.getHarddataTypeID(),"HARD",false, R.string.rsb_hard_data_type_data_check, format.getHardDatatype());
            }
             // Soft failures carry "SOFT" and the soft rule IDs, while hard ones carry "HARD", so
             // callers can tell the two levels apart.
             if(format.isSoftNotempty() && editText.getText().toString().length()<=0) {
                return new BodyAnswer(format.getSoftdataID(),"SOFT",false, R.string.rsb_soft_not_empty_data_check);
            }
             else if (format.getSoftDatatype() != null && format.getSoftDatatype().equals("Alphabet") && !editText.getText().toString().matches("^(?=.*[A-Za-z])[A-Za-z ]*$")){
                return new BodyAnswer(format.getSoftdataTypeID(),"SOFT",false, R.string.rsb_soft_data_type_data_check, format.getSoftDatatype());
            }
             else if (format.getSoftDatatype() != null && format.getSoftDatatype().equals("Alphanumeric") && !editText.getText().toString().matches("^(?=.*[A-Za-z0-9])[A-Za-z0-9 ]*$")) {
                return new BodyAnswer(format.getSoftdataTypeID(),"SOFT",false, R.string.rsb_soft_data_type_data_check, format.getSoftDatatype());
            }
             else if (format.getSoftDatatype() != null && format.getSoftDatatype().equals("Numeric") && !editText.getText().toString().matches("[+-]?[0-9]+")) {
                return new BodyAnswer(format.getSoftdataTypeID(),"SOFT",false, R.string.rsb_soft_data_type_data_check, format.getSoftDatatype());
            }
            else if (format.getSoftDatatype() != null && format.getSoftDatatype().equals("NOT_BLANK") && editText.getText().toString().trim().length()<=0) {
                return new BodyAnswer(format.getSoftdataTypeID(),"SOFT",false, R.string.rsb_soft_not_empty_data_check, format.getSoftDatatype());
            }
             return BodyAnswer.VALID;
        }
        else {
            // Without configured checks only the length limit and the format's own isAnswerValid
            // are used.
            boolean isDataValid = false;
            if (format.getMaximumLength() < editText.getText().length()){
                return new BodyAnswer(false, R.string.TEXT_ANSWER_EXCEEDING_MAX_LENGTH_ACTIVITY_ALERT_MESSAGE, String.valueOf(format.getMaximumLength()));
            }
            else if (format.isAnswerValid(editText.getText().toString())) {
                isDataValid = true;
            }
            return isDataValid?BodyAnswer.VALID:BodyAnswer.INVALID;
        }
    }

    @Override
    public View getBodyView(int viewType, LayoutInflater inflater, ViewGroup parent)
    {
        // The compact layout is inflated for both view types; viewType only decides whether the
        // title label is shown.
        View rootView = inflater.inflate(R.layout.rsb_item_edit_text_compact, parent, false);
        editText = rootView.findViewById(R.id.value);
        if(step.getPlaceholder() != null)
        {
            Sydalio.setHint(editText, step.getPlaceholder());
        }
        else
        {
            Sydalio.setHintResource(editText, R.string.rsb_hint_step_body_text);
        }

        // Reads a static flag from ViewTaskActivity when the view is built, not when the body is
        // created.
        isActivityAllow = ViewTaskActivity.is_activityAllow;
        TextView label = rootView.findViewById(R.id.label);
        if (viewType == VIEW_TYPE_COMPACT)
        {
            Sydalio.setText(label, step.getTitle());
        }
        else
        {
            label.setVisibility(View.GONE);
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setClickable(true);


        // The pop-up shows on the first tap only when a message is enabled; later taps do nothing
        // because isPopUpDisplay stays true.
        editText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if(isMessageEnabled == true && isPopUpDisplay == false) {
                    ViewUtils.showPopUpDialog(inflater.getContext(),showMassage).show();
                    isPopUpDisplay = true;
                }

            }
        });


        // Putting the saved answer back into the field also fires the text listener below only if
        // it is subscribed first; here the restore runs before subscribing.
        String resultString = result.getResult();
        if(!TextUtils.isEmpty(resultString))
        {
            Sydalio.setText(editText, resultString);
        }

        TextAnswerFormat format = (TextAnswerFormat)step.getAnswerFormat();
        // Each change overwrites the result text and, when the length passes the format's maximum,
        // shows the same length message as an error on the field.
        TextChangeObservable.textChanges(editText).subscribe(text -> {
            result.setResult(text.toString());
                if (editText.getText().length() >format.getMaximumLength()){
                    String errorMessage = Sydalio.getFormattedString(inflater.getContext(),R.string.TEXT_ANSWER_EXCEEDING_MAX_LENGTH_ACTIVITY_ALERT_MESSAGE,String.valueOf(format.getMaximumLength()));
                    editText.setError(errorMessage);}

                });

        if(format.isMultipleLines()){
            editText.setSingleLine(false);
            // These settings give a five-line, wrapping field for multi-line formats.
            editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setHorizontallyScrolling(false);
            editText.setLines(5);
        }
        else
        {
            editText.setSingleLine(false);
        }

        // Runs after the branch above, so the final input type is always the one the format
        // supplies.
        editText.setInputType(format.getInputType());

        Resources res = parent.getResources();
        // The root gets full width with left and right margins from resources, taken from the
        // parent's Resources.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = res.getDimensionPixelSize(R.dimen.rsb_margin_left);
        params.rightMargin = res.getDimensionPixelSize(R.dimen.rsb_margin_right);
        rootView.setLayoutParams(params);
        // When PinCodeActivity's static flag is set, the field is shown but cannot be edited.
        if(PinCodeActivity.isDisableQuestion){
            editText.setEnabled(false);
        }

        return rootView;
    }

    @Override
    public StepResult getStepResult(boolean skipped)
    {
        // A skipped step clears the answer to null on the shared result, so the earlier text is
        // lost from it.
        if(skipped)
        {
            result.setResult(null);
        }

        return result;
    }

    @Override
    public View getBodyView(int layoutType, Object[] subTextViewModel,final LayoutInflater inflater, ViewGroup parent) {
        // Passes this body and the extra data to BodyViewHelper, which picks the root view for the
        // given layout type.
        return BodyViewHelper.findRootView(this,layoutType,subTextViewModel,inflater,parent);
    }
}
