/*
 * A step that the flow displays with DisplayNameStepLayout.
 */
package com.thread.TURBO.ui.layout;

import org.talberia.backbone.step.Step;

public class DisplayNameStep extends Step {
    public DisplayNameStep(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return DisplayNameStepLayout.class;
    }
}
