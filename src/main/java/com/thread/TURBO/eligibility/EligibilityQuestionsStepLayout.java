package com.thread.TURBO.eligibility;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.EligibilityModel;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * Lists the screening questions with their options; Next is enabled once each one is answered,
 * and the result holds the chosen option value under each question id.
 */
public class EligibilityQuestionsStepLayout extends ScrollView implements StepLayout {

    private Step step;
    private StepResult<Object> result;
    private StepCallbacks callbacks;
    private Button nextButton;
    private int questionCount;

    public EligibilityQuestionsStepLayout(Context context) {
        super(context);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // The passed-in result is not used, so answers start empty each time the step is shown.
        this.result = new StepResult<>(step);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content);
        EligibilityModel model = MainApp.appComponents.getEligibilityManager().loadQuestions();
        questionCount = model.studyEligibilityQuestions.size();
        for (EligibilityModel.StudyEligibilityQuestions question : model.studyEligibilityQuestions) {
            TextView text = new TextView(getContext());
            // The display texts are preferred, and the plain text is used only when they are
            // absent.
            text.setText(question.displayQuestionBody != null ? question.displayQuestionBody : question.questionText);
            content.addView(text);
            RadioGroup group = new RadioGroup(getContext());
            // Each question gets its own RadioGroup, so choosing an option in one question never
            // unchecks another question's option.
            for (EligibilityModel.Options option : question.optionsList) {
                RadioButton button = new RadioButton(getContext());
                button.setText(option.displayLabel != null ? option.displayLabel : option.label);
                // The option's value, not its label or position, is what isEligible compares with
                // the expected answers.
                button.setOnClickListener(v -> onAnswer(question.id, option.value));
                group.addView(button);
            }
            content.addView(group);
        }
        nextButton = new Button(getContext());
        nextButton.setText(R.string.next);
        // With no questions, Next is enabled at once.
        nextButton.setEnabled(questionCount == 0);
        // setCallbacks must have been called before Next is tapped, or callbacks is null here.
        nextButton.setOnClickListener(v -> callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, this.step, this.result));
        content.addView(nextButton);
    }

    private void onAnswer(String questionId, int value) {
        result.setResultForIdentifier(questionId, value);
        // Next enables once there are as many results as questions. With three questions, two
        // answers keep it disabled.
        nextButton.setEnabled(result.getResults().size() >= questionCount);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back saves a null result with ACTION_PREV, and returning false leaves the event
        // unconsumed.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
