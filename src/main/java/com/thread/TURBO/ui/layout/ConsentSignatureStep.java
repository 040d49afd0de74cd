/*
 * Describes a consent step that wraps a signature and its disclaimers. It holds a list of
 * disclaimer data and a date format string, both filled only through setters, and builds its
 * screen with ConsentSignatureStepLayout.
 */
package com.thread.TURBO.ui.layout;

import java.util.List;

import org.talberia.backbone.model.ConsentDisclaimerData;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.step.layout.ConsentSignatureStepLayout;

/**
 * a step to wrap the signature and disclaimer for a consent document
 */

public class ConsentSignatureStep extends Step {

    private List<ConsentDisclaimerData> associatedConsentDisclaimer;
    private String signatureDateFormat;

    /**
     * This no-argument constructor also marks the step as not optional, so a signature step is
     * required whichever constructor creates it.
     */
    ConsentSignatureStep(){ setOptional(false);}

    public ConsentSignatureStep(String identifier) {
        super(identifier);
        setOptional(false);
    }

    /**
     * Returns the stored list itself, which is null until setAssociatedConsentDisclaimer is
     * called.
     */
    public List<ConsentDisclaimerData> getAssociatedConsentDisclaimer(){return associatedConsentDisclaimer;}

    public String getSignatureDateFormat() {
        return signatureDateFormat;
    }

    @Override
    public Class getStepLayoutClass() {
        return ConsentSignatureStepLayout.class;
    }

    public void setAssociatedConsentDisclaimer(List<ConsentDisclaimerData> dataList) {
        associatedConsentDisclaimer = dataList;
    }

    public void setSignatureDateFormat(String signatureDateFormat) {
        this.signatureDateFormat = signatureDateFormat;
    }

}
