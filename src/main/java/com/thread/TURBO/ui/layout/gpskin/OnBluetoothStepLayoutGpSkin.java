/*
 * Shows the screen for turning on Bluetooth. It registers no click handling, so the only step
 * action it reports is ACTION_PREV, on back; this view never reports ACTION_NEXT itself.
 * setCallbacks must run before a back press because that path calls the callbacks directly.
 */
package com.thread.TURBO.ui.layout.gpskin;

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

public class OnBluetoothStepLayoutGpSkin extends RelativeLayout implements StepLayout {

    private Step step;
    private StepCallbacks callbacks;

    public OnBluetoothStepLayoutGpSkin(Context context) {
        super(context);
    }

    public OnBluetoothStepLayoutGpSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnBluetoothStepLayoutGpSkin(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;

        if (result == null) {
            // A missing result is replaced with a new one for this step, kept only in the local
            // variable.
            result = new StepResult<>(step);
        }


        // The layout is attached directly under this view, which serves as the step's whole
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gpskin_open_bluetooth_step, this, true);


        // Security rule that prevents tap-jacking, this happens when apps cover the screen with a
        // transparent view then active the components on your views.
        setFilterTouchesWhenObscured(true);

    }


    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        // False leaves the back event to the host after the previous-step action is reported.
        return false; // Not consumed
    }



    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
