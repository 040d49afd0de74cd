/*
 * Step that carries the email shown on the username-retrieval screen; the field is null until
 * setEmail assigns it.
 */
package com.thread.TURBO.login;

import org.talberia.backbone.step.Step;

public class RequestUsernameStep extends Step {

    private String email;

    public RequestUsernameStep(String identifier) {
        super(identifier);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
