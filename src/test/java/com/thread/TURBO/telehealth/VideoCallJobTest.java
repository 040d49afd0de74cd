/*
 * Two tests cover the telehealth call screen. The first joins a call from the home banner and
 * plays the physician's side with a second OpenTok Session on the same session id. It then checks
 * the call layout, the mute, speaker and camera toggles, the recording consent carried by signals,
 * and the hang-up that goes back to MainActivity. The second delivers an appointment push through
 * AppMessagingService and follows the notification's tap intent to the call screen. Both feed the
 * screen a granted camera and microphone result before checking it.
 */
package com.thread.TURBO.telehealth;

import static com.thread.TURBO.telehealth.TelehealthSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.notification.fcm.AppMessagingService;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.THVideoViewActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The video call joined from the Activities tab, its controls, the recording consent and the hang-up. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallJobTest extends TelehealthTest {

    @Test
    public void joinedCallConnectsMutesSwitchesConsentsAndHangsUp() {
        prepare();
        // The visit started a minute ago (now minus 60,000 ms), so it is already due when the home
        // screen opens.
        JsonObject visit = booked("Telehealth", "Scheduled", System.currentTimeMillis() - 60_000);
        // The returned id names the call that the physician's session joins below and that the
        // second test expects the screen to pick.
        String sessionId = siteOpensCall(visit);
        MainActivity home = enter();
        THVideoViewActivity call = fromBanner(home, R.id.joinCall, THVideoViewActivity.class); // the join banner, tapped
        granted(call);
        // This lets the call screen act on the granted permissions before the other side joins.
        AppFlow.idle();

        // The study physician's side of the call.
        Application app = RuntimeEnvironment.getApplication();
        // This list gathers in order what the physician's side sees: "stream", "dropped" and each
        // signal's data, which the asserts look up.
        List<String> physicianSaw = new CopyOnWriteArrayList<>();
        Session physician = new Session.Builder(app, "stand-in", sessionId).build();
        physician.setSessionListener(new Session.SessionListener() {
            // The physician publishes its own stream on connect, and the patient's screen is
            // expected to show it as the one view in main_view.
            @Override public void onConnected(Session session) { session.publish(new Publisher.Builder(app).build()); }
            @Override public void onDisconnected(Session session) { }
            @Override public void onStreamReceived(Session session, Stream stream) { physicianSaw.add("stream"); }
            @Override public void onStreamDropped(Session session, Stream stream) { physicianSaw.add("dropped"); }
            @Override public void onError(Session session, OpentokError error) { }
        });
        physician.setSignalListener((Session session, String type, String data, Connection from) -> physicianSaw.add(data));
        // The name part of this connection data, "Dr Lee", is what tv_name must show; the string
        // is URI-encoded before sending.
        physician.connect("connection_data=" + android.net.Uri.encode("id=s1;role=Investigator;name=Dr Lee"));
        AppFlow.idle();

        assertTrue(physicianSaw.contains("stream"));
        assertEquals(View.VISIBLE, call.findViewById(R.id.footer_view).getVisibility());
        // One child in main_view means the physician's video is shown there.
        assertEquals(1, ((ViewGroup) call.findViewById(R.id.main_view)).getChildCount());
        assertEquals("Dr Lee", ((TextView) call.findViewById(R.id.tv_name)).getText().toString());

        click(call.findViewById(R.id.frame_mute));
        assertEquals(R.drawable.mic_mute, icon(call, R.id.iv_mute_icon));
        click(call.findViewById(R.id.frame_speaker));
        assertEquals(R.drawable.mute_speaker, icon(call, R.id.iv_speaker_icon));
        click(call.findViewById(R.id.frame_video));
        // With the camera off, the publisher view's first child is expected to turn plain black.
        assertEquals(Color.BLACK, ((ColorDrawable) ((ViewGroup) call.findViewById(R.id.publisher_view)).getChildAt(0).getBackground()).getColor());
        click(call.findViewById(R.id.frame_video));
        // A second tap turns the camera back on and restores the camera icon.
        assertEquals(R.drawable.ic_video_camera, icon(call, R.id.iv_video_icon));

        physician.sendSignal("signal_type", "recording_requested");
        AppFlow.idle();
        // The positive button of the recording dialog is the consent, which the app answers with a
        // "recording_accepted" signal.
        AppFlow.press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(physicianSaw.contains("recording_accepted"));
        physician.sendSignal("signal_type", "recording_start");
        AppFlow.idle();
        assertEquals(View.VISIBLE, call.findViewById(R.id.recording_view).getVisibility());

        // Hanging up removes the patient's stream, which the physician's listener records as
        // "dropped".
        click(call.findViewById(R.id.frame_cross));
        assertTrue(physicianSaw.contains("dropped"));
        // The looper clock is moved on 3 s, after which the screen must be finishing and
        // MainActivity must be the next activity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(call.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        // The physician's session is disconnected and idled so it ends within this test.
        physician.disconnect();
        AppFlow.idle();
    }

    @Test
    public void anAppointmentPushTappedOpensThatAppointmentsCall() {
        prepare();
        JsonObject visit = booked("Telehealth", "Scheduled", System.currentTimeMillis() - 60_000);
        String sessionId = siteOpensCall(visit);
        enter();
        Application app = RuntimeEnvironment.getApplication();
        // The push-permission dialog is found by its text and accepted before the push arrives.
        AppFlow.press(app.getString(R.string.push_enable_text), DialogInterface.BUTTON_POSITIVE); // pushes allowed
        // The site's push for the visit, as the host hands it to the app's messaging service.
        Robolectric.buildService(AppMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app")
                .addData("appointmentid", visit.get("appointmentId").getAsString()).addData("message", "Your visit starts")
                .addData("deeplink", "th_appointment").build());
        // The push is expected to be posted as notification id 0.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        // This is the intent saved in the notification's content PendingIntent, which is what a
        // tap would launch.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(THVideoViewActivity.class.getName(), tap.getComponent().getClassName());
        THVideoViewActivity call = Robolectric.buildActivity(THVideoViewActivity.class, tap).setup().get();
        granted(call);
        // The screen's private sessionId field is read by reflection until it matches the visit's
        // call.
        AppFlow.waitUntil("the visit's call", () -> sessionId.equals(ReflectionHelpers.getField(call, "sessionId")));
    }

    /** Camera and microphone allowed on the call screen's request. */
    private static void granted(THVideoViewActivity call) {
        // Both permissions come back as granted straight to the callback, without a system dialog.
        call.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /**
     * This gives the drawable resource the ImageView's image was made from, so icon checks compare
     * R.drawable ids.
     */
    private static int icon(THVideoViewActivity call, int id) {
        return shadowOf(((ImageView) call.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
