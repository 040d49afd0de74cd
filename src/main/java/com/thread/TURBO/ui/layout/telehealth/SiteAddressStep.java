/*
 * Plain step whose only job is to have the flow show SiteAddressStepLayout.
 */
package com.thread.TURBO.ui.layout.telehealth;

import org.talberia.backbone.step.Step;

public class SiteAddressStep extends Step {

    public SiteAddressStep(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return SiteAddressStepLayout.class;
    }
}
