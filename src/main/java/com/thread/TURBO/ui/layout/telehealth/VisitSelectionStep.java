/*
 * Declares a flow step whose screen is VisitSelectionStepLayout, returned from getStepLayoutClass.
 */
package com.thread.TURBO.ui.layout.telehealth;

import org.talberia.backbone.step.Step;

public class VisitSelectionStep extends Step{
	
	public VisitSelectionStep(String identifier) {
		super(identifier);
	}

	@Override
    public Class getStepLayoutClass() {
        return VisitSelectionStepLayout.class;
    }
}
