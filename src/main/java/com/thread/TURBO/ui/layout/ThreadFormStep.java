/*
 * Form step whose getStepLayoutClass names ThreadFormStepLayout, so that layout renders it.
 */
package com.thread.TURBO.ui.layout;

import org.talberia.backbone.step.FormStep;

public class ThreadFormStep extends FormStep {
    public ThreadFormStep(String identifier, String title, String text) {
        super(identifier, title, text);
    }

    @Override
    public Class getStepLayoutClass() {
        return ThreadFormStepLayout.class;
    }
}
