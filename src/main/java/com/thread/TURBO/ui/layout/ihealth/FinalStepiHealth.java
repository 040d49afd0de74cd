/*
 * Declares a task step, named by the given identifier, whose screen the flow builds from
 * FinalStepLayoutiHealth.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class FinalStepiHealth extends Step
{
    public FinalStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return FinalStepLayoutiHealth.class;
    }
}
