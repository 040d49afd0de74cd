/*
 * Builds a high-importance NotificationChannel; both posters call it only on API 26 and above,
 * where it exists.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public class NotificationChannelFactory {

    public static NotificationChannel createNotificationChannel(String channelId, String channelName){
        return new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH);
    }
}
