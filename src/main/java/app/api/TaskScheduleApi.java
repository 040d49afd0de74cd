/*
 * Wraps two schedule endpoints of CountryApiClient, both sending the provider's auth headers with
 * participant and study params. postTaskSchedule asks for the schedules named in the request body,
 * with the flag set to true. submitTaskSchedule also adds device and site fields and posts a
 * schedule. Both return the Single unsubscribed, so the caller picks threads and subscribes.
 */
package app.api;

import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.bridge.body.TaskScheduleBody;
import com.thread.TURBO.bridge.body.TaskScheduleRequest;

import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class TaskScheduleApi extends TaskApiBase {

    public TaskScheduleApi(StudyDataProvider bridge) {
        super(bridge);
    }

    /**
     * Builds a new map on each call, so the extra keys added in submitTaskSchedule stay out of
     * other requests.
     */
    private Map<String, String> buildBaseParams() {
        Map<String, String> params = new WeakHashMap<>();
        params.put("participantId", getParticipantId());
        params.put("studyId", getStudyId());
        return params;
    }

    public Single<Response<TaskScheduleBody>> postTaskSchedule(TaskScheduleRequest body) {
        return CountryApiClient.getApi()
                .getTaskSchedulesByIds(getHeaders(), buildBaseParams(), true, body);
    }

    public Single<Response<ResponseBody>> submitTaskSchedule(TaskScheduleBody body) {
        Map<String, String> params = buildBaseParams();
        params.put("deviceId", getDeviceId());
        params.put("siteId", getSiteId());
        params.put("siteName", getSiteName());
        return CountryApiClient.getApi().postTaskSchedules(getHeaders(), params, body);
    }

}
