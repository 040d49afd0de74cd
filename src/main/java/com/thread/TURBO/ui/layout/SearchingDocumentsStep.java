package com.thread.TURBO.ui.layout;

import org.talberia.backbone.step.Step;

/**
 * The type Searching documents step.
 */
public class SearchingDocumentsStep extends Step {

    /**
     * Instantiates a new Searching documents step.
     *
     * @param identifier the identifier
     */
    public SearchingDocumentsStep(String identifier) {
        super(identifier);
    }

    /**
     * Returns the step layout class
     */
    @Override
    public Class getStepLayoutClass() {
        // Pairs this step with its layout, which starts fetching documents as soon as it is
        // initialized.
        return SearchingDocumentStepLayout.class;
    }

}
