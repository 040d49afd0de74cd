package com.thread.TURBO.login;

import org.talberia.backbone.step.Step;

/**
 * Step that carries the email for the password reset flow.
 */
public class ResetPasswordStep extends Step {


    private String email;


    public ResetPasswordStep(String identifier) {
        super(identifier);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
