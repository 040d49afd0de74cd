package org.talberia.backbone.onboarding;

import android.content.Context;

/**
 * Runs the study's onboarding.
 */
public class OnboardingManager {

    /**
     * Hands a context to the readers of the onboarding files.
     */
    public interface AdapterContextProvider {
        Context getContext();
    }
}
