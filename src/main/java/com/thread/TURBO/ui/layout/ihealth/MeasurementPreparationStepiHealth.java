/*
 * Declares a task step, named by the given identifier, whose screen the flow builds from
 * MeasurementPreparationStepLayoutiHealth.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class MeasurementPreparationStepiHealth extends Step
{
    public MeasurementPreparationStepiHealth(String identifier)
    {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return MeasurementPreparationStepLayoutiHealth.class;
    }
}
