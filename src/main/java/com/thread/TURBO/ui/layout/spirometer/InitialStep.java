package com.thread.TURBO.ui.layout.spirometer;

import org.talberia.backbone.step.Step;

/**
 * This Step is very first step of spirometer
 * It uses InitialStepLayout for UI or screen
 *
 */

public class InitialStep extends Step
{
    /**
     * The identifier is passed to Step unchanged.
     */
    public InitialStep(String identifier)
    {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass()
    {
        // The layout shown when this step becomes active.
        return InitialStepLayout.class;
    }
}
