/*
 * Fires custom reminders in time-travel testing mode. processTodayNotifications loads the rows for
 * the stored time-travel start day, and fireDueNotifications compares each row's alert time with a
 * simulated clock built from two preferences. Each match is read again by its row id and handed to
 * showNotification. showNotification drops the post for withdrawn participants, for server ids
 * listed by the sync service while the participant is active with modifications, and when
 * reminders are off; otherwise it posts a high-priority notification on the "Custom" channel.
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
import com.thread.TURBO.data.db.NormalNotificationHelper;
import com.thread.TURBO.data.db.entity.NormalNotification;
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
 * Normal Notification Poster
 * <p>
 * It takes the time-travel day and time and fires the notifications that are due.
 */
public class NormalNotificationPoster {

    private Context context;
    /**
     * Used only for the day query in loadNotificationsForToday; loadAndShowNotification fetches
     * its own helper from MainApp on every call.
     */
    private NormalNotificationHelper normalNotificationHelper;

    public NormalNotificationPoster(Context context){
        this.context = context;
        this.normalNotificationHelper = MainApp.appComponents.getNormalNotificationHelper(context);
    }


    /**
     * A row's alert time is midnight of the start date plus its ISO period, and the simulated now
     * is the time-travel date plus the time-travel offset in milliseconds. Date.getDay is the
     * weekday (0 to 6), so a row fires when weekday, hour and minute agree; the calendar date and
     * seconds are not compared.
     */
    private void fireDueNotifications(List<NormalNotification> normalNotificationList) {
        for (NormalNotification notification : normalNotificationList) {
            Date alertTime = computeAlertTime(MainApp.storageManager.getBridge().getStartDate(), notification.duration);
            // The offset is stored as a decimal string and read again for each row; a missing or
            // non-numeric value throws NumberFormatException, which stops the loop for the
            // remaining rows.
            long universalTime = Long.parseLong(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_TIME));
            Date realTime = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE);
            // Example: a midnight date plus an offset of 34200000 ms gives 09:30, which matches a
            // row with duration P2DT9H30M when two days after the start day falls on that weekday.
            Date alarmTime = new Date(realTime.getTime() + universalTime);

            if ((alarmTime.getDay() == alertTime.getDay())
                    && (alarmTime.getHours() == alertTime.getHours())
                    && (alarmTime.getMinutes() == alertTime.getMinutes())) {
                // The row's database id is both the lookup key and the id later given to
                // NotificationManager.notify.
                loadAndShowNotification(context, notification.id);
            }
        }
    }

    /**
     * The row is read again on the helper's Single and shown when it arrives; a failed lookup goes
     * to logShowError rather than being thrown here.
     */
    private void loadAndShowNotification(Context context, int notificationId) {
        Subscriptions.add(MainApp.appComponents.getNormalNotificationHelper(context).get(notificationId)
                .compose(SingleUtils.applyDefault())
                .subscribe((NormalNotification notification) -> showNotification(context, notificationId, notification), NormalNotificationPoster::logShowError));
    }

    /**
     * Gates in order: a missing row or withdrawn status stops silently, then the sync-service
     * suppression, then the reminders preference, which counts as enabled when unset. Only after
     * all of them is the notification built.
     */
    private static void showNotification(Context context, int notificationId, NormalNotification notification) throws Exception {
        String participantStatus = MainApp.appComponents.getResourceBridge().getParticipantStatus();
        Logger.debug(LogTags.NOTIFICATION,"Participant Status : %s ", participantStatus);
        // A null status counts as not withdrawn, and the comparison with WITHDRAWSTUDY ignores
        // case.
        if (notification != null && (participantStatus == null || !participantStatus.equalsIgnoreCase(ParticipantStatus.WITHDRAWSTUDY.name()))) {
            // This suppression compares the server notificationId, not the row id used for lookup
            // and notify.
            if(MainApp.appComponents.getResourceBridge().getParticipant().isActiveWithModifications() && MainApp.apiServices.getSyncService().getCustomNotificationIds().contains(notification.notificationId)){
                Logger.info(LogTags.NOTIFICATION,"Normal Notification Disabled: ID : %s , Message : %s ", notification.notificationId, notification.message);
                return;
            }
            Logger.info(LogTags.NOTIFICATION, "Normal: Notification ID : %s , Notification Message : %s ", notification.notificationId, notification.message);
            if (PreferenceStore.getOrDefault(PrefKeys.IS_REMINDERS_ENABLED, Boolean.TRUE)) {
                // Both intents are keyed by the row id; the delete intent carries the
                // NORMAL_ALERT_REMOVE action and is sent when the user dismisses the notification.
                PendingIntent contentIntent = AlertReceiver.getContentIntent(context, notificationId);
                PendingIntent pendingIntent = AlertReceiver.getDeleteIntent(context, notificationId, "com.thread.notification.NORMAL_ALERT_REMOVE");
                // setAutoCancel removes the notification once tapped, and BigTextStyle lets a long
                // message expand beyond the single content line.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setContentIntent(contentIntent)
                        .setDeleteIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_notification)//small icon
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))//large icon
                        .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setTicker(ResourceUtils.getString(R.string.reminder))
                        .setAutoCancel(true)
                        .setChannelId("Custom")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentTitle(ResourceUtils.getString(R.string.reminder))
                        .setContentText(notification.message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.message));
                Notification builtNotification = builder.build();
                // Below API 24 the framework's right_icon view is hidden; getIdentifier returns 0
                // when that id is absent, and the null check covers notifications without a
                // contentView.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    int iconId = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                    if (iconId != 0 && builtNotification.contentView != null) {
                        builtNotification.contentView.setViewVisibility(iconId, View.GONE);
                    }
                }

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // On API 26 and above the channel must exist before notify. Creating it again
                    // with the same id does not reset the importance of a channel that already
                    // exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(NotificationChannelFactory.createNotificationChannel("Custom", "Custom Channel"));
                    }
                    // A later post with the same row id replaces this notification instead of
                    // adding a second one.
                    notificationManager.notify(notificationId, builtNotification);
                }
            }
        }
    }

    private static void logShowError(Throwable t) throws Exception {
        Logger.error(LogTags.NOTIFICATION, "Normal Notification Exception %s ", t.getMessage());

    }

    /**
     * Receives failures of the day query started by processTodayNotifications.
     */
    private static void logNormalScheduleError(Throwable t) throws Exception {
        Logger.error(LogTags.NOTIFICATION, "UAT Time Travel NormalNotification -  scheduleAlert %s : ", t.getMessage() );
    }

    /**
     * Takes midnight of the start day in the default time zone and adds the ISO-8601 period.
     * Example: P2DT9H30M gives 09:30 two days after the start day. A malformed delay makes
     * Period.parse throw IllegalArgumentException.
     */
    private Date computeAlertTime(long startDay, String delay) {
        org.joda.time.Period period  = org.joda.time.Period.parse(delay);
        DateTime startDate = new DateTime(startDay);
        startDate = startDate.withTimeAtStartOfDay();
        startDate = startDate.plus(period);
        return startDate.toDate();
    }

    /**
     * Uses the stored time-travel start day, not the real days since start; if the preference
     * yields null, unboxing it into int throws.
     */
    public Single<List<NormalNotification>> loadNotificationsForToday() {
        int currentDay = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY);
        return normalNotificationHelper.loadAllByDay(currentDay);
    }

    /***
     * Custom Notification poster
     * Posts the notifications of the time-travel day that are due at the time-travel time.
     */
    public void processTodayNotifications() {
        // Each matching row then starts its own nested lookup subscription, so posts arrive one by
        // one after this query.
        Subscriptions.add(loadNotificationsForToday()
        .compose(SingleUtils.applyDefault())
        .subscribe(normalNotificationList -> fireDueNotifications(normalNotificationList), NormalNotificationPoster::logNormalScheduleError));
    }
}
