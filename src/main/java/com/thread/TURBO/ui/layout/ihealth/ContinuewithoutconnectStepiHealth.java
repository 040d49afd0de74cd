/*
 * Declares a task step, named by the given identifier, whose screen the flow builds from
 * ContinuewithoutconnectStepLayoutiHealth.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class ContinuewithoutconnectStepiHealth extends Step
{
    public ContinuewithoutconnectStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return ContinuewithoutconnectStepLayoutiHealth.class;
    }
}
