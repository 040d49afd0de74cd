/*
 * Wraps the stored login session. It lazily loads SessionInfo from the account manager and caches
 * it, and most reads decode the access token through Util.decoded and parse it with Gson into
 * AccessToken. saveSession is the write path: it caches the session, queues a token refresh at
 * half the expiry, persists the session, and records that same moment in preferences for
 * getRenewTokenSchedule. isActive reads status from the token, while isActiveWithModifications and
 * getStatusChangeEvent read the PARTICIPANT_STATUS preference.
 */
package com.thread.TURBO.bridge.body;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.ParticipantStatus;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.datasync.job.RefreshTokenJob;
import com.thread.TURBO.utils.Util;

import java.util.Date;

import org.joda.time.DateTime;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

public class Participant {

    private static final int DEFAULT_SCHEDULE_DAYS = 90;

    private SessionInfo sessionInfo;

    private void saveRenewTokenSchedule(long expire) {

        // Expiry is treated as seconds and halved before converting to milliseconds. For expire
        // 3600 this gives now plus 1800 × 1000 = 1,800,000 ms, thirty minutes ahead. An odd value
        // such as 3601 also halves to 1800 through integer division.
        long maxDayMillis = (DateTime.now().getMillis() + ((expire / 2) * 1000));

        PreferenceStore.put(PrefKeys.RENEW_TOKEN_SCHEDULE, new Date(maxDayMillis));
    }

    public String getAccessToken() {
        SessionInfo sessionInfo = getSession();
        if (sessionInfo != null && !TextUtils.isEmpty(sessionInfo.getAccessToken())) {
            return sessionInfo.getAccessToken();
        }
        return null;
    }

    /**
     * Requires that getSession returns a session.
     */
    public long getLoggedInDate() {
        SessionInfo sessionInfo = getSession();
        return sessionInfo.getLoggedInTime();
    }

    public String getPid() {
        String accessToken = getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            String decodedJson = Util.decoded(accessToken);

            AccessToken token = new Gson().fromJson(decodedJson, AccessToken.class);

            return token.getPId();
        }
        return null;
    }

    public String getRefreshToken() {
        SessionInfo sessionInfo = getSession();
        if (sessionInfo != null && !TextUtils.isEmpty(sessionInfo.getRefreshToken())) {
            return sessionInfo.getRefreshToken();
        }
        return null;
    }

    public DateTime getRenewTokenSchedule() {
        Date scheduleDate = PreferenceStore.getOrDefault(PrefKeys.RENEW_TOKEN_SCHEDULE, null);
        if (scheduleDate != null) {
            return new DateTime(scheduleDate);
        }
        // With nothing stored, this reports midnight at the start of today.
        return DateTime.now().withTimeAtStartOfDay();
    }

    public int getScheduleDuration() {
        SessionInfo sessionInfo = getSession();
        // A zero or negative duration falls back to 90 days. For example, a duration of 0 gives 90
        // and a duration of 30 gives 30.
        if (sessionInfo.getDuration() <= 0) {
            return DEFAULT_SCHEDULE_DAYS;
        }
        return sessionInfo.getDuration();
    }

    public SessionInfo getSession() {
        // Only a non-null result is cached, so while loading returns null, every call asks the
        // account manager again.
        if (sessionInfo == null) {
            sessionInfo = MainApp.appComponents.getAccountManager().loadSessionInfo();
        }
        return sessionInfo;
    }

    public long getStartDate() {
        SessionInfo sessionInfo = getSession();
        if (sessionInfo != null && sessionInfo.getAccessToken() != null) {
            String decodedJson = Util.decoded(sessionInfo.getAccessToken());
            AccessToken accessToken = new Gson().fromJson(decodedJson, AccessToken.class);
            long startDate = PreferenceStore.getPrefs(true).getLong("start_date", 0);
            // A token start date of 0 falls back to the stored start_date preference, which is
            // itself 0 when never written.
            if (0 == accessToken.getStartDate()) {
                return startDate;
            } else {
                return accessToken.getStartDate();
            }
        }
        return 0;
    }

    public String getStatus() {
        SessionInfo sessionInfo = getSession();
        if (sessionInfo != null && sessionInfo.getAccessToken() != null) {
            String decodedJson = Util.decoded(sessionInfo.getAccessToken());
            AccessToken accessToken = new Gson().fromJson(decodedJson, AccessToken.class);
            return accessToken.getStatus();
        }
        return "";
    }

    /**
     * Compares the stored last status with the new one, ignoring case. With no stored status,
     * ACTIVEWMODIFICATION gives 0 and anything else gives 3. ACTIVEWMODIFICATION to ACTIVE gives
     * 1, ACTIVEWMODIFICATION to itself gives 2, and ACTIVE to ACTIVEWMODIFICATION gives 0. Any
     * other pair gives 3, and the method does not store the new status.
     */
    public int getStatusChangeEvent(String status) {
        String lastStatus = PreferenceStore.get(PrefKeys.PARTICIPANT_STATUS);

        if (TextUtils.isEmpty(lastStatus)) { // Very first login for a Participant
            if (ParticipantStatus.ACTIVEWMODIFICATION.name().equalsIgnoreCase(status)) {
                return 0;
            }
            return 3;
        } else if (ParticipantStatus.ACTIVEWMODIFICATION.name().equalsIgnoreCase(lastStatus) && ParticipantStatus.ACTIVE.name().equalsIgnoreCase(status)) {
            return 1;
        } else if (ParticipantStatus.ACTIVEWMODIFICATION.name().equalsIgnoreCase(lastStatus) && ParticipantStatus.ACTIVEWMODIFICATION.name().equalsIgnoreCase(status)) {
            return 2;
        } else if (ParticipantStatus.ACTIVE.name().equalsIgnoreCase(lastStatus) && ParticipantStatus.ACTIVEWMODIFICATION.name().equalsIgnoreCase(status)) {
            return 0;
        }
        return 3;
    }

    public boolean isActive() {
        return ParticipantStatus.ACTIVE.name().equalsIgnoreCase(getStatus()) ||
                ParticipantStatus.VERIFIED.name().equalsIgnoreCase(getStatus());
    }

    public boolean isActiveWithModifications() {
        return ParticipantStatus.ACTIVEWMODIFICATION.name().equalsIgnoreCase(PreferenceStore.get(PrefKeys.PARTICIPANT_STATUS));
    }

    public void saveSession(SessionInfo sessionInfo) {
        if (sessionInfo != null) {
            this.sessionInfo = sessionInfo;

            // The delay uses the same half-expiry formula as the saved schedule, so the queued job
            // and RENEW_TOKEN_SCHEDULE point at about the same moment.
            RefreshTokenJob.enqueueDelayed((sessionInfo.getExpires() / 2) * 1000);

            MainApp.appComponents.getAccountManager().saveSessionInfo(sessionInfo);

            saveRenewTokenSchedule(sessionInfo.getExpires());
        }
    }
}
