package com.thread.TURBO.ui.layout.spirometer;

import org.talberia.backbone.step.Step;

/**
 * This Step is to display that the spirometer device is connected.
 * It uses DeviceConnectedStepLayout for UI or screen.
 */

public class DeviceConnectedStep extends Step {
    public DeviceConnectedStep(String identifier) {
        super(identifier);
    }

    /**
     * The framework instantiates the class returned here to render this step, so it must implement
     * StepLayout.
     */
    @Override
    public Class getStepLayoutClass() {
        return DeviceConnectedStepLayout.class;
    }
}
