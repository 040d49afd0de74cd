package org.talberia.backbone.ui.callbacks;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;

public interface StepCallbacks {

    /**
     * ACTION_PREV is -1 and ACTION_NONE is 0, so code that checks only for a positive value treats
     * both the same way.
     */
    int ACTION_PREV = -1;
    int ACTION_NONE = 0;
    int ACTION_NEXT = 1;
    int ACTION_END = 2;
    /**
     * ACTION_NONE and ACTION_REFRESH are not in the options listed for onSaveStep.
     */
    int ACTION_REFRESH = 3;

    /**
     * @param action Current supported options are {@link StepCallbacks#ACTION_NEXT},
     * {@link StepCallbacks#ACTION_PREV} or {@link StepCallbacks#ACTION_END}
     * @param step The step to update or add to the task
     * @param result the result of the step, containing the user's entered data
     */
    void onSaveStep(int action, Step step, StepResult result);

    /**
     * Called when the user presses the close button
     *
     * Deprecated, use {@link #onSaveStep(int, Step, StepResult)}
     * instead to track user cancellations
     */
    @Deprecated
    void onCancelStep();

}
