/*
 * Posts a high-priority site visit reminder when an alarm broadcast arrives carrying a string
 * notification id. The id is looked up as a stored SiteTeamVisitNotification through the app's
 * helper, and the result is handled asynchronously in the subscriber. That handler stops for
 * disabled entries and for participants whose status matches WITHDRAWSTUDY, and posts only when
 * the reminders preference is on. The posted notification has two intents: tapping opens
 * SplashActivity, and dismissing broadcasts the original string id back under the same extra key.
 * The integer notification id is the string id's hashCode, so another alarm for the same id
 * replaces the shown notification rather than adding one.
 */
package com.thread.TURBO.receiver

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.notification.NotificationChannelFactory
import app.prefs.PrefKeys
import app.prefs.PreferenceStore
import app.prefs.ResourceUtils
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.bridge.ParticipantStatus
import com.thread.TURBO.data.db.entity.SiteTeamVisitNotification
import com.thread.TURBO.ui.SplashActivity
import com.thread.TURBO.utils.SingleUtils
import logging.LogTags
import logging.Logger
import rxutil.Subscriptions

class SiteVisitNotificationReceiver : BroadcastReceiver() {

    /**
     * The request code comes from the current time cut to Int, so each call usually gets its own
     * PendingIntent and FLAG_UPDATE_CURRENT does not overwrite the extra of one already shown. The
     * extra here is the integer hash, while the delete intent carries the string id.
     */
    private fun getContentIntent(context: Context, notificationId: Int): PendingIntent {
        // Create an intent which opens the splash screen.
        val taskReminderIntent = Intent(context, SplashActivity::class.java)
        // Starting an activity from a notification, outside any activity context, needs a new
        // task.
        taskReminderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        taskReminderIntent.putExtra("AlertReceiver.KEY_NOTIFICATION_ID", notificationId)
        return PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), taskReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Sends an implicit broadcast with the removal action; a null id is put as a null extra and
     * gets request code 0.
     */
    private fun getDeleteIntent(context: Context, notificationId: String?): PendingIntent {
        val intent = Intent("com.thread.notification.SITE_VISIT_ALERT_REMOVE")
        intent.putExtra("AlertReceiver.KEY_NOTIFICATION_ID", notificationId)
        // The id's hashCode as request code gives each delete intent its own PendingIntent, so
        // FLAG_UPDATE_CURRENT never replaces an earlier notification's id.
        return PendingIntent.getBroadcast(context, notificationId?.hashCode() ?: 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * The channel id "Site Visit" set on the builder must match the channel created below, or the
     * notification has no channel to post to on API 26 and up.
     */
    private fun showNotification(context: Context, notificationId: Int, notification: SiteTeamVisitNotification) {
        val contentIntent = getContentIntent(context, notificationId)
        val deleteIntent = getDeleteIntent(context, notification.id)
        // Build the notification.
        val builder = NotificationCompat.Builder(context, "Site Visit")
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(ResourceUtils.getString(R.string.task_reminder))
                .setAutoCancel(true)
                .setChannelId("Site Visit")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSubText(ResourceUtils.getString(R.string.task_reminder))
                .setContentText(notification.message)
                .setStyle(NotificationCompat
                        .BigTextStyle().bigText(notification.message))
        val notification1 = builder.build()

        // Before API 24, hide the right icon view of the collapsed notification layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Resolves the "right_icon" view id by name within the package that holds R;
            // getIdentifier returns 0 when no such id exists, and then nothing is hidden.
            val rightIconId = context.resources.getIdentifier("right_icon", "id", R::class.java.`package`?.name)
            if (rightIconId != 0) {
                val contentView = notification1.contentView
                contentView?.setViewVisibility(rightIconId, View.GONE)
            }
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating a channel whose id is already registered keeps
        // it and only refreshes its name and description, so repeating this on every alarm is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val taskChannel = NotificationChannelFactory.createNotificationChannel("Site Visit"
                    , "Site Visit Channel")
            manager.createNotificationChannel(taskChannel)
        }
        manager.notify(notificationId, notification1)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The id is read as a String, the same form the delete intent puts back under this key.
        val taskReminderId = intent.getStringExtra("AlertReceiver.KEY_NOTIFICATION_ID")
        // The lookup result arrives later on the subscriber, after onReceive has returned.
        Subscriptions.add(MainApp.appComponents.getSiteTeamVisitNotificationHelper(context)[taskReminderId]
                .compose(SingleUtils.applyDefault())
                .subscribe({ notificationOptional: SiteTeamVisitNotification? ->
                    val reminderNotification = notificationOptional
                    // A disabled entry ends the handling without posting anything.
                    if (reminderNotification?.isDisabled!!) {
                        return@subscribe
                    }

                    var participantStatus = MainApp.appComponents.getResourceBridge().participantStatus
                    Logger.debug(LogTags.RECEIVER, "Participant Status : %s ", participantStatus)
                    // The status is matched against the enum name ignoring case, so
                    // "withdrawstudy" also stops the reminder; a null status lets it through.
                    if (participantStatus != null && participantStatus.equals(ParticipantStatus.WITHDRAWSTUDY.name, ignoreCase = true)){
                        return@subscribe
                    }
                    Logger.info(LogTags.RECEIVER, "Site Notification ID : %s , Notification Message : %s ", reminderNotification.nId, reminderNotification.message)
                    // When the preference has never been stored, reminders count as enabled.
                    val remindersEnabled = PreferenceStore.getOrDefault(PrefKeys.IS_REMINDERS_ENABLED, true)
                    if (remindersEnabled) {
                        // A null id gives notification id 0; any other id is hashed, so "abc"
                        // always maps to the same slot.
                        showNotification(context, taskReminderId?.hashCode() ?: 0, reminderNotification)
                    }
                }
                ) { throwable: Throwable -> Logger.error(LogTags.EXCEPTION, "Site Notification Exception : %s ", throwable.message) }
        )
    }
}
