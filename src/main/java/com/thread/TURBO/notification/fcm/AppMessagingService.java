/*
 * Receives Firebase Cloud Messaging pushes and merges the notification payload and the data
 * payload into one RemoteNotificationModel. For a signed-in user it shows a system notification,
 * but only when notifications are enabled in preferences, and it always posts the model on the
 * EventBus. Data messages of three activity types are also rebroadcast inside the app as
 * "ondemand_available". onMessageReceived stores the data type in messageType, and
 * showNotification reads it back into the launch intent, so the field must be set before the
 * notification is built. onCreate creates the LocalBroadcastManager that the rebroadcast needs.
 */
package com.thread.TURBO.notification.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import logging.Logger;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import com.sydalio.android.Sydalio;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.RemoteNotificationModel;
import com.thread.TURBO.model.THVideoData;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.THVideoViewActivity;
import com.thread.TURBO.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.talberia.backbone.utils.TextUtils;

public class AppMessagingService extends FirebaseMessagingService {

    /**
     * Assigned in onCreate and used only to send the ondemand_available broadcast.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Type from the latest data payload. A push that has only a notification payload leaves the
     * value from an earlier message in place.
     */
    private String messageType;

    /**
     * The caller passes the appointment id as title. Only the th_appointment branch uses it, as
     * the fourth argument of THVideoData. The deeplink chooses both the screen that opens and the
     * sound that plays.
     */
    private void showNotification(String title, String message, String deeplink, String notificationTitle)
    {
        // Telehealth appointments get their own channel id because a channel's sound cannot change
        // after the channel is first created. Calling equals on the literal sends a null deeplink
        // to "android".
        final String NOTIFICATION_CHANNEL_ID = "th_appointment".equals(deeplink) ? "android_th_appointment" : "android";
        PendingIntent pendingIntent;
        Intent intent;
        Uri defaultSoundUri;
        // th_appointment opens the video view and plays the bundled ringtone. The other branches
        // all open MainActivity and use the default notification sound.
        if((deeplink!=null && deeplink.equals("th_appointment")))
        {
            THVideoData videoData = new THVideoData(null,null,null,title,null);
            intent = THVideoViewActivity.createIntent(this, videoData);
            defaultSoundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.ringtone);
        } else if(deeplink!=null && deeplink.equals("site_task_appointment"))
        {
            // Site task appointments open MainActivity without any extras.
            intent = new Intent(this, com.thread.TURBO.ui.MainActivity.class);
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        else if(deeplink!=null && deeplink.equals("Document"))
        {
            intent = new Intent(this, com.thread.TURBO.ui.MainActivity.class);
            // This branch adds the message type and a "Document" extra. The extra's value is the
            // deeplink itself, which here is always the string "Document".
            intent.putExtra("new_activity_available", messageType);
            intent.putExtra("Document",deeplink);
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        else {
            // The fallback branch also handles a null deeplink and any value that none of the
            // earlier branches names.
            intent = new Intent(this, com.thread.TURBO.ui.MainActivity.class);
            intent.putExtra("new_activity_available", messageType);
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        }
        // If the target activity is already in the task, the activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT mean the pending intent can be used once only.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(notificationTitle==null? MainApp.storageManager.getBridge().getAppName() : notificationTitle)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating a channel that already exists
        // does not change its sound or importance, so the settings made here apply only the first
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Android", NotificationManager.IMPORTANCE_HIGH);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            // USAGE_ALARM makes the channel sound play on the alarm audio stream.
            channel.setSound(defaultSoundUri,
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build());
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 0 means a new notification replaces any earlier one that is still shown.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Logs the refreshed token and hands it to sendRegistrationToServer.
     */
    @Override
    public void onNewToken(String token) {
        Logger.log("AppFireBaseMessagingService", "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The model is filled in two passes: first from the notification payload, then from the
        // data payload, which overrides the message and title only when its own values are
        // non-empty.
        final RemoteNotificationModel messageData = new RemoteNotificationModel();


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            messageData.setMessage(remoteMessage.getNotification().getBody());
            messageData.setTitle(remoteMessage.getNotification().getTitle());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            // The appointment id, deeplink, click_action and type are copied even when their keys
            // are missing, which leaves them null.
            messageData.setAppointmentid(remoteMessage.getData().get("appointmentid"));

            if (!TextUtils.isEmpty(remoteMessage.getData().get("message")))
                messageData.setMessage(remoteMessage.getData().get("message"));
            messageData.setDeeplink(remoteMessage.getData().get("deeplink"));
            messageData.setClick_action(remoteMessage.getData().get("click_action"));
            if (!TextUtils.isEmpty(remoteMessage.getData().get("title")))
                messageData.setTitle(remoteMessage.getData().get("title"));
            messageData.setType(remoteMessage.getData().get("type"));
            // Kept in a field so that showNotification can put it into the launch intent.
            messageType = remoteMessage.getData().get("type");
            if(!Util.isNullOrBlank(messageType))
            {
                // The comparison ignores case, so "ONDEMANDACTIVITY" matches just as
                // "onDemandActivity" does.
                if((messageType.equalsIgnoreCase("onDemandActivity") || messageType.equalsIgnoreCase("preScreenedActivity") || messageType.equalsIgnoreCase("dynamicAddActivity")))
                {
                    final Intent intent = new Intent("ondemand_available");
                    intent.putExtra("new_activity_available", remoteMessage.getData().get("type"));
                    // A LocalBroadcastManager broadcast reaches receivers only inside this app's
                    // process.
                    localBroadcastManager.sendBroadcast(intent);
                }
            }
            Logger.log("AppFireBaseMessagingService", "Message data payload: " + remoteMessage.getData());
        }

        // For a user who is not signed in, the message is dropped: no notification is shown and
        // nothing is posted.
        if(MainApp.storageManager.getBridge().isSignedIn(this))
        {
            // The preference defaults to false, so a notification appears only after it has been
            // enabled. The EventBus post below happens either way.
            if(PreferenceStore.getOrDefault(PrefKeys.IS_NOTIFICATION_ENABLED,false))
            {
                // When Sydalio is enabled, manualStudyStartDay pushes swap their message for a
                // localized string, falling back to the received message.
                if(messageData.getType()!=null && messageData.getType().equalsIgnoreCase("manualStudyStartDay") && MainApp.storageManager.getBridge().isSydalioEnable())
                {
                    messageData.setMessage(Sydalio.getString("MANUAL_STUDY_START_DAY_PUSH",messageData.getMessage()));
                }
                showNotification(messageData.getAppointmentid(),messageData.getMessage(),messageData.getDeeplink(),messageData.getTitle());
            }

            // Delivers the merged model to EventBus subscribers of RemoteNotificationModel,
            // whether or not a notification was shown.
            EventBus.getDefault().post(messageData);
        }
    }

    @Override
    public void onCreate() {
        // Must run before any message arrives, because onMessageReceived uses
        // localBroadcastManager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }
}
