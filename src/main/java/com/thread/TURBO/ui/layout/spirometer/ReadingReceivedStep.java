package com.thread.TURBO.ui.layout.spirometer;

import org.talberia.backbone.step.Step;

/**
 * This class delivers the StepLayout class for this step
 */
public class ReadingReceivedStep extends Step
{

	/**
	 * Step whose layout is ReadingReceivedStepLayout.
	 */
	public ReadingReceivedStep(String identifier)
	{
		super(identifier);
	}

	@Override
	public Class getStepLayoutClass()
	{
		return ReadingReceivedStepLayout.class;
	}
}
