/*
 * Declares a task step, named by the given identifier, whose screen the flow builds from
 * ResultStepLayoutiHealth.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class ResultStepiHealth extends Step
{

    public ResultStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return ResultStepLayoutiHealth.class;
    }
}
