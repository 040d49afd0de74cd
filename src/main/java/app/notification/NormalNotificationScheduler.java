/*
 * Stores server custom notifications as local rows and sets one AlarmManager alarm per row, keyed
 * by row id and aimed at NormalNotificationReceiver. addNormalNotifications replaces the whole
 * table and then sends the NORMAL_ALERT_CREATE broadcast. scheduleAllAlerts sets alarms for rows
 * up to seven days past the current day, rescheduleAllAlerts does the same for rows the helper
 * reports as scheduled, and cancelAllNormalAlerts cancels those rows' alarms. Alarms are set on an
 * io thread and the flagged rows are written back on the main thread afterwards; createAlarmIntent
 * and cancelAlarm must build matching PendingIntents.
 */
package app.notification;

import io.reactivex.schedulers.Schedulers;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.data.db.NormalNotificationHelper;
import com.thread.TURBO.data.db.entity.NormalNotification;
import com.thread.TURBO.model.TaskScheduleAndNotifications;
import com.thread.TURBO.receiver.NormalNotificationReceiver;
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


/**
 * Schedules alarms for normal notifications
 */

public class NormalNotificationScheduler {

    /**
     * Used for AlarmManager, PendingIntent creation and the create broadcast.
     */
    private Context context;
    private NormalNotificationHelper normalNotificationHelper;

    public NormalNotificationScheduler(Context context){
        this.context = context;
        this.normalNotificationHelper = MainApp.appComponents.getNormalNotificationHelper(context);
    }

    /**
     * Clearing first means rows absent from the new list disappear; a null list still clears the
     * table but inserts nothing.
     */
    private void replaceNormalNotifications(ArrayList<TaskScheduleAndNotifications.ParticipantCustomNotifications> normalNotifications){
        //clear previous notifications
        normalNotificationHelper.clear();

        //store new one
        buildAndSaveNormalNotifications(normalNotifications);
    }

    /**
     * Alert times already in the past get no alarm and return silently. AlarmManager.RTC uses
     * wall-clock time without waking the device, and set may deliver later than asked on newer
     * Android versions. A SecurityException is printed and swallowed.
     */
    private void setAlarm(Context context, PendingIntent pendingIntent, Date date) {
        if (date.before(new Date()))
            return;
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Objects.requireNonNull(alarmManager).set(AlarmManager.RTC, date.getTime(), pendingIntent);
            DateFormat dateFormat = FormatHelper.getFormat(DateFormat.LONG, DateFormat.LONG);
            Logger.info(LogTags.NOTIFICATION, "NormalNotification - Alarm  Created. Executing on or near %s ", dateFormat.format(date));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row id is both the extra and the request code, so each row gets its own PendingIntent.
     * FLAG_UPDATE_CURRENT refreshes the extra of an existing one instead of making a second one.
     */
    private PendingIntent createAlarmIntent(int alertID) {
        Intent alarmIntent = new Intent(context, NormalNotificationReceiver.class);
        alarmIntent.putExtra("AlertReceiver.KEY_NOTIFICATION_ID", alertID);
        return PendingIntent.getBroadcast(context, alertID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Elements of the raw list are cast to NormalNotification. Only alarms are cancelled; the rows
     * and their isScheduled flags stay as they are.
     */
    private void cancelNormalAlerts(List notificationList) throws Exception {
        for(Object object : notificationList) {
            NormalNotification notification = (NormalNotification) object;
            cancelAlarm(notification.id);
        }
    }

    private static void logCancelError(Throwable t) throws Exception {
        Logger.error(LogTags.NOTIFICATION, "NormalNotification -  cancelScheduledAlerts: ", t.getMessage() );

    }

    /**
     * Runs inside Completable.fromCallable, so the returned true is discarded. isScheduled is set
     * on every row once createAlert returns, including rows whose time was past or whose
     * createAlert logged an error.
     */
    private Object scheduleNormalNotifications(List notificationList) throws Exception {
        for(Object object : notificationList) {
            NormalNotification notification = (NormalNotification) object;
            createAlert(notification);
            notification.isScheduled = true;
        }
        return true;
    }

    /**
     * Persists the isScheduled flags set in scheduleNormalNotifications.
     */
    private void updateNormalNotifications(List notificationList) throws Exception {
         normalNotificationHelper.update(notificationList);
    }

    private static void logRescheduleError(Throwable t) throws Exception {
        Logger.error(LogTags.NOTIFICATION, "NormalNotification -  rescheduleAlert %s : ", t.getMessage() );
    }

    private static void logScheduleError(Throwable t) throws Exception {
        Logger.error(LogTags.NOTIFICATION, "NormalNotification -  scheduleAlert %s : ", t.getMessage() );

    }
        /**
         * Same computation as the posters, midnight of the start day in the default zone plus the
         * ISO period, so an alarm time and its time-travel match agree.
         */
        private Date computeAlertTime(long startDay, String delay) {
        org.joda.time.Period period  = org.joda.time.Period.parse(delay);
        DateTime startDate = new DateTime(startDay);
        startDate = startDate.withTimeAtStartOfDay();
        startDate = startDate.plus(period);
        return startDate.toDate();
    }

    /**
     * The update runs only if the callable completes; if it throws, the stack trace is printed and
     * no flags are saved.
     */
    private void scheduleAndSaveNormalAlerts(List<NormalNotification> notificationList) {
        Subscriptions.add(Completable.fromCallable(()->scheduleNormalNotifications(notificationList))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(()->updateNormalNotifications(notificationList), Throwable::printStackTrace));
    }

    /**
     * A failed query goes to logScheduleError and schedules nothing.
     */
    public void scheduleAllAlerts() {
        Subscriptions.add(loadUpcomingNormalNotifications()
        .compose(SingleUtils.applyDefault())
        .subscribe((List<NormalNotification> normalNotificationList) -> scheduleAndSaveNormalAlerts(normalNotificationList), NormalNotificationScheduler::logScheduleError));
    }

    /**
     * Maps each server item to a new row, taking duration from delay and type from scheduleType. A
     * null list saves nothing, while an empty list still calls insert with no rows.
     */
    public void buildAndSaveNormalNotifications(ArrayList<TaskScheduleAndNotifications.ParticipantCustomNotifications> normalNotifications) {
        List<NormalNotification> notificationList = new ArrayList<>();
        if(normalNotifications != null){
            for (TaskScheduleAndNotifications.ParticipantCustomNotifications customNotification : normalNotifications) {
                NormalNotification notification = new NormalNotification();
                notification.notificationId = customNotification.notificationId;
                notification.message = customNotification.message;
                notification.duration = customNotification.delay;
                notification.scheduleDay = customNotification.scheduleDay;
                notification.type = customNotification.scheduleType;
                notification.notificationUUID = customNotification.id;

                // With localization on and an ML key present, the message becomes Sydalio's
                // lookup, given the server message as the second argument.
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    if(customNotification.notificationMlKey != null)
                        notification.message = Sydalio.getString(customNotification.notificationMlKey, customNotification.message);
                }

                notificationList.add(notification);
            }
            saveNormalNotifications(notificationList);
        }
    }

    /**
     * -1 is treated as no row. The PendingIntent is rebuilt with the same receiver class and
     * request code, which is what AlarmManager.cancel matches on.
     */
    public void cancelAlarm(int notificationId) {

        if (notificationId == -1) {
            return;
        }
        PendingIntent cancelIntent = createAlarmIntent(notificationId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Objects.requireNonNull(alarmManager).cancel(cancelIntent);
    }

    /**
     * Only rows the helper reports as scheduled have their alarms cancelled.
     */
    public void cancelAllNormalAlerts() {

        Subscriptions.add(normalNotificationHelper.getScheduledNotifications()
        .compose(SingleUtils.applyDefault())
        .subscribe((List<NormalNotification> normalNotificationList) -> cancelNormalAlerts(normalNotificationList), NormalNotificationScheduler::logCancelError));
    }

    /**
     * Any exception here, such as a malformed duration, is logged so the loop in
     * scheduleNormalNotifications continues with the next row.
     */
    public void createAlert(NormalNotification notification) {
        try {
            PendingIntent pendingIntent = createAlarmIntent(notification.id);
            long startDay = MainApp.storageManager.getBridge().getStartDate();
            Date alertTime = computeAlertTime(startDay,notification.duration);
            setAlarm(context,pendingIntent,alertTime);
        } catch (Exception e) {
            Logger.error(LogTags.NOTIFICATION, "NormalNotification -  createAlert: ", e );
        }

    }

    public Single<List<NormalNotification>> loadUpcomingNormalNotifications() {
        // Example: on day 10 since start this passes 17, so rows past that day need a later call
        // to get alarms.
        return normalNotificationHelper.loadAllTillDay(MainApp.appComponents.getResourceBridge().getDaysSinceStart() + 7);
    }

    /**
     * Runs the same io-then-main path as scheduleAllAlerts, but over rows already flagged as
     * scheduled.
     */
    public void rescheduleAllAlerts() {

        Subscriptions.add(normalNotificationHelper.getScheduledNotifications()
        .compose(SingleUtils.applyDefault())
        .subscribe((List<NormalNotification> notificationList) -> scheduleAndSaveNormalAlerts(notificationList),NormalNotificationScheduler::logRescheduleError));
    }

    public void addNormalNotifications(ArrayList<TaskScheduleAndNotifications.ParticipantCustomNotifications> notifications) {
        replaceNormalNotifications(notifications);
        // The broadcast is sent after clear and insert have been called.
        context.sendBroadcast(new Intent("com.thread.notification.NORMAL_ALERT_CREATE"));
    }

    /**
     * All rows go to storage in a single insert call.
     */
    public void saveNormalNotifications(List<NormalNotification> notifications) {
        Logger.debug(LogTags.NOTIFICATION,"Normal Notifications are generated and saving to DB size : %s ", notifications.size());
        normalNotificationHelper.insert(notifications);
    }
}
