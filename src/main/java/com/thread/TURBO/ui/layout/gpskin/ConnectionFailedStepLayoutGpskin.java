/*
 * Shows a connection-failed screen where both its button and the back key send the task to the
 * previous step through the step callbacks. initialize inflates the layout and makes this view the
 * click listener of next_btn. setCallbacks must run before either event, because both handlers
 * call the callbacks directly.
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

public class ConnectionFailedStepLayoutGpskin extends RelativeLayout implements StepLayout, View.OnClickListener {

    private Step step;
    private StepCallbacks callbacks;

    public ConnectionFailedStepLayoutGpskin(Context context) {
        super(context);
    }

    public ConnectionFailedStepLayoutGpskin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionFailedStepLayoutGpskin(Context context, AttributeSet attrs,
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

        // attachToRoot true adds the layout's views under this view, which is why findViewById on
        // this view can find next_btn.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gpskin_connection_failed, this, true);
        ((Button)findViewById(R.id.next_btn)).setOnClickListener(this);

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
        // False leaves the back event to the host after ACTION_PREV has been reported.
        return false; // Not consumed
    }

    @Override
    public void onClick(View view) {
        // Despite the button id, a click reports ACTION_PREV, the same action as the back key, so
        // both paths return to the earlier step.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
