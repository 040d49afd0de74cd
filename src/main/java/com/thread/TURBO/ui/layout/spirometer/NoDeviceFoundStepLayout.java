/*
 * Shows the screen for when no spirometer is found, with a try-again control. initialize inflates
 * layout_spirometer_nodevicefound, attaches the click listener to btn_try_again, and sets the
 * message from an HTML-formatted string resource. Both the try-again click and a back press save
 * the step with ACTION_PREV, so either one returns to the previous step. setCallbacks must run
 * before either can happen.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class NoDeviceFoundStepLayout  extends RelativeLayout implements StepLayout,View.OnClickListener  {

    private Step step;
    private StepCallbacks callbacks;

    public NoDeviceFoundStepLayout(Context context) {
        super(context);
    }

    public NoDeviceFoundStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDeviceFoundStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;

        if (result == null) {
            result = new StepResult(step);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.layout_spirometer_nodevicefound, this, true);

        View next = findViewById(R.id.btn_try_again);

        next.setOnClickListener(this);
        // The SPANNABLE buffer type asks the text view to store the styled text from Html.fromHtml
        // as a spannable.
        Sydalio.setTextWithType((TextView)findViewById(R.id.tv_connected),Html.fromHtml(Sydalio.getStringForView(getContext ().getResources (),R.string.label_nodevice_found)), TextView.BufferType.SPANNABLE);
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {

        // Saves backward and then returns false, which leaves the back event to the host as well.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);

        return false;
    }

    @Override
    public void onClick(View v) {
        // Try again moves backward rather than forward, and saves no result.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
