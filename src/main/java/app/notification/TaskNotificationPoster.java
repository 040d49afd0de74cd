/*
 * Fires task reminders in time-travel testing mode, matching rows for the stored start day against
 * a simulated clock and reading each match again by row id. showTaskNotification applies the
 * withdrawn-status, sync-service and reminders-preference gates. Rows without an eventType then
 * wait for an isTaskCompleted query and are posted only when it returns false, while rows with an
 * eventType are posted at once. buildAndPostNotification builds the notification on the "Task"
 * channel with intents keyed by the row id.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.ParticipantStatus;
import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.data.db.TaskNotificationHelper;
import com.thread.TURBO.data.db.entity.TaskNotification;
import com.thread.TURBO.receiver.AlertReceiver;
import com.thread.TURBO.utils.SingleUtils;

import logging.LogTags;
import logging.Logger;

import java.util.Date;
import java.util.List;

import io.reactivex.Single;

import org.joda.time.DateTime;

import rxutil.Subscriptions;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;

/**
 * <p>
 * Task Notification Poster
 * <p>
 * It takes the time-travel day and time and fires the notifications that are due.
 */

public class TaskNotificationPoster {

    private Context context;
    /**
     * Used only for the day query; per-row lookups fetch a helper from MainApp instead.
     */
    private TaskNotificationHelper taskNotificationHelper;

    public TaskNotificationPoster(Context context){
        this.context = context;
        this.taskNotificationHelper = MainApp.appComponents.getTaskNotificationHelper(context);
    }

    /**
     * A row matches when the weekday (Date.getDay, 0 to 6), hour and minute of its alert time
     * equal those of the time-travel date plus the offset; seconds and the calendar date are not
     * compared.
     */
    private void fireDueNotifications(List<TaskNotification> taskNotifications) {
        for (TaskNotification taskNotification : taskNotifications) {
            Date alertTime = computeAlertTime(MainApp.storageManager.getBridge().getStartDate(), taskNotification.duration);

            // Read again for every row; a missing or non-numeric offset throws
            // NumberFormatException and stops the remaining rows.
            long universalTime = Long.parseLong(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_TIME));
            Date realTime = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE);
            // Example: a midnight date plus 34200000 ms gives 09:30, which matches a row with
            // duration P1DT9H30M when the day after the start day falls on that weekday.
            Date alarmTime = new Date(realTime.getTime() + universalTime);

            if ((alarmTime.getDay() == alertTime.getDay())
                    && (alarmTime.getHours() == alertTime.getHours())
                    && (alarmTime.getMinutes() == alertTime.getMinutes())) {
                // The row id serves as lookup key, notify id and key for both intents.
                loadAndShowNotification(context, taskNotification.id);
            }
        }
    }

    /**
     * Failures of the per-id lookup go to logShowError.
     */
    private void loadAndShowNotification(Context context, int notificationId) {

        Subscriptions.add(MainApp.appComponents.getTaskNotificationHelper(context).get(notificationId)
                .compose(SingleUtils.applyDefault())
                .subscribe(taskNotification -> showTaskNotification(context, notificationId, taskNotification), TaskNotificationPoster::logShowError));
    }

    /**
     * Callback of the completion query; posts only when it reports the task as not completed, and
     * a null result fails on unboxing.
     */
    private void handleCompletionCheck(Context context, int notificationId, TaskNotification taskNotification, Boolean isTaskCompleted) throws Exception {
        if (!isTaskCompleted) {
            buildAndPostNotification(context, notificationId, taskNotification);
        }
    }

    /**
     * Gates in order: a null row or withdrawn status, then suppression by task id, then the
     * reminders preference, which counts as enabled when unset.
     */
    private void showTaskNotification(Context context, int notificationId, TaskNotification taskNotification) throws Exception {
        String participantStatus = MainApp.appComponents.getResourceBridge().getParticipantStatus();
        Logger.debug(LogTags.NOTIFICATION,"Participant Status : %s ", participantStatus);
        if (taskNotification != null && (participantStatus == null || !participantStatus.equalsIgnoreCase(ParticipantStatus.WITHDRAWSTUDY.name()))) {

            // Suppression is by taskId among the sync service's task ids, so every row of a listed
            // task is skipped.
            if(MainApp.appComponents.getResourceBridge().getParticipant().isActiveWithModifications() && MainApp.apiServices.getSyncService().getTaskIds().contains(taskNotification.taskId)){
                Logger.info(LogTags.NOTIFICATION,"Task Notification Disabled: ID : %s , Message : %s ", taskNotification.taskId, taskNotification.message);
                return;
            }
            Logger.info(LogTags.NOTIFICATION, "Task: Notification ID : %s , Notification Message : %s ", taskNotification.taskId, taskNotification.message);
            if (PreferenceStore.getOrDefault(PrefKeys.IS_REMINDERS_ENABLED, Boolean.TRUE)) {
                // The completion check passes the real days since start from the bridge, not the
                // time-travel day used to load the rows.
                StudyBridge studyBridge = MainApp.appComponents.getResourceBridge();
                // Rows in this branch post asynchronously after a further query, so they can
                // appear after rows handled by the else branch.
                if (taskNotification.eventType == null) {
                    // Notifications without an event are only posted while the task is still open
                    Subscriptions.add(MainApp.appComponents.getTaskScheduleHelper(context).isTaskCompleted(taskNotification.taskId, studyBridge.getDaysSinceStart())
                            .compose(SingleUtils.applyDefault())
                            .subscribe((Boolean completed) -> handleCompletionCheck(context, notificationId, taskNotification, completed), Throwable::printStackTrace));
                } else {
                    // Rows tied to an event are posted without any completion check.
                    buildAndPostNotification(context, notificationId, taskNotification);
                }
            }
        }
    }


    private static void logShowError(Throwable t) throws Exception {
        Logger.error(LogTags.NOTIFICATION, "Task Notification Exception : %s ", t.getMessage() );

    }

    /**
     * Receives failures of the day query from processTodayNotifications.
     */
    private static void logTaskScheduleError(Throwable t) throws Exception {
        Logger.error(LogTags.NOTIFICATION, "UAT Time Travel NormalNotification -  scheduleAlert %s : ", t.getMessage() );
    }

    /**
     * Midnight of the start day in the default zone plus the ISO period; for example P1DT8H gives
     * 08:00 one day after the start day. A malformed period throws IllegalArgumentException.
     */
    private Date computeAlertTime(long startDay, String delay) {
        org.joda.time.Period period  = org.joda.time.Period.parse(delay);
        DateTime startDate = new DateTime(startDay);
        startDate = startDate.withTimeAtStartOfDay();
        startDate = startDate.plus(period);
        return startDate.toDate();
    }

    /**
     * Builds and posts without further checks; all gating happens in the callers.
     */
    private void buildAndPostNotification(Context context, int notificationId, TaskNotification taskNotification) {
        // The content intent is built from the row id and the task id; the delete intent carries
        // the TASK_ALERT_REMOVE action for dismissals.
        PendingIntent contentIntent = AlertReceiver.getTaskIntent(context, notificationId, taskNotification.taskId);
        PendingIntent pendingIntent = AlertReceiver.getDeleteIntent(context, notificationId, "com.thread.notification.TASK_ALERT_REMOVE");

        // Ticker and title both use task_reminder, and BigTextStyle lets a long message expand.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setDeleteIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setTicker(ResourceUtils.getString(R.string.task_reminder))
                .setAutoCancel(true).setChannelId("Task")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(ResourceUtils.getString(R.string.task_reminder))
                .setContentText(taskNotification.message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(taskNotification.message));
        Notification notification = builder.build();
        // Below API 24 the framework's right_icon view is hidden when getIdentifier finds it
        // (non-zero) and a contentView exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            int iconId = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
            if (iconId != 0 && notification.contentView != null) {
                notification.contentView.setViewVisibility(iconId, View.GONE);
            }
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The channel must exist before notify on API 26 and above; re-creating it with the
            // same id keeps the existing channel's importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(NotificationChannelFactory.createNotificationChannel("Task", "Task Channel"));
            }
            // A later post with the same row id replaces this notification.
            notificationManager.notify(notificationId, notification);
        }
    }

    public Single<List<TaskNotification>> loadNotificationsForToday() {
        // Uses the stored time-travel start day; a null preference value fails when unboxed into
        // int.
        int currentDay = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY);
        return taskNotificationHelper.loadAllByDay(currentDay);
    }

    /***
     * Posts the task notifications of the time-travel day that are due at the time-travel time.
     */
    public void processTodayNotifications() {
        // Failures of the day query go to logTaskScheduleError.
        Subscriptions.add(loadNotificationsForToday()
        .compose(SingleUtils.applyDefault())
        .subscribe(taskNotificationList -> fireDueNotifications(taskNotificationList), TaskNotificationPoster::logTaskScheduleError));
    }
}
