/*
 * Yes/no screen for the iHealth flow that records no answer. initialize inflates the layout and
 * routes both buttons to onClick. "next" saves NEXT and "no" saves PREV, and the back handler also
 * saves PREV; all three pass a null result. setCallbacks must be called before any button press or
 * back event, since each path dereferences callbacks.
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

public class secondStepLayoutiHealth extends RelativeLayout implements StepLayout, View.OnClickListener {

    private StepCallbacks callbacks;
    private Step step;

    public secondStepLayoutiHealth(Context context) {
        super(context);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        if (result == null) {
            result = new StepResult(step);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ihealth_yesno, this, true);
        Button btn_submit = findViewById(R.id.next_btn);
        Button btn_No = findViewById(R.id.no_btn);
        btn_submit.setOnClickListener(this);
        btn_No.setOnClickListener(this);
        // Android discards touches delivered while another visible window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back and the "no" button lead to the same PREV save with a null result.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks on views other than the two buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.next_btn:
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                break;
            case R.id.no_btn:
                callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
                break;
        }
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View getLayout() {
        return this;
    }

    public secondStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public secondStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
