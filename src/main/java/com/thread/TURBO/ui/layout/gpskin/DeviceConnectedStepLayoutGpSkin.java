/*
 * Confirms that a device is connected, then moves to the next step by itself two seconds later. It
 * reuses the searching-device layout, replacing the spinner with a check image and a connected
 * title. initialize makes these view changes and queues the delayed advance on a Handler tied to
 * the calling thread. The runnable reads both the host GpskinActivity and the callbacks, so a
 * GpskinActivity context and setCallbacks are needed before it fires. A back press reports no step
 * action and leaves the queued advance in place.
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

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.GpskinActivity;
import com.wang.avi.AVLoadingIndicatorView;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class DeviceConnectedStepLayoutGpSkin extends RelativeLayout implements StepLayout, View.OnClickListener {

    private Step step;
    private StepCallbacks callbacks;
    /**
     * Title, check image and spinner come from the shared searching-device layout and are restyled
     * for the connected state.
     */
    TextView titleText;
    ImageView checkImage;
    AVLoadingIndicatorView loadingIndicator;
    private GpskinActivity activity;
    Handler handler;
    Runnable runnable;
    public DeviceConnectedStepLayoutGpSkin(Context context) {
        super(context);
    }

    public DeviceConnectedStepLayoutGpSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceConnectedStepLayoutGpSkin(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;

        if (result == null) {
            result = new StepResult<>(step);
        }

        // This is the same layout the searching step inflates, so the views found below are the
        // ones that step shows while searching.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gpskin_searching_device, this, true);

        titleText = ((TextView) findViewById(R.id.assessmenttv));
        checkImage = ((ImageView) findViewById(R.id.checkbox_iv));
        // Sets the title through the Sydalio calls so the label can be localized by that library.
        Sydalio.setText(titleText, Sydalio.getStringForView(getResources(), R.string.label_gpskin_device_connected));

        // The check image is shown and the spinner is set to GONE, so the spinner takes no layout
        // space and the screen reads as finished.
        checkImage.setVisibility(VISIBLE);
        loadingIndicator =(AVLoadingIndicatorView)findViewById(R.id.avi);
        loadingIndicator.setVisibility(GONE);
        // The activity is assigned only for a GpskinActivity context, and the runnable below
        // dereferences it.
        if(getContext() instanceof GpskinActivity){
            activity = ((GpskinActivity) getContext());
        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {

                // A finishing activity gets no step change; otherwise the step advances just as a
                // click would.
                if (!activity.isFinishing()) {
                    callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                }
            }
        };
        // The automatic advance runs once, 2000 ms after initialize.
        handler.postDelayed(runnable, 2000);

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
        // Unlike the other steps, back reports no ACTION_PREV here and returns false so the host
        // handles it.
        return false; // Not consumed
    }

    @Override
    public void onClick(View view) {
        // A manual forward action reports the same ACTION_NEXT that the two-second timer sends.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;

    }

}
