/*
 * Step that the step framework shows with ConnectionSucessfulStepLayoutiHealth, returned from
 * getStepLayoutClass; it holds only its identifier.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class ConnectionSucessfulStepiHealth extends Step {

    public ConnectionSucessfulStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return ConnectionSucessfulStepLayoutiHealth.class;
    }
}
