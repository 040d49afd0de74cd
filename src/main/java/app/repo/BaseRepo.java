/*
 * Base class for the repositories. It holds the study configuration, the session and the API
 * client captured at construction, and builds the ids and header maps that requests pass.
 */
package app.repo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.bridge.StudyDataProvider;

import java.util.Map;
import java.util.WeakHashMap;

import app.api.CountryApiClient;
import app.api.ParticipantApi;

public class BaseRepo {
    protected StudyDataProvider config;
    protected StudyBridge session;
    protected ParticipantApi api;
    public Gson gson;

    public BaseRepo(StudyDataProvider config, StudyBridge session) {
        this.config = config;
        this.session = session;
        this.gson = config.gson;
        this.api = CountryApiClient.getApi();
    }

    public String getStudyId() {
        return config.getStudyId();
    }

    public String getSessionId() {
        return session.getPid();
    }

    public String getStudyVersion() {
        return config.getStudyVersion();
    }

    /**
     * Builds headers with the device type and client id only, without authorization.
     */
    public Map<String, String> getDefaultHeaders() {
        Map<String, String> header = new WeakHashMap<>();
        header.put("latest_used_device", "Android");
        header.put("clientId", config.getClientId());
        return header;
    }

    /**
     * Adds Authorization with the raw session token only when the token is non-empty, so a session
     * without a token still sends the device type and client id.
     */
    public Map<String, String> getAuthHeaders() {
        Map<String, String> header = new WeakHashMap<>();
        String token = session.getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            header.put("Authorization", token);
        }
        header.put("latest_used_device", "Android");

        header.put("clientId", config.getClientId());
        return header;
    }

    public String getSiteId() {
        return config.getSiteId();
    }
}
