/*
 * Defines a step that carries only its identifier and shows ConsentFormStepLayout under the
 * agreement title string.
 */
package com.thread.TURBO.ui.layout;

import com.thread.TURBO.R;

import org.talberia.backbone.step.Step;

public class ConsentFormStep extends Step {


    public ConsentFormStep(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass()
    {
        return ConsentFormStepLayout.class;
    }

    @Override
    public int getStepTitle()
    {
        return R.string.rsb_agreement;
    }
}
