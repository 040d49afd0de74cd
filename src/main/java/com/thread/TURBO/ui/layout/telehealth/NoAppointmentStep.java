/*
 * Step whose only role is to select NoAppointmentStepLayout as its view.
 */
package com.thread.TURBO.ui.layout.telehealth;

import org.talberia.backbone.step.Step;

public class NoAppointmentStep extends Step {
    public NoAppointmentStep(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return NoAppointmentStepLayout.class;
    }

}
