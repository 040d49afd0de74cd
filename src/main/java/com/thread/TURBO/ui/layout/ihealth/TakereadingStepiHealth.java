/*
 * Declares a task step, named by the given identifier, whose screen the flow builds from
 * TakereadingStepLayoutiHealth.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class TakereadingStepiHealth extends Step
{
    public TakereadingStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return TakereadingStepLayoutiHealth.class;
    }
}
