/*
 * Ordered onboarding task that takes each step's title from the step's own resource id or, failing
 * that, from a consent title chosen by matching the step identifier.
 */
package org.talberia.backbone.onboarding;

import android.content.Context;

import com.sydalio.android.Sydalio;

import java.util.List;

import org.talberia.backbone.R;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.NavigableOrderedTask;

public class OnboardingManagerTask extends NavigableOrderedTask {

    public OnboardingManagerTask(String identifier, List<Step> stepList) {
        super(identifier, stepList);
    }

    public OnboardingManagerTask(String identifier, Step... stepList) {
        super(identifier, stepList);
    }

    @Override
    public String getTitleForStep(Context ctx, Step step) {
        // -1 means no title was found; any id not above zero gives a null title.
        int stepTitleId = -1;
        // A nonzero id on the step wins, and the checks run in order, so an identifier containing
        // both consentQuiz and consentReview gets the quiz title.
        if(step.getStepTitle() != 0) {
            stepTitleId = step.getStepTitle();
        } else if(step.getIdentifier().contains("consentQuiz")) {
            stepTitleId = R.string.rsb_consent_quiz_step_title;
        } else if(step.getIdentifier().contains("consentReview")) {
            stepTitleId = R.string.rsb_consent_review_step_title;
        } else if(step.getIdentifier().contains("consentSharingOptions")) {
            // Sharing-options steps reuse the review title.
            stepTitleId = R.string.rsb_consent_review_step_title;
        }
        if(stepTitleId > 0) {
            return Sydalio.getStringForView(ctx, stepTitleId);
        }
        return null;
    }
}
