/*
 * Posts a reminder notification for a stored normal notification when its alarm broadcast arrives.
 * onReceive looks up the record by its id extra with an RxJava Single. It posts only when the
 * record exists, the participant has not withdrawn, the id is not disabled for a participant
 * active with modifications, reminders are on, and the study end date has not passed. Tapping the
 * notification opens SplashActivity. Dismissing it broadcasts NORMAL_ALERT_REMOVE with the same
 * id, which AlertReceiver handles. Lookup errors are logged, not thrown.
 */
package com.thread.TURBO.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.ParticipantStatus;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.utils.SingleUtils;

import logging.LogTags;
import logging.Logger;

import app.notification.NotificationChannelFactory;

import org.joda.time.DateTime;

import rxutil.Subscriptions;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;

public class NormalNotificationReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    // A missing extra defaults to 0, and 0 is then looked up like any other id.
    int notificationId = intent.getIntExtra(AlertReceiver.KEY_NOTIFICATION_ID, 0);
    Subscriptions.add(MainApp.appComponents.getNormalNotificationHelper(context)
        .get(notificationId)
        .compose(SingleUtils.applyDefault())
        .subscribe(normalNotification -> {
          String participantStatus = MainApp.appComponents.getResourceBridge().getParticipantStatus();
          Logger.debug(LogTags.NOTIFICATION,"Participant Status : %s ",participantStatus);
          // A null status counts as not withdrawn; otherwise the status is compared, ignoring
          // case, with the WITHDRAWSTUDY enum name.
          if (normalNotification != null && (participantStatus == null || !participantStatus.equalsIgnoreCase(ParticipantStatus.WITHDRAWSTUDY.name()))) {
            // The notification is skipped only when both hold: the participant is active with
            // modifications and this id is in the sync service's custom notification id list.
            if (MainApp.appComponents.getResourceBridge().getParticipant().isActiveWithModifications() && MainApp.apiServices.getSyncService().getCustomNotificationIds().contains(normalNotification.notificationId)) {  // Do not show notification if it has been disabled
              Logger.info(LogTags.NOTIFICATION,"Normal Notification Disabled: ID : %s , Message : %s ", normalNotification.notificationId, normalNotification.message);
              return;
            }
            Logger.info(LogTags.NOTIFICATION,"Normal: Notification ID : %s , Notification Message : %s ",normalNotification.notificationId,normalNotification.message);
            // The reminders preference counts as on when it has never been set.
            if (PreferenceStore.getOrDefault(PrefKeys.IS_REMINDERS_ENABLED, Boolean.TRUE) && checkEndDate(context)) {
              PendingIntent pendingIntent = AlertReceiver.getContentIntent(context, notificationId);
              PendingIntent pendingIntentCancel = AlertReceiver.getDeleteIntent(context, notificationId, AlertReceiver.NORMAL_ALERT_REMOVE);
              // The builder names channel "Custom"; a channel with that id is created below before
              // notify on Android 8 and later.
              final Notification notification =
                  new NotificationCompat.Builder(context).setContentIntent(pendingIntent)
                      .setDeleteIntent(pendingIntentCancel)
                      .setSmallIcon(com.thread.TURBO.R.drawable.ic_notification)
                      .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.thread.TURBO.R.mipmap.ic_launcher))
                      .setColor(ContextCompat.getColor(context, com.thread.TURBO.R.color.colorPrimary))
                      .setTicker(ResourceUtils.getString(com.thread.TURBO.R.string.reminder))
                      .setAutoCancel(true).setChannelId("Custom").setPriority(NotificationCompat.PRIORITY_HIGH).setContentTitle(ResourceUtils.getString(com.thread.TURBO.R.string.reminder))
                      .setContentText(normalNotification.message)
                      .setStyle(new NotificationCompat.BigTextStyle().bigText(normalNotification.message))
                      .build();

              // Before Android 7, the platform "right_icon" view is looked up by name and hidden.
              // getIdentifier returns 0 when no such id exists, and contentView may be null, so
              // both are checked first.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                int viewId = context.getResources()
                    .getIdentifier("right_icon", "id",
                        android.R.class.getPackage().getName());
                if (viewId != 0 && notification.contentView != null) {
                  notification.contentView.setViewVisibility(viewId, View.GONE);
                }
              }

              NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
              if (mNotificationManager != null) {
                // Creating a channel whose id already exists does not add a second one, so doing
                // it before each post still leaves one "Custom" channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  // The user-visible name of the channel.
                  CharSequence name = "Custom Channel";
                  NotificationChannel mChannel = NotificationChannelFactory.createNotificationChannel("Custom", name.toString());
                  mNotificationManager.createNotificationChannel(mChannel);
                }
                // Posting again with the same id replaces the earlier notification for that id.
                mNotificationManager.notify(notificationId, notification);
              }
            }
          }
        }, e -> Logger.error(LogTags.NOTIFICATION,"Normal Notification Exception %s ",e.getMessage())));
  }

  /**
   * Returns true when the study has no end date (stored as 0) or when the end time plus one day is
   * still ahead. For example, a study ending at noon on day 10 allows reminders until noon on day
   * 11.
   */
  private boolean checkEndDate(Context context) {
    StudyModel studyModel = ((StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(context));
    if (studyModel.getStudyEndDate() == 0 || new DateTime(studyModel.getStudyEndDate()).plusDays(1).isAfterNow()) {
      return true;
    }

    return false;
  }
}
