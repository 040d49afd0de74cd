/*
 * Declares a flow step whose screen is ViewLocationStepLayout, returned from getStepLayoutClass.
 */
package com.thread.TURBO.ui.layout.telehealth;

import org.talberia.backbone.step.Step;

public class ViewLocationStep extends Step{
	
	public ViewLocationStep(String identifier) {
		super(identifier);
	}

	@Override
    public Class getStepLayoutClass() {
        return ViewLocationStepLayout.class;
    }
}
