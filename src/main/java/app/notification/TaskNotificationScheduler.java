/*
 * Turns server task notifications into local rows and sets one AlarmManager alarm per row, keyed
 * by row id and aimed at TaskNotificationReceiver. addTaskNotifications clears the table, rebuilds
 * it while leaving out telehealth rows when telehealth is off, and then sends the
 * TASK_ALERT_CREATE broadcast. scheduleUpcomingAlerts covers rows up to seven days past the
 * current day, and rescheduleAllAlerts covers rows the helper reports as scheduled. Both set
 * alarms on an io thread and write the rows back with isScheduled on the main thread, and
 * cancelAlarm rebuilds the PendingIntent from createTaskIntent so AlarmManager can match it.
 */
package app.notification;

import io.reactivex.schedulers.Schedulers;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.data.db.TaskNotificationHelper;
import com.thread.TURBO.data.db.entity.TaskNotification;
import com.thread.TURBO.model.TaskScheduleAndNotifications;
import com.thread.TURBO.receiver.TaskNotificationReceiver;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.utils.SingleUtils;

import logging.LogTags;
import logging.Logger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import io.reactivex.Completable;
import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.joda.time.DateTime;
import org.talberia.backbone.utils.FormatHelper;

import rxutil.Subscriptions;


import app.prefs.PreferenceStore;

/**
 *  Schedules alarms for task notifications
 */

public class TaskNotificationScheduler {

    /**
     * Used for AlarmManager, PendingIntent creation and the create broadcast.
     */
    private Context context;
    private TaskNotificationHelper taskNotificationHelper;

    public TaskNotificationScheduler(Context context){
        this.context = context;
        this.taskNotificationHelper = MainApp.appComponents.getTaskNotificationHelper(context);
    }

    /**
     * When the "country" preference is false or unset, telehealth counts as enabled; when it is
     * true, "isTelehealthEnable" decides, defaulting to false. Both reads go through
     * PreferenceStore.getPrefs(true).
     */
    private boolean isTelehealthEnabled() {
        if(PreferenceStore.getPrefs(true).getBoolean("country", false))
            return PreferenceStore.getPrefs(true).getBoolean("isTelehealthEnable", false);
        else return true;
    }

    /**
     * A null list still clears the table and then saves nothing.
     */
    private void replaceTaskNotifications(ArrayList<TaskScheduleAndNotifications.ParticipantTaskNotifications> taskNotifications) {
        //clear previous notifications
        taskNotificationHelper.clear();
        //store new one
        buildAndSaveTaskNotifications(taskNotifications);
    }

    /**
     * Past dates get no alarm and return silently. RTC is wall-clock time without waking the
     * device, and set may fire later than asked on newer Android versions. A SecurityException is
     * printed and swallowed.
     */
    private void setAlarm(PendingIntent pendingIntent, Date date) {
        if (date.before(new Date()))
            return;
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Objects.requireNonNull(alarmManager).set(AlarmManager.RTC, date.getTime(), pendingIntent);
            DateFormat dateFormat = FormatHelper.getFormat(DateFormat.LONG, DateFormat.LONG);
            Logger.info(LogTags.NOTIFICATION, "TaskNotification - Alarm  Created. Executing on or near %s ", dateFormat.format(date));
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    /**
     * The row id is both extra and request code, so each row has its own PendingIntent;
     * FLAG_UPDATE_CURRENT refreshes an existing one's extra rather than making another.
     */
    private PendingIntent createTaskIntent(int notificationId) {
        Intent taskAlertIntent = new Intent(context, TaskNotificationReceiver.class);
        taskAlertIntent.putExtra("AlertReceiver.KEY_NOTIFICATION_ID", notificationId);
        return PendingIntent.getBroadcast(context, notificationId, taskAlertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Elements of the raw list are cast to TaskNotification; only alarms are cancelled, and rows
     * keep their isScheduled flags.
     */
    private void cancelTaskAlerts(List notificationList) throws Exception {
        for(Object object : notificationList) {
            TaskNotification taskNotification = (TaskNotification) object;
            cancelAlarm(taskNotification.id);
        }
    }

    private static void logCancelError(Throwable t) throws Exception {
        Logger.error(LogTags.NOTIFICATION, "Task Notifications cancelScheduledAlerts :  ", t.getMessage() );
    }

    /**
     * The returned true is discarded by Completable.fromCallable. Rows with a null duration get no
     * alarm here but are still flagged as scheduled, as are rows whose time was already past.
     */
    private Object scheduleTaskAlerts(List notificationList) throws Exception {
        for(Object object : notificationList) {
            TaskNotification taskNotification = (TaskNotification) object;
            createAlert(taskNotification);
            taskNotification.isScheduled = true;
        }
        return true;
    }

    /**
     * Persists the isScheduled flags set in scheduleTaskAlerts.
     */
    private void updateTaskNotifications(List notificationList) throws Exception {
        taskNotificationHelper.update(notificationList);
    }

    private static void logRescheduleError(Throwable t) throws Exception {
        Logger.error(LogTags.NOTIFICATION, "Task Notifications rescheduleAlerts :  ", t.getMessage() );
    }

    private static void logScheduleError(Throwable t) throws Exception {
        Logger.error(LogTags.NOTIFICATION, "Task Notifications scheduleAlerts :  ", t.getMessage() );
    }

    /**
     * Same computation as TaskNotificationPoster, so an alarm time and its time-travel match
     * agree; for example P3DT18H is 18:00 three days after the start day.
     */
    private Date computeAlertTime(long startDay, String delay) {
        org.joda.time.Period period  = org.joda.time.Period.parse(delay);
        DateTime startDate = new DateTime(startDay);
        startDate = startDate.withTimeAtStartOfDay();
        startDate = startDate.plus(period);
        return startDate.toDate();
    }

    /**
     * Alarms are set on the Schedulers.io() thread. The rows are written back with their
     * isScheduled flags only after that completes, on the main thread.
     */
    private void scheduleAndSaveTaskAlerts(List<TaskNotification> notificationList) {
        // If the callable throws, the stack trace is printed and the update never runs, so no
        // flags are stored.
        Subscriptions.add(Completable.fromCallable(()-> scheduleTaskAlerts(notificationList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(()-> updateTaskNotifications(notificationList), Throwable::printStackTrace));

    }

    public void addTaskNotifications(ArrayList<TaskScheduleAndNotifications.ParticipantTaskNotifications> taskNotifications) {
        replaceTaskNotifications(taskNotifications);
        // Sent after clear and insert have been called on the helper.
        context.sendBroadcast(new Intent("com.thread.notification.TASK_ALERT_CREATE"));
    }

    public void saveTaskNotifications(List<TaskNotification> notifications) {
        Logger.debug(LogTags.NOTIFICATION,"Task Notifications are generated and saving to DB size : %s ", notifications.size());

        // All rows go to storage in one insert call, after their count is logged.
        taskNotificationHelper.insert(notifications);

    }

    /**
     * A failed query goes to logScheduleError and schedules nothing.
     */
    public void scheduleUpcomingAlerts() {
        Subscriptions.add(loadUpcomingTaskNotifications()
        .compose(SingleUtils.applyDefault())
        .subscribe((List<TaskNotification> notifications) -> scheduleAndSaveTaskAlerts(notifications), TaskNotificationScheduler::logScheduleError));
    }

    /**
     * Maps each server item to a row: delay becomes duration, delayType becomes eventType, and
     * both ML keys and the task instance id are kept on the row. A null list saves nothing; an
     * empty result, including one where every item was a filtered telehealth item, still calls
     * insert.
     */
    public void buildAndSaveTaskNotifications(ArrayList<TaskScheduleAndNotifications.ParticipantTaskNotifications> taskScheduleAndNotificationArrayList) {
        List<TaskNotification> taskNotificationList = new ArrayList<>();
        if (taskScheduleAndNotificationArrayList != null) {
            for (TaskScheduleAndNotifications.ParticipantTaskNotifications taskScheduleAndNotifications : taskScheduleAndNotificationArrayList) {
                TaskNotification taskNotification = new TaskNotification();
                taskNotification.taskId = taskScheduleAndNotifications.taskId;
                taskNotification.message = taskScheduleAndNotifications.message;
                taskNotification.duration = taskScheduleAndNotifications.delay;
                taskNotification.scheduleDay = taskScheduleAndNotifications.scheduleDay;
                taskNotification.type = taskScheduleAndNotifications.scheduleType;
                taskNotification.eventType = taskScheduleAndNotifications.delayType;
                taskNotification.eventTime = taskScheduleAndNotifications.eventTime;
                taskNotification.notificationUUID = taskScheduleAndNotifications.id;
                taskNotification.notificationMLKey = taskScheduleAndNotifications.notificationMlKey;
                taskNotification.callReminderNotificationKey = taskScheduleAndNotifications.callRemindersMlKey;
                taskNotification.taskInstanceUUID = taskScheduleAndNotifications.taskInstanceId;

                // Telehealth rows with an event type take the call-reminder key, and every other
                // row takes the notification key; when the chosen key is null the server message
                // stays.
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    // The exact "telehealth" match here is case-sensitive, unlike
                    // isTelehealthTask. A null taskType does not match.
                    if ("telehealth".equals(taskScheduleAndNotifications.taskType) && taskNotification.eventType != null) {
                        if (taskNotification.callReminderNotificationKey != null)
                            taskNotification.message = Sydalio.getString(taskScheduleAndNotifications.callRemindersMlKey, taskScheduleAndNotifications.message);
                    }
                    else {
                        if (taskNotification.notificationMLKey != null)
                            taskNotification.message = Sydalio.getString(taskScheduleAndNotifications.notificationMlKey, taskScheduleAndNotifications.message);
                    }
                }
                // Telehealth items, matched regardless of case, are kept only when
                // isTelehealthEnabled returns true; all other items are always kept.
                if (isTelehealthTask(taskScheduleAndNotifications.taskType)) {
                    if (isTelehealthEnabled()) taskNotificationList.add(taskNotification);
                } else {
                    taskNotificationList.add(taskNotification);
                }
            }
            saveTaskNotifications(taskNotificationList);
        }
    }

    /**
     * -1 is treated as no row. Rebuilding with the same receiver class and request code gives a
     * PendingIntent that AlarmManager.cancel matches.
     */
    public void cancelAlarm(int notificationId) {
        if (notificationId == -1) {
            return;
        }
        PendingIntent cancelTaskIntent = createTaskIntent(notificationId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Objects.requireNonNull(alarmManager).cancel(cancelTaskIntent);
    }

    /**
     * Only rows the helper reports as scheduled have their alarms cancelled.
     */
    public void cancelAllTaskAlerts() {

        Subscriptions.add(taskNotificationHelper.getScheduledNotifications()
        .compose(SingleUtils.applyDefault())
        .subscribe((List<TaskNotification> notifications) -> cancelTaskAlerts(notifications),TaskNotificationScheduler::logCancelError));
    }

    /**
     * A row without a duration is skipped with no alarm. Other failures, such as a malformed
     * period, are logged so scheduleTaskAlerts moves on to the next row.
     */
    public void createAlert(TaskNotification notification) {
        try {
            if(notification.duration != null){
                PendingIntent alertIntent = createTaskIntent(notification.id);
                long startDay = MainApp.storageManager.getBridge().getStartDate();
                Date alertTime = computeAlertTime(startDay,notification.duration);
                setAlarm(alertIntent, alertTime);
            }
        } catch (Exception e) {
            Logger.error(LogTags.NOTIFICATION, "NormalNotification -  createAlert: ", e );

        }
    }

    public Single<List<TaskNotification>> loadUpcomingTaskNotifications() {
        // Example: on day 3 since start this passes 10, so later rows need a later call to get
        // alarms.
        return taskNotificationHelper.loadAllTillDay(MainApp.appComponents.getResourceBridge().getDaysSinceStart() + 7);
    }

    /**
     * A null taskType returns false, because equalsIgnoreCase returns false for a null argument.
     */
    public boolean isTelehealthTask(String taskType) {
        return ("telehealth".equalsIgnoreCase(taskType));
    }

    /**
     * Runs the same io-then-main path as scheduleUpcomingAlerts over rows already flagged as
     * scheduled; a failed query goes to logRescheduleError.
     */
    public void rescheduleAllAlerts() {

        Subscriptions.add(taskNotificationHelper.getScheduledNotifications()
        .compose(SingleUtils.applyDefault())
        .subscribe((List<TaskNotification> notifications) -> scheduleAndSaveTaskAlerts(notifications),TaskNotificationScheduler::logRescheduleError));
    }
}
