/*
 * Defines the step that opens ValidicDevicesStepLayout and carries one flag telling that layout
 * whether it runs inside registration.
 */
package com.thread.TURBO.ui.layout.validic;

import org.talberia.backbone.step.Step;

public class ValidicDevicesStep extends Step {
    /**
     * Defaults to false. When true, the layout reads the session from the temporary registration
     * preference and can finish with a true result.
     */
    private boolean isFromRegistration;

    public ValidicDevicesStep(String identifier) {
        super(identifier);
    }

    public boolean getFromRegistration() {
        return isFromRegistration;
    }

    public void setFromRegistration(boolean fromRegistration) {
        isFromRegistration = fromRegistration;
    }

    @Override
    public Class getStepLayoutClass() {
        return ValidicDevicesStepLayout.class;
    }
}
