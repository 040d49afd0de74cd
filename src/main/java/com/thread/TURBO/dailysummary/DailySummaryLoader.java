/*
 * Fetches per-survey completion summaries from the server and caches them in preferences.
 * fetchDailySummary picks the timezone and a participant epoch and loads all task adherence rows.
 * submitSummaryRequest turns their task ids into the request's survey ids and calls the bridge on
 * an IO thread. handleResponse receives the reply on the main thread and passes successful bodies
 * to cacheSummaries, which rebuilds a DailySummary keyed by survey id and overwrites the stored
 * DAILY_SUMMARY value. Failures at any stage are only logged or printed, so the cached summary
 * keeps its previous value.
 */
package com.thread.TURBO.dailysummary;

import android.content.Context;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.body.DailySummaryRequest;
import com.thread.TURBO.bridge.body.DailySummaryResponse;
import com.thread.TURBO.data.db.entity.TaskAdherence;
import com.thread.TURBO.utils.DateUtils;
import com.thread.TURBO.utils.SingleUtils;

import logging.LogTags;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

import rxutil.Subscriptions;

import retrofit2.Response;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import summary.DailySummary;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DailySummaryLoader {

    private Single<List<TaskAdherence>> loadTaskAdherences(Context context) {
        return MainApp.appComponents.getTaskAdherenceHelper(context).loadAll();
    }

    /**
     * Only a successful response with a body reaches the cache; any other status is logged with
     * its code and message and leaves the stored summary untouched.
     */
    private void handleResponse(String participantTimeEpoch, String timezone, Response<DailySummaryResponse> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            DailySummaryResponse dailySummaryResponse = response.body();
            cacheSummaries(participantTimeEpoch, timezone, dailySummaryResponse);
        } else {
            Logger.d(LogTags.DAILY_SUMMARY, "Daily Summary Status code : %s, %s", response.code(), response.message());
        }
    }

    private static void logError(Throwable throwable) throws Exception {
        Logger.e(LogTags.DAILY_SUMMARY, throwable, "Daily Summary exception");
    }

    /**
     * Null adherence rows are skipped and a null list gives an empty id list, so the request is
     * still sent even when there are no ids.
     */
    private void submitSummaryRequest(DailySummaryRequest dailySummaryRequest, String participantTimeEpoch, String timezone, List<TaskAdherence> adherences) throws Exception {
        List<String> surveyIds = new ArrayList<>();
        if (adherences != null) {
            for (TaskAdherence adherence : adherences) {
                if (adherence != null) {
                    surveyIds.add(adherence.getTaskId());
                }
            }
        }
        dailySummaryRequest.setSurveyIds(surveyIds);
        // The call runs on the IO scheduler and delivers on the Android main thread, so
        // handleResponse and cacheSummaries write preferences on the main thread.
        Subscriptions.add(MainApp.storageManager.getBridge().fetchDailySummary(dailySummaryRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleResponse(participantTimeEpoch, timezone, response), error -> logError(error)));
    }

    /**
     * A fresh DailySummary is built each time, so surveys missing from this response drop out of
     * the cache once it is stored.
     */
    private void cacheSummaries(String participantTimeEpoch, String timezone, DailySummaryResponse response) {
        DailySummary dailySummary = new DailySummary();
        List<DailySummaryResponse.ParticipantSurveyResponsesDetailsBean> participantSurveyResponsesDetailsBeanList = response.getParticipantSurveyResponsesDetails();
        if (participantSurveyResponsesDetailsBeanList != null) {
            for (DailySummaryResponse.ParticipantSurveyResponsesDetailsBean participantSurveyResponsesDetailsBean : participantSurveyResponsesDetailsBeanList) {
                List<String> completionTimes = new ArrayList<>();
                List<String> responseIds = new ArrayList<>();
                List<DailySummaryResponse.ParticipantSurveyResponsesDetailsBean.DailyCompletionTimesBean> dailyCompletionTimesBeans = participantSurveyResponsesDetailsBean.getDailyCompletionTimes();
                for (DailySummaryResponse.ParticipantSurveyResponsesDetailsBean.DailyCompletionTimesBean dailyCompletionTimesBean : dailyCompletionTimesBeans) {
                    // Each entry joins the completion time and response id with "*", so time T and
                    // response r1 become "T*r1"; the bare ids go into a parallel list in the same
                    // order.
                    completionTimes.add(dailyCompletionTimesBean.getDailyCompletionTime() + "*" + dailyCompletionTimesBean.getResponseId());
                    responseIds.add(dailyCompletionTimesBean.getResponseId());
                }
                CompletionSummary completionSummary = new CompletionSummary(completionTimes, responseIds);
                dailySummary.summaries.put(participantSurveyResponsesDetailsBean.getSurveyId(), completionSummary);
            }
        }
        PreferenceStore.put(PrefKeys.DAILY_SUMMARY, dailySummary);
    }

    public void fetchDailySummary(Context context) {
        DailySummaryRequest dailySummaryRequest = new DailySummaryRequest();
        String timezone = DateUtils.getLocalTimeZone();
        dailySummaryRequest.setTimezone(timezone);
        String participantTimeEpoch;
        // With time travel off, the device's current epoch is used. With it on, the stored
        // time-travel date is used if present, and otherwise the device epoch.
        if (!PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            participantTimeEpoch = DateUtils.getTimeInEpoch();
            dailySummaryRequest.setParticipantTimeEpoch(participantTimeEpoch);
        } else if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
            // getTime gives milliseconds since the epoch, which are sent as a decimal string.
            participantTimeEpoch = String.valueOf(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime());
            dailySummaryRequest.setParticipantTimeEpoch(participantTimeEpoch);
        } else {
            participantTimeEpoch = DateUtils.getTimeInEpoch();
            dailySummaryRequest.setParticipantTimeEpoch(participantTimeEpoch);
        }
        // Loading adherences and sending the request form one chain; if loading fails, only the
        // stack trace is printed and no request is sent.
        Subscriptions.add(loadTaskAdherences(context)
                .compose(SingleUtils.applyDefault())
                .subscribe(adherences -> submitSummaryRequest(dailySummaryRequest, participantTimeEpoch, timezone, adherences), Throwable::printStackTrace));
    }
}
