/*
 * Declares a task step, named by the given identifier, whose screen the flow builds from
 * DevicenotdetectedStepLayoutiHealth.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class DeviceNotDetectedStepiHealth extends Step
{
    public DeviceNotDetectedStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return DevicenotdetectedStepLayoutiHealth.class;
    }

}
