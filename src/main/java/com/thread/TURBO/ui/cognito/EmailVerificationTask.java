/*
 * Defines a task that confirms a newly requested address. The first call to getStepAfterStep
 * returns a cached EmailVerificationStep loaded with the address stored by
 * EmailChangeCognitoStepLayout. Every later call returns null, which ends the task.
 */
package com.thread.TURBO.ui.cognito;

import android.content.Context;

import com.thread.TURBO.R;
import com.thread.TURBO.ui.layout.EmailVerificationStep;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.OrderedTask;

public class EmailVerificationTask extends OrderedTask {

    private EmailVerificationStep cognitoEmailVerificationStep;


    /**
     * The context is not used, and the task identifier is fixed.
     */
    public EmailVerificationTask(Context context) {
        super("TaskProvider.TASK_ID_SIGN_UP");
    }

    /**
     * Returning null leaves no step to go back to.
     */
    @Override
    public Step getStepBeforeStep(Step step, TaskResult result) {
        return null;
    }

    /**
     * The step is created only once, but its email is overwritten on every call, so it always
     * carries the current newEmail.
     */
    Step getVerificationStep(String newEmail) {
        if (cognitoEmailVerificationStep == null) {
            cognitoEmailVerificationStep = new EmailVerificationStep("EmailVerification");
            cognitoEmailVerificationStep.setStepTitle(R.string.confirm_email);
            cognitoEmailVerificationStep.setStepLayoutClass(EmailVerificationCognitoStepLayout.class);
        }
        cognitoEmailVerificationStep.setEmail(newEmail);
        return cognitoEmailVerificationStep;
    }

    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        // A null step means the task is starting.
        if (step == null) {
            return this.getVerificationStep(EmailChangeCognitoStepLayout.newEmail);
        }
        return null;
    }

}
