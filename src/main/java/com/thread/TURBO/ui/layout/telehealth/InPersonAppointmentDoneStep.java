/*
 * Step whose whole behavior is naming InPersonAppointmentDoneStepLayout as the view the framework
 * builds for it.
 */
package com.thread.TURBO.ui.layout.telehealth;

import org.talberia.backbone.step.Step;

public class InPersonAppointmentDoneStep extends Step {
    public InPersonAppointmentDoneStep(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return InPersonAppointmentDoneStepLayout.class;
    }
}
