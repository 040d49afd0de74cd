/*
 * A Step whose layout and title getters return fixed values, tying it to
 * EmailChangeCognitoStepLayout and the change-email title whatever the setters were given.
 */
package com.thread.TURBO.ui.cognito;

import com.thread.TURBO.R;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

public class EmailStep extends Step {

    private String email;
    private TaskResult taskResult;

    EmailStep() {
    }

    @Override
    public Class getStepLayoutClass() {
        return EmailChangeCognitoStepLayout.class;
    }

    @Override
    public int getStepTitle() {
        return R.string.rsb_change_email;
    }

    public EmailStep(String identifier) {
        super(identifier);
    }
}
