/*
 * Bundles onboarding consent entries with a local timestamp, taken from the resource bridge when
 * the object is built.
 */
package com.thread.TURBO.model;

import com.thread.TURBO.MainApp;

import java.util.List;

public class ParticipantOnBoardingConsentEventsModel {
    public String participantLocalTime = MainApp.appComponents.getResourceBridge().getFormattedDate();
    public List<OnBoardingConsentData> onBoardingConsentData;

}
