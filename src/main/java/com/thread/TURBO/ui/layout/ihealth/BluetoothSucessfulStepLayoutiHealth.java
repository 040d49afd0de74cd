/*
 * Confirmation screen, inflated from activity_i_health_bluetooth_successsful, with a single next
 * button; it stores no data and only forwards navigation to the step host. The step is stored in
 * initialize and the callbacks are supplied through setCallbacks. Both must be set before a click
 * or back press, since each path calls onSaveStep with them. A click sends ACTION_NEXT and a back
 * press sends ACTION_PREV, both with a null result.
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

public class BluetoothSucessfulStepLayoutiHealth extends RelativeLayout
        implements StepLayout, View.OnClickListener {
    private Step step;
    private StepCallbacks callbacks;


    public BluetoothSucessfulStepLayoutiHealth(Context context) {
        super(context);
    }

    public BluetoothSucessfulStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BluetoothSucessfulStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        if (result == null) {
            result = new StepResult<>(step);
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot true puts the layout inside this view, so the next_btn
        // lookup below searches this screen's own children.
        inflater.inflate(R.layout.activity_i_health_bluetooth_successsful, this, true);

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
        // Returning false leaves the back event unconsumed; the ACTION_PREV save has already been
        // reported to the host by then.
        return false;
    }


    public void onClick(View v) {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);

    }

    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }


}
