/*
 * Declares a task step, named by the given identifier, whose screen the flow builds from
 * InitialStepLayoutiHealth.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class InitialStepiHealth extends Step
{
    public InitialStepiHealth(String identifier)
    {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass()
    {
        return InitialStepLayoutiHealth.class;
    }
}
