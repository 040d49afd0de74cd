/*
 * Defines a task whose steps come from getStepAfterStep, which hands out one email-change step
 * built on first use and rendered by EmailChangeCognitoStepLayout.
 */
package com.thread.TURBO.ui.cognito;

import com.thread.TURBO.R;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.OrderedTask;

public class ChangeEmailTask extends OrderedTask {

    private EmailStep cognitoEmailChangeStep;

    public ChangeEmailTask(String identifier) {
        super(identifier);
    }

    /**
     * Creates the step on the first call and returns that same instance on every later call.
     */
    Step getEmailChangeStep() {
        if (cognitoEmailChangeStep == null) {
            cognitoEmailChangeStep = new EmailStep("EmailCognitoChange");
            cognitoEmailChangeStep.setStepTitle(R.string.label_email_change);
            cognitoEmailChangeStep.setStepLayoutClass(EmailChangeCognitoStepLayout.class);
        }
        return cognitoEmailChangeStep;
    }

    /**
     * Ignores both arguments and always returns the cached email-change step.
     */
    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        return this.getEmailChangeStep();
    }
}
