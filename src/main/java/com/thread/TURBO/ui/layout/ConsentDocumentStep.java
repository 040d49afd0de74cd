package com.thread.TURBO.ui.layout;

import org.talberia.backbone.model.ConsentDisclaimerData;
import org.talberia.backbone.step.Step;

import java.util.List;

/**
 * The consent document to review before agreeing, with the disclaimers to accept alongside.
 */
public class ConsentDocumentStep extends Step {

    /**
     * Both stay null until their setters are called.
     */
    private String htmlPath;
    private List<ConsentDisclaimerData> associatedConsentDisclaimer;

    public ConsentDocumentStep(String identifier) {
        super(identifier);
        // Set in the constructor, so every instance is shown by ConsentDocumentStepLayout.
        setStepLayoutClass(ConsentDocumentStepLayout.class);
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public List<ConsentDisclaimerData> getAssociatedConsentDisclaimer() {
        return associatedConsentDisclaimer;
    }

    public void setAssociatedConsentDisclaimer(List<ConsentDisclaimerData> associatedConsentDisclaimer) {
        this.associatedConsentDisclaimer = associatedConsentDisclaimer;
    }
}
