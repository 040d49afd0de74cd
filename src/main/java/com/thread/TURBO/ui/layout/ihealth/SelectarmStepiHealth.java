/*
 * Declares a task step, named by the given identifier, whose screen the flow builds from
 * SelectarmStepLayoutiHealth; that layout stores the arm choice.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

public class SelectarmStepiHealth extends Step
{
    private TaskResult taskResult;


    public SelectarmStepiHealth(String identifier)
    {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return SelectarmStepLayoutiHealth.class;
    }
}
