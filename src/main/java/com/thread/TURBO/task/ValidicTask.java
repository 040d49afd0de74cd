/*
 * Runs a two-step device flow, a device list followed by a done step, passing the registration
 * flag to both. Moving forward past the first step requires a connected Validic account.
 */
package com.thread.TURBO.task;

import android.content.Context;

import com.thread.TURBO.MainApp;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

public class ValidicTask extends OnboardingTask {

    private boolean isFromRegistration = false;

    /**
     * The context is not used, and the task id is a fixed string.
     */
    public ValidicTask(Context context) {
        super("TaskProvider.TASK_ID_VALIDIC");
    }

    public boolean isFromRegistration() {
        return isFromRegistration;
    }

    public void setFromRegistration(boolean fromRegistration) {
        isFromRegistration = fromRegistration;
    }

    @Override
    public TaskProgress getProgressOfCurrentStep(Step step, TaskResult result) {
        int currentStep = 0;

        if (step != null) {
            String stepIdentifier = step.getIdentifier();

            switch (stepIdentifier) {
                case "ValidicDevices":
                    currentStep = 1;
                    break;
                case "ValidicDone":
                    currentStep = 2;
                    break;
            }
        }
        return new TaskProgress(currentStep, 2);
    }

    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        if (step == null) {
            return getValidicDevicesStep(isFromRegistration());
        } else {
            // With a non-null result and no connected account, the flow ends with null, so the
            // done step appears only after a connection.
            if (result != null && !MainApp.appComponents.getResourceBridge().isValidicConnected()) {
                return null;
            }
            if (step.getIdentifier().equals("ValidicDevices")) {
                return getValidicDoneStep(isFromRegistration());
            }
        }
        return null;
    }

    @Override
    public Step getStepBeforeStep(Step step, TaskResult result) {
        switch (step.getIdentifier()) {
            case "ValidicDone":
                return getValidicDevicesStep(isFromRegistration());
        }
        return null;
    }
}
