/*
 * Sends study analytics to Amazon Pinpoint. One PinpointManager is built from a raw AWS
 * configuration resource chosen by stored preferences. Events are tagged with study, client, site
 * and participant ids from MainApp's storage bridge and submitted as soon as they are recorded.
 * startSession and onAppClose bracket a Pinpoint session, and onAppClose first records the session
 * length from the shared DurationTracker. Events recorded through this class all go through
 * recordEvent, so the isPinpointEnable preference gates them.
 */
package app.analytics;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.events.Events;

import logging.LogTags;
import logging.Logger;

import app.prefs.PreferenceStore;

public class AnalyticsManager {

    private Context context;
    public PinpointManager pinpointManager;

    public AnalyticsManager(Context context) {

        this.context = context;

        // The field is still null here, so this call creates the manager; the global attributes
        // below need it to exist.
        pinpointManager = getOrInitPinpoint(this.context);

        // Global attributes are attached to every event from this analytics client; recordEvent
        // also writes STUDY_ID and CLIENT_ID onto each event.
        pinpointManager.getAnalyticsClient().addGlobalAttribute("STUDY_ID", MainApp.storageManager.getBridge().getStudyId());
        pinpointManager.getAnalyticsClient().addGlobalAttribute("CLIENT_ID", MainApp.storageManager.getBridge().getClientId());
    }

    private void recordSessionDuration() {
        String participantId = MainApp.storageManager.getBridge().getParticipantId();
        DurationTracker durationTracker = MainApp.appComponents.getDurationTracker();
        // Milliseconds since start was last called for this tag, or 0 if it never was.
        double sessionDuration = (double) durationTracker.getElapsed(Events.SubCategory.APP_SESSION_DURATION.name());

        recordEvent(getPinpointManager().getAnalyticsClient().createEvent(Events.Event.APP_SESSION_DURATION.name())
                .withAttribute("CATEGORY", Events.Category.ON_BOARDING.name())
                .withAttribute("SUB_CATEGORY", Events.SubCategory.APP_SESSION_DURATION.name())
                .withAttribute("PARTICIPANT_ID", participantId)
                .withMetric("APP_SESSION_DURATION", sessionDuration));
    }

    private void endSession() {
        getPinpointManager().getSessionClient().stopSession();
    }

    private void flushEvents() {
        getPinpointManager().getAnalyticsClient().submitEvents();
    }

    public PinpointManager getPinpointManager() {
        return pinpointManager;
    }

    /**
     * The first call creates the manager and later calls return the same instance.
     * awsconfiguration_ plus the lower-cased groupName is used only when the country flag is set
     * and groupName is neither empty nor US; for example, groupName EU looks up raw
     * awsconfiguration_eu. Every other case uses R.raw.awsconfiguration.
     */
    public PinpointManager getOrInitPinpoint(Context context) {

        AWSConfiguration awsConfiguration;

        if (pinpointManager == null) {
            if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
                if (!PreferenceStore.getPrefs(true).getString("groupName", "").equals("")
                        && !PreferenceStore.getPrefs(true).getString("groupName", "").equals("US")) {
                    String groupName = PreferenceStore.getPrefs(true).getString("groupName", "").toLowerCase();
                    int resourceID = this.context.getResources().getIdentifier("awsconfiguration_" + groupName, "raw", this.context.getPackageName());
                    // getIdentifier returns 0 when no such resource exists, which falls back to
                    // the default file.
                    if (resourceID > 0)
                        awsConfiguration = new AWSConfiguration(context, resourceID);
                    else
                        awsConfiguration = new AWSConfiguration(context, R.raw.awsconfiguration);
                } else {
                    awsConfiguration = new AWSConfiguration(context, R.raw.awsconfiguration);
                }
            } else {
                awsConfiguration = new AWSConfiguration(context, R.raw.awsconfiguration);
            }

            // The callback only logs the resulting user state or error; the PinpointManager is
            // built right after initialize is called.
            AWSMobileClient
                    .getInstance()
                    .initialize(context, awsConfiguration, new Callback<UserStateDetails>() {
                        @Override
                        public void onResult(UserStateDetails userStateDetails) {
                            Logger.info(LogTags.PINPOINT, userStateDetails.getUserState() + "");
                        }

                        @Override
                        public void onError(Exception e) {
                            Logger.error(LogTags.PINPOINT, "Initialization error.", e);
                        }
                    });

            PinpointConfiguration config =
                    new PinpointConfiguration(
                            context,
                            AWSMobileClient.getInstance(),
                            awsConfiguration);


            pinpointManager = new PinpointManager(config);
        }
        return pinpointManager;
    }

    public void recordEvent(AnalyticsEvent event) {
        // The preference defaults to false, so nothing is recorded or sent until it is stored as
        // true.
        if (!PreferenceStore.getPrefs(true).getBoolean("isPinpointEnable", false)) {
            Logger.info(LogTags.PINPOINT,
                    "Pinpoint disabled for this study");
            return;
        }

        String participantId = MainApp.storageManager.getBridge().getParticipantId();
        // SITE_ID is set again as a global attribute on each call, while the other ids go onto the
        // event itself.
        getPinpointManager().getAnalyticsClient().addGlobalAttribute("SITE_ID", MainApp.storageManager.getBridge().getSiteId());
        event.withAttribute("STUDY_ID", MainApp.storageManager.getBridge().getStudyId());
        event.withAttribute("CLIENT_ID", MainApp.storageManager.getBridge().getClientId());
        event.withAttribute("PARTICIPANT_ID", participantId);

        getPinpointManager().getAnalyticsClient().recordEvent(event);
        // Each event is submitted right after it is recorded.
        flushEvents();
        Logger.info(LogTags.PINPOINT, "Event type: %s, Attributes: %s", event.getEventType(), event.getAllAttributes());
    }

    public void onAppClose() {
        // Duration is recorded before the session stops; the last flush submits whatever the
        // client still holds.
        recordSessionDuration();
        endSession();
        flushEvents();
    }

    public void startSession() {
        getPinpointManager().getSessionClient().startSession();
    }
}
