/*
 * Reports through the callback, synchronously, whether notifications are enabled for the
 * application context, as NotificationManagerCompat sees it. INSTANCE is the only instance because
 * the constructor is private.
 */
package adherence;

import androidx.core.app.NotificationManagerCompat;

import com.thread.TURBO.MainApp;

import callbacks.TaskCallback;

/**
 * Answers whether the participant lets the app show notifications.
 */
public final class NotificationPermissionChecker {

    public static final NotificationPermissionChecker INSTANCE = new NotificationPermissionChecker();

    private NotificationPermissionChecker() {
    }

    public void checkNotificationPermission(TaskCallback<Boolean> callback) {
        callback.onResult(NotificationManagerCompat.from(MainApp.appContext).areNotificationsEnabled());
    }
}
