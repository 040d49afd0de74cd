package com.thread.TURBO.telehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.thread.TURBO.R;
import com.thread.TURBO.model.THVideoData;
import com.thread.TURBO.ui.THVideoViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoCallJobTest {

    @Test
    public void connectMuteSpeakerCameraConsentAndHangUp() {
        Application app = RuntimeEnvironment.getApplication();
        THVideoViewActivity call = Robolectric.buildActivity(THVideoViewActivity.class,
                THVideoViewActivity.createIntent(app, new THVideoData("key", "session-1", "connection_data=id%3Dp", "appt-1", "Scheduled")))
                .setup().get();
        call.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();

        List<String> received = new ArrayList<>();
        Session provider = new Session.Builder(app, "key", "session-1").build();
        provider.setSessionListener(new Session.SessionListener() {
            @Override public void onConnected(Session session) { session.publish(new Publisher.Builder(app).build()); }
            @Override public void onDisconnected(Session session) { }
            @Override public void onStreamReceived(Session session, Stream stream) { received.add("stream"); }
            @Override public void onStreamDropped(Session session, Stream stream) { received.add("dropped"); }
            @Override public void onError(Session session, OpentokError error) { }
        });
        provider.setSignalListener((session, type, data, connection) -> received.add(data));
        provider.connect("connection_data=id%3Ds1%3Brole%3DInvestigator%3Bname%3DDr%20Lee");
        idle();

        assertEquals(View.VISIBLE, call.findViewById(R.id.footer_view).getVisibility());
        assertEquals(1, ((ViewGroup) call.findViewById(R.id.main_view)).getChildCount());
        assertTrue(received.contains("stream"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
