package com.thread.TURBO.ui.layout.spirometer;

import org.talberia.backbone.step.Step;

/**
 * This class delivers the StepLayout class for this step
 */
public class SearchingDeviceStep extends Step
{
	/**
	 * Step whose layout is SearchingDeviceStepLayout.
	 */
	public SearchingDeviceStep(String identifier)
	{
		super(identifier);
	}

	@Override
	public Class getStepLayoutClass()
	{
		return SearchingDeviceStepLayout.class;
	}
}
