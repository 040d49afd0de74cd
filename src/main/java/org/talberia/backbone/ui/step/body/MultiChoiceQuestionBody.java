package org.talberia.backbone.ui.step.body;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.talberia.backbone.R;
import org.talberia.backbone.answerformat.ChoiceAnswerFormat;
import org.talberia.backbone.model.Choice;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Any number of choices: the answer is the array of the checked choices' values.
 */
public class MultiChoiceQuestionBody<T> implements StepBody {

    private final QuestionStep step;

    private final StepResult<Object[]> result;

    private final Choice<T>[] choices;

    private final EmptyAnswerCheck emptyAnswerCheck;

    /**
     * Insertion order is kept, so the answer array lists choices in the order they were checked,
     * restored ones first. Duplicate values collapse into one.
     */
    private final Set<T> currentSelected = new LinkedHashSet<>();

    @SuppressWarnings("unchecked")
    public MultiChoiceQuestionBody(Step step, StepResult result) {
        this.step = (QuestionStep) step;
        this.result = result != null ? result : new StepResult<>(step);
        this.choices = ((ChoiceAnswerFormat) this.step.getAnswerFormat()).getChoices();
        this.emptyAnswerCheck = new EmptyAnswerCheck(this.step);
        Object[] previous = this.result.getResult();
        if (previous != null) {
            // Restored values must equal the choices' values, or their boxes open unchecked while
            // the values still stay in the answer.
            currentSelected.addAll((java.util.Collection<T>) Arrays.asList(previous));
        }
    }

    @Override
    public View getBodyView(int viewType, LayoutInflater inflater, ViewGroup parent) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < choices.length; i++) {
            Choice<T> choice = choices[i];
            CheckBox box = new CheckBox(inflater.getContext());
            // Box ids run from 1 in choice order.
            box.setId(i + 1);
            // Choice text is rendered as HTML.
            box.setText(Html.fromHtml(choice.getText()));
            box.setChecked(currentSelected.contains(choice.getValue()));
            box.setEnabled(!PinCodeActivity.isDisableQuestion);
            box.setOnCheckedChangeListener((view, checked) -> {
                if (checked) {
                    currentSelected.add(choice.getValue());
                } else {
                    currentSelected.remove(choice.getValue());
                }
            });
            list.addView(box);
        }
        return list;
    }

    @Override
    public View getBodyView(int viewType, Object[] data, LayoutInflater inflater, ViewGroup parent) {
        return getBodyView(viewType, inflater, parent);
    }

    @Override
    public StepResult getStepResult(boolean skipped) {
        // With nothing checked this stores an empty array, not null; only a skip stores null.
        result.setResult(skipped ? null : currentSelected.toArray());
        return result;
    }

    @Override
    public BodyAnswer getBodyAnswerState() {
        // The empty-answer rules apply only when nothing is checked; any selection is valid.
        if (currentSelected.isEmpty()) {
            return emptyAnswerCheck.emptyAnswer(R.string.rsb_invalid_answer_choice);
        }
        return BodyAnswer.VALID;
    }
}
