package com.thread.TURBO.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.notification.fcm.AppMessagingService;
import com.thread.TURBO.ui.DocumentsActivity;
import com.thread.TURBO.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationDrawerJobTest {

    @Test
    public void remindersAreListedPagedReadCalledBackAndCleared() throws Exception {
        // Day 12: the survey's and the visit's reminders of days 0..12 and the request to sign the study's document,
        // 27 in all (three pages of ten).
        MainActivity main = HomeSupport.signedIn(12);
        RecyclerView list = HomeSupport.reminders(main, 27);
        TextView count = main.findViewById(R.id.text_count_notification);

        main.findViewById(R.id.viewSlide).performClick();
        AppFlow.waitUntil("the reminders marked read", () -> HomeSupport.participant.records("readNotifications").size() == 27);
        assertEquals("", count.getText().toString());

        // Scrolling to the end asks for the next pages, up to the last.
        AppFlow.waitUntil("the last page", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 800);
            list.scrollBy(0, 100_000);
            return list.getAdapter().getItemCount() == 27;
        });
        // The document's row opens the documents.
        HomeSupport.row(list, HomeSupport.DOCUMENT).performClick();
        HomeSupport.started(DocumentsActivity.class);

        // A visit of a past day left undone is "missed": its row offers to call the study team,
        // which dials the site's investigator.
        View call = null;
        for (int i = 0; call == null; i++) {
            list.scrollToPosition(i);
            list.layout(0, 0, 1080, 800);
            AppFlow.idle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            View expand = item.findViewById(R.id.imgShowFullMessage), button = item.findViewById(R.id.txCallStudyTeam);
            if (expand != null && button != null) {
                expand.performClick();
                if (button.getVisibility() == View.VISIBLE) call = button;
            }
        }
        call.performClick();
        Intent dial = HomeSupport.started(null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + HomeSupport.PI_PHONE, dial.getDataString());

        HomeSupport.clearAll(main, list);
        assertEquals(View.VISIBLE, main.findViewById(R.id.textNoNotification).getVisibility());
    }

    @Test
    public void aSinglePageOfRemindersEndsTheList() throws Exception {
        // Day 3: the reminders of days 0..3 and the document's, 9 in all (one page): no loading row after them.
        RecyclerView list = HomeSupport.reminders(HomeSupport.signedIn(3), 9);
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void anAllowedPushIsShownAndItsDocumentLinkOpensTheDocuments() throws Exception {
        HomeSupport.signedIn(1);
        Context app = RuntimeEnvironment.getApplication();
        // The push prompt after sign-in, allowed: Firebase starts on the app's settings (its token request then fails
        // here, for want of the platform's messaging service) and the study's pushes are shown from now on.
        AppFlow.press(app.getString(R.string.push_enable_text), DialogInterface.BUTTON_POSITIVE);
        AppFlow.idle();

        // A study's push, as the host hands it to the app's messaging service.
        Robolectric.buildService(AppMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", "Documents").addData("message", "A document to sign").addData("deeplink", "Document").build());
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("A document to sign", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Its tap opens the home screen, which goes on to the documents.
        Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeSupport.started(DocumentsActivity.class);
    }
}
