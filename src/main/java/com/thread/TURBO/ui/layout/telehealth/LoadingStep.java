/*
 * Step shown as a loading screen while appointment slots are fetched. It selects
 * LoadingStepLayout, uses the loading string as its title and carries an optional visit type
 * string.
 */
package com.thread.TURBO.ui.layout.telehealth;

import com.thread.TURBO.R;

import org.talberia.backbone.step.Step;

public class LoadingStep extends Step {
    String visitType;
    public LoadingStep(String identifier) {
        super(identifier);
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    @Override
    public Class getStepLayoutClass() {
        return LoadingStepLayout.class;
    }

    @Override
    public int getStepTitle() {
        return R.string.loading;
    }


}
