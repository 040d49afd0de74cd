/*
 * Shows a pain question whose title and body go into a WebView, while the rating is typed into a
 * text field. initialize must run before any click, and setCallbacks before next, skip or back,
 * since each hands the step and result to those callbacks. Next accepts only the exact strings 0,
 * 2, 4, 6, 8 or 10 and saves the number. Empty input instead runs the step's NOT_BLANK hard or
 * soft data checks when data checks are enabled. Typed text is mirrored into the static savedInput
 * so a rebuilt layout can restore it; it is cleared on a valid next, on skip and on back.
 */
package com.thread.TURBO.ui.layout.wongbaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.LanguageConfirmationActivity;

import java.util.ArrayList;
import java.util.List;

import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.result.Datacheck;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.TextUtils;
import org.talberia.backbone.utils.ViewUtils;

/**
 * Step layout for the Wong-Baker faces pain rating; accepts a rating of 0, 2, 4, 6, 8 or 10.
 */
public class WongBakerLayout extends RelativeLayout implements StepLayout, View.OnClickListener {

    /**
     * Set through setCallbacks and null until then.
     */
    private StepCallbacks callbacks;
    /**
     * The result passed to initialize, or a new one for the step; holds the rating under its
     * default key and any soft data check.
     */
    private StepResult<Integer> result;
    private WongBakerStep step;

    TextView footerView;
    WebView webView;
    private Button nextButton;
    private TextView skipView;
    protected TextView helpView;
    protected LinearLayout helpLayout;
    EditText answerField;

    String message;
    /**
     * Static, so one value is shared by every instance and outlives the layout, carrying typed
     * text into the next layout built.
     */
    static String savedInput="";
    /**
     * Stays -1 until a stored rating is restored in initialize.
     */
    int selectedAnswer = -1;

    /**
     * The step's message pops up on the first touch of the field, at most once per layout
     * instance.
     */
    boolean messageEnabled = false;
    boolean messageShown = false;
    /**
     * Set by the NOT_BLANK data checks in initialize; true when that check's value is empty, which
     * makes empty input open that check's dialog.
     */
    private boolean softCheckEmpty =false;
    private boolean hardCheckEmpty =false;
    /**
     * Id of the soft NOT_BLANK check, recorded in the Datacheck saved with the result.
     */
    String softCheckId="";

    /**
     * True once this instance saved a valid rating; after that, invalid non-empty input is ignored
     * without a toast.
     */
    private boolean answered;
    /**
     * The context must be a ViewTaskActivity or each constructor throws ClassCastException; it
     * backs the help and data-check dialogs.
     */
    private ViewTaskActivity taskActivity;
    boolean dataCheckEnabled;
    List<DataEditChecks> dataEditChecks;
    public WongBakerLayout(Context context) {
        super(context);
        taskActivity = (ViewTaskActivity) context;
    }

    public WongBakerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        taskActivity = (ViewTaskActivity) context;
    }

    public WongBakerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        taskActivity = (ViewTaskActivity) context;
    }

    private void showMessage() {
        ViewUtils.showPopUpDialog(getContext(), message).show();
        // Recorded so the touch listener does not show the message again.
        messageShown = true;
    }

    @Override
    public View getLayout() {
        return this;
    }


    @Override
    public void initialize(Step step, StepResult result) {
        // The step must be a WongBakerStep, or this cast throws.
        this.step = (WongBakerStep) step;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_wongbaker_activity, this, true);

        // A null result is replaced by a fresh one for this step.
        this.result = (result != null) ? result : new StepResult<>(step);

        webView = findViewById(R.id.selection_title_web);
        footerView = findViewById(R.id.rsb_footer_text);
        skipView = findViewById(R.id.skip_tv);
        answerField = findViewById(R.id.etNumber);
        skipView.setOnClickListener(this);
        if (step.isOptional()) {
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }
        String title;
        String body = step.getFormattedBody();
        // With localization on, the plain title is used; otherwise the step's formattedTitle.
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            title = step.getTitle();
        } else {
            title = ((WongBakerStep) step).formattedTitle;
        }



        // Title and body are joined by a line break. A title alone gets the rate_your_pain prompt
        // as its body, a body alone gets the select_the_face prompt as its title, and with neither
        // nothing is loaded.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
            if(webView != null) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadDataWithBaseURL(null, title + "<br/>" + body, "text/html", "UTF-8", null);
            }
        }
        else if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(body))
        {

            if(webView != null) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadDataWithBaseURL(null, title + "<br/>" + Sydalio.getStringForView(getResources(), R.string.rate_your_pain), "text/html", "UTF-8", null);
            }
        }
        else if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(body))
        {

            if(webView != null) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadDataWithBaseURL(null, Sydalio.getStringForView(getResources(), R.string.select_the_face) + "<br/>" + body, "text/html", "UTF-8", null);
            }
        }




        WongBakerStep questionStep = (WongBakerStep) step;
        // The footer is shown only when the step has custom footer text; otherwise its layout
        // visibility stays as inflated.
        if (!TextUtils.isEmpty(questionStep.getCustomFooterText())) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(Html.fromHtml(questionStep.getCustomFooterText()));
        }

        nextButton = findViewById(R.id.btnnext);
        nextButton.setOnClickListener(this);


        TextView lastViewResult = findViewById(R.id.rsb_view_last_response);
        helpView = findViewById(R.id.rsb_tv_help);
        helpLayout = findViewById(R.id.rsb_ll_help);
        if (step.isHelpRequired()) {
            helpLayout.setVisibility(View.VISIBLE);
            helpView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.showHelpDialog(getContext(),
                            Sydalio.getStringForView(taskActivity,R.string.help),
                            step.getHelpInformation()).show();
                }
            });
        } else {
            helpLayout.setVisibility(View.GONE);
        }

        if (questionStep.isMessageEnabled()) {
            messageEnabled = questionStep.isMessageEnabled();
            // The message is kept only when the step enables it.
            message = step.getAddMessage();
        }

        // A stored rating wins and is copied into savedInput, so a stored 6 puts "6" in the field.
        // With no stored result, non-empty text left in savedInput by an earlier layout is put
        // back.
        if (this.result.getResults().size() > 0) {
            selectedAnswer =  this.result.getResult();
            answerField.setText(selectedAnswer+"");
            savedInput=String.valueOf(selectedAnswer);
        } else {
            if(!savedInput.isEmpty() || !savedInput.equals("")) {
                answerField.setText(savedInput);
            }
        }

        answerField.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (messageEnabled && !messageShown) {
                    showMessage();
                }
                // Returning false lets the touch still reach the EditText so it takes focus.
                return false;
            }
        });

        // Added after the restore above, so restoring does not fire it; from here each edit copies
        // the full text into savedInput.
        answerField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                savedInput=s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (PinCodeActivity.isDisableQuestion) {
            // In disabled mode the field is read-only; next still submits whatever it holds.
            answerField.setEnabled(false);
        }

        //dataCheckSetup
        dataEditChecks = this.step.getDataEditChecks();
        dataCheckEnabled = this.step.isDataconfigurecheck();
        // Each matching entry overwrites the flags, so with several SOFT NOT_BLANK entries the
        // last one decides softCheckEmpty and softCheckId; entries of other types are ignored.
        if(dataCheckEnabled){
            if (dataEditChecks!=null && dataEditChecks.size()>0){
                for (DataEditChecks dataEditCheck : dataEditChecks) {
                    if (dataEditCheck.check.equalsIgnoreCase("SOFT")){
                        if (dataEditCheck.type != null && !dataEditCheck.type.isEmpty() && dataEditCheck.type.equalsIgnoreCase("NOT_BLANK")){
                            softCheckEmpty = dataEditCheck.value.isEmpty();
                            softCheckId = dataEditCheck.id;
                        }
                    }
                    if (dataEditCheck.check.equalsIgnoreCase("HARD")){
                        if (dataEditCheck.type != null && !dataEditCheck.type.isEmpty() && dataEditCheck.type.equalsIgnoreCase("NOT_BLANK")){
                            hardCheckEmpty = dataEditCheck.value.isEmpty();
                        }
                    }
                }


            }
        }
    }


    @Override
    public boolean isBackEventConsumed() {
        // Clears the saved text and saves the current result with ACTION_PREV; returning false
        // reports the back event as not consumed.
        savedInput="";
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnnext) {
            // Trimmed, so " 4 " counts as 4, but the match is on exact strings, so "04", "4.0" and
            // "3" are rejected.
            String input = answerField.getText().toString().trim();
            if (input!=null && (input.equals("0") || input.equals("2") ||
                    input.equals("4") || input.equals("6") || input.equals("8")
                    || input.equals("10"))) {
                result.setResult(Integer.parseInt(input));
                // Drops any soft check recorded by an earlier empty attempt, so a valid rating is
                // saved without it.
                result.setDataChecks(null);
                savedInput="";
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
                answered = true;
                } else if (input.equals("")) {
                    // The hard check takes precedence over the soft one; if neither flag is set,
                    // nothing happens and the step stays.
                    if (dataCheckEnabled){
                        if (hardCheckEmpty && input.equals("")){
                            showHardCheckDialog(taskActivity);
                        }
                        else if (softCheckEmpty  && input.equals("")){
                            showSoftCheckDialog(taskActivity);
                        }
                    }
                    else
                        Toast.makeText(getContext(), Sydalio.getStringForView(getResources(), R.string.rsb_invalid_answer_choice), Toast.LENGTH_LONG).show();
                }
                else {
                    if(!answered) {
                        Toast.makeText(getContext(), Sydalio.getStringForView(getResources(), R.string.rsb_invalid_answer_choice), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

        if (v.getId() == R.id.skip_tv) {
            savedInput="";
            // Skip saves a null result, so no rating or data check is passed on.
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
        }
    }


    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }


    /**
     * Soft check confirmed: moves on with the result, which now holds the soft data check and, like
     * the field, no rating.
     */
    private void onContinueConfirmed(DialogInterface dialog, int id) {
        // Without this removal, a rating stored earlier in the result would be saved along with
        // the soft check.
        result.getResults().remove(StepResult.DEFAULT_KEY);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    /**
     * Only an OK button with no action, so the dialog closes and nothing is saved.
     */
    private void showHardCheckDialog(Context context){
        Sydalio.setNegativeButton(
                Sydalio.setDialogMessage(new AlertDialog.Builder(context),R.string.rsb_hard_not_empty_data_check),
                R.string.rsb_ok,
                null).create().show();
    }

    private void showSoftCheckDialog(Context context){


        // Records the soft check on the result before asking, so continuing saves it; cancelling
        // leaves it recorded until a valid rating clears it.
        List<Datacheck> list=new ArrayList<>();
        list.add(new Datacheck(softCheckId,"SOFT",Sydalio.getStringForView(getResources(), R.string.rsb_soft_not_empty_data_check)));
        result.setDataChecks(list);
        // Continue calls onContinueConfirmed; Cancel has no action and only closes the dialog.
        Sydalio.setNegativeButton(
                Sydalio.setPositiveButton(
                        Sydalio.setDialogMessage(new AlertDialog.Builder(context),R.string.rsb_soft_not_empty_data_check),
                        R.string.label_continue,
                        this::onContinueConfirmed),
                R.string.label_cancel,
                null).create().show();

    }
}
