/*
 * Step whose screen is VideoStepLayout, showing a video page in a WebView.
 */
package com.thread.TURBO.ui.layout.spirometer;

import org.talberia.backbone.step.Step;

public class VideoStep extends Step {

    @Override
    public Class getStepLayoutClass() {
        return VideoStepLayout.class;
    }
}
