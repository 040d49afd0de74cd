/*
 * Shows a spinning loading indicator while a device search runs. If the host GpskinActivity still
 * reports no connection after 30 seconds, it asks the activity to show the device step. The
 * timeout runnable reads activity.connected, a flag the activity owns, so a connection found
 * earlier makes the timer do nothing. A back press cancels the pending timeout before reporting
 * ACTION_PREV.
 */
package com.thread.TURBO.ui.layout.gpskin;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.thread.TURBO.R;
import com.thread.TURBO.ui.GpskinActivity;
import com.wang.avi.AVLoadingIndicatorView;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class SearchingDeviceStepLayoutGpSkin extends RelativeLayout implements StepLayout, View.OnClickListener {

    private Step step;
    private StepCallbacks callbacks;
    AVLoadingIndicatorView loadingIndicator;
    private GpskinActivity activity;
    Handler handler;
    Runnable runnable;
    public SearchingDeviceStepLayoutGpSkin(Context context) {
        super(context);
    }

    public SearchingDeviceStepLayoutGpSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchingDeviceStepLayoutGpSkin(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;

        if (result == null) {
            result = new StepResult<>(step);
        }

        // This layout is shared with the connected step, which hides the same spinner that this
        // step shows.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gpskin_searching_device, this, true);
        TextView titleView = ((TextView) findViewById(R.id.assessmenttv));
       ImageView checkImage = ((ImageView) findViewById(R.id.checkbox_iv));


        loadingIndicator =(AVLoadingIndicatorView)findViewById(R.id.avi);
        // The indicator style is chosen by its class name string, which AVLoadingIndicatorView
        // resolves to one of its built-in indicators.
        loadingIndicator.setIndicator("BallSpinFadeLoaderIndicator");
        loadingIndicator.setVisibility(VISIBLE);
        // The activity is assigned only for a GpskinActivity context, and the timeout runnable
        // reads its fields and methods.
        if(getContext() instanceof GpskinActivity){
            activity = ((GpskinActivity) getContext());
        }
        // A looper-less Handler binds to the calling thread, so the timeout runs on the thread
        // that ran initialize.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // No device found within the timeout: move on to the device step
                if(!activity.connected){

                    // Even with no connection, a finishing activity is not asked to change steps.
                    if(!activity.isFinishing()) {
                        activity.showDeviceStep();
                    }
                }


            }
        };

        // The timer runs once, 30000 ms after initialize. For example, if connected becomes true
        // at 12 s, the run at 30 s finds it true and does nothing.
        handler.postDelayed(runnable, 30000);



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
        // Clearing with null drops every queued callback and message on this handler, so the
        // timeout cannot switch steps after going back.
        handler.removeCallbacksAndMessages(null);
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        // Returning false lets the host finish the back navigation itself.
        return false; // Not consumed
    }

    @Override
    public void onClick(View view) {
        // Reports a forward move for this step, with no check on the connection flag.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);

    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
