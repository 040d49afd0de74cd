package org.talberia.backbone.model.survey.factory;

import java.io.Serializable;

/**
 * Makes the steps of an onboarding survey.
 */
public class SurveyFactory implements Serializable {

    /**
     * Makes the steps of the app's own kinds.
     */
    public interface CustomStepCreator {
    }
}
