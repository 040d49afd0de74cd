/*
 * Onboarding section that builds its survey factory from a consent document, creating it once and
 * reusing it on later calls.
 */
package org.talberia.backbone.onboarding;

import android.content.Context;

import org.talberia.backbone.model.ConsentDocument;
import org.talberia.backbone.model.survey.factory.ConsentDocumentFactory;
import org.talberia.backbone.model.survey.factory.SurveyFactory;

public class ConsentOnboardingSection extends OnboardingSection {
    /**
     * Read only when the factory is first built, so later changes don't reach the cached factory.
     */
    ConsentDocument consentDocument;

    @Override
    public SurveyFactory getDefaultOnboardingSurveyFactory(Context context, SurveyFactory.CustomStepCreator creator)
    {
        // The first factory is kept in the inherited field, so later calls ignore the context and
        // any new creator.
        if(surveyFactory != null)
        {
            return surveyFactory;
        }
        surveyFactory = new ConsentDocumentFactory(consentDocument, creator);
        return surveyFactory;
    }
}
