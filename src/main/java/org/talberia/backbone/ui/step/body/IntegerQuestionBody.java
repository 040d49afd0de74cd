package org.talberia.backbone.ui.step.body;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.talberia.backbone.answerformat.IntegerAnswerFormat;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;

/**
 * A whole number typed in; the format validates it.
 */
public class IntegerQuestionBody implements StepBody {

    private final QuestionStep step;

    private final StepResult<Integer> result;

    private final IntegerAnswerFormat format;

    private EditText editText;

    @SuppressWarnings("unchecked")
    public IntegerQuestionBody(Step step, StepResult result) {
        this.step = (QuestionStep) step;
        this.result = result != null ? result : new StepResult<>(step);
        // Fails with a ClassCastException unless the answer format is an IntegerAnswerFormat.
        this.format = (IntegerAnswerFormat) this.step.getAnswerFormat();
    }

    @Override
    public View getBodyView(int viewType, LayoutInflater inflater, ViewGroup parent) {
        editText = new EditText(inflater.getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setHint(step.getPlaceholder());
        if (result.getResult() != null) {
            editText.setText(String.valueOf(result.getResult()));
        }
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
        Integer value = null;
        if (!skipped && !text.isEmpty()) {
            try {
                // Text Integer.valueOf cannot parse, e.g. "1.5" or a number beyond the int range,
                // is stored as no answer rather than thrown.
                value = Integer.valueOf(text);
            } catch (NumberFormatException e) {
                value = null;
            }
        }
        result.setResult(value);
        return result;
    }

    @Override
    public BodyAnswer getBodyAnswerState() {
        // Validates the raw trimmed text, so text that would store as null still reaches the
        // format.
        return format.validateAnswer(editText.getText().toString().trim());
    }
}
