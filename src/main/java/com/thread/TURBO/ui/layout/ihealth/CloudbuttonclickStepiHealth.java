/*
 * Step that the step framework shows with CloudbuttonclickStepLayoutiHealth, returned from
 * getStepLayoutClass; it holds only its identifier.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class CloudbuttonclickStepiHealth extends Step {

    public CloudbuttonclickStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return CloudbuttonclickStepLayoutiHealth.class;
    }
}
