/*
 * Step that the step framework shows with AfterarmselectionStepLayoutiHealth, resolved through
 * getStepLayoutClass; it holds only its identifier.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class AfterarmselectionStepiHealth extends Step {

    public AfterarmselectionStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return AfterarmselectionStepLayoutiHealth.class;
    }
}
