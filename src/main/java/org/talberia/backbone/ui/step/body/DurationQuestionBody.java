package org.talberia.backbone.ui.step.body;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.talberia.backbone.R;
import org.talberia.backbone.answerformat.DurationAnswerFormat;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;

/**
 * A duration typed in whole units of the format (its unit is the hint); the answer is the number
 * as text.
 */
public class DurationQuestionBody implements StepBody {

    private final QuestionStep step;

    private final StepResult<String> result;

    private final DurationAnswerFormat format;

    private final EmptyAnswerCheck emptyAnswerCheck;

    private EditText editText;

    @SuppressWarnings("unchecked")
    public DurationQuestionBody(Step step, StepResult result) {
        this.step = (QuestionStep) step;
        // The answer is kept as text, so the field is restored as typed.
        this.result = result != null ? result : new StepResult<>(step);
        this.format = (DurationAnswerFormat) this.step.getAnswerFormat();
        this.emptyAnswerCheck = new EmptyAnswerCheck(this.step);
    }

    @Override
    public View getBodyView(int viewType, LayoutInflater inflater, ViewGroup parent) {
        editText = new EditText(inflater.getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint(format.egtUnit());
        editText.setText(result.getResult());
        editText.setEnabled(!PinCodeActivity.isDisableQuestion);
        return editText;
    }

    @Override
    public View getBodyView(int viewType, Object[] data, LayoutInflater inflater, ViewGroup parent) {
        return getBodyView(viewType, inflater, parent);
    }

    @Override
    public StepResult getStepResult(boolean skipped) {
        // Needs getBodyView to have run first, since editText is created there.
        String text = editText.getText().toString().trim();
        result.setResult(skipped || text.isEmpty() ? null : text);
        return result;
    }

    @Override
    public BodyAnswer getBodyAnswerState() {
        // Only emptiness is checked here; a number needs no further validation.
        if (editText.getText().toString().trim().isEmpty()) {
            return emptyAnswerCheck.emptyAnswer(R.string.rsb_invalid_answer_default);
        }
        return BodyAnswer.VALID;
    }
}
