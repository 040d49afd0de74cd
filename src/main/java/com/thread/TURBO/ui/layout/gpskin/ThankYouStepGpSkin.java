/*
 * Step whose page is drawn by ThankYouStepGpSkin's layout class, ThankYouStepLayoutGpSkin.
 */
package com.thread.TURBO.ui.layout.gpskin;

import org.talberia.backbone.step.Step;

public class ThankYouStepGpSkin extends Step {

    public ThankYouStepGpSkin(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return ThankYouStepLayoutGpSkin.class;
    }
}
