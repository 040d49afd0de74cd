package com.thread.TURBO.ui.layout;

import com.thread.TURBO.R;

import org.talberia.backbone.step.Step;

/**
 * The type No documents step.
 */
public class NoDocumentsStep extends Step {

    /**
     * Instantiates a new No documents step.
     *
     * @param identifier the identifier
     */
    public NoDocumentsStep(String identifier) {
        super(identifier);
    }

    /**
     * Return step layout class
     *
     * @return class
     */
    @Override
    public Class getStepLayoutClass() {
        // Ties this step to NoDocumentStepLayout, which the step framework creates when the step
        // is shown.
        return NoDocumentStepLayout.class;
    }

    /**
     * Return step title
     *
     * @return int
     */
    @Override
    public int getStepTitle() {
        return R.string.sign_documents;
    }

}
