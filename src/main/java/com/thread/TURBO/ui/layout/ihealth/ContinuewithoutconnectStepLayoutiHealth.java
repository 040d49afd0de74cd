/*
 * Shows the screen inflated from activity_i_health_unabletoconnect and hands its one button's
 * action to the hosting activity. initialize inflates the views, casts the context to
 * iHealthActivity and wires the button, so it must run before any tap. setCallbacks must run
 * before a back press reaches isBackEventConsumed. Unlike the other layouts in this package, the
 * button does not go through the step callbacks at all; it calls canceltask on the activity.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.content.Context;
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

public class ContinuewithoutconnectStepLayoutiHealth extends RelativeLayout implements StepLayout, View.OnClickListener
{
    /**
     * Kept from whichever constructor ran, because initialize casts it to iHealthActivity;
     * building this view with any other context makes that cast throw ClassCastException.
     */
    private final Context context;
    private Step step;
    private StepCallbacks callbacks;
    private IhealthCallback ihealthCallback;

    public ContinuewithoutconnectStepLayoutiHealth(Context context) {
        super(context);
        this.context = context;
    }

    public ContinuewithoutconnectStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ContinuewithoutconnectStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;

        if (result == null) {
            result = new StepResult<>(step);
        }

        LayoutInflater.from(getContext()).inflate(R.layout.activity_i_health_unabletoconnect, this, true);
        Button next_btn = (Button) findViewById(R.id.next_btn);
        ihealthCallback=(iHealthActivity)context;

        next_btn.setOnClickListener(this);

    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Reports the back press with action -1 and no result, then returns false so the event is
        // not consumed here.
        callbacks.onSaveStep(-1, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }


    @Override
    public void onClick(View v) {
        ihealthCallback.canceltask();
    }
}
