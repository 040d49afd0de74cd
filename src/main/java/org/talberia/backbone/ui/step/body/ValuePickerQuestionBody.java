/*
 * Shows a question step as a dropdown of its choices, keeps the chosen value and turns it into a
 * step result and a validity state. The constructor reads the answer format's choices and data
 * checks and matches any saved answer. getBodyView then builds the spinner, whose selection
 * listener updates currentSelected and currentDefaultLangVal, and sets res, which that listener
 * and getBodyAnswerState read later. Index 0 of every spinner array is the placeholder prompt, so
 * spinner position p maps to choices[p - 1].
 */
package org.talberia.backbone.ui.step.body;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydalio.android.Sydalio;

import java.util.List;

import org.talberia.backbone.R;
import org.talberia.backbone.answerformat.ValuePickerAnswerFormat;
import org.talberia.backbone.model.Choice;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.utils.ViewUtils;

public class ValuePickerQuestionBody<T> implements StepBody
{
    /**
     * These flags and thresholds are filled once by getAllValidation from the answer format's data
     * checks; a flag turns true only when a check of its level and kind is found.
     */
    private boolean isSoftMin = false;
    private boolean isSoftMax = false;
    private boolean isHardMin = false;
    private boolean isHardMax = false;

    private boolean isSofteqaul = false;
    private boolean isHardequal = false;

    /**
     * True when a NOT_BLANK check of that level has an empty value string; getBodyAnswerState uses
     * them to reject the placeholder with a level-specific message.
     */
    private boolean softNotempty=false;
    private boolean hardNotempty=false;
    private boolean dataconfigurecheck;

    private QuestionStep                step;
    private StepResult<T>               result;
    private ValuePickerAnswerFormat     format;
    /**
     * The chosen answer: a Choice after the constructor restores a saved result, the selected
     * spinner text once the listener has run.
     */
    private T                           currentSelected;
    private Choice<T>[]                 choices;

    /**
     * Saved answer from an earlier result; the listener clears it on its first callback, so it is
     * restored only once.
     */
    T                                   resultValue;
    /**
     * Default-language value of the selection, stored under displayAnswerText in the result.
     */
    private T                           currentDefaultLangVal;
    /**
     * Resources of the parent view, set in getBodyView and read by the listener and
     * getBodyAnswerState to get the placeholder text.
     */
    Resources res;
    private int val=0;
    private float softMin;
    private float hardMin;
    private float softMax;
    private float hardMax;

    private float hardEqual;
    private float softEqual;

    private List<DataEditChecks> dataEditChecks;

    String softId="";
    String hardId="";

    private T currentVal;
    /**
     * Expects a QuestionStep whose answer format is a ValuePickerAnswerFormat; other types fail
     * the casts with ClassCastException. A null result is replaced by a fresh StepResult for the
     * step.
     */
    public ValuePickerQuestionBody(Step step, StepResult result)
    {
        this.step = (QuestionStep) step;
        this.result = result != null ? result : new StepResult<>(step);
        this.format = (ValuePickerAnswerFormat) this.step.getAnswerFormat();

        this.choices = format.getChoices();

        //get all data checks
        getAllValidation(format.getDataEditChecks());

        // The saved answer is read before any view is built, so the spinner listener can find it
        // on its first callback.
        resultValue = this.result.getResult();

        if (resultValue != null) {
            // Look up the choice matching the saved answer; the last match wins.
            for (Choice<T> choice : choices) {
                if (choice.equals(resultValue)) {

                    currentSelected = (T) choice;
                    currentDefaultLangVal=(T)choice.getDefVal();
                }
            }
        }
    }

        /**
         * Shared by initViewDefault and its listener: item ends as the last choice, and its
         * message content decides whether joinedArrayValue, the placeholder-prefixed message list,
         * is built and whether help popups show.
         */
        Choice<T> item =null;
        String[] joinedArrayValue =null;

    /**
     * Joins two arrays with a's items first; for example [Select] and [Yes, No] give [Select, Yes,
     * No], which puts the placeholder at position 0.
     */
    private String[] combine(String[] a, String[] b)
    {
        String[] newArray = new String[a.length + b.length];
        System.arraycopy(a, 0, newArray, 0, a.length);
        System.arraycopy(b, 0, newArray, a.length, b.length);
        return newArray;
    }

    /**
     * Reads each check's level from check (SOFT or HARD, in any case) and its kind from type, and
     * parses thresholds with Float.parseFloat, which throws NumberFormatException on non-numeric
     * text. check must be non-null, a later check of the same level and kind overwrites an earlier
     * one, and a null or empty list leaves every flag false.
     */
    private void getAllValidation(List<DataEditChecks> dataEditChecks)
    {
        if (dataEditChecks != null && dataEditChecks.size() > 0)
        {
            for (final DataEditChecks sc : dataEditChecks)
            {
                if ((sc.check.equalsIgnoreCase("SOFT"))) {

                    String type = sc.type;

                    if (type != null) {
                        // LESS_THAN fills the min pair; for example SOFT LESS_THAN with value 10
                        // gives isSoftMin true and softMin 10.0.
                        if (type.equalsIgnoreCase("LESS_THAN")) {

                            isSoftMin = true;
                            softMin = Float.parseFloat(sc.value);
                        }
                    }
                }

                if ((sc.check.equalsIgnoreCase("SOFT"))) {
                    String type = sc.type;

                    if (type != null) {
                        // GREATER_THAN fills the max pair in the same way.
                        if (type.equalsIgnoreCase("GREATER_THAN")) {
                            isSoftMax = true;
                            softMax = Float.parseFloat(sc.value);
                        }
                    }
                }

                if ((sc.check.equalsIgnoreCase("HARD"))) {
                    String type = sc.type;

                    if (type != null) {
                        if (type.equalsIgnoreCase("LESS_THAN")) {
                            isHardMin = true;
                            hardMin = Float.parseFloat(sc.value);
                        }
                    }
                }

                if ((sc.check.equalsIgnoreCase("HARD"))) {

                    String type = sc.type;

                    if (type != null) {
                        if (type.equalsIgnoreCase("GREATER_THAN")) {
                            isHardMax = true;
                            hardMax = Float.parseFloat(sc.value);
                        }
                    }
                }




                if ((sc.check.equalsIgnoreCase("SOFT"))) {

                     // Like the branches above, this skips a null type.
                     if(sc.type != null && !sc.type.isEmpty()){
                          // The flag follows the emptiness of the check's value, not of the
                          // answer: value "" sets it true, any other text sets it false, and value
                          // must be non-null.
                          if(sc.type.equalsIgnoreCase("NOT_BLANK"))
                             softNotempty=sc.value.isEmpty(); //get is blank value
                     }
                }

                if ((sc.check.equalsIgnoreCase("HARD"))) {

                    if(sc.type != null && !sc.type.isEmpty()){
                        if(sc.type.equalsIgnoreCase("NOT_BLANK"))
                            hardNotempty=sc.value.isEmpty(); //get is blank value
                    }

                }

            if ((sc.check.equalsIgnoreCase("SOFT"))) {
                String type = sc.type;

                if (type != null) {
                    // EQUAL fills the equality pair for SOFT; the HARD branch below does the same
                    // for HARD.
                    if (type.equalsIgnoreCase("EQUAL")) {
                        isSofteqaul = true;
                        softEqual = Float.parseFloat(sc.value);
                    }
                }
            }

                if ((sc.check.equalsIgnoreCase("HARD"))) {
                    String type = sc.type;

                    if (type != null) {
                        if (type.equalsIgnoreCase("EQUAL")) {
                            isHardequal = true;
                            hardEqual = Float.parseFloat(sc.value);
                        }
                    }
                }

            }

        }



    }

    private View getViewForType(int type, LayoutInflater inflater, ViewGroup parent)
    {
        // VIEW_TYPE_DEFAULT gives the bare spinner and VIEW_TYPE_COMPACT the spinner with a title;
        // any other type throws IllegalArgumentException.
        switch (type) {
            case VIEW_TYPE_DEFAULT: {
                return initViewDefault(inflater, parent);
            }
            case VIEW_TYPE_COMPACT: {
                return initViewCompact(inflater, parent);
            }
            default: {
                throw new IllegalArgumentException("Invalid View Type");
            }
        }
    }

    private View initViewCompact(LayoutInflater inflater, ViewGroup parent)
    {
        // Builds the default spinner first, then adds a compact title, set from the step title, as
        // its first child.
        ViewGroup defaultSpinner = (ViewGroup) initViewDefault(inflater, parent);

        TextView titleView = (TextView) inflater.inflate(
                R.layout.rsb_item_text_view_title_compact, defaultSpinner, false);
        Sydalio.setText(titleView, step.getTitle());
        defaultSpinner.addView(titleView, 0);

        return defaultSpinner;
    }

    private View initViewDefault(final LayoutInflater inflater, ViewGroup parent)
    {
        final String[] joinedArray;
        final String[] joinedArrayDef;
        final Spinner spinner;
        ArrayAdapter<String> spinnerArrayAdapter;

        // The placeholder prompt goes first in each array, so positions line up across the display
        // texts, default values and message contents.
        String[] defaultChoice = new String[]{
                Sydalio.getStringForView(parent.getResources(), R.string.select_dropdown)
        };

        String[] combinedChoices = new String[choices.length];


        String[] messageContent = new String[choices.length];

        String[] defValues = new String[choices.length];

        // Fills three parallel arrays, one entry per choice; messageContent stays null at the
        // index of each choice without message content.
        for (int i = 0; i < choices.length; i++) {
            combinedChoices[i] = choices[i].getText();

            item = choices[i];


            defValues[i] = item.getDefVal();


             if (item.getMessageContent() != null) {
                 messageContent[i] = item.getMessageContent();
             }
        }

         joinedArray = combine(defaultChoice, combinedChoices);
         joinedArrayDef = combine(defaultChoice, defValues);

        // Only the last choice's message content decides whether the message array is built; with
        // no choices item stays null here, so choices must not be empty.
        if (item.getMessageContent() != null) {
            joinedArrayValue = combine(defaultChoice, messageContent);
        }

        spinner = (Spinner) inflater.inflate(R.layout.rsb_item_spinner, parent, false);
        View v = spinner;

        spinnerArrayAdapter  = new ArrayAdapter<>(parent.getContext(),
                android.R.layout.simple_spinner_item, joinedArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // On a callback while a saved answer is pending, the display texts are scanned for
                // it and the spinner is moved to the matching position.
                if(resultValue != null)
                {
                    // resultValue is the previously stored answer; restore its selection
                    for (String s:joinedArray) {
                        if (s.equals(resultValue))
                        {
                            currentSelected = (T) s;
                            currentDefaultLangVal = (T) joinedArrayDef;

                            int spinnerPosition = spinnerArrayAdapter.getPosition(String.valueOf(currentSelected));
                            resultValue = null;
                            spinner.setSelection(spinnerPosition);
                        }
                    }
                    // Cleared even without a match, so every later callback takes the position
                    // branch below.
                    resultValue = null;
                }
                if (resultValue == null) {

                    // Position indexes the placeholder-prefixed arrays; with choices Yes and No,
                    // position 2 gives No and its default value, and position 0 gives the
                    // placeholder.
                    currentSelected = (T) joinedArray[position];
                    currentDefaultLangVal = (T) joinedArrayDef[position];

                    // Help popups are shown only when the last choice has non-empty message
                    // content; a position without content holds null and shows nothing, and the
                    // placeholder entry is skipped by the comparison below.
                    if(item.getMessageContent()!=null) {

                        if (!item.getMessageContent().isEmpty()) {

                            String val = joinedArrayValue[position];

                            if (val != null) {
                                currentVal=(T) val;

                                if (!currentVal.equals(Sydalio.getStringForView(res, R.string.select_dropdown))) {

                                    ViewUtils.showHelpDialog(inflater.getContext(), "", String.valueOf(currentVal)).show();
                                }
                            }


                        }

                        }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        // When PinCodeActivity's static isDisableQuestion flag is set, the spinner is disabled so
        // its selection cannot change.
        if(PinCodeActivity.isDisableQuestion) {
            spinner.setEnabled(false);
        }

        return v;
    }

    @Override
    public StepResult getStepResult(boolean skipped)
    {
        // A skipped step stores a null answer; otherwise the selection and, under
        // displayAnswerText, its default-language value go into the same result object, which is
        // returned.
        if (skipped)
        {
            result.setResult(null);
        }
        else
        {
            result.setResult(currentSelected);
            result.setResultForIdentifier("displayAnswerText",currentDefaultLangVal);
        }

        return result;
    }

    @Override
    public BodyAnswer getBodyAnswerState() {

        // Selecting the placeholder is invalid: a HARD not-blank check takes precedence over a
        // SOFT one, and with neither a generic invalid-choice message is used. Any other selection
        // is valid, since no numeric threshold is checked here.
        if(currentSelected.equals(Sydalio.getStringForView(res, R.string.select_dropdown))) {

            if (hardNotempty&&currentSelected.equals(Sydalio.getStringForView(res, R.string.select_dropdown)))
                return new BodyAnswer("HARD", false,R.string.rsb_hard_not_empty_data_check);
            else if (softNotempty&&currentSelected.equals(Sydalio.getStringForView(res, R.string.select_dropdown)))
                return new BodyAnswer("SOFT", false,R.string.rsb_soft_not_empty_data_check);
            else
                return new BodyAnswer(false, R.string.rsb_invalid_answer_choice);
        }
            else
            return BodyAnswer.VALID   ;
    }



    @Override
    public View getBodyView(int viewType, LayoutInflater inflater, ViewGroup parent)
    {
        // The view is built before res is set; res is read only by the listener and
        // getBodyAnswerState, which run after this method returns.
        View v = getViewForType(viewType, inflater, parent);

        res = parent.getResources();

        // Stretches the body to the parent's width and applies the library's left and right
        // margins.
        ViewGroup.MarginLayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        params.leftMargin = res.getDimensionPixelSize(R.dimen.rsb_margin_left);
        params.rightMargin = res.getDimensionPixelSize(R.dimen.rsb_margin_right);

        v.setLayoutParams(params);

        return v;
    }

    /**
     * val is never assigned in this class, so this always returns 0.
     */
    public int getMinValue()
    {
        return val;
    }
    /**
     * Ignores data and returns the parent's root view through BodyViewHelper.
     */
    @Override
    public View getBodyView(int viewType, Object[] data, LayoutInflater inflater, ViewGroup parent)
    {

        return BodyViewHelper.findRootView(this,viewType,data, inflater, parent);
    }
}
