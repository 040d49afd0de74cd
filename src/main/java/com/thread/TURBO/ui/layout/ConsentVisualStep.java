/*
 * Describes a consent step built around one ConsentSection, which is set and read through its
 * accessors, and it uses ConsentVisualStepLayout as its view.
 */
package com.thread.TURBO.ui.layout;

import com.thread.TURBO.R;

import org.talberia.backbone.model.ConsentSection;
import org.talberia.backbone.step.Step;

public class ConsentVisualStep extends Step {

    private ConsentSection section;
    @Deprecated
    private String nextButtonString;

    public ConsentVisualStep(String identifier) { super(identifier); }

    ConsentVisualStep() {}

    public ConsentSection getSection() {
        return section;
    }

    @Override
    public Class getStepLayoutClass() {
        return ConsentVisualStepLayout.class;
    }

    @Deprecated
    public void setNextButtonString(String nextButtonString) {
        this.nextButtonString = nextButtonString;
    }

    public void setSection(ConsentSection section) {
        this.section = section;
    }

    /**
     * Returns a string resource id rather than text, so the caller has to look up the title in
     * resources.
     */
    @Override
    public int getStepTitle() {
        return R.string.rsb_consent;
    }
}
