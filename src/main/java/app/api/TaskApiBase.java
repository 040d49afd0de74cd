/*
 * Base for the API clients: holds the study data provider and reads device, participant, site and
 * study identifiers and auth headers from it on every call, so nothing is cached here.
 */
package app.api;

import com.thread.TURBO.bridge.StudyDataProvider;

import java.util.Map;

public class TaskApiBase {

    protected StudyDataProvider bridge;

    TaskApiBase(StudyDataProvider bridge) {
        this.bridge = bridge;
    }

    String getDeviceId() {
        return bridge.getDeviceId();
    }

    Map<String, String> getHeaders() {
        return bridge.getAuthHeaders();
    }

    public String getParticipantId() {
        return bridge.getParticipantId();
    }

    public String getSiteId() {
        return bridge.getSiteId();
    }

    String getSiteName() {
        return bridge.getSiteName();
    }

    public String getStudyId() {
        return bridge.getStudyId();
    }

}
