/*
 * Shows the thank-you layout with one next button. Tapping the button saves the step with
 * ACTION_NEXT, and a back press saves it with action code -1; both calls pass no result.
 * setCallbacks must run before either can happen, because both use callbacks without a check.
 */
package com.thread.TURBO.ui.layout.gpskin;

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

public class ThankYouStepLayoutGpSkin extends RelativeLayout implements StepLayout, View.OnClickListener {
    private Step step;
    private StepCallbacks callbacks;

    public ThankYouStepLayoutGpSkin(Context context) {
        super(context);
    }

    public ThankYouStepLayoutGpSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThankYouStepLayoutGpSkin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        StepResult stepResult = result == null ? new StepResult<>(step) : result;
        // Set the layout for the step's page
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The views are attached to this layout, so the next_btn lookup below depends on this line
        // running first.
        inflater.inflate(R.layout.layout_gpskin_thankyou, this, true);
        Button next_btn = findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean isBackEventConsumed() {
        // Reports the back press to the callbacks with action code -1. It then returns false, so
        // the back event is still passed on to the host.
        callbacks.onSaveStep(-1, step, null);
        return false;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void onClick(View view) {
        // Moves forward with ACTION_NEXT; this page adds no data to the result.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
