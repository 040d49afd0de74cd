package org.talberia.backbone.ui.step.layout;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.talberia.backbone.R;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.views.FixedSubmitBarLayout;
import org.talberia.backbone.utils.TextUtils;

/**
 * Shows a form step's title and text; Next moves on once {@link #isAnswerValid(boolean)} holds,
 * the skip action moves on without a result.
 */
public class FormStepLayout extends FixedSubmitBarLayout {

    protected Step step;

    protected StepResult stepResult;

    protected StepCallbacks callbacks;

    public FormStepLayout(Context context) {
        super(context);
    }

    public FormStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.rsb_step_layout_survey;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        stepResult = result != null ? result : new StepResult<>(step);
        setText(R.id.rsb_survey_title, step.getTitle());
        setText(R.id.rsb_survey_text, step.getText());
        // Next saves only when isAnswerValid(true) holds. Subclasses override the check and show
        // their warnings there.
        submitBar.setPositiveAction(v -> {
            if (isAnswerValid(true)) {
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
            }
        });
        submitBar.setNegativeTitle(R.string.skip_this_question);
        // Skip moves forward with a null result and runs no validation.
        submitBar.setNegativeAction(v -> callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null));
    }

    /**
     * Whether every answer of the form is valid; the form's own step has no answer of its own.
     */
    protected boolean isAnswerValid(boolean showWarnings) {
        // The base form always passes. Subclasses add the checks for their answers.
        return true;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back keeps the current result without validating it.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, stepResult);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Empty or null text hides the view. Any other text is rendered as HTML.
     */
    private void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        view.setText(text == null ? null : Html.fromHtml(text));
    }
}
