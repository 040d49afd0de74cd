package org.talberia.backbone.onboarding;

import android.content.Context;

import org.talberia.backbone.model.survey.factory.SurveyFactory;

/**
 * A section of the study's onboarding, with the factory of its survey.
 */
public class OnboardingSection {

    protected SurveyFactory surveyFactory;

    public SurveyFactory getDefaultOnboardingSurveyFactory(Context context, SurveyFactory.CustomStepCreator creator) {
        // Made on the first call and kept; later calls return the same factory whatever arguments
        // they pass.
        if (surveyFactory == null) {
            surveyFactory = new SurveyFactory();
        }
        return surveyFactory;
    }
}
