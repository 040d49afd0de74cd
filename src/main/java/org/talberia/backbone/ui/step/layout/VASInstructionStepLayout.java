package org.talberia.backbone.ui.step.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydalio.android.Sydalio;

import org.talberia.backbone.R;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.step.VASInstructionStep;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.views.FixedSubmitBarLayout;
import org.talberia.backbone.utils.TextUtils;

@SuppressWarnings({ "WeakerAccess", "unused" })
public class VASInstructionStepLayout extends FixedSubmitBarLayout
{
    protected TextView titleTextView;

    protected VASInstructionStep instructionStep;

    protected Step                   step;
    protected StepCallbacks          callbacks;
    private   StepResult<Object>     stepResult;

    public VASInstructionStepLayout(Context context) {
        super(context);
    }

    public VASInstructionStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VASInstructionStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VASInstructionStepLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.rsb_step_layout_instruction_vas;
    }

    @Override
    public View getLayout() {
        return this;
    }

    private void initializeStep() {
        titleTextView = findViewById(R.id.rsb_intruction_title);

        TextView copyrightTextView = findViewById(R.id.rsb_copyright_text);
        if (step != null) {

            String stepTitle = step.getText();
            if (!TextUtils.isEmpty(instructionStep.getCopyrightText())) {
                copyrightTextView.setVisibility(VISIBLE);
                Sydalio.setText(copyrightTextView, Html.fromHtml(instructionStep.getCopyrightText()));
            }
            if (!TextUtils.isEmpty(stepTitle)) {
                titleTextView.setVisibility(VISIBLE);
                // List item tags are stripped before the HTML is parsed, so list items run
                // together as inline text.
                Sydalio.setText(titleTextView, Html.fromHtml(removeTags(stepTitle)));
            }
            submitBar.setVisibility(View.VISIBLE);
            submitBar.setPositiveTitle(R.string.rsb_next);
            submitBar.setPositiveAction(v -> onComplete());
            // The negative button is hidden, leaving next as the only submit bar action.
            submitBar.getNegativeActionView().setVisibility(View.GONE);
        }
    }

    // Removes only the exact lowercase strings "<li>" and "</li>"; for example
    // "<ul><li>A</li></ul>" becomes "<ul>A</ul>", while "<LI>" or "<li class=x>" stay as they are.
    private String removeTags(String html) {
        html = html.replaceAll("<li>", "");
        html = html.replaceAll("</li>", "");
        return html;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        // A null result is replaced by a new StepResult for this step, so onComplete can always
        // call setResult on it.
        stepResult = result != null ? result : new StepResult<>(step);
        validateAndSetStep(step);
        initializeStep();
    }

    @Override
    public boolean isBackEventConsumed() {
        // Saves with ACTION_PREV, then returns false to report that the back event was not
        // consumed here.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    protected void onComplete() {
        // The step records no answer: the stored result is set to null and the saved result passed
        // on is null.
        stepResult.setResult(null);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    protected void validateAndSetStep(Step step) {
        // A null step also fails this check, so initialize throws before any view is filled.
        if (!(step instanceof VASInstructionStep)) {
            throw new IllegalStateException("InstructionStepLayout only works with InstructionStep");
        }

        instructionStep = (VASInstructionStep) step;
        this.step = step;
    }
}
