/*
 * Lets the user pick a start time for a day chosen earlier. initialize takes the label at position
 * selectedDay-1 of the step's map keys and turns that day's start times into localized
 * single-choice options numbered from 1. It then builds the body reflectively and swaps it into
 * the scroll view. Next stores the raw start time for the picked option under SELECTED_SLOT and
 * advances; back returns to the previous step with no result. setCallbacks must run before either.
 */
package com.thread.TURBO.ui.layout.telehealth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.answerformat.ChoiceAnswerFormat;
import org.talberia.backbone.model.Choice;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.body.StepBody;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class SelectTimeStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {
    private StepCallbacks callbacks;
    private SelectTimeStep step;
    private StepBody stepBody;
    private StepResult stepResult;
    /**
     * Raw start times for the chosen day, in the same order as the options, so option n is element
     * n-1.
     */
    private List selectedTimes;
    private ScrollView scrollView;

    public SelectTimeStepLayout(Context context) {
        super(context);
    }

    public SelectTimeStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectTimeStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private StepBody createStepBody(SelectTimeStep step, StepResult result) {
        try {
            return (StepBody) step.getAnswerFormat().getQuestionType().getStepBodyClass()
                    .getConstructor(Step.class, StepResult.class).newInstance(step, result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The answer is the chosen option's 1-based value, so picking option 2 stores element 1, the
     * second start time. With no answer, a toast asks for a time and the step stays.
     */
    private void saveSelectedTime(View v) {
        stepResult = this.stepBody.getStepResult(false);
        if (stepResult.getResults().get("answer") != null) {
            stepResult.setResultForIdentifier("SELECTED_SLOT", selectedTimes.get((Integer) stepResult.getResults().get("answer") - 1));
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
        } else {
            Toast.makeText(getContext(), Sydalio.getStringForView(getResources(), R.string.label_selecttime),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps the step_body placeholder for the new view at the same index with the same layout
     * params, then gives the new view the step_body id; a null view is ignored.
     */
    private void replaceStepBody(ScrollView container, View stepBodyView) {
        if (stepBodyView != null) {
            View oldBody = container.findViewById(R.id.step_body);
            int oldBodyIndex = container.indexOfChild(oldBody);
            ViewGroup.LayoutParams layoutParams = oldBody.getLayoutParams();
            container.removeView(oldBody);
            stepBodyView.setLayoutParams(layoutParams);
            container.addView(stepBodyView, oldBodyIndex);
            stepBodyView.setId(R.id.step_body);
        }
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = (SelectTimeStep) step;
        this.stepResult = (result != null) ? result : new StepResult(step);
        int layoutRes = R.layout.layout_selecttimestep;
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        TextView title = (TextView) findViewById(R.id.question_title);
        // The map's key order decides which label selectedDay points to; selectedDay must lie
        // between 1 and the key count or the lookup throws.
        List<String> sundaySundayWeek = new ArrayList<>(this.step.getAvailableTimes().keySet());
        scrollView = (ScrollView) findViewById(R.id.scrollview_ts);
        String day = sundaySundayWeek.get(this.step.getSelectedDay() - 1);
        Sydalio.setText(title, Sydalio.getFormattedString(getResources(), R.string.question_whattime, day));
        Button nextButton = (Button) findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(this);
        selectedTimes = (List) this.step.getAvailableTimes().get(day);
        Choice[] choices = new Choice[selectedTimes.size()];
        for (int i = 0; i < choices.length; i++) {
            // Each element goes through String.valueOf and Long.parseLong, so any element whose
            // text is a whole number works; Date reads that value as epoch milliseconds.
            choices[i] = new Choice<>(Util.localizationTime(new Date(Long.parseLong(String.valueOf(selectedTimes.get(i)))))
                    , i + 1);
        }
        ChoiceAnswerFormat answerFormat = new ChoiceAnswerFormat(
                AnswerFormat.ChoiceAnswerStyle.SingleChoice, choices);
        this.step.setAnswerFormat(answerFormat);
        this.stepBody = createStepBody(this.step, result);
        View stepBodyView = this.stepBody.getBodyView(StepBody.VIEW_TYPE_DEFAULT, LayoutInflater.from(getContext()), this);
        replaceStepBody(scrollView, stepBodyView);
        // Touches are discarded while another visible window covers this view.
        this.setFilterTouchesWhenObscured(true);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Sends no result back, so the time choice is not kept when moving backward; returns
        // false.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                saveSelectedTime(v);
                break;
            default:
                break;
        }
    }
}
