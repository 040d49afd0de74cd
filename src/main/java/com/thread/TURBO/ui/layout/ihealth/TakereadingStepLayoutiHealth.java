/*
 * Shows the screen inflated from layout_ihealth_takereading with one next button and records
 * nothing itself. initialize inflates the layout and wires the button. A tap saves the step with
 * action 1 and no result. A back press reports action -1 and returns false, so the event is not
 * consumed here. setCallbacks must run before either event, because both go through the stored
 * callbacks.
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

public class TakereadingStepLayoutiHealth extends RelativeLayout implements StepLayout, View.OnClickListener
{

    private Step step;
    private StepCallbacks callbacks;

    public TakereadingStepLayoutiHealth(Context context)
    {
        super(context);
    }

    public TakereadingStepLayoutiHealth(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TakereadingStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result)
    {
        // Stored so the click and back handlers can identify this step to the callbacks.
        this.step = step;

        if (result == null)
        {
            result = new StepResult<>(step);
        }

        LayoutInflater.from(getContext()).inflate(R.layout.layout_ihealth_takereading, this, true);
        Button next_btn = (Button) findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        callbacks.onSaveStep(1,step,null);
    }
}
