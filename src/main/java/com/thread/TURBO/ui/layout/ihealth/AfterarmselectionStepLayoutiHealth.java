/*
 * Shows a fixed screen, inflated from layout_ihealthdeviceonarm, whose only control is a next
 * button; it records no data and only reports navigation to the step host. initialize must run
 * first to inflate the views and keep the step, and setCallbacks must be called before any click
 * or back press, because both paths call onSaveStep on the stored callbacks. A click saves with
 * ACTION_NEXT and a back press with ACTION_PREV, each with a null result.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class AfterarmselectionStepLayoutiHealth extends RelativeLayout
        implements StepLayout, View.OnClickListener {
    private Step                 step;
    private StepCallbacks callbacks;
    public AfterarmselectionStepLayoutiHealth(Context context) {
        super(context);
    }

    public AfterarmselectionStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AfterarmselectionStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        if (result == null) {
            result = new StepResult<>(step);
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing true attaches the inflated views as children of this RelativeLayout, which is
        // why findViewById on this view can then find next_btn.
        inflater.inflate(R.layout.layout_ihealthdeviceonarm, this, true);

        Button nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        // False tells the caller the back event was not consumed here, after the ACTION_PREV save
        // has already been sent.
        return false;
    }

    @Override
    public void onClick(View v) {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
    }



    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

}
