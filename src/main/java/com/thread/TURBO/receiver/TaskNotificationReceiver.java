/*
 * Posts a task reminder when a task alarm broadcast arrives. onReceive loads the stored task
 * notification by its id extra and applies the same withdrawal, disabled and reminders-enabled
 * checks as normal reminders, but without an end-date check. Here the disabled list is checked by
 * task id. When the record has no event type, a second asynchronous lookup checks whether the task
 * was already submitted on the current study day, and the reminder is posted only if it was not.
 * showNotification builds and posts the notification on the "Task" channel.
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
import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.data.db.entity.TaskNotification;
import com.thread.TURBO.utils.SingleUtils;

import logging.LogTags;
import logging.Logger;

import app.notification.NotificationChannelFactory;

import rxutil.Subscriptions;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;

public class TaskNotificationReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    // A missing extra defaults to 0, and 0 is then looked up like any other id.
    int notificationId = intent.getIntExtra(AlertReceiver.KEY_NOTIFICATION_ID, 0);
    Subscriptions.add(MainApp.appComponents.getTaskNotificationHelper(context)
        .get(notificationId)
        .compose(SingleUtils.applyDefault())
        .subscribe(taskNotification -> {
          String participantStatus = MainApp.appComponents.getResourceBridge().getParticipantStatus();
          Logger.debug(LogTags.NOTIFICATION,"Participant Status : %s ",participantStatus);
          // A null status counts as not withdrawn; otherwise it is compared, ignoring case, with
          // the WITHDRAWSTUDY name.
          if (taskNotification != null && (participantStatus == null || !participantStatus.equalsIgnoreCase(ParticipantStatus.WITHDRAWSTUDY.name()))) {
            // The reminder is skipped only when the participant is active with modifications and
            // this task id is in the sync service's task id list.
            if (MainApp.appComponents.getResourceBridge().getParticipant().isActiveWithModifications() && MainApp.apiServices.getSyncService().getTaskIds().contains(taskNotification.taskId)) {  // Do not show notification if it has been disabled
              Logger.info(LogTags.NOTIFICATION,"Task Notification Disabled: ID : %s , Message : %s ", taskNotification.taskId, taskNotification.message);
              return;
            }
            Logger.info(LogTags.NOTIFICATION,"Task: Notification ID : %s , Notification Message : %s ",taskNotification.taskId,taskNotification.message);
            // The reminders preference counts as on when it has never been set.
            if (PreferenceStore.getOrDefault(PrefKeys.IS_REMINDERS_ENABLED, Boolean.TRUE)) {
              StudyBridge studyBridge = MainApp.appComponents.getResourceBridge();
              // With no event type, the reminder depends on the completion check for the current
              // day from getDaysSinceStart. Errors in that check are printed, not logged, and no
              // reminder is posted.
              if (taskNotification.eventType == null) {
                // Check for any submissions on the task in current day
                Subscriptions.add(MainApp.appComponents.getTaskScheduleHelper(context)
                    .isTaskCompleted(taskNotification.taskId, studyBridge.getDaysSinceStart())
                    .compose(SingleUtils.applyDefault())
                    .subscribe(taskSubmitted -> {
                      if (!taskSubmitted) {
                        showNotification(context, notificationId, taskNotification);
                      }
                    }, Throwable::printStackTrace));
              } else {
                // Reminders that have an event type are posted without the completion check.
                showNotification(context, notificationId, taskNotification);
              }
            }
          }
        }, e -> Logger.error(LogTags.NOTIFICATION,"Task Notification Exception : %s ",e.getMessage())));
  }

  /**
   * Builds and posts the task reminder under notificationId. Tapping it opens SplashActivity with
   * the task id, and dismissing it broadcasts TASK_ALERT_REMOVE with the same id.
   */
  private void showNotification(Context context, int notificationId, TaskNotification taskNotification) {
    // getTaskIntent uses a new time-based request code on each call, so each reminder keeps its
    // own task id extra.
    PendingIntent pendingIntent =
        AlertReceiver.getTaskIntent(context, notificationId, taskNotification.taskId);
    PendingIntent pendingIntentCancel =
        AlertReceiver.getDeleteIntent(context, notificationId, AlertReceiver.TASK_ALERT_REMOVE);
    final Notification notification =
        new NotificationCompat.Builder(context).setContentIntent(pendingIntent)
            .setDeleteIntent(pendingIntentCancel)
            .setSmallIcon(com.thread.TURBO.R.drawable.ic_notification)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.thread.TURBO.R.mipmap.ic_launcher))
            .setColor(ContextCompat.getColor(context, com.thread.TURBO.R.color.colorPrimary))
            .setTicker(ResourceUtils.getString(com.thread.TURBO.R.string.task_reminder))
            .setAutoCancel(true).setChannelId("Task").setPriority(NotificationCompat.PRIORITY_HIGH).setContentTitle(ResourceUtils.getString(com.thread.TURBO.R.string.task_reminder))
            .setContentText(taskNotification.message)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(taskNotification.message))
            .build();

    // Before Android 7, hides the platform "right_icon" view when both its id and contentView
    // exist.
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
      // Creating the existing "Task" channel again does not add a second one, so this runs before
      // every post.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The user-visible name of the channel.
        CharSequence name = "Task Channel";
        NotificationChannel mChannel = NotificationChannelFactory.createNotificationChannel("Task", name.toString());
        mNotificationManager.createNotificationChannel(mChannel);
      }
      // Posting again with the same id replaces the earlier notification for that id.
      mNotificationManager.notify(notificationId, notification);
    }
  }
}
