/*
 * Lets the user pick the left or right arm and stores the choice in the step result under the key
 * "arm". initialize inflates activity_select_arm, keeps the result and both radio buttons in
 * fields, and wires two listeners. Any change in the radio group restyles and enables the next
 * button. A click on next writes "Left arm" or "Right arm" and saves the step with action 1,
 * passing the result along.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class SelectarmStepLayoutiHealth extends RelativeLayout implements StepLayout, View.OnClickListener
{
    private Step step;
    private StepCallbacks callbacks;
    /**
     * Held so onClick can write into the same object that initialize received or created; that
     * object is then handed to onSaveStep.
     */
    private StepResult<Object> result;
    private RadioButton leftArmButton, rightArmButton;

    public SelectarmStepLayoutiHealth(Context context)
    {
        super(context);
    }

    public SelectarmStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectarmStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result)
    {
        this.step = step;

        if (result == null)
        {
            result = new StepResult<>(step);
        }
        this.result=result;

        LayoutInflater.from(getContext()).inflate(R.layout.activity_select_arm,this,true);

        RadioGroup radiogroup= findViewById(R.id.radiogroup);
        leftArmButton =findViewById(R.id.radiobuttonone);
        rightArmButton =findViewById(R.id.radiobuttontwo);
        final Button nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);


       // Fires on any checked change in the group, so choosing either arm applies the active
       // drawable and white text and enables the button; nothing here disables it again.
       radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
       {
           @Override
           public void onCheckedChanged(RadioGroup group, int checkedId)
           {
               nextButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.invitation_buttons_active));
               nextButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
               nextButton.setEnabled(true);
           }
       });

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

        // If neither button is checked, no "arm" entry is written, yet the step is still saved
        // with the result as it was.
        if (leftArmButton.isChecked())
            result.setResultForIdentifier("arm","Left arm");
        else if (rightArmButton.isChecked())
            result.setResultForIdentifier("arm","Right arm");
        callbacks.onSaveStep(1,step,result);

    }
}
