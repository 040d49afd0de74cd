/*
 * Step that takes its title from a resource id and is shown by SignUpPinCodeCreationStepLayout,
 * carrying a change-passcode flag and a state ordinal as public fields with accessors.
 */
package com.thread.TURBO.ui.layout;

import org.talberia.backbone.step.Step;

public class PassCodeCreationStep extends Step {

	public boolean changePassCode;
    /**
     * Stays -1 until setStateOrdinal is called.
     */
    public int stateOrdinal = -1;

    public PassCodeCreationStep(String identifier, int titleRes) {
        super(identifier);
        setStepTitle(titleRes);
    }

	public boolean isChangePassCode() {
		return changePassCode;
	}

	public void setChangePassCode(boolean changePassCode) {
		this.changePassCode = changePassCode;
	}

    @Override
    public Class getStepLayoutClass() {
        return SignUpPinCodeCreationStepLayout.class;
    }

    public int getStateOrdinal() {
        return stateOrdinal;
    }

    public void setStateOrdinal(int stateOrdinal) {
        this.stateOrdinal = stateOrdinal;
    }
}
