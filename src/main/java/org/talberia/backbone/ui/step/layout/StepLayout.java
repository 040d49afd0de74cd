package org.talberia.backbone.ui.step.layout;

import android.view.View;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;

/**
 * The view of one step. It is made through a (Context) constructor, given its step and any
 * earlier result, and reports the participant's answer through its {@link StepCallbacks}.
 */
public interface StepLayout {

    /**
     * Called once after construction, with a null result when there is no earlier answer.
     */
    void initialize(Step step, StepResult result);

    View getLayout();

    /**
     * Called on back; the layout saves its result with ACTION_PREV. Returns whether it handled
     * the back press itself.
     */
    boolean isBackEventConsumed();

    /**
     * Must be set before any save is triggered, because the layouts call it without a null check.
     */
    void setCallbacks(StepCallbacks callbacks);

    /**
     * Called when the screen showing the step is paused.
     */
    default void onStepPause() {
    }
}
