/*
 * Shows the confirmation screen after a document is sent, with a single Done button. initialize
 * stores the step and result and then inflates the views. Done reports ACTION_NEXT with the result
 * unchanged. Back reports ACTION_PREV with no result.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.thread.TURBO.R;
import com.thread.widget.DocumentSubmitBar;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class DocumentSentStepLayout extends RelativeLayout implements StepLayout {

    private StepCallbacks callbacks;
    private DocumentSentStep step;
    /**
     * This layout never writes to the result; it passes on whatever it received, or an empty new
     * one.
     */
    private StepResult<String> stepResult;


    /**
     * None of the constructors inflates anything, so the view is empty until initialize calls
     * setUpLayout.
     */
    public DocumentSentStepLayout(Context context) {
        super(context);
    }

    public DocumentSentStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocumentSentStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setUpLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_document_sent, this, true);
        DocumentSubmitBar scBar = findViewById(R.id.submit_bar);
        scBar.hideDivider();
        // Replaces the button's default label with the "done" string.
        scBar.setNextButtonTitle(R.string.done);
        scBar.getNextActionView().setOnClickListener((view)->{
            onNextClicked(view);
        });
    }

    private void onNextClicked(View view) {
        // Needs setCallbacks to have run first; otherwise callbacks is null when Done is pressed.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    @Override
    public View getLayout() {
        return this;
    }
    @Override
    public void initialize(Step step, StepResult result) {
        this.step = (DocumentSentStep) step;
        this.stepResult = result != null ? result : new StepResult<>(step);
        // Runs after step and stepResult are assigned, so the click listener it installs always
        // sees both.
        setUpLayout();
    }


    @Override
    public boolean isBackEventConsumed() {
        // Passes null as the result, so moving back saves nothing from this screen.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
