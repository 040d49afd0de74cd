/*
 * Shows a closing screen with one button and a heading that reports whether the resource bridge
 * currently records a sensor as connected. The heading is chosen once in initialize, so later
 * changes to that flag show only after the view is initialized again. The button and the back
 * action both report navigation through the step callbacks without a result, so setCallbacks must
 * run before either is used.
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

public class ValadicProfileDoneStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {
    private StepCallbacks callbacks;
    private Step step;

    public ValadicProfileDoneStepLayout(Context context) {
        super(context);
    }

    public ValadicProfileDoneStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValadicProfileDoneStepLayout(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        StepResult stepResult = result != null ? result : new StepResult<>(step);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_validic_done, this, true);

        Button nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        setFilterTouchesWhenObscured(true);
        // The button label is set in code through Sydalio rather than taken from the layout text.
        Sydalio.setText(nextBtn, Sydalio.getStringForView(getResources(),R.string.done));

        TextView headingTV = (TextView) findViewById(R.id.connect_heading);
        // This reads the flag that ValidicDevicesStepLayout writes through setValidicConnected
        // after connects and disconnects.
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
        // Every click on this listener advances with a null result, whichever view sent it; the
        // button is the only view registered here.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
    }
}
