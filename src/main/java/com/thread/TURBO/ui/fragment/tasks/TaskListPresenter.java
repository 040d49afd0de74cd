/*
 * Drives the task list screen. It fetches the participant's task schedules from the server, wipes
 * or writes them into local storage, and reads back the schedules for today or for a time-travel
 * or past date. It then localizes their titles and hands them to the attached TasksView, and it
 * also starts, saves and summarizes single tasks. The usual sync path runs observeState or
 * syncAndRefresh, syncThenLoadTasks, onDataSyncResult, syncAndLoadTasks, storeAndSyncTasks, then
 * wipeAndStoreTasks or storeTaskData, and ends in onDataStored, which calls loadTasks. The loaded
 * lists also trigger the telehealth and site-visit checks and the day-zero start confirmation.
 * Static fields such as selectedDate, calendarHistory, isConfirmingDayZero and isStartDialogShown
 * are shared by every instance, and attachView must run before any method that touches the view.
 */
package com.thread.TURBO.ui.fragment.tasks;

import io.reactivex.Single;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.instacart.library.truetime.TrueTime;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.bridge.body.DailySummaryRequest;
import com.thread.TURBO.bridge.body.DailySummaryResponse;
import com.thread.TURBO.bridge.body.SurveyBody;
import com.thread.TURBO.dailysummary.CompletionSummary;
import com.thread.TURBO.data.db.SiteTeamVisitNotificationHelper;
import com.thread.TURBO.data.db.entity.SiteTeamVisitAppointment;
import com.thread.TURBO.data.db.entity.SiteTeamVisitNotification;
import com.thread.TURBO.datasync.WorkCanceller;
import com.thread.TURBO.model.CalendarHistoryModel;
import com.thread.TURBO.model.ParticipantTriggeredDayResponse;
import com.thread.TURBO.model.SiteTeamVisitNotificationResponse;
import com.thread.TURBO.model.TaskScheduleAndNotifications;
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse;
import com.thread.TURBO.model.TriggeredDayConfirmResponse;
import com.thread.TURBO.task.SurveyTask;
import com.thread.TURBO.task_schedule.TaskProvider;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.task_schedule.TaskScheduleManager;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.PinCodeGateActivity;
import com.thread.TURBO.ui.adapter.item_views.CalendarItem;
import com.thread.TURBO.utils.DateUtils;
import com.thread.TURBO.utils.SequenceSort;
import com.thread.TURBO.utils.SingleUtils;
import com.thread.TURBO.utils.Util;

import app.notification.SiteVisitNotificationScheduler;
import app.ui.list.BaseItemBinder;
import api.ApiCallback;
import callbacks.TaskCallback;
import logging.LogTags;
import logging.Logger;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;
import rxutil.Subscriptions;
import summary.DailySummary;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleObserver;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.talberia.backbone.model.tasks.TaskType;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

import retrofit2.Response;

public class TaskListPresenter implements TasksPresenter {

    /**
     * Used for toasts, dialogs, broadcasts and database helpers; onTriggeredDayLoaded also casts
     * it to PinCodeGateActivity, so on that path it must be that activity.
     */
    private final Context context;
    /**
     * Read once in the constructor, so a later change to the bridge's telehealth setting is not
     * picked up by an existing presenter.
     */
    private final boolean useTelehealthFlow;
    /**
     * Replaced with a new instance in onDayZeroConfirmed once the study start date has been
     * stored.
     */
    private TaskScheduleManager taskScheduleManager;
    /**
     * Set true by showStudyStartDialog and cleared when the dialog is tapped, by
     * requestDayZeroConfirm, or before a repeat onboarding check; while true, onTriggeredDayLoaded
     * does not open a second start dialog.
     */
    public static boolean isStartDialogShown;

    /**
     * Public and static so it can be read outside this presenter: loadSchedule sets it true and
     * markTaskNote sets it false, recording which entry point started the current task.
     */
    public static boolean isManualStart = false;

    /**
     * Shared across instances and null until a date is chosen; loadTasksFor, setItemClickListener
     * and the time-travel branch of refreshTasksForDate set it, and attachView resets it to null
     * while time travelling. The code that dereferences it (loadTasksFor, onTaskSchedulesLoaded)
     * relies on it being set first.
     */
    public static Date selectedDate = null;

    private TasksView view;

    /**
     * Written by markTaskNote and read by launchTask to decide between fetching a saved survey
     * response for this date or an empty survey body; loadSchedule does not clear it, so a value
     * from an earlier markTaskNote call stays in place.
     */
    public String summaryDate;

    /**
     * Filled only by a successful loadCalendarHistory response with a body; while null,
     * hasScheduleForDate answers false for every date.
     */
    public static CalendarHistoryModel calendarHistory;

    /**
     * Rebuilt from scratch at the start of each loadScheduledTasksForRange call; scheduleTaskIds
     * holds one id per schedule in sort order, so a task with two schedules appears twice.
     */
    static List<TaskSchedule> scheduleList;
    static List<String> scheduleTaskIds;

    /**
     * True while a day-zero confirmation request is outstanding; onDayZeroConfirmed and
     * onDayZeroError clear it, and onTriggeredDayLoaded checks it to avoid asking again
     * mid-request.
     */
    public static boolean isConfirmingDayZero = false;

    /**
     * Guards onDataSyncResult so only its first successful callback after observeState fetches
     * schedules; observeState resets it to false before each sync.
     */
    public boolean isDataSynced;

    /**
     * Kept for the lifetime of the presenter, so each loadCalendarHistory call moves it back
     * another month and five days from wherever the previous call left it.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Percentage of fetched schedules with at least one completion, recomputed by
     * loadScheduledTasksForRange.
     */
    private int completedPercent = 0;

    public TaskListPresenter(Context context) {
        this.context = context;
        taskScheduleManager = new TaskScheduleManager();
        // The telehealth integration flag decides, in both schedule-loaded handlers, whether
        // appointment status and site-visit notifications are fetched after the list is shown.
        useTelehealthFlow = MainApp.appComponents.getResourceBridge().isTelehealthIntegration();
    }

    /* Call to save task to local DB and inform server of results as well*/
    private Boolean saveTaskResultForResult(TaskResult taskResult, TaskSchedule taskSchedule) throws Exception {
        //Store the result in the local database
        saveTaskResult(taskResult, taskSchedule);
        return true;
    }

    /**
     * Writes the result to the local database first, then conditionally uploads adherence, then
     * records the result for server upload under the schedule's taskInstanceUUID.
     */
    private void saveTaskResult(TaskResult taskResult, TaskSchedule taskSchedule) {

        //Store the result in the local database
        MainApp.storageManager.getStorageAccess().getAppDatabase().saveTaskResult(taskResult);

        //upload the task result to the server

        StudyBridge bridge = MainApp.appComponents.getResourceBridge();

        // Adherence is uploaded only when this schedule is not yet marked completed and the
        // session start date is not 0, so a repeat completion of an allowMultiple task does not
        // upload adherence again.
        if (!taskSchedule.isCompleted() && bridge.getSessionInfo()
                .getStartDate() != 0) {
            //saving task adherence
            MainApp.storageManager.getBridge().uploadTaskAdherence(context, taskResult);
        }

        //save the task result record for server
        MainApp.apiServices.getUploadService().saveResult(context, taskResult, taskSchedule.taskInstanceUUID);

    }

    /*
     * Checks the status of the current site/telehealth appointment
     */
    private void checkTeleHealthSessionStatus() {

        // Asks the telehealth service for the current appointment status and pushes the result to
        // the view and to the resource bridge; onError shows a built fallback status and onFailure
        // only logs.
        MainApp.apiServices.getTeleHealthApiClient().fetchAppointmentStatus(new ApiCallback<TeleHealthAppointmentStatusResponse>() {
            @Override
            public void onSuccess(final TeleHealthAppointmentStatusResponse response) {
                // Only a response with status 11 goes through the local-date check; a null
                // response or any other status is shown and stored as received.
                if (response != null && response.status == 11) {
                    // When configFor is "site" (compared case-insensitively) the appointment is
                    // also saved as a site-team visit, with the numeric status stored as a string.
                    if (response.configFor.equalsIgnoreCase("site")) {
                        SiteTeamVisitAppointment siteTeamVisitAppointment = new SiteTeamVisitAppointment();
                        siteTeamVisitAppointment.appointmentId = response.appointmentId;
                        siteTeamVisitAppointment.status = String.valueOf(response.status);
                        siteTeamVisitAppointment.visitId = response.visitId;
                        siteTeamVisitAppointment.visitType = response.visitType;
                        siteTeamVisitAppointment.visitNote = response.visitNote;
                        MainApp.appComponents.getSiteTeamVisitAppointmentHelper(context).insert(siteTeamVisitAppointment);
                    }

                    //Get appointment date from local database
                    Subscriptions.add(MainApp.appComponents.getTelehealthAppointmentHelper(context)
                            .getAppointmentDateByAppointmentId(response.appointmentId)
                            .compose(SingleUtils.applyDefault())
                            .subscribe(appointmentDateByAppointmentId -> {
                                String appointmentDate = String.valueOf(
                                        appointmentDateByAppointmentId.appointmentDate);
                                if (appointmentDate != null && !appointmentDate.equals("")) {

                                    // Computes today's midnight: while UAT time travel is on and a
                                    // travel date is stored, it is the travel date plus the stored
                                    // travel time offset; otherwise it is TrueTime's current time.
                                    // Either way it is truncated to the start of the day.
                                    DateTime trueRelativeCurrentDate = null;
                                    if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
                                        if (PreferenceStore.get(
                                                PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {

                                            // The stored travel time is a millisecond string added
                                            // to the travel date's epoch, for example a date at
                                            // 1,000,000 ms plus "3600000" gives 4,600,000 ms
                                            // before truncation to the start of that day.
                                            long timeTravelTime = Long.parseLong(
                                                    PreferenceStore.get(
                                                            PrefKeys.UAT_TIME_TRAVEL_TIME));
                                            Date timeTraveledDate = new Date(
                                                    PreferenceStore.get(
                                                            PrefKeys.UAT_TIME_TRAVEL_DATE)
                                                            .getTime() + timeTravelTime);
                                            trueRelativeCurrentDate = new DateTime(
                                                    timeTraveledDate).withTimeAtStartOfDay();
                                        } else {
                                            trueRelativeCurrentDate = new DateTime(
                                                    TrueTime.now())
                                                    .withTimeAtStartOfDay();
                                        }
                                    } else {
                                        trueRelativeCurrentDate = new DateTime(
                                                TrueTime.now())
                                                .withTimeAtStartOfDay();
                                    }

                                    DateTime appointmentEpoch = new DateTime(
                                            Long.parseLong(appointmentDate));

                                    // An appointment timestamp earlier than today's midnight is
                                    // replaced by a fresh response with status 1; for example one
                                    // at 09:00 the previous day is before 00:00 today and becomes
                                    // status 1, while one at 08:00 today keeps the server
                                    // response.
                                    if (appointmentEpoch.isBefore(
                                            trueRelativeCurrentDate)) {
                                        TeleHealthAppointmentStatusResponse teleHealthAppointmentStatusResponse = new TeleHealthAppointmentStatusResponse();
                                        teleHealthAppointmentStatusResponse.status = 1;

                                        view.showAppointmentStatus(
                                                teleHealthAppointmentStatusResponse);
                                        MainApp.appComponents.getResourceBridge()
                                                .setTeleHealthStatus(
                                                        teleHealthAppointmentStatusResponse);
                                    } else {
                                        view.showAppointmentStatus(response);
                                        MainApp.appComponents.getResourceBridge()
                                                .setTeleHealthStatus(response);
                                    }
                                } else {
                                    view.showAppointmentStatus(response);
                                    MainApp.appComponents.getResourceBridge().setTeleHealthStatus(response);
                                }
                                // Runs on every branch after the date check: call reminders are
                                // rescheduled for the appointment and the local record takes the
                                // server status, even when the view was shown status 1.
                                MainApp.appComponents.getCallNotificationScheduler(context)
                                        .rescheduleByAppointmentId(response.appointmentId);
                                MainApp.appComponents.getTelehealthAppointmentHelper(context)
                                        .update(response.status, response.appointmentId);

                            }, throwable -> Logger.warn(LogTags.TELEHEALTH,
                                    "onSuccess check Visit Session Status Exception :  %s ",
                                    throwable.getMessage())));
                } else {
                    view.showAppointmentStatus(response);
                    MainApp.appComponents.getResourceBridge().setTeleHealthStatus(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error a built response with visit type "In-person" and status 11 is shown,
                // but unlike the success path it is not stored in the resource bridge.
                Logger.info(LogTags.TELEHEALTH, "onError check Visit Session Status :  %s ",
                        e.getMessage());
                TeleHealthAppointmentStatusResponse teleHealthAppointmentStatusResponse = new TeleHealthAppointmentStatusResponse();
                teleHealthAppointmentStatusResponse.visitType = "In-person";
                teleHealthAppointmentStatusResponse.status = 11;
                view.showAppointmentStatus(teleHealthAppointmentStatusResponse);
            }

            @Override
            public void onFailure(CharSequence failureMessage) {
                // A failure only logs; the view keeps whatever appointment status it showed
                // before.
                Logger.info(LogTags.TELEHEALTH, "onFailure check Visit Session Status :  %s ",
                        failureMessage);
            }
        });
    }

    /**
     * Posts the current time, its zone offset and the time zone id as the participant's study day
     * zero; the parsed reply is handled by onDayZeroConfirmed and any error by onDayZeroError.
     */
    private void requestDayZeroConfirm() {

        // In the automatic (non-manual) start case this method sets the flags and shows progress
        // itself; in the manual case showStudyStartDialog's click handler has already done so
        // before calling here.
        if (!MainApp.manualStudyStart && !MainApp.participantTriggerDay0Activated) {
            isConfirmingDayZero = true;
            isStartDialogShown = false;
            view.showProgress();
        }

        // The timestamp uses the full date-time pattern with milliseconds and a numeric offset,
        // and the separate offset string uses the XXX pattern, both taken at the moment of the
        // request.
        final String studyStartDate = Util.getCurrentDate(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        final String offsetZone = Util.getCurrentDate("XXX");

        Subscriptions.add(
                MainApp.storageManager.getBridge().postTriggeredDay(studyStartDate, offsetZone,
                        Util.getTimeZoneID())
                        .compose(ObservableUtils.applyDefault())
                        .subscribe(responseBody -> onDayZeroConfirmed(responseBody),
                                throwable -> onDayZeroError(throwable)));
    }

    /**
     * Copies the sync service's task ids into a new list. filterDisabledTasks calls this once per
     * schedule, so each membership check reads a fresh copy.
     */
    private List<String> getDisabledTaskIds() {
        final List<String> disabledTasks = new ArrayList<>(MainApp.apiServices.getSyncService().getTaskIds());

        Logger.debug(LogTags.TASKS, "Disabled tasks : %s ", disabledTasks);

        return disabledTasks;
    }

    /**
     * Removes schedules whose taskId is in the disabled list, but only for a participant marked
     * active with modifications; for example [A, B, C] with disabled [B] gives [A, C]. Otherwise
     * the same list instance is returned unchanged.
     */
    private List<TaskSchedule> filterDisabledTasks(List<TaskSchedule> list) {
        List<TaskSchedule> filteredList = new ArrayList<>();

        if (MainApp.appComponents.getResourceBridge().getParticipant().isActiveWithModifications()) {
            for (TaskSchedule schedule : list) {
                if (!getDisabledTaskIds().contains(schedule.taskId)) {
                    filteredList.add(schedule);
                }
            }
        } else {
            return list;
        }
        return filteredList;
    }

    /*
     * Consume the API call for Notifications of site Visits
     */
    private void syncSiteVisitNotifications(final Context context) {
        MainApp.apiServices.getTeleHealthApiClient().fetchSiteTeamNotifications(
                new ApiCallback<SiteTeamVisitNotificationResponse>() {
                    @Override
                    public void onSuccess(SiteTeamVisitNotificationResponse response) {

                        if (response != null && response.notifications != null) {

                            final SiteTeamVisitNotificationHelper notificationHelper = MainApp.appComponents.getSiteTeamVisitNotificationHelper(
                                    context);
                            final SiteVisitNotificationScheduler notificationScheduler = MainApp.appComponents.getSiteVisitNotificationScheduler(context);

                            final List<SiteTeamVisitNotification> notifications = response.notifications;
                            final List<SiteTeamVisitNotification> notificationList = new ArrayList<>();
                            final List<String> deleteNotificationList = new ArrayList<>();

                            for (SiteTeamVisitNotification notificationResponse : notifications) {

                                // With localization on, the message is looked up under the key nId
                                // + "_call_reminder_message", falling back to the server's text;
                                // entries with a null nId keep the server text.
                                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                    if (notificationResponse.nId != null) {
                                        notificationResponse.message =
                                                Sydalio.getString(
                                                        notificationResponse.nId + "_call_reminder_message",
                                                        notificationResponse.message);
                                    }
                                }

                                if ("add".equalsIgnoreCase(notificationResponse.action)) {
                                    notificationList.add(notificationResponse);
                                } else if ("delete".equalsIgnoreCase(notificationResponse.action)) {

                                    // The scheduled alert is cancelled before the row is removed,
                                    // so no alert remains for a notification that is no longer
                                    // stored.
                                    notificationScheduler.cancelAlert(notificationResponse.id);

                                    deleteNotificationList.add(notificationResponse.id);
                                }
                            }

                            // Inserts run before deletes, and rescheduleAll runs after both, so
                            // rescheduled alerts reflect the final stored set.
                            notificationHelper.insert(notificationList);
                            notificationHelper.deleteByIdList(deleteNotificationList);

                            notificationScheduler.rescheduleAll();

                            //Keep fetching while from is positive and a full batch of 50 came back
                            if (response.from != null && response.from > 0 && response.notifications.size() >= 50) {
                                // Recursion stops as soon as a page has fewer than 50 entries or
                                // from is null or not positive; for example from 50 with 50
                                // entries fetches again, while 49 entries ends the loop.
                                syncSiteVisitNotifications(context);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.warn(LogTags.SITE_VISIT,
                                "Site Visit Notifications: onError: %s", e.getMessage());
                    }

                    @Override
                    public void onFailure(CharSequence failureMessage) {
                        Logger.warn(LogTags.SITE_VISIT,
                                "Site Visit Notifications: onFailure: %s", failureMessage);
                    }
                });
    }

    /**
     * Reads the onboarding state from the server; onTriggeredDayLoaded may call this again, which
     * repeats the check until its conditions change.
     */
    private void checkParticipantTriggeredDay() {
        Subscriptions.add(
                MainApp.storageManager.getBridge()
                        .fetchOnboarding()
                        .compose(ObservableUtils.applyDefault())
                        .subscribe(responseBody -> onTriggeredDayLoaded(responseBody),
                                throwable -> onTriggeredDayError(throwable)));
    }

    private void checkSiteAndTelehealth() {
        checkTeleHealthSessionStatus();
        syncSiteVisitNotifications(context);
    }

    /**
     * Turns the date into a study-day number relative to the stored start date and reports whether
     * calendarHistory lists a schedule on that day; for example with schedule days 0, 1 and 3, a
     * date three days after start gives true and two days gives false.
     */
    public static boolean hasScheduleForDate(Date date) {
        int days = DateUtils.getDays(MainApp.storageManager.getBridge().getStartDate(),
                date.getTime());
        boolean available = false;

        if (calendarHistory != null) {
            for (CalendarHistoryModel.ScheduleDatesBean scheduleDatesBean : calendarHistory
                    .getScheduleDates()) {
                if (scheduleDatesBean.getScheduleDay() == days) {
                    available = true;
                    break;
                }
            }
        }

        return available;
    }

    /**
     * Asks the resource bridge to reload task schedules for this context; both schedule-loaded
     * handlers call it before rendering the list.
     */
    public void clearTaskCache() {
        MainApp.appComponents.getResourceBridge().loadTaskSchedules(context);
    }

    /**
     * Requests calendar history from study day 0 up to the day before today: with 10 days between
     * the start date and now, the range is "0" to "9".
     */
    public void loadCalendarHistory() {
        calendar.add(Calendar.MONTH, -1);
        calendar.add(Calendar.DATE, -5);


        final int dateDifference = DateUtils.getDays(MainApp.storageManager.getBridge().getStartDate(),
                System.currentTimeMillis());

        view.showProgress();
        MainApp.storageManager.getBridge()
                .fetchCalendarHistory(String.valueOf(0), String.valueOf(dateDifference - 1))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Response<CalendarHistoryModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Subscriptions.add(d);
                    }

                    @Override
                    public void onSuccess(Response<CalendarHistoryModel> response) {

                        // A response without a body leaves the previous calendarHistory in place,
                        // and progress is hidden on success and on error alike.
                        if (response.body() != null) {
                            calendarHistory = response.body();
                        }
                        view.hideProgress();

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        e.printStackTrace();
                    }
                });


    }


    /* Call to save task to local DB and inform server of results as well
     * Affects: sets task state to completed
     * */
    @Override
    public void saveResult(TaskResult taskResult, TaskSchedule taskSchedule) {
        // The save runs on the io scheduler under the view's disposable container, while the
        // completed-flag update and list reload below run straight away on the calling thread
        // without waiting for the save to finish.
        view.getDisposable().add(
                Single.fromCallable(() -> saveTaskResultForResult(taskResult, taskSchedule))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> onNoOp(aBoolean),
                                Throwable::printStackTrace));
        taskScheduleManager.updateCompletedTask(context, taskSchedule.taskInstanceUUID);
        loadTasks();
        Logger.info(LogTags.TASKS, "Task Completed taskInstanceUUID :  %s ", taskSchedule.getTaskInstanceUUID());
    }

    /**
     * Success consumer for the save Single; the Boolean result carries no information, since the
     * save either returns true or throws.
     */
    private static void onNoOp(Boolean result) throws Exception {
    }

    private static void onDayZeroStored(Boolean result) {
        Logger.info(LogTags.TASKS, "Task Scheduled and Notification data Stored :  %s ");
    }

    /**
     * Parses the day-zero reply with Gson; on a non-null response it stores the study start date
     * and the activation flag in preferences, sets the global activation flag, replaces the
     * schedule manager and then fetches and stores schedules without a pending-data sync. A null
     * body leaves progress showing and isConfirmingDayZero set.
     */
    private void onDayZeroConfirmed(final ResponseBody responseBody) throws Exception {
        if (responseBody != null) {
            final Gson gson = new Gson();
            try {
                // The body can be read only once, and an IOException from reading it clears the
                // confirming flag and hides progress like the null-response branch.
                final TriggeredDayConfirmResponse response = gson.fromJson(responseBody.string(),
                        TriggeredDayConfirmResponse.class);
                if (response != null) {
                    PreferenceStore.getPrefs(true)
                            .edit()
                            .putLong("start_date",
                                    response.getStudyStartDate())
                            .apply();

                    PreferenceStore.getPrefs(true)
                            .edit()
                            .putBoolean("isParticipantTriggerDay0Activated", true)
                            .apply();


                    MainApp.participantTriggerDay0Activated = true;
                    taskScheduleManager = new TaskScheduleManager();
                    isConfirmingDayZero = false;

                    syncAndLoadTaskList(result -> onDayZeroStored(result));

                } else {
                    view.hideProgress();
                    isConfirmingDayZero = false;
                }
            } catch (IOException e) {
                isConfirmingDayZero = false;
                view.hideProgress();
                Logger.info(LogTags.STUDY_START,
                        "onConfirm triggered day zero :  %s ",
                        e.getMessage());
            }
        }
    }

    /**
     * Clears the confirming flag and hides progress so a later schedule load can request
     * confirmation again.
     */
    private void onDayZeroError(final Throwable throwable) throws Exception {
        LogExt.e(TaskListPresenter.class, throwable);
        isConfirmingDayZero = false;
        view.hideProgress();
    }

    /**
     * Only a successful response with a body is saved to the history preference; anything else
     * logs the HTTP code and message and leaves the stored summary as it was.
     */
    private void onDailySummaryLoaded(String participantTime, String timezone,
            final Response<DailySummaryResponse> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            saveDailySummary(participantTime, timezone, response.body());
        } else {
            Logger.warn(LogTags.DAILY_SUMMARY,
                    "Daily Summary Status code : %s, %s",
                    response.code(), response.message());
        }
    }

    private static void onDailySummaryError(final Throwable throwable)
            throws Exception {
        Logger.error(LogTags.DAILY_SUMMARY, throwable, "Daily Summary exception");
    }

    /**
     * Acts only when the onboarding reply has PI confirmation set and status false. It opens the
     * start dialog unless the pin code layout is showing, a confirmation is in progress, or the
     * dialog is already open. In the blocked case, with a manual start not yet activated and no
     * confirmation running, it clears the dialog flag and fetches onboarding again.
     */
    private void onTriggeredDayLoaded(ResponseBody responseBody) throws Exception {
        final ParticipantTriggeredDayResponse response;
        final Gson gson = new Gson();

        if (responseBody != null) {
            try {
                response = gson.fromJson(responseBody.string(),
                        ParticipantTriggeredDayResponse.class);
                if (response != null) {
                    if (response.isPiConfirmed() && !response.isStatus()) {
                        // The cast requires the context to be a PinCodeGateActivity; a non-null
                        // pinCodeLayout means the pin screen is up, so the dialog is held back.
                        if (((PinCodeGateActivity) context).pinCodeLayout != null || isConfirmingDayZero || isStartDialogShown) {

                            if (MainApp.manualStudyStart && !MainApp.participantTriggerDay0Activated) {
                                if (!isConfirmingDayZero) {
                                    isStartDialogShown = false;
                                    checkParticipantTriggeredDay();
                                }
                            }

                        } else {
                            showStudyStartDialog();
                        }

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void onTriggeredDayError(final Throwable throwable) throws Exception {
        LogExt.e(TaskListPresenter.class, throwable);
    }

    /**
     * Cancels queued background work and broadcasts a cancel-all for alerts before storing, so
     * alerts from the old schedule set do not fire. When data has already been loaded it wipes
     * first and then stores; otherwise it stores directly.
     */
    private void storeAndSyncTasks(Context context, TaskCallback<Boolean> callback,
            final TaskScheduleAndNotifications notifications) throws Exception {
        try {
            WorkCanceller.cancelJobs();
            context.sendBroadcast(new Intent("com.thread.notification.ALERT_CANCEL_ALL"));
            if (MainApp.isLoaded) {
                wipeAndStoreTasks(context, notifications, callback);
            } else {
                storeTaskData(context, notifications, callback);
            }

            // Logged after the store has only been started; the wipe and store run asynchronously
            // and may still be in progress.
            Logger.info(LogTags.TASKS, notifications.toString());   //Saving tasks response to log
        } catch (Exception ex) {
            view.hideProgress();
            Util.hideScheduleProgressDialog();
            ex.printStackTrace();
        }
    }

    private static void onStoreError(final Throwable throwable)
            throws Exception {
        Logger.warn(LogTags.TASKS, "Exception %s ", throwable.getMessage());
    }

    private Task loadTask(TaskSchedule taskSchedule) throws Exception {
        return TaskProvider.loadTask(context, taskSchedule);
    }

    /**
     * Hides progress, then either shows a load error for a null task or records the schedule's
     * activity scheduling mode before starting the task. The saved flag is the isSite value passed
     * by loadTaskAsync.
     */
    private void onTaskLoaded(TaskSchedule taskSchedule, boolean saved, Task task)
            throws Exception {
        view.hideProgress();
        if (task == null) {
            view.showErrorResource(R.string.local_error_load_task);
        } else {
            MainApp.storageManager.getBridge().setActivitySchedulingMode(taskSchedule.activitySchedulingMode);
            view.startTask(taskSchedule, task, saved);
        }
    }

    private void onTaskLoadError(Throwable throwable) throws Exception {
        view.hideProgress();
        Logger.info(LogTags.TASKS, "Load task: %s", throwable.getMessage());
    }

    /**
     * Handles the time-travel path from refreshTasksForDate. It localizes titles, reloads the task
     * cache, sets the header, shows pending tasks plus those completed on selectedDate, runs the
     * telehealth and site checks, starts a pending task if one is set, and drives the day-zero
     * flow.
     */
    private void onTaskSchedulesLoaded(List<TaskSchedule> taskSchedules)
            throws Exception {

        for (TaskSchedule taskSchedule : taskSchedules) {
            // The unlocalized title is kept in displayTaskTitle; activity tasks use the key
            // studyId_taskId_title and other types taskId_taskTitle, each falling back to the
            // current title.
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                taskSchedule.displayTaskTitle = taskSchedule.taskTitle;
                if (taskSchedule.taskType.equals(TaskType.ACTIVITY.toString())) {
                    taskSchedule.taskTitle =
                            Sydalio.getString(MainApp.storageManager.getBridge()
                                            .getStudyId() + "_" + taskSchedule.taskId + "_title",
                                    taskSchedule.taskTitle);
                } else {
                    taskSchedule.taskTitle =
                            Sydalio.getString(taskSchedule.taskId + "_taskTitle",
                                    taskSchedule.taskTitle);
                }
            }

        }

        clearTaskCache();
        // The empty-list header is chosen from the unfiltered list here, so a list whose only
        // entries are completed tasks from other dates still gets the non-empty header.
        String headerMessage = taskSchedules.isEmpty() ?
                ResourceUtils.getString(
                        R.string.rss_activities_empty_message) :
                ResourceUtils.getString(
                        R.string.rss_activities_today_header_message);
        view.showMessage(headerMessage);

        List<BaseItemBinder> freeViewingItems = new ArrayList<>();

        DateUtils.getDays(MainApp.storageManager.getBridge().getStartDate(),
                selectedDate.getTime());

        //Keep pending tasks and those completed on the selected date
        for (TaskSchedule schedule : taskSchedules) {
            // For example, with selectedDate on day 5, a pending task is kept, a task completed on
            // day 5 is kept, and a task completed on day 4 is dropped.
            if (!schedule.completed) {
                freeViewingItems.add(schedule);
            } else if (DateUtils.getPlainDateFromDateTime(
                    schedule.completedDateTime)
                    .equals(DateUtils.getPlainDateFromDateTime(
                            selectedDate.getTime()))) {
                freeViewingItems.add(schedule);
            }
        }

        view.showSummaries(freeViewingItems);
        // With the telehealth flow on, the "country" preference set to true makes the checks also
        // need "isTelehealthEnable"; when "country" is false the checks always run.
        if (useTelehealthFlow) {
            if (PreferenceStore.getPrefs(true)
                    .getBoolean("country", false)) {
                if (PreferenceStore.getPrefs(true)
                        .getBoolean("isTelehealthEnable", false)) {
                    checkSiteAndTelehealth();
                }
            } else {
                checkSiteAndTelehealth();
            }
        } else {
            view.showSummaries(freeViewingItems);
        }

        // A pending code set elsewhere in the app is matched against the loaded schedules to start
        // that task automatically.
        if (MainApp.appComponents.getResourceBridge().hasPendingCode()) {
            startScheduledTaskIfNeeded(taskSchedules);
        }

        // A manual start not yet activated polls onboarding for the participant's confirmation; an
        // automatic start not yet activated requests day-zero confirmation directly; once
        // activated neither runs.
        if (MainApp.manualStudyStart && !MainApp.participantTriggerDay0Activated) {
            checkParticipantTriggeredDay();
        } else if (!MainApp.manualStudyStart && !MainApp.participantTriggerDay0Activated) {
            requestDayZeroConfirm();
        }
    }

    /**
     * Handles today's schedules from refreshTasksForDate. It differs from onTaskSchedulesLoaded by
     * first removing disabled tasks and by showing every remaining schedule, completed or not,
     * instead of filtering by completion date.
     */
    private void onFilteredSchedulesLoaded(List<TaskSchedule> taskSchedules)
            throws Exception {
        for (TaskSchedule taskSchedule : taskSchedules) {
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                taskSchedule.displayTaskTitle = taskSchedule.taskTitle;
                if (taskSchedule.taskType.equals(TaskType.ACTIVITY.toString())) {
                    taskSchedule.taskTitle =
                            Sydalio.getString(MainApp.storageManager.getBridge()
                                            .getStudyId() + "_" + taskSchedule.taskId + "_title",
                                    taskSchedule.taskTitle);
                } else {
                    taskSchedule.taskTitle =
                            Sydalio.getString(taskSchedule.taskId + "_taskTitle",
                                    taskSchedule.taskTitle);
                }
            }

        }
        List<TaskSchedule> filteredList = filterDisabledTasks(taskSchedules);
        clearTaskCache();
        String headerMessage = filteredList.isEmpty() ?
                ResourceUtils.getString(
                        R.string.rss_activities_empty_message) :
                ResourceUtils.getString(
                        R.string.rss_activities_today_header_message);
        view.showMessage(headerMessage);
        List<BaseItemBinder> allItems = new ArrayList<>(filteredList);
        view.showSummaries(allItems);
        if (useTelehealthFlow) {
            if (PreferenceStore.getPrefs(true)
                    .getBoolean("country", false)) {
                if (PreferenceStore.getPrefs(true)
                        .getBoolean("isTelehealthEnable", false)) {
                    checkSiteAndTelehealth();
                }
            } else {
                checkSiteAndTelehealth();
            }
        } else {
            view.showSummaries(allItems);
        }
        if (MainApp.appComponents.getResourceBridge().hasPendingCode()) {
            startScheduledTaskIfNeeded(filteredList);
        }
        if (MainApp.manualStudyStart && !MainApp.participantTriggerDay0Activated) {
            checkParticipantTriggeredDay();
        } else if (!MainApp.manualStudyStart && !MainApp.participantTriggerDay0Activated) {
            requestDayZeroConfirm();
        }


    }

    /**
     * Runs on the io scheduler. It stores adherence, then notifications, then schedules, and only
     * after all three refreshes adherence, schedules upcoming alerts and fetches task instance
     * ids. It returns true or throws; there is no false result.
     */
    private static Boolean storeScheduleData(Context context,
            final TaskScheduleAndNotifications notifications)
            throws Exception {
        MainApp.storageManager.getBridge()
                .storeTaskAdherence(context,
                        notifications.participantTaskAdherence);
        MainApp.storageManager.getBridge()
                .sendNotifications(context,
                        notifications.participantCustomNotifications,
                        notifications.participantTaskNotifications);
        MainApp.storageManager.getBridge()
                .storeTaskSchedules(context,
                        notifications.participantTaskSchedules);

        MainApp.storageManager.getBridge().getAdherence(context);

        MainApp.appComponents.getTaskNotificationScheduler(context).scheduleUpcomingAlerts();
        MainApp.storageManager.getBridge().fetchTaskInstanceIds(context);

        // commit rather than apply writes the flag synchronously, so it is on disk before this
        // callable reports completion.
        PreferenceStore.getPrefs(true)
                .edit()
                .putBoolean("restoreCompileStudyVersion", false)
                .commit();

        return true;
    }

    /**
     * Reports success to the caller before reloading the list and dismissing both progress
     * indicators. Because storeScheduleData never returns false, the false branch is never taken,
     * and a store error goes only to onStoreDatabaseError.
     */
    private void onDataStored(TaskCallback<Boolean> callback, Boolean complete) throws Exception {
        if (complete) {
            callback.onResult(true);

            loadTasks();

            view.hideProgress();
            Util.hideScheduleProgressDialog();

        }
    }

    private static void onStoreDatabaseError(final Throwable throwable) throws Exception {
        Logger.error(LogTags.DATABASE, throwable, "Store database exception");
    }

    /**
     * Clears all app data and resets MainApp.isLoaded, so storeAndSyncTasks takes the direct store
     * path while that flag stays false.
     */
    private static Boolean wipeDatabase() throws Exception {
        MainApp.appComponents.clearData();
        MainApp.isLoaded = false;
        return true;
    }

    /**
     * Storing starts only from the wipe's completion callback, so the new data is written after
     * the clear has finished instead of racing it.
     */
    private void onWipeConfirmed(Context context, final TaskScheduleAndNotifications notifications,
            TaskCallback<Boolean> callback, Boolean complete) throws Exception {
        if (complete) {
            storeTaskData(context, notifications, callback);
        }
    }

    private static void onWipeError(final Throwable throwable) throws Exception {
        Logger.error(LogTags.DATABASE, throwable, "Wipe database exception");
    }

    /**
     * Starts each schedule whose taskId equals the pending code, provided it is not yet completed
     * or allows multiple completions, and clears the pending code after launching.
     */
    private void startScheduledTaskIfNeeded(List<TaskSchedule> taskSchedules) {
        for (TaskSchedule schedule : taskSchedules) {
            if (schedule.taskId.equals(MainApp.appComponents.getResourceBridge().getPendingCode())
                    && (!schedule.completed || schedule.allowMultiple)) {
                loadSchedule(schedule);
                MainApp.appComponents.getResourceBridge().setPendingCode(null);
            }
        }
    }

    /**
     * Wipes on the io scheduler and hands the result to onWipeConfirmed on the main thread; a wipe
     * error is only logged.
     */
    public void wipeAndStoreTasks(Context context, final TaskScheduleAndNotifications notifications,
            TaskCallback<Boolean> callback) {

        Subscriptions.add(Observable.fromCallable(() -> wipeDatabase())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(complete -> onWipeConfirmed(context, notifications, callback, complete),
                        throwable -> onWipeError(throwable)));
    }

    /**
     * Starts a task only when the clock can be trusted. Time-travel mode loads it directly.
     * Otherwise TrueTime must be initialized, and under UAT travel with a stored date the task
     * starts only if that date falls on the same day as selectedDate. Without UAT travel,
     * TrueTime's day must match the device's day, or a toast explains that the activity is not
     * allowed.
     */
    @Override
    public void loadSchedule(TaskSchedule taskSchedule) {

        isManualStart = true;

        if (MainApp.appComponents.getResourceBridge().isTimeTravelEnabled()) {
            loadTaskAsync(taskSchedule, true);
        } else {

            if (!TrueTime.isInitialized()) {
                view.showErrorResource(R.string.error_true_time);
            } else {

                DateTime trueRelativeCurrentDate = new DateTime(
                        TrueTime.now())
                        .withTimeAtStartOfDay();

                DateTime
                        nowDate =
                        DateTime.now().withTimeAtStartOfDay();

                if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
                    if (PreferenceStore.get(
                            PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
                        // Joda's DateTime constructor treats a null instant as the current time,
                        // so a null selectedDate is compared as now.
                        int result = DateTimeComparator.getDateOnlyInstance()
                                .compare(new DateTime(PreferenceStore.get(
                                                PrefKeys.UAT_TIME_TRAVEL_DATE)
                                                .getTime()),
                                        new DateTime(selectedDate));
                        if (result == 0) {
                            loadTaskAsync(taskSchedule, true);
                        }
                        // The UAT branch returns here whether or not the task started, after
                        // clearing the pin-code question flag, so the device-clock check below
                        // never runs while travelling with a stored date.
                        PinCodeActivity.isDisableQuestion = false;
                        return;
                    }
                }

                // Compares the start of today from the network clock with the start of today from
                // the device clock; a device set one day ahead gives different midnights and the
                // task is refused.
                if (trueRelativeCurrentDate.isEqual(nowDate.getMillis())) {
                    loadTaskAsync(taskSchedule, true);
                } else {
                    Toast.makeText(context, Sydalio.getStringForView(context, R.string.activity_not_allow),
                            Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    public void attachView(TasksView view) {
        // The view is kept for every later callback; while UAT time travel is on, the selected
        // date is reset and the calendar history is reloaded.
        this.view = view;
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            selectedDate = null;
            loadCalendarHistory();
        }
    }

    @Override
    public void loadTasks() {
        // Every reload goes through refreshTasksForDate, which picks the time-travel or today
        // path.
        refreshTasksForDate();
    }

    /**
     * Stores the date as selectedDate and, for a date before today, fetches that day's schedules
     * and adherence from the server; today or later reloads the local list. The date must not be
     * null.
     */
    @Override
    public void loadTasksFor(Date date) {

        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            if (PreferenceStore.get(
                    PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {

                DateTimeComparator.getDateOnlyInstance().
                        compare(new DateTime(PreferenceStore.get(
                                PrefKeys.UAT_TIME_TRAVEL_DATE)
                                .getTime()), new DateTime(date));
            }
        }
        selectedDate = date;

        int days = DateUtils.getDays(MainApp.storageManager.getBridge().getStartDate(),
                selectedDate.getTime());

        // For example, a date five days after the study start and earlier than today sends the
        // start day "5" and the end day as a "yyyy-MM-dd" string of that date.
        if (TaskListPresenter.selectedDate != null &&
                DateTimeComparator.getDateOnlyInstance().compare(selectedDate,
                        Calendar.getInstance().getTime()) < 0) {

            String scheduleDate = new SimpleDateFormat("yyyy-MM-dd").format(
                    TaskListPresenter.selectedDate);
            loadScheduledTasksForRange(String.valueOf(days), scheduleDate);
        } else {
            loadTasks();
        }
    }

    @Override
    public void observeState(TaskCallback<Boolean> callback) {
        // Resetting the guard lets the next successful pending-data sync fetch schedules once.
        isDataSynced = false;
        syncAndRefresh(callback);
    }

    /**
     * Same date gating as loadSchedule, but isManualStart is cleared, every path starts the task
     * as not scheduled (no display-name step), and the summary date is stored for launchTask.
     */
    @Override
    public void markTaskNote(TaskSchedule taskSchedule, String title) {
        isManualStart = false;
        // The title becomes the summary date that launchTask uses to fetch a saved response.
        this.summaryDate = title;
        if (MainApp.appComponents.getResourceBridge().isTimeTravelEnabled()) {
            loadTaskAsync(taskSchedule, false);
        } else {

            if (!TrueTime.isInitialized()) {
                view.showErrorResource(R.string.error_true_time);
            } else {

                DateTime trueRelativeCurrentDate = new DateTime(
                        TrueTime.now())
                        .withTimeAtStartOfDay();

                DateTime nowDate =
                        DateTime.now().withTimeAtStartOfDay();

                if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
                    if (PreferenceStore.get(
                            PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
                        int result = DateTimeComparator.getDateOnlyInstance()
                                .compare(new DateTime(PreferenceStore.get(
                                                PrefKeys.UAT_TIME_TRAVEL_DATE)
                                                .getTime()), new DateTime(selectedDate));
                        if (result == 0) {
                            loadTaskAsync(taskSchedule, false);
                        }
                        PinCodeActivity.isDisableQuestion = false;
                        return;
                    }
                }

                if (trueRelativeCurrentDate.isEqual(nowDate.getMillis())) {
                    loadTaskAsync(taskSchedule, false);
                } else {
                    Toast.makeText(context, Sydalio.getStringForView(context, R.string.activity_not_allow),
                            Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Reloads the list only when the item flags today as selected; other selections leave the list
     * unchanged.
     */
    @Override
    public void setItemSelectedListener(CalendarItem.CalendarFlags item) {

        boolean IsExpand = item.getExpanded();

        if (item.getSelectedToday()) {
            loadTasks();
        }
    }

    @Override
    public void setItemClickListener(CalendarItem.CalendarFlags item) {
        // Any click resets the selected date to the current device time before reloading.
        selectedDate = Calendar.getInstance().getTime();
        loadTasks();
    }

    /**
     * Never returns null. For a selected date before today it reads the history summary written by
     * saveDailySummary; otherwise it reads today's summary. In both cases a task without an entry
     * gets an empty CompletionSummary.
     */
    @Override
    public CompletionSummary getCompletionSummary(TaskSchedule schedule) {
        CompletionSummary completionSummary = null;
        //Load daily completion history if date is selected
        if (selectedDate != null && DateTimeComparator.getDateOnlyInstance()
                .compare(selectedDate, Calendar.getInstance().getTime()) < 0) {
            DailySummary summary = PreferenceStore
                    .getOrDefault(PrefKeys.DAILY_SUMMARY_HISTORY,
                            new DailySummary());
            if (summary.summaries.get(schedule.taskId) == null) {
                completionSummary = new CompletionSummary();
            } else {
                completionSummary = summary.summaries.get(schedule.taskId);
            }
        } else { //or else today's daily completion
            DailySummary summary = PreferenceStore
                    .getOrDefault(PrefKeys.DAILY_SUMMARY, new DailySummary());
            if (summary.summaries.get(schedule.taskId) == null) {
                completionSummary = new CompletionSummary();
            } else {
                completionSummary = summary.summaries.get(schedule.taskId);
            }
        }
        return completionSummary;
    }

    /**
     * Fetches schedules and adherence for a range from the server, rebuilds scheduleList and
     * scheduleTaskIds from them in sequence order, computes completedPercent, then requests the
     * daily summary for selectedDate and reloads the list.
     */
    public void loadScheduledTasksForRange(String startDay, String endDay) {

        scheduleList = new ArrayList<>();
        scheduleTaskIds = new ArrayList<>();
        //Load completed and un completed tasks for the selected date
        view.showProgress();
        MainApp.storageManager.getBridge().fetchTaskSchedules(startDay,
                endDay).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Response<TaskScheduleAndNotifications>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Subscriptions.add(d);
                    }

                    @Override
                    public void onSuccess(
                            Response<TaskScheduleAndNotifications> response) {

                        view.hideProgress();

                        if (response.body() != null) {

                            // The server's list is sorted in place by SequenceSort, so
                            // scheduleTaskIds follows that order.
                            Collections.sort(
                                    response.body().participantTaskSchedules,
                                    new SequenceSort());

                            float tmpCompletedTasksCount = 0;

                            for (TaskScheduleAndNotifications.ParticipantTaskSchedules participantTaskSchedules : response
                                    .body().participantTaskSchedules) {
                                final TaskSchedule taskSchedule = new TaskSchedule();
                                taskSchedule.studyVersionId = participantTaskSchedules.studyVersionId;
                                taskSchedule.taskInstanceUUID = participantTaskSchedules.taskInstanceId;
                                taskSchedule.taskId = participantTaskSchedules.taskId;
                                taskSchedule.taskType = participantTaskSchedules.taskType;
                                taskSchedule.taskTitle = participantTaskSchedules.taskTitle;
                                taskSchedule.taskClassName = participantTaskSchedules.taskClassName;
                                taskSchedule.taskFileName = participantTaskSchedules.taskFileName;
                                taskSchedule.scheduleId = participantTaskSchedules.scheduleId;
                                taskSchedule.allowMultiple = participantTaskSchedules.allowMultiple;
                                taskSchedule.sequence = participantTaskSchedules.sequence;
                                taskSchedule.startDay = participantTaskSchedules.startDay;
                                taskSchedule.endDay = participantTaskSchedules.endDay;
                                taskSchedule.scheduleDay = participantTaskSchedules.scheduleDay;
                                taskSchedule.scheduleCount = participantTaskSchedules.scheduleCount;
                                taskSchedule.activityIsOptional = participantTaskSchedules.activityIsOptional;
                                //Check the condition for task is completed or not
                                for (final TaskScheduleAndNotifications.ParticipantTaskAdherence item : response
                                        .body().participantTaskAdherence) {
                                    if (item.taskId.equalsIgnoreCase(
                                            taskSchedule.taskId)) {
                                        taskSchedule.completed =
                                                Integer.parseInt(
                                                        item.completedCount)
                                                        > 0;
                                        taskSchedule.dailyCompletionCount =
                                                Integer.parseInt(
                                                        item.completedCount);
                                        if (Integer.parseInt(
                                                item.completedCount)
                                                > 0) {
                                            tmpCompletedTasksCount = tmpCompletedTasksCount + 1;
                                        }
                                    }
                                }

                                scheduleList.add(taskSchedule);
                                scheduleTaskIds.add(taskSchedule.taskId);
                            }

                            // For example, 3 completed of 4 schedules gives 0.75 and
                            // completedPercent 75; an empty list gives 0/0, which is NaN as a
                            // float, and Math.round turns NaN into 0.
                            float res =
                                    tmpCompletedTasksCount
                                            / (response.body().participantTaskSchedules
                                            .size());
                            completedPercent = Math.round(res * 100);
                            // The summary is requested for selectedDate with the rebuilt id list
                            // before the list reload starts.
                            loadDailySummary(context, scheduleTaskIds,
                                    selectedDate);
                            loadTasks();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        view.hideProgress();
                        e.printStackTrace();
                    }
                });

    }

    /**
     * Builds a daily-summary request from a participant time, the local time zone and the task
     * ids, and sends it; a successful reply is saved to the history preference by
     * onDailySummaryLoaded.
     */
    public void loadDailySummary(Context context, List<String> taskIds, Date date) {

        //Participant time is the given date, or the time-travel date while time travelling
        DailySummaryRequest dailySummaryRequest = new DailySummaryRequest();
        String participantTimeEpoch;
        // Without UAT travel the given date's epoch is used; while travelling, the stored travel
        // date's epoch is used if present, else the given date's.
        if (!PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            participantTimeEpoch = String.valueOf(date.getTime());
        } else {
            if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
                participantTimeEpoch =
                        String.valueOf(
                                PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime());
            } else {
                participantTimeEpoch =
                        String.valueOf(date.getTime());
            }
        }
        final String timezone = DateUtils.getLocalTimeZone();

        dailySummaryRequest.setParticipantTimeEpoch(participantTimeEpoch);
        dailySummaryRequest.setTimezone(timezone);
        dailySummaryRequest.setSurveyIds(taskIds);

        Subscriptions.add(MainApp.storageManager.getBridge().fetchDailySummary(dailySummaryRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        dailySummaryResponse -> onDailySummaryLoaded(
                                participantTimeEpoch, timezone, dailySummaryResponse),
                        throwable -> onDailySummaryError(throwable)));
    }

    /**
     * Casts the task to SurveyTask, so the task must be a survey. With a non-empty summaryDate and
     * a survey that shows daily summaries, it fetches the saved response for that date; otherwise
     * it fetches the survey body. Either way, the view gets the body, or null on error.
     */
    @Override
    public void launchTask(TaskSchedule taskSchedule, Task task) {
        SurveyTask surveyTask = (SurveyTask) task;

        if (summaryDate != null && !summaryDate.isEmpty()
                && surveyTask.showDailySummary) {
            view.showProgress();
            MainApp.storageManager.getBridge()
                    .fetchSurveyResponse(taskSchedule.taskId,
                            summaryDate).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Response<SurveyBody>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Subscriptions.add(d);
                        }

                        @Override
                        public void onSuccess(Response<SurveyBody> response) {

                            view.hideProgress();

                            view.showSurveyResult(taskSchedule,
                                    response.body());
                        }

                        @Override
                        public void onError(Throwable e) {

                            view.hideProgress();
                            view.showSurveyResult(taskSchedule, null);
                            e.printStackTrace();
                        }
                    });
        } else {

            view.showProgress();
            MainApp.storageManager.getBridge().fetchSurveyBody(
                    taskSchedule.taskId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Response<SurveyBody>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Subscriptions.add(d);
                        }

                        @Override
                        public void onSuccess(Response<SurveyBody> response) {

                            view.hideProgress();

                            view.showSurveyResult(taskSchedule,
                                    response.body());

                        }

                        @Override
                        public void onError(Throwable e) {

                            view.hideProgress();
                            view.showSurveyResult(taskSchedule, null);
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Loads the task on the io scheduler and hands it to onTaskLoaded on the main thread; isSite
     * is forwarded there as the saved flag for view.startTask.
     */
    private void loadTaskAsync(final TaskSchedule taskSchedule, final boolean isSite) {
        view.showProgress();
        Subscriptions.add(Single.fromCallable(() -> loadTask(taskSchedule))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task -> onTaskLoaded(taskSchedule, isSite, task),
                        throwable -> onTaskLoadError(throwable)));

    }

    /**
     * Clears the pin-code question flag, then loads schedules for the stored travel date when a
     * UAT travel start day is set, or today's schedules otherwise, each with its own loaded
     * handler.
     */
    private void refreshTasksForDate() {

        PinCodeActivity.isDisableQuestion = false;


        if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY) != null) {
            selectedDate = new Date(
                    PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime());

            Subscriptions.add(taskScheduleManager.getScheduledTasksByDate(context, selectedDate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(taskScheduleList -> onTaskSchedulesLoaded(taskScheduleList),
                            Throwable::printStackTrace));
        } else {
            Subscriptions.add(taskScheduleManager.getTodayScheduledTasksByDay(context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(taskScheduleList -> onFilteredSchedulesLoaded(taskScheduleList),
                            Throwable::printStackTrace));
        }
    }

    /**
     * Builds a map from survey id to completion summary and replaces the stored history summary
     * with it; a null details list stores an empty summary.
     */
    private void saveDailySummary(String participantTime, String timezone,
            DailySummaryResponse response) {

        DailySummary dailySummary = new DailySummary();

        if (response.getParticipantSurveyResponsesDetails() != null) {

            for (DailySummaryResponse.ParticipantSurveyResponsesDetailsBean detailsBean : response
                    .getParticipantSurveyResponsesDetails()) {
                List<String> completionTimes = new ArrayList<>();
                List<String> responseIds = new ArrayList<>();

                for (DailySummaryResponse.ParticipantSurveyResponsesDetailsBean.DailyCompletionTimesBean completionTimeBean : detailsBean
                        .getDailyCompletionTimes()) {
                    // Each entry is the completion time joined to its response id with "*", for
                    // example "09:30" and "r1" give "09:30*r1"; response ids are also kept in a
                    // separate list.
                    completionTimes.add(
                            completionTimeBean.getDailyCompletionTime() + "*" + completionTimeBean.getResponseId());
                    responseIds.add(completionTimeBean.getResponseId());
                }
                CompletionSummary completionSummary = new CompletionSummary(
                        completionTimes, responseIds);
                dailySummary.summaries.put(detailsBean.getSurveyId(), completionSummary);
            }
        }
        PreferenceStore.put(PrefKeys.DAILY_SUMMARY_HISTORY, dailySummary);
    }

    /**
     * Opens a single-button confirmation dialog; tapping OK marks a confirmation in progress and,
     * for a manual start not yet activated, shows progress and posts day zero.
     */
    private void showStudyStartDialog() {
        isStartDialogShown = true;
        Util.showAlertDialogSingle(context, "",
                Sydalio.getStringForView(context.getResources(), R.string.study_start_confirmation_message),
                Sydalio.getStringForView(context, R.string.label_ok), "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flags change on every tap, before the manual-start check, so a tap
                        // when that check fails still leaves isConfirmingDayZero set with no
                        // request sent.
                        isConfirmingDayZero = true;
                        isStartDialogShown = false;
                        if (MainApp.manualStudyStart && !MainApp.participantTriggerDay0Activated) {
                            view.showProgress();
                            requestDayZeroConfirm();
                        }
                    }
                });
    }

    /**
     * Has the view push pending local data first; schedules are fetched only from the sync result
     * callback.
     */
    private void syncThenLoadTasks(Context context, int startDay, int size,
            TaskCallback<Boolean> callback) {
        view.syncPendingData(
                (syncSuccess, message) -> onDataSyncResult(context, size, callback, startDay,
                        syncSuccess, message));
    }

    /**
     * On success, the first callback after observeState fetches schedules from the travel start
     * day when UAT travel has one, otherwise from the given start day; later success callbacks do
     * nothing. On failure it shows the message and hides the schedule progress dialog.
     */
    private void onDataSyncResult(Context context, int size, TaskCallback<Boolean> callback,
            int startDay, boolean syncSuccess, String message) {
        Logger.info(LogTags.DATA_SYNC, "Pending Data Sync is in progress");
        if (syncSuccess) {
            Logger.info(LogTags.DATA_SYNC, "Data Sync is successful");
            Logger.info(LogTags.DATA_SYNC,
                    "isDataSyncAndGetTaskSchedule " + isDataSynced);
            if (!isDataSynced) {
                isDataSynced = true;
                if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
                    if (PreferenceStore.get(
                            PrefKeys.UAT_TIME_TRAVEL_START_DAY) != null) {
                        syncAndLoadTasks(context,
                                PreferenceStore.get(
                                        PrefKeys.UAT_TIME_TRAVEL_START_DAY),
                                size, callback);
                    } else {
                        syncAndLoadTasks(context, startDay, size, callback);
                    }
                } else {
                    syncAndLoadTasks(context, startDay, size, callback);
                }
            }
        } else {
            view.showSyncError(message);
            Util.hideScheduleProgressDialog();
            Logger.info(LogTags.DATA_SYNC, "Sync Error :  %s ",
                    message);
        }
    }

    /**
     * Picks the start day (the UAT travel start day when travelling with one set, otherwise the
     * current study day) and the retention window, then syncs pending data before fetching.
     */
    public void syncAndRefresh(TaskCallback<Boolean> callback) {

        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY)
                    != null) {
                syncThenLoadTasks(context,
                        PreferenceStore.get(
                                PrefKeys.UAT_TIME_TRAVEL_START_DAY),
                        MainApp.appComponents.getResourceBridge().getRetentionDays(),
                        callback);
            } else {
                syncThenLoadTasks(context,
                        MainApp.storageManager.getBridge().getStudyDay(),
                        MainApp.appComponents.getResourceBridge().getRetentionDays(),
                        callback);
            }
        } else {
            syncThenLoadTasks(context, MainApp.storageManager.getBridge().getStudyDay(),
                    MainApp.appComponents.getResourceBridge().getRetentionDays(), callback);
        }

    }

    /**
     * Same start-day choice as syncAndRefresh but fetches schedules directly without a
     * pending-data sync; onDayZeroConfirmed uses it right after storing the new start date.
     */
    public void syncAndLoadTaskList(TaskCallback<Boolean> callback) {
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY)
                    != null) {
                syncAndLoadTasks(context,
                        PreferenceStore.get(
                                PrefKeys.UAT_TIME_TRAVEL_START_DAY),
                        MainApp.appComponents.getResourceBridge().getRetentionDays(),
                        callback);
            } else {
                syncAndLoadTasks(context,
                        MainApp.storageManager.getBridge().getStudyDay(),
                        MainApp.appComponents.getResourceBridge().getRetentionDays(),
                        callback);
            }
        } else {
            syncAndLoadTasks(context,
                    MainApp.storageManager.getBridge().getStudyDay(),
                    MainApp.appComponents.getResourceBridge().getRetentionDays(),
                    callback);
        }
    }

    /**
     * Fetches schedules from startDay to startDay + size, for example day 12 with 7 retention days
     * requests 12 to 19. A fetch error logs, hides both progress indicators and reports false to
     * the callback.
     */
    public void syncAndLoadTasks(Context context, int startDay, int size,
            TaskCallback<Boolean> callback) {

        Subscriptions.add(MainApp.apiServices.getTaskService()
                .fetchSchedules(startDay, startDay + size)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tasksRes -> storeAndSyncTasks(context, callback, tasksRes),
                        throwable -> {
                            onStoreError(throwable);
                            view.hideProgress();
                            Util.hideScheduleProgressDialog();
                            callback.onResult(false);
                        })); //fetch the task schedules from the api
    }

    /**
     * Stores on the io scheduler; on success onDataStored reports true and reloads the list, while
     * a storage error is only logged.
     */
    public void storeTaskData(Context context, final TaskScheduleAndNotifications notifications,
            TaskCallback<Boolean> callback) {
        Subscriptions.add(Observable.fromCallable(() -> storeScheduleData(context, notifications))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(complete -> onDataStored(callback, complete),
                        throwable -> onStoreDatabaseError(throwable)));
    }
}
