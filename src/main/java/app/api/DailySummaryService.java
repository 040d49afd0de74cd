/*
 * Requests the participant's daily summary from a remote API. It sends the base class's headers, a
 * map of participant, study and site ids, and the caller's request body, and returns one deferred
 * HTTP response.
 */
package app.api;

import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.bridge.body.DailySummaryRequest;
import com.thread.TURBO.bridge.body.DailySummaryResponse;

import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.Single;

import retrofit2.Response;

/**
 * Fetches the daily summary for the participant.
 */
public class DailySummaryService extends TaskApiBase {

    public DailySummaryService(StudyDataProvider bridge) {
        super(bridge);
    }

    /**
     * The map is built fresh on each call, so it carries the ids the base class holds at that
     * moment.
     */
    private Map<String, String> buildIdParams() {
        Map<String, String> params = new WeakHashMap<>();
        params.put("participantId", getParticipantId());
        params.put("studyId", getStudyId());
        params.put("siteId", getSiteId());
        return params;
    }

    public Single<Response<DailySummaryResponse>> fetchDailySummary(DailySummaryRequest request) {
        return CountryApiClient.getApi().getDailySummary(getHeaders(),
                buildIdParams(),
                request);
    }
}
