/*
 * Shows the connect-device screen as one step of a step-based task and, five seconds after setup,
 * asks the hosting GpskinActivity to check Bluetooth. initialize inflates the view and queues that
 * delayed check on a Handler. A back press clears everything queued on that Handler before
 * reporting a previous-step action, so the callbacks must be set before back can be pressed.
 */
package com.thread.TURBO.ui.layout.gpskin;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.thread.TURBO.R;
import com.thread.TURBO.ui.GpskinActivity;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class ConnectDeviceStepLayoutGpSkin extends RelativeLayout implements StepLayout, View.OnClickListener {

    private Step step;
    private StepCallbacks callbacks;
    /**
     * Assigned only when the context is a GpskinActivity, and the delayed runnable calls methods
     * on it.
     */
    private GpskinActivity activity;
    Handler handler;
    Runnable runnable;

    public ConnectDeviceStepLayoutGpSkin(Context context) {
        super(context);
    }

    public ConnectDeviceStepLayoutGpSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectDeviceStepLayoutGpSkin(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;

        // A missing result is replaced with a new one for this step, kept only in the local
        // variable.
        if (result == null) {
            result = new StepResult<>(step);
        }

        // With attachToRoot true, the inflated views become children of this RelativeLayout, so
        // this view is itself the step's layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gpskin_connect_device, this, true);

        if (getContext() instanceof GpskinActivity) {
            activity = ((GpskinActivity) getContext());
        }
        // A Handler built with no looper uses the calling thread's looper, so the runnable later
        // runs on the same thread that called initialize.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The check is skipped once the activity is finishing, so a closing screen gets no
                // Bluetooth work.
                if (!activity.isFinishing()) {
                    activity.checkBluetoothAfterSetup();
                }
            }
        };

        // The check fires once, 5000 ms (five seconds) after initialize, unless a back press
        // removes it first.
        handler.postDelayed(runnable, 5000);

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
        handler.removeCallbacks(runnable);
        // Passing null removes every callback and message on this handler, not just this runnable,
        // so nothing queued here can fire after leaving the step.
        handler.removeCallbacksAndMessages(null);
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        // Returning false lets the host continue its own back handling after the action is
        // reported.
        return false; // Not consumed
    }

    @Override
    public void onClick(View view) {

        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);

    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
