package com.thread.TURBO.ui.layout.spirometer;

import org.talberia.backbone.step.Step;

/**
 * This step is to show Patient Info for the spirometer
 */
public class PatientInfoStep extends Step {

    public PatientInfoStep(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        // The framework creates this layout to render the step.
        return PatientInfoStepLayout.class;
    }
}
