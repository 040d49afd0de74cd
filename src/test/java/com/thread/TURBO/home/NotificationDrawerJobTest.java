package com.thread.TURBO.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationDrawerJobTest {

    @Test
    public void remindersAreListedPagedReadCalledBackAndCleared() throws Exception {
        // Day 12: the survey's and the visit's reminders of days 0..12, 26 in all (three pages of ten).
        MainActivity main = HomeSupport.signedIn(12);
        TextView count = main.findViewById(R.id.text_count_notification);
        AppFlow.waitUntil("the unread count", () -> "26".contentEquals(count.getText()));
        RecyclerView list = main.findViewById(R.id.rvNotificationList);

        main.findViewById(R.id.viewSlide).performClick();
        AppFlow.waitUntil("the reminders marked read", () -> HomeSupport.participant.records("readNotifications").size() == 26);
        assertEquals("", count.getText().toString());

        // Scrolling to the end asks for the next pages, up to the last.
        AppFlow.waitUntil("the last page", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 800);
            list.scrollBy(0, 100_000);
            return list.getAdapter().getItemCount() == 26;
        });

        // A visit of a past day left undone is "missed": its row offers to call the study team,
        // which dials the site's investigator.
        View call = null;
        for (int i = 0; call == null; i++) {
            list.scrollToPosition(i);
            list.layout(0, 0, 1080, 800);
            AppFlow.idle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            View expand = item.findViewById(R.id.imgShowFullMessage);
            if (expand != null) {
                expand.performClick();
                if (item.findViewById(R.id.txCallStudyTeam).getVisibility() == View.VISIBLE) call = item.findViewById(R.id.txCallStudyTeam);
            }
        }
        call.performClick();
        Intent dial = HomeSupport.started(null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + HomeSupport.PI_PHONE, dial.getDataString());

        main.findViewById(R.id.textClearAll).performClick();
        AppFlow.idle();
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        AppFlow.waitUntil("the list cleared", () -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.textNoNotification).getVisibility());
    }
}
