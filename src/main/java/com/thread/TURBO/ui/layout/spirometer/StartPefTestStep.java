/*
 * Step that opens StartPefTestStepLayout, whose initialize posts the PefFev1 test type on the
 * event bus.
 */
package com.thread.TURBO.ui.layout.spirometer;

import org.talberia.backbone.step.Step;

public class StartPefTestStep extends Step {


    public StartPefTestStep(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return StartPefTestStepLayout.class;
    }
}
