/*
 * Registers and unregisters a broadcast receiver for the app's notification alert actions,
 * choosing the registration call by platform level.
 */
package com.thread.TURBO.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/**
 * Extension method to register the given receiver for all notification alert actions.
 */
fun Context.registerNotificationAlertReceiver(broadcastReceiver: BroadcastReceiver) {
    // One filter carries all nine action strings, so a single receiver gets create, remove,
    // reschedule and cancel-all alerts alike; any action left out here never reaches it.
    val alertFilter = IntentFilter().apply {
        addAction("com.thread.notification.TASK_ALERT_CREATE")
        addAction("com.thread.notification.TASK_ALERT_REMOVE")
        addAction("com.thread.notification.NORMAL_ALERT_CREATE")
        addAction("com.thread.notification.NORMAL_ALERT_REMOVE")
        addAction("com.thread.notification.SITE_VISIT_ALERT_CREATE")
        addAction("com.thread.notification.SITE_VISIT_ALERT_REMOVE")
        addAction("com.thread.notification.RESCHEDULE_TASK_ALERT")
        addAction("com.thread.notification.RESCHEDULE_NORMAL_ALERT")
        addAction("com.thread.notification.ALERT_CANCEL_ALL")
    }
    // From API 33 the flag form marks the receiver not exported, so broadcasts from other apps are
    // not delivered; older levels use the two-argument call.
    if (Build.VERSION.SDK_INT >= 33) registerReceiver(broadcastReceiver, alertFilter, Context.RECEIVER_NOT_EXPORTED)
    else registerReceiver(broadcastReceiver, alertFilter)
}

/**
 * Pass the same instance that was registered, or unregisterReceiver throws
 * IllegalArgumentException.
 */
fun Context.unregisterBroadcastReceiver(broadcastReceiver: BroadcastReceiver) {
    unregisterReceiver(broadcastReceiver)
}
