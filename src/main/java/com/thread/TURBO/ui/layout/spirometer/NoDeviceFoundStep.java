package com.thread.TURBO.ui.layout.spirometer;

import org.talberia.backbone.step.Step;

/**
 * This Step is to display that the spirometer device is not detected.
 * It uses NoDeviceFoundStepLayout for UI or screen.
 *
 */
public class NoDeviceFoundStep extends Step
{
    public NoDeviceFoundStep(String identifier)
    {
        super(identifier);
    }
    @Override
    public Class getStepLayoutClass()
    {
        // The framework creates this layout when the step is shown.
        return NoDeviceFoundStepLayout.class;
    }
}
