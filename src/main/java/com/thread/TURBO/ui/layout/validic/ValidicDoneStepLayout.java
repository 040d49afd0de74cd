/*
 * Shows the last screen of the device connection flow: a heading that reports whether the resource
 * bridge currently records a sensor as connected, and a button that advances. The heading is
 * picked once when initialize runs. Neither the button nor back passes a result to the step
 * callbacks, so setCallbacks must have run before either is used.
 */
package com.thread.TURBO.ui.layout.validic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class ValidicDoneStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {
    private StepCallbacks callbacks;
    private Step step;

    public ValidicDoneStepLayout(Context context) {
        super(context);
    }

    public ValidicDoneStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidicDoneStepLayout(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        StepResult stepResult = result != null ? result : new StepResult<>(step);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_validic_done, this, true);

        // Unlike ValadicProfileDoneStepLayout, this screen keeps the button label from the layout
        // and does not set it in code.
        Button nextBtn = (Button) findViewById(R.id.nextBtn);
        TextView headingTV = (TextView) findViewById(R.id.connect_heading);
        nextBtn.setOnClickListener(this);
        setFilterTouchesWhenObscured(true);

        // This reads the flag that ValidicDevicesStepLayout writes through setValidicConnected.
        if (MainApp.appComponents.getResourceBridge().isValidicConnected()) {
            Sydalio.setText(headingTV, Sydalio.getStringForView(getResources(),R.string.sensor_connected));
        } else {
            Sydalio.setText(headingTV, Sydalio.getStringForView(getResources(),R.string.sensor_disconnected));
        }
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back reports a move to the previous step with no result, and returns false so the event
        // is not marked as consumed.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View view) {
        // Every click on this listener advances with a null result; the button is the only view
        // registered.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
    }
}
