/*
 * Offers two choices, retry or continue, and records which one the user tapped. initialize
 * inflates the layout, keeps the step result in a field and wires both controls. Each handler
 * writes its choice under the key "getStep" and saves the step with action 1, so code reading the
 * task result can branch on "retry" versus "continueclick". setCallbacks must be called before any
 * tap or back press reaches this view.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class DevicenotdetectedStepLayoutiHealth extends RelativeLayout implements StepLayout {
    private Step step;

    private StepCallbacks callbacks;
    /**
     * Both click handlers share this object, so it carries whichever choice was tapped last; a
     * second tap overwrites the "getStep" entry.
     */
    private StepResult<Object> result;

    public DevicenotdetectedStepLayoutiHealth(Context context)
    {
        super(context);
    }
    public DevicenotdetectedStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DevicenotdetectedStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result)
    {
        this.step = step;

        // A null result is replaced by a fresh one for this step so the handlers always have an
        // object to write into.
        if(result==null)
        {
            result= new StepResult(step);
        }
        this.result= result;
        LayoutInflater.from(getContext()).inflate(R.layout.activity_i_health_device_not_detected, this, true);

        Button try_again = findViewById(R.id.try_again);
        // The lambda passes the step given to initialize, which is the same object held in the
        // field.
        try_again.setOnClickListener(view -> onRetryClicked(step, view));

        TextView continuewithoutbluetooth =findViewById(R.id.continuewithoutbluetooth);
        continuewithoutbluetooth.setOnClickListener(view -> onContinueClicked(step, view));
    }
    private void onRetryClicked(Step step, View view) {

        result.setResultForIdentifier("getStep", "retry");
        callbacks.onSaveStep(1, step, result);

    }
    private void onContinueClicked(Step step, View view) {

        result.setResultForIdentifier("getStep", "continueclick");
        callbacks.onSaveStep(1, step, result);

    }
    @Override
    public View getLayout() {
        return this;
    }
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(-1, step, null);
        return false;
    }
    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

}
