package org.talberia.backbone.ui.step.body;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.talberia.backbone.answerformat.DecimalAnswerFormat;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;

/**
 * A number with decimals typed in; the format validates it.
 */
public class DecimalQuestionBody implements StepBody {

    private final QuestionStep step;

    private final StepResult<Float> result;

    private final DecimalAnswerFormat format;

    private EditText editText;

    @SuppressWarnings("unchecked")
    public DecimalQuestionBody(Step step, StepResult result) {
        this.step = (QuestionStep) step;
        // Fails with a ClassCastException unless the answer format is a DecimalAnswerFormat.
        this.result = result != null ? result : new StepResult<>(step);
        this.format = (DecimalAnswerFormat) this.step.getAnswerFormat();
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
        Float value = null;
        if (!skipped && !text.isEmpty()) {
            try {
                // Float.valueOf also takes forms such as "1e3". Text it cannot parse is stored as
                // no answer rather than thrown.
                value = Float.valueOf(text);
            } catch (NumberFormatException e) {
                value = null;
            }
        }
        result.setResult(value);
        return result;
    }

    @Override
    public BodyAnswer getBodyAnswerState() {
        // Validates the raw trimmed text, not the parsed Float, so unparseable text is judged by
        // the format.
        return format.validateAnswer(editText.getText().toString().trim());
    }
}
