package org.talberia.backbone.ui.step.body;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.talberia.backbone.R;
import org.talberia.backbone.answerformat.ChoiceAnswerFormat;
import org.talberia.backbone.model.Choice;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.callbacks.TelehealthExtendedDaysCallback;

import java.util.List;

/**
 * One choice out of several (single choice and yes/no questions): the chosen choice's value is
 * the answer.
 */
public class SingleChoiceQuestionBody<T> implements StepBody {

    private final QuestionStep step;

    private final StepResult<T> result;

    private final Choice<T>[] choices;

    private final EmptyAnswerCheck emptyAnswerCheck;

    private T currentSelected;

    /**
     * Casts the step to QuestionStep and its answer format to ChoiceAnswerFormat, so it only
     * accepts steps with a choice format. A missing result is replaced by an empty one owned by
     * this step.
     */
    @SuppressWarnings("unchecked")
    public SingleChoiceQuestionBody(Step step, StepResult result) {
        this.step = (QuestionStep) step;
        this.result = result != null ? result : new StepResult<>(step);
        this.choices = ((ChoiceAnswerFormat) this.step.getAnswerFormat()).getChoices();
        this.emptyAnswerCheck = new EmptyAnswerCheck(this.step);
        // Restores an earlier answer by equals against each choice's value. A previous value that
        // matches no choice leaves nothing selected.
        T previous = this.result.getResult();
        for (Choice<T> choice : choices) {
            if (choice.getValue().equals(previous)) {
                currentSelected = choice.getValue();
            }
        }
    }

    @Override
    public View getBodyView(int viewType, LayoutInflater inflater, ViewGroup parent) {
        return getBodyView(viewType, null, inflater, parent);
    }

    /**
     * data may hold the texts of choices to report on a tap (a List) and the callback to report
     * them to.
     */
    @Override
    public View getBodyView(int viewType, Object[] data, LayoutInflater inflater, ViewGroup parent) {
        // Tap reporting is on only when data has at least two entries: data[0] is the list of
        // texts and data[1] the callback.
        List<?> reportedTexts = data != null && data.length > 1 ? (List<?>) data[0] : null;
        TelehealthExtendedDaysCallback callback = data != null && data.length > 1
                ? (TelehealthExtendedDaysCallback) data[1] : null;
        RadioGroup group = new RadioGroup(inflater.getContext());
        for (int i = 0; i < choices.length; i++) {
            Choice<T> choice = choices[i];
            RadioButton button = new RadioButton(inflater.getContext());
            // Ids start at 1 so every button gets a distinct positive id, which the RadioGroup
            // uses to keep only one button checked.
            button.setId(i + 1);
            button.setText(Html.fromHtml(choice.getText()));
            // The checked state is set before addView, so the group takes this button as its
            // checked one.
            button.setChecked(choice.getValue().equals(currentSelected));
            // Read once when the view is built. Changing the flag later does not re-enable or
            // disable the buttons.
            button.setEnabled(!PinCodeActivity.isDisableQuestion);
            button.setOnClickListener(v -> {
                currentSelected = choice.getValue();
                // Compares the raw choice text, before HTML is applied, against the reported
                // texts.
                if (callback != null && reportedTexts.contains(choice.getText())) {
                    callback.getClickEvent(choice.getText());
                }
            });
            group.addView(button);
        }
        return group;
    }

    @Override
    public StepResult getStepResult(boolean skipped) {
        // A skipped step stores null, whatever was selected.
        result.setResult(skipped ? null : currentSelected);
        return result;
    }

    @Override
    public BodyAnswer getBodyAnswerState() {
        // With no selection, EmptyAnswerCheck decides whether the empty answer is refused.
        if (currentSelected == null) {
            return emptyAnswerCheck.emptyAnswer(R.string.rsb_invalid_answer_choice);
        }
        return BodyAnswer.VALID;
    }
}
