package org.talberia.backbone.ui.step.body;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.answerformat.ScaleAnswerFormat;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.adapter.NumericRatingScaleAdapter;
import org.talberia.backbone.ui.views.THHorizontalScaleView;
import org.talberia.backbone.ui.views.THNumericRatingScaleView;
import org.talberia.backbone.ui.views.THVerticalScaleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of the scale questions (Scale, CustomScale, NumberScale, VAS): a slider from the
 * format's minimum to its maximum, or a row of numbered boxes for a numeric rating scale. The
 * chosen value is the answer ("answer"), shown by its label when the scale has labels
 * ("display_answer_text").
 */
public class ScaleQuestionBody implements StepBody {

    public static final String KEY_DISPLAY = "display_answer_text";

    /**
     * Side of a numbered box, in pixels, set when the boxes are laid out.
     */
    public static int numberScaleBoxSize;

    private final QuestionStep step;

    private final StepResult<String> result;

    private final ScaleAnswerFormat format;

    private Integer value;

    @SuppressWarnings("unchecked")
    public ScaleQuestionBody(Step step, StepResult result) {
        this.step = (QuestionStep) step;
        this.result = result != null ? result : new StepResult<>(step);
        this.format = (ScaleAnswerFormat) this.step.getAnswerFormat();
        String previous = this.result.getResult();
        if (previous != null && !previous.isEmpty()) {
            // The stored answer is a whole number in text, e.g. "7"; Integer.valueOf reads it
            // back.
            value = Integer.valueOf(previous);
        }
    }

    @Override
    public View getBodyView(int viewType, LayoutInflater inflater, ViewGroup parent) {
        if (format.isNumericRatingScale()) {
            return createBoxes(parent);
        }
        SeekBar seekBar;
        TextView progressText;
        if (format.getDirection() == AnswerFormat.Direction.Vertical) {
            THVerticalScaleView scale = new THVerticalScaleView(parent.getContext(), null);
            scale.initMinMaxLabel(format.getMinLabel(), format.getMaxLabel(), step.isUseHtml());
            scale.initMinMaxValues(String.valueOf(format.getMinValue()), String.valueOf(format.getMaxValue()));
            seekBar = scale.getSeekBar();
            progressText = scale.getProgressText();
            // The returned view is the new scale view, not the parent passed in.
            parent = scale;
        } else {
            THHorizontalScaleView scale = new THHorizontalScaleView(parent.getContext(), null);
            scale.initMinMaxValues(String.valueOf(format.getMinValue()), String.valueOf(format.getMaxValue()));
            seekBar = scale.getSeekBar();
            progressText = scale.getProgressText();
            parent = scale;
        }
        // Progress counts from the minimum. With a minimum of 1 and a maximum of 10 the bar runs 0
        // to 9, and progress 4 means 5.
        seekBar.setMax(format.getMaxValue() - format.getMinValue());
        if (value != null) {
            seekBar.setProgress(value - format.getMinValue());
            progressText.setText(displayText(value));
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Ignores the progress set above while restoring, so a restore does not count as a
                // new choice.
                if (fromUser) {
                    value = format.getMinValue() + progress;
                    progressText.setText(displayText(value));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Sets the value even when the touch does not move the bar, so tapping its current
                // position still records an answer.
                value = format.getMinValue() + bar.getProgress();
                progressText.setText(displayText(value));
            }
        });
        seekBar.setEnabled(!PinCodeActivity.isDisableQuestion);
        return parent;
    }

    @Override
    public View getBodyView(int viewType, Object[] data, LayoutInflater inflater, ViewGroup parent) {
        return getBodyView(viewType, inflater, parent);
    }

    @Override
    public StepResult getStepResult(boolean skipped) {
        if (skipped || value == null) {
            // Clears every keyed result, the display text among them, as well as the answer.
            result.getResults().clear();
            result.setResult(null);
        } else {
            result.setResult(String.valueOf(value));
            result.setResultForIdentifier(KEY_DISPLAY, displayText(value));
        }
        return result;
    }

    @Override
    public BodyAnswer getBodyAnswerState() {
        // No choice yet is passed to the format as null.
        return format.validateAnswer(value == null ? null : String.valueOf(value));
    }

    private View createBoxes(ViewGroup parent) {
        THNumericRatingScaleView boxes = new THNumericRatingScaleView(parent.getContext(), null);
        boolean vertical = format.getDirection() == AnswerFormat.Direction.Vertical;
        boxes.setBox(vertical, format.getMinLabel(), format.getMaxLabel(), step.isUseHtml());
        List<Integer> numbers = new ArrayList<>();
        for (int i = format.getMinValue(); i <= format.getMaxValue(); i++) {
            numbers.add(i);
        }
        int width = parent.getResources().getDisplayMetrics().widthPixels;
        // Vertical boxes are a quarter of the screen width; horizontal ones share it. For example,
        // 1080 px over 0 to 10 (11 boxes) gives 98 px each. The max with 1 avoids dividing by zero
        // when the range is empty.
        numberScaleBoxSize = vertical ? width / 4 : width / Math.max(numbers.size(), 1);
        boxes.getBoxes().setLayoutManager(new LinearLayoutManager(parent.getContext(),
                vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        // -1 means no box is selected; otherwise it is the box position, counting from the
        // minimum.
        int selected = value == null ? -1 : value - format.getMinValue();
        boxes.getBoxes().setAdapter(new NumericRatingScaleAdapter(parent.getContext(), numbers, selected,
                position -> value = numbers.get(position)));
        return boxes;
    }

    private String displayText(int chosen) {
        String[] labels = format.getLabels();
        // Labels are indexed from the minimum. With a minimum of 1 and five labels, a choice of 3
        // shows labels[2]; values without a label show the number.
        int index = chosen - format.getMinValue();
        if (labels != null && index >= 0 && index < labels.length) {
            return labels[index];
        }
        return String.valueOf(chosen);
    }
}
