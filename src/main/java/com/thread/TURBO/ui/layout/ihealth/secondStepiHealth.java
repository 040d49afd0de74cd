/*
 * Step whose only behaviour is naming secondStepLayoutiHealth as the layout shown for it.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class secondStepiHealth extends Step {
    public secondStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return secondStepLayoutiHealth.class;
    }
}
