/*
 * Declares a flow step whose screen is UnscheduledCallStepLayout, returned from
 * getStepLayoutClass.
 */
package com.thread.TURBO.ui.layout.telehealth;

import org.talberia.backbone.step.Step;

public class UnscheduledCallStep extends Step{

	public UnscheduledCallStep(String identifier) {
		super(identifier);
	}

	@Override
    public Class getStepLayoutClass() {
        return UnscheduledCallStepLayout.class;
    }
}
