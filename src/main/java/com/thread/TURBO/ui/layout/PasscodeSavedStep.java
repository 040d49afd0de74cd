/*
 * Step whose title is set from a resource id at construction and whose screen is
 * PasscodeSavedStepLayout.
 */
package com.thread.TURBO.ui.layout;

import org.talberia.backbone.step.Step;

public class PasscodeSavedStep extends Step {

	public PasscodeSavedStep(String identifier, int titleRes) {
		super(identifier);
		setStepTitle(titleRes);
	}

	@Override
	public Class getStepLayoutClass() {
		return PasscodeSavedStepLayout.class;
	}
}
