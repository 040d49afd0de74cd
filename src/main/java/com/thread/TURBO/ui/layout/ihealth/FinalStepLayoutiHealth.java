/*
 * Shows the completion screen and, after the user taps its button, finishes the step with a
 * two-second delay. initialize inflates activity_complete, casts the context to iHealthActivity
 * and takes that activity's Handler. The click posts a runnable to that Handler, and the runnable
 * calls the step callbacks with action 1. Both the cast and the Handler lookup happen in
 * initialize, so a click before initialize would find no handler.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.thread.TURBO.R;
import com.thread.TURBO.ui.iHealthActivity;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.IhealthCallback;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class FinalStepLayoutiHealth extends RelativeLayout implements StepLayout, View.OnClickListener {

    private final Context context;
    private Step step;
    private StepCallbacks callbacks;
    private IhealthCallback activity;
    /**
     * Supplied by the activity; work posted here runs on the thread of that Handler's looper.
     */
    private Handler handler;

    public FinalStepLayoutiHealth(Context context) {
        super(context);
        this.context = context;
    }

    public FinalStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FinalStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;

        if (result == null) {
            result = new StepResult<>(step);
        }

        LayoutInflater.from(getContext()).inflate(R.layout.activity_complete, this, true);
        Button next_btn = (Button) findViewById(R.id.next_btnfinal);
        this.activity = (iHealthActivity) context;
        handler = activity.getHandler();

        next_btn.setOnClickListener(this);

    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Unlike the other steps in this package, the back press is reported with action 0 rather
        // than -1; false is still returned so the event is not consumed here.
        callbacks.onSaveStep(0, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }


    @Override
    public void onClick(View v) {
        Runnable runnable = () -> proceed();
        // The delay is in milliseconds, so a tap at time t saves the step at t plus two seconds;
        // each tap schedules its own call.
        handler.postDelayed(runnable, 2000);
    }

    private void proceed()
    {
        callbacks.onSaveStep(1, step, null);
    }
}
