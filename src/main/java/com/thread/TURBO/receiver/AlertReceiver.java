/*
 * Routes alert broadcasts by action string to the task, site-visit and normal notification
 * schedulers, and builds the PendingIntents that the notification receivers attach to
 * notifications. The KEY_NOTIFICATION_ID extra carries the notification id in both directions.
 * Content intents put it on the SplashActivity launch. Delete intents send it back with a REMOVE
 * action, so that case can cancel that single alarm. ALERT_CANCEL_ALL clears the three schedulers
 * with one broadcast.
 */
package com.thread.TURBO.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.ui.SplashActivity;

import org.talberia.backbone.utils.TextUtils;

public class AlertReceiver extends BroadcastReceiver {
  private static final String TAG = AlertReceiver.class.getSimpleName();

  /**
   * The task and normal removal cases read this extra as an int, while the site-visit removal case
   * reads it as a String.
   */
  public static final String KEY_NOTIFICATION_ID = "AlertReceiver.KEY_NOTIFICATION_ID";

  public static final String TASK_ALERT_CREATE =
      "com.thread.notification.TASK_ALERT_CREATE";
  public static final String RESCHEDULE_TASK_ALERT =
      "com.thread.notification.RESCHEDULE_TASK_ALERT";
  public static final String TASK_ALERT_REMOVE =
      "com.thread.notification.TASK_ALERT_REMOVE";

  public static final String SITE_VISIT_ALERT_CREATE =
      "com.thread.notification.SITE_VISIT_ALERT_CREATE";
  public static final String SITE_VISIT_ALERT_REMOVE =
      "com.thread.notification.SITE_VISIT_ALERT_REMOVE";

  public static final String NORMAL_ALERT_CREATE =
      "com.thread.notification.NORMAL_ALERT_CREATE";
  public static final String RESCHEDULE_NORMAL_ALERT =
      "com.thread.notification.RESCHEDULE_NORMAL_ALERT";
  public static final String NORMAL_ALERT_REMOVE =
      "com.thread.notification.NORMAL_ALERT_REMOVE";

  public static final String ALERT_CANCEL_ALL =
      "com.thread.notification.ALERT_CANCEL_ALL";

  public static final String TASK_ID = "task_id";

  /**
   * Every content intent has the same target and request code 0, so FLAG_UPDATE_CURRENT keeps one
   * shared PendingIntent, and its id extra holds the value from the latest call.
   */
  public static PendingIntent getContentIntent(Context context, int requestCode) {
    Intent intent = new Intent(context, SplashActivity.class);
    intent.putExtra(KEY_NOTIFICATION_ID, requestCode);

    return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public static PendingIntent getDeleteIntent(Context context, int requestCode, String action) {
    Intent intent = new Intent(action);
    intent.putExtra(KEY_NOTIFICATION_ID, requestCode);
    // Uses the notification id as the request code, so each delete intent keeps its own id.
    return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Builds the launch intent for a task notification. The task id extra is added only when the id
   * is non-empty, and FLAG_ACTIVITY_NEW_TASK lets the activity start from outside an existing
   * task.
   */
  public static PendingIntent getTaskIntent(Context context, int requestCode, String taskId) {
    Intent intent = new Intent(context, SplashActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (!TextUtils.isEmpty(taskId))
      intent.putExtra(TASK_ID, taskId);
    intent.putExtra(KEY_NOTIFICATION_ID, requestCode);
    // The request code is the current time in milliseconds cut to an int, so calls made in
    // different milliseconds usually get separate PendingIntents and do not overwrite each other's
    // task id extras.
    return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    // Broadcasts without an action are ignored; a switch on a null String would throw a
    // NullPointerException.
    if (intent.getAction() == null)
      return;

    // Actions not listed here fall through the switch and are ignored.
    switch (intent.getAction()) {
      case TASK_ALERT_CREATE:
        MainApp.appComponents.getTaskNotificationScheduler(context).scheduleUpcomingAlerts();
        break;
      case RESCHEDULE_TASK_ALERT:
        MainApp.appComponents.getTaskNotificationScheduler(context).rescheduleAllAlerts();
        break;
      case TASK_ALERT_REMOVE:
        // A missing id extra reaches cancelAlarm as -1.
        MainApp.appComponents.getTaskNotificationScheduler(context).cancelAlarm(intent.getIntExtra(KEY_NOTIFICATION_ID, -1));
        break;

      case SITE_VISIT_ALERT_CREATE:
        MainApp.appComponents.getSiteVisitNotificationScheduler(context).rescheduleAll();
        break;
      case SITE_VISIT_ALERT_REMOVE:
        // Site-visit ids are read as String extras, so an int put under this key reads back as
        // null here.
        MainApp.appComponents.getSiteVisitNotificationScheduler(context).cancelAlert(intent.getStringExtra(KEY_NOTIFICATION_ID));
        break;

      case NORMAL_ALERT_CREATE:
        MainApp.appComponents.getNormalNotificationScheduler(context).scheduleAllAlerts();
        break;
      case RESCHEDULE_NORMAL_ALERT:
        MainApp.appComponents.getNormalNotificationScheduler(context).rescheduleAllAlerts();
        break;
      case NORMAL_ALERT_REMOVE:
        MainApp.appComponents.getNormalNotificationScheduler(context).cancelAlarm(intent.getIntExtra(KEY_NOTIFICATION_ID, -1));
        break;

      // Clears task, normal and site-visit alerts in that order, each through its own scheduler.
      case ALERT_CANCEL_ALL:
        MainApp.appComponents.getTaskNotificationScheduler(context).cancelAllTaskAlerts();
        MainApp.appComponents.getNormalNotificationScheduler(context).cancelAllNormalAlerts();
        MainApp.appComponents.getSiteVisitNotificationScheduler(context).cancelAllAlerts();
        break;
    }
  }
}
