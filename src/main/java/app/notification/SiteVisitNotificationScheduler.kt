/*
 * Sets, cancels and reloads exact wake-up alarms for site team visit notifications stored in a
 * database reached through a helper. Each alarm is a broadcast PendingIntent to
 * SiteVisitNotificationReceiver whose request code comes from the notification id, so scheduling
 * and cancelling rebuild the same intent to refer to one alarm. The public reschedule and cancel
 * paths load rows as RxJava Singles and act on them in the subscriber. Cancel-by-appointment and
 * reschedule then write changed flags back through the helper, while cancel-all does not.
 */
package app.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import logging.LogTags
import logging.Logger
import rxutil.Subscriptions
import com.thread.TURBO.MainApp
import com.thread.TURBO.data.db.SiteTeamVisitNotificationHelper
import com.thread.TURBO.data.db.entity.SiteTeamVisitNotification
import com.thread.TURBO.receiver.SiteVisitNotificationReceiver
import com.thread.TURBO.utils.SingleUtils
import java.text.DateFormat
import java.util.Date
import java.util.Objects
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.talberia.backbone.utils.FormatHelper

class SiteVisitNotificationScheduler(private val context: Context) {

    /**
     * Set once in init from MainApp.appComponents; every load and update here goes through it.
     */
    private val dbHelper: SiteTeamVisitNotificationHelper

    init {
        val components = MainApp.appComponents
        dbHelper = components.getSiteTeamVisitNotificationHelper(context)
    }

    private fun printError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    // Notification handling
    private fun cancelAllNotifications(siteTeamVisitNotifications: List<SiteTeamVisitNotification>) {
        // Only the alarms are cancelled; the rows keep their flags, unlike cancelAndMarkDisabled.
        for (n in siteTeamVisitNotifications) {
            cancelAlert(n.id)
        }
    }

    private fun logCancelAllError(throwable: Throwable) {
        Logger.error(
            LogTags.NOTIFICATION,
            "SiteTeamVisitNotification -  cancelScheduledAlerts: ",
            throwable.message
        )
    }

    private fun logCancelError(throwable: Throwable) {
        Logger.error(
            LogTags.NOTIFICATION,
            "SiteVisitNotificationBuilder cancelScheduledCallAlert :  ",
            throwable.message
        )
    }

    /**
     * A null list does nothing; otherwise each alarm is cancelled and each row marked disabled
     * before the whole list is written in one update.
     */
    private fun cancelAndMarkDisabled(list: List<SiteTeamVisitNotification>?) {
        if (list != null) {
            for (n in list) {
                cancelAlert(n.id)
                n.isDisabled = true
            }
            dbHelper.update(list)
        }
    }

    private fun scheduleExactAlarm(intent: PendingIntent, date: Date) {
        // A time equal to or before now sets no alarm and logs nothing.
        if (!date.after(Date())) return

        try {
            val alarmService = context.getSystemService(Context.ALARM_SERVICE)
                ?: throw NullPointerException("null cannot be cast to non-null type android.app.AlarmManager")
            val alarmManager = alarmService as AlarmManager
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.time, intent)
            val formatDateTime = FormatHelper.getFormat(DateFormat.LONG, DateFormat.LONG)
            Logger.info(
                LogTags.ALARM,
                "SiteVisitNotificationBuilder: Alarm  Created. Executing on or near %s ",
                formatDateTime.format(date)
            )
        } catch (e: SecurityException) {
            Logger.error(LogTags.ALARM, "SiteVisitNotificationBuilder: createAlert - %s", e.message)
        }
    }

    private fun createPendingIntent(id: String): PendingIntent {
        // The id's hash becomes the request code; together with the receiver class, this lets
        // cancelAlert rebuild a matching PendingIntent.
        val notificationId = id.hashCode()
        val intent = Intent(context, SiteVisitNotificationReceiver::class.java)
        intent.putExtra("AlertReceiver.KEY_NOTIFICATION_ID", id)
        return PendingIntent.getBroadcast(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun scheduleNotifications(notifications: List<SiteTeamVisitNotification>) {
        this.scheduleAlerts(notifications)
    }

    private fun logScheduleError(throwable: Throwable) {
        Logger.error(
            LogTags.NOTIFICATION,
            "SiteVisitNotificationBuilder scheduleAlerts :  ",
            throwable.message
        )
    }

    private fun scheduleAlerts(list: List<SiteTeamVisitNotification>) {
        // Alarms are set on the io scheduler, and the list is saved on the main thread only after
        // all succeed; an error is just printed and nothing is saved.
        Subscriptions.add(
            Completable.fromCallable { this.scheduleEach(list) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.saveScheduled(list) }, { e: Throwable -> this.printError(e) }))
    }

    /**
     * Marks each row scheduled in memory after its alarm call; the returned value only satisfies
     * fromCallable.
     */
    private fun scheduleEach(notifications: List<SiteTeamVisitNotification>): Any {
        for (n in notifications) {
            this.scheduleAlert(n)
            n.isScheduled = true
        }
        return true
    }

    private fun saveScheduled(notifications: List<SiteTeamVisitNotification>) {
        this.dbHelper.update(notifications)
    }

    // Public methods
    fun cancelAlert(id: String?) {
        // A null id does nothing; AlarmManager.cancel with the rebuilt intent has no effect if no
        // such alarm is set.
        if (id != null) {
            val pendingIntent = createPendingIntent(id)
            val alarmService = context.getSystemService(Context.ALARM_SERVICE)
            Objects.requireNonNull(
                alarmService,
                "null cannot be cast to non-null type android.app.AlarmManager"
            )
            (alarmService as AlarmManager).cancel(pendingIntent)
        }
    }

    fun cancelAllAlerts() {
        Subscriptions.add(
            this.loadAllNotifications().compose(SingleUtils.applyDefault())
                .subscribe(
                    { list: List<SiteTeamVisitNotification> ->
                        this.cancelAllNotifications(
                            list
                        )
                    },
                    { e: Throwable -> this.logCancelAllError(e) })
        )
    }

    /**
     * Only rows from the helper's scheduled-by-appointment query are touched.
     */
    fun cancelByAppointment(appointmentId: String?) {
        Subscriptions.add(
            this.dbHelper.getSiteScheduledNotificationsByAppointmentId(appointmentId)
                .compose(SingleUtils.applyDefault()).subscribe(
                    { list: List<SiteTeamVisitNotification>? ->
                        this.cancelAndMarkDisabled(
                            list
                        )
                    },
                    { e: Throwable -> this.logCancelError(e) })
        )
    }

    fun scheduleAlert(notification: SiteTeamVisitNotification?) {
        if (notification != null) {
            val notificationId = notification.id
            val pendingIntent = createPendingIntent(notificationId)
            // The epoch is in seconds and Date wants milliseconds, so 60 becomes 60000;
            // multiplying as Long avoids Int overflow above about 2147483 seconds.
            val date = Date(notification.epoch.toLong() * 1000)
            scheduleExactAlarm(pendingIntent, date)
        }
    }

    fun loadAllNotifications(): Single<List<SiteTeamVisitNotification>> {
        return this.dbHelper.loadAll()
    }

    /**
     * Every stored row is scheduled, whatever its disabled or scheduled flags, then saved with
     * isScheduled set.
     */
    fun rescheduleAll() {
        Subscriptions.add(
            this.loadAllNotifications().compose(SingleUtils.applyDefault()).subscribe(
                { list: List<SiteTeamVisitNotification> ->
                    this.scheduleNotifications(
                        list
                    )
                },
                { e: Throwable -> this.logScheduleError(e) })
        )
    }
}
