/*
 * Step whose whole behavior is naming AppointmentDoneStepLayout as the view the framework builds
 * for it.
 */
package com.thread.TURBO.ui.layout.telehealth;

import org.talberia.backbone.step.Step;

public class AppointmentDoneStep extends Step {
    public AppointmentDoneStep(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return AppointmentDoneStepLayout.class;
    }
}
