package com.thread.TURBO.ui.layout.spirometer;

import org.talberia.backbone.step.Step;

/**
 * This class delivers the StepLayout class for this step
 */
public class StartFvcTestStep extends Step
{

	/**
	 * Step whose layout is StartFvcTestStepLayout.
	 */
	public StartFvcTestStep(String identifier)
	{
		super(identifier);
	}

	@Override
	public Class getStepLayoutClass()
	{
		return StartFvcTestStepLayout.class;
	}
}
