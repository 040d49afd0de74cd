/*
 * Shows a closing screen for the appointment flow and moves the task forward from it. initialize
 * inflates the layout and wires the done button. A button click and a back press both call
 * onSaveStep with ACTION_NEXT and the same step result. setCallbacks has to run before either
 * event, because both paths use callbacks without a null check, and initialize has to run before
 * the result exists.
 */
package com.thread.TURBO.ui.layout.telehealth;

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

public class AppointmentDoneStepLayout extends RelativeLayout
        implements StepLayout, View.OnClickListener {
    private Step step;
    private StepCallbacks callbacks;
    private StepResult stepResult;

    public AppointmentDoneStepLayout(Context context) {
        super(context);
    }

    public AppointmentDoneStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppointmentDoneStepLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // A result handed in by the caller is kept; otherwise an empty one is created for this
        // step, so saves never pass a null result.
        this.stepResult = (result != null) ? result : new StepResult<>(step);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_appontmentdonestep, this, true);
        Button  doneBtn = (Button)findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(this);
        // Android drops touches that arrive while another visible window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back acts like the done button: the step is saved as completed, and the event is then
        // reported as not consumed.
        this.callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, this.step, this.stepResult);
        return false;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View view) {
        this.callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, this.step, this.stepResult);
    }
}
