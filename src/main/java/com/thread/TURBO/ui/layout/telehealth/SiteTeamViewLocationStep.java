/*
 * Plain step that only tells the flow to show SiteTeamViewLocationStepLayout for it.
 */
package com.thread.TURBO.ui.layout.telehealth;

import org.talberia.backbone.step.Step;

public class SiteTeamViewLocationStep extends Step {

    public SiteTeamViewLocationStep(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return SiteTeamViewLocationStepLayout.class;
    }
}
