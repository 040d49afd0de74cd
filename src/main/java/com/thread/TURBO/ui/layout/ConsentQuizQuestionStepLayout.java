package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thread.TURBO.R;
import com.thread.TURBO.model.ConsentQuizModel;

import org.talberia.backbone.model.Choice;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

import java.util.Collections;
import java.util.List;

/**
 * Asks one quiz question with a button per answer. The chosen answer is kept as
 * SELECTED_CHOICE_&lt;question id&gt; and the step result says whether it was the expected one; an
 * instruction only needs Next.
 */
public class ConsentQuizQuestionStepLayout extends LinearLayout implements StepLayout {

    private ConsentQuizQuestionStep step;
    private StepResult<Object> result;
    private StepCallbacks callbacks;

    public ConsentQuizQuestionStepLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = (ConsentQuizQuestionStep) step;
        // A new result is started rather than using the one passed in, so a revisited question
        // shows no earlier answer.
        this.result = new StepResult<>(step);
        ConsentQuizModel.QuizQuestion question = this.step.getQuestion();
        TextView prompt = new TextView(getContext());
        prompt.setText(question.getPrompt());
        addView(prompt);
        // The type check ignores case, so "Instruction" also counts.
        boolean instruction = "instruction".equalsIgnoreCase(question.getType());
        // An instruction, or a question with no items, shows a single Next button.
        List<String> items = instruction || question.getItems() == null
                ? Collections.singletonList(getResources().getString(R.string.next)) : question.getItems();
        for (String item : items) {
            Button button = new Button(getContext());
            button.setText(item);
            button.setOnClickListener(v -> onAnswer(question, item, instruction));
            addView(button);
        }
    }

    private void onAnswer(ConsentQuizModel.QuizQuestion question, String item, boolean instruction) {
        // The item text fills all three fields of the Choice.
        result.setResultForIdentifier("SELECTED_CHOICE_" + question.getIdentifier(), new Choice<>(item, item, item));
        // An instruction always records true. Otherwise the item must equal the expected answer
        // exactly, case included.
        result.setResult(instruction || item.equals(question.getExpectedAnswer()));
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Goes back with no result, so no answer is kept for this question. Returning false leaves
        // the back press unconsumed.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
