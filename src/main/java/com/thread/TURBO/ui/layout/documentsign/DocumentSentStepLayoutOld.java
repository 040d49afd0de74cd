/*
 * Shows a confirmation screen with a single Done action that advances the step flow. initialize
 * keeps the step, reuses or creates its StepResult and inflates the layout into this view. Done
 * saves the unchanged result with ACTION_NEXT, while back saves ACTION_PREV with a null result.
 * setCallbacks must be called before either action fires.
 */
package com.thread.TURBO.ui.layout.documentsign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.ui.views.SubmitBar;

public class DocumentSentStepLayoutOld extends RelativeLayout implements StepLayout
{
    private Step step;
    private StepResult<String> result;
    private StepCallbacks callbacks;

    public DocumentSentStepLayoutOld(Context context) {
        super(context);
    }

    public DocumentSentStepLayoutOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocumentSentStepLayoutOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        this.result = (result != null) ? result : new StepResult(step);

        setupViews();
    }

    private void setupViews() {
        // Inflating with attachToRoot true adds the layout's views as children of this
        // RelativeLayout, so findViewById below can find the submit bar.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_document_sent_old, this, true);

        SubmitBar submitBar = (SubmitBar) findViewById(R.id.submit_bar);
        submitBar.getNegativeActionView().setVisibility(GONE);
        submitBar.setPositiveTitle(R.string.done);
        submitBar.setPositiveAction(this::onDoneClicked);
        // Touches are dropped while another window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    /**
     * The click argument is unused; the stored result is saved as it is, since this screen writes
     * nothing to it.
     */
    private void onDoneClicked(Object ignored) {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);

    }

    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
