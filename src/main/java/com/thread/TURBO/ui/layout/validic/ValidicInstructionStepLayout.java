/*
 * Shows instructions with a connect button and a skip link. Connect is handed to the hosting
 * context when that context implements ValidicConnectListener. Skip advances the step with the
 * result passed in, or with a fresh empty one. The host is looked up in initialize, and callbacks
 * must be set before skip or back are used.
 */
package com.thread.TURBO.ui.layout.validic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

import listeners.ValidicConnectListener;

public class ValidicInstructionStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {
    private StepCallbacks callbacks;
    private Step step;
    private StepResult stepResult;
    private ValidicConnectListener connectorHost;

    public ValidicInstructionStepLayout(Context context) {
        super(context);
    }

    public ValidicInstructionStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidicInstructionStepLayout(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // The given result is kept so that skipping passes it on unchanged; a fresh result is
        // created only when none was given.
        stepResult = result != null ? result : new StepResult<>(step);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_validic_instruction, this, true);

        Button connectBtn = (Button) findViewById(R.id.connectBtn);
        TextView skipTV = (TextView) findViewById(R.id.skipTV);
        skipTV.setOnClickListener(this);
        connectBtn.setOnClickListener(this);

        // The host is stored only when the context implements ValidicConnectListener; otherwise
        // the field stays null.
        if(getContext() instanceof ValidicConnectListener){
            connectorHost = (ValidicConnectListener) getContext();
        }
        setFilterTouchesWhenObscured(true);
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
    public void onClick(View v) {
        // Only the connect button and the skip link are matched; clicks from any other view do
        // nothing.
        switch (v.getId()) {
            case R.id.connectBtn:
                connectorHost.onConnectValidic();
                break;
            case R.id.skipTV:
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
                break;
        }
    }
}
