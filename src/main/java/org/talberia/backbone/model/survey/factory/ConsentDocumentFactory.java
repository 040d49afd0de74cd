package org.talberia.backbone.model.survey.factory;

import org.talberia.backbone.model.ConsentDocument;

/**
 * Makes the steps of a consent document's onboarding survey.
 */
public class ConsentDocumentFactory extends SurveyFactory {

    private final ConsentDocument consentDocument;

    private final CustomStepCreator creator;

    /**
     * Both arguments are stored as given; neither is checked for null.
     */
    public ConsentDocumentFactory(ConsentDocument consentDocument, CustomStepCreator creator) {
        this.consentDocument = consentDocument;
        this.creator = creator;
    }
}
