/*
 * Requests the participant's site record from the country API and stores it under
 * PrefKeys.SITE_INFO, through three entry points of different reach. requestSiteInfo only stores
 * the record. requestSiteHistory also pulls the telehealth appointment list, splits it into
 * site-team visits and telehealth calls, saves both sets and triggers notification scheduling.
 * requestSite fetches the profile instead and hands the response to the bridge. Every network call
 * runs on the io scheduler with its handlers on the Android main thread, and the first two report
 * completion through helper's callback on success, HTTP failure or error alike.
 */
package app.api;

import android.content.Context;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.data.db.entity.SiteTeamVisitAppointment;
import com.thread.TURBO.data.db.entity.TelehealthAppointment;
import com.thread.TURBO.model.SiteInfo;
import com.thread.TURBO.model.TeleHealthAppointmentList;

import app.session.CallbackHolder;

import logging.LogTags;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.talberia.backbone.utils.LogExt;

import rxutil.Subscriptions;

import retrofit2.Response;

import app.prefs.PreferenceStore;
import app.prefs.PrefKeys;

import api.ApiCallback;

/**
 * Fetches the participant's site info and saves it in preferences.
 */
public class SiteHistoryLoader extends TaskApiBase {

    /**
     * Optional listener holder; a caller sets callback before calling requestSiteInfo or
     * requestSiteHistory to learn when the call has finished. A null callback means no
     * notification is sent, and requestSite never uses it.
     */
    public CallbackHolder helper = new CallbackHolder();

    public SiteHistoryLoader(StudyDataProvider bridge) {
        super(bridge);
    }

    /**
     * Declared throws Exception because it is passed to subscribe as an RxJava2 Consumer, whose
     * accept method may throw.
     */
    private void handleSiteInfoResponse(Response<SiteInfo> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            // Only a 2xx response with a body overwrites the stored site info; any other status
            // keeps the previous value and is only logged.
            PreferenceStore.put(PrefKeys.SITE_INFO, response.body());
            Logger.info(LogTags.TAG, "Participant requested site history");
        } else {
            Logger.debug(LogTags.TAG, "Status code : %s, %s", response.code(), response.message());
        }

        // Runs for success and HTTP failure alike, so a waiting caller is released either way.
        if (helper.callback != null) helper.callback.onComplete();
    }

    private static void handleSiteInfoError(Throwable throwable) throws Exception {
        Logger.error(LogTags.TAG, throwable, "Get site info exception");
    }


    /**
     * Follows the same storing rule as handleSiteInfoResponse, and starts the appointment fetch
     * only when the site record was actually saved.
     */
    private void handleSiteHistoryResponse(Context context, Response<SiteInfo> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            PreferenceStore.put(PrefKeys.SITE_INFO, response.body());

            MainApp.apiServices.getTeleHealthApiClient().fetchAppointmentList(new ApiCallback<TeleHealthAppointmentList>() {
                @Override
                public void onFailure(CharSequence message) {
                    // getClass() here returns the anonymous callback class, not SiteHistoryLoader,
                    // and the logged text is a fixed string rather than the failure message.
                    LogExt.e(getClass(), "CharSequence message");
                }

                @Override
                public void onSuccess(TeleHealthAppointmentList response) {
                    // An empty list leaves stored appointments untouched and triggers no
                    // scheduling.
                    if (response.appointmentList.size() > 0) {
                        List<TelehealthAppointment> telehealthAppList = new ArrayList<>();
                        List<SiteTeamVisitAppointment> siteTeamAppList = new ArrayList<>();
                        for (TeleHealthAppointmentList.AppointmentData data : response.appointmentList) {
                            // configFor must be non-null because equalsIgnoreCase is called on it.
                            // Entries marked "site", in any letter case, become site-team visits
                            // and keep visitNote; every other value becomes a telehealth
                            // appointment, which has no note copied.
                            if (data.configFor.equalsIgnoreCase("site")) {
                                SiteTeamVisitAppointment siteTeamVisitAppointment = new SiteTeamVisitAppointment();
                                siteTeamVisitAppointment.appointmentId = data.appointmentId;
                                siteTeamVisitAppointment.startTime = data.startTime;
                                siteTeamVisitAppointment.status = data.status;
                                siteTeamVisitAppointment.type = data.type;
                                siteTeamVisitAppointment.studyId = data.studyId;
                                siteTeamVisitAppointment.siteId = data.siteId;
                                siteTeamVisitAppointment.visitId = data.visitId;
                                siteTeamVisitAppointment.taskInstanceUUID = data.taskInstanceUUID;
                                siteTeamVisitAppointment.appointmentDate = data.appointmentDate;
                                siteTeamVisitAppointment.visitType = data.visitType;
                                siteTeamVisitAppointment.visitNote = data.visitNote;
                                siteTeamAppList.add(siteTeamVisitAppointment);
                            } else {
                                TelehealthAppointment telehealthAppointment = new TelehealthAppointment();
                                telehealthAppointment.appointmentId = data.appointmentId;
                                telehealthAppointment.startTime = data.startTime;
                                telehealthAppointment.status = data.status;
                                telehealthAppointment.type = data.type;
                                telehealthAppointment.studyId = data.studyId;
                                telehealthAppointment.siteId = data.siteId;
                                telehealthAppointment.visitId = data.visitId;
                                telehealthAppointment.taskInstanceUUID = data.taskInstanceUUID;
                                telehealthAppointment.appointmentDate = data.appointmentDate;
                                telehealthAppointment.visitType = data.visitType;
                                telehealthAppList.add(telehealthAppointment);
                            }
                        }

                        // Telehealth rows are inserted before scheduleAllAppointments is called;
                        // site-team rows are inserted after it.
                        MainApp.appComponents.getTelehealthAppointmentHelper(context).insert(telehealthAppList);
                        MainApp.appComponents.getCallNotificationScheduler(context).scheduleAllAppointments();

                        MainApp.appComponents.getSiteTeamVisitAppointmentHelper(context).insert(siteTeamAppList);
                    } else {
                        LogExt.e(getClass(), "TeleHealthAppointmentList size is zero");
                    }
                    // Logged after every successful fetch, including the empty-list case already
                    // reported above.
                    LogExt.e(getClass(), "TeleHealthAppointmentList onSuccess");
                }

                @Override
                public void onError(Throwable e) {
                    LogExt.e(getClass(), "Throwable message");
                }
            });

            Logger.info(LogTags.TAG, "Participant requested site history");
        } else {
            Logger.debug(LogTags.TAG, "Status code : %s, %s", response.code(), response.message());
        }

        // Called as soon as fetchAppointmentList returns, so it does not wait for the appointment
        // callbacks unless that client delivers them before returning.
        if (helper.callback != null) helper.callback.onComplete();
    }

    private static void handleSiteHistoryError(Throwable throwable) throws Exception {
        Logger.error(LogTags.TAG, throwable, "Get site info exception");
    }

    /**
     * Every profile response goes to the bridge, successful or not, and handleErrorResponse
     * decides what counts as an error. Response is a raw type, so its body type is unchecked here.
     */
    private void handleSiteResponse(Context context, Response response) throws Exception {
        bridge.handleErrorResponse(context, response);

        Logger.info(LogTags.TAG, "Status code : %s, %s", response.code(), response.message());
    }

    /**
     * Logs only the message at debug level; unlike the other error paths, no callback runs.
     */
    private static void handleSiteError(Throwable throwable) throws Exception {
        Logger.debug(LogTags.TAG, throwable.getMessage());
    }

    /**
     * The returned disposable is handed to Subscriptions. The failure lambda calls the callback
     * itself because handleSiteInfoError only logs.
     */
    public void requestSiteInfo() {
        Subscriptions.add(CountryApiClient.getApi()
                .getParticipantSites(getHeaders(), getParticipantId(), getStudyId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> handleSiteInfoResponse(response),
                        throwable -> {
                            handleSiteInfoError(throwable);
                            if (helper.callback != null) helper.callback.onComplete();
                        })
        );
    }

    /**
     * Same endpoint and arguments as requestSiteInfo. The context is captured by the lambda until
     * the response arrives, then passed on to the appointment helpers and the scheduler.
     */
    public void requestSiteHistory(Context context) {
        Subscriptions.add(CountryApiClient.getApi()
                .getParticipantSites(getHeaders(), getParticipantId(), getStudyId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> handleSiteHistoryResponse(context, response),
                        throwable -> {
                            handleSiteHistoryError(throwable);
                            if (helper.callback != null) helper.callback.onComplete();
                        })
        );
    }

    /**
     * Fetches the profile rather than the sites, and never signals helper.callback on either path.
     */
    public void requestSite(Context context) {
        Subscriptions.add(CountryApiClient.getApi()
                .getProfile(getHeaders(), getParticipantId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> handleSiteResponse(context, response),
                        throwable -> handleSiteError(throwable))
        );
    }
}
