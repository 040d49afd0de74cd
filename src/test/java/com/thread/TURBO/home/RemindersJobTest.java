package com.thread.TURBO.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.login.LoginSupport;
import com.thread.TURBO.receiver.NormalNotificationReceiver;
import com.thread.TURBO.receiver.TaskNotificationReceiver;
import com.thread.TURBO.ui.MainActivity;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.prefs.PrefKey;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RemindersJobTest {
    private final NotificationManager posted = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    @Test
    public void theServersRemindersBecomeAlarmsThatPostThemAtTheirTime() throws Exception {
        HomeSupport.signedIn(3);
        HomeSupport.settled(3); // the syncs after sign-in over: the alarms are those of the reminders kept
        // The tasks' 09:00 reminders of the coming week and the study's day-5 18:00 message.
        AppFlow.waitUntil("the alarms", () -> !alarms(TaskNotificationReceiver.class).isEmpty() && !alarms(NormalNotificationReceiver.class).isEmpty());
        // Only the coming week's reminders get alarms (day 10 at most); later ones wait for the
        // daily ScheduleNotificationJob.
        for (ScheduledAlarm a : alarms(TaskNotificationReceiver.class)) {
            assertTrue(a.getTriggerAtMs() > System.currentTimeMillis());
            assertTrue(a.getTriggerAtMs() < HomeSupport.participant.startDate + 11 * 24L * 3600 * 1000);
            assertEquals(9 * 60, minuteOfDay(a));
        }
        Calendar day5 = Calendar.getInstance();
        day5.setTimeInMillis(HomeSupport.participant.startDate);
        day5.set(Calendar.HOUR_OF_DAY, 0);
        day5.set(Calendar.MINUTE, 0);
        day5.set(Calendar.SECOND, 0);
        day5.set(Calendar.MILLISECOND, 0);
        day5.add(Calendar.DAY_OF_MONTH, 5);
        day5.set(Calendar.HOUR_OF_DAY, 18);
        assertEquals(day5.getTimeInMillis(), alarms(NormalNotificationReceiver.class).get(0).getTriggerAtMs());

        // At their time the receivers post them (each sync stores the reminders anew: alarms of
        // replaced rows find nothing and post nothing).
        fire(TaskNotificationReceiver.class);
        AppFlow.waitUntil("the survey's reminder", () -> texts().contains(HomeSupport.TITLE));
        fire(NormalNotificationReceiver.class);
        AppFlow.waitUntil("the study's message", () -> texts().contains(HomeSupport.NEWS));
    }

    @Test
    public void theHiddenTimeTravelPickerPostsTheRemindersDueAtTheChosenTime() throws Exception {
        MainActivity main = HomeSupport.signedIn(3, true);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        AppFlow.waitUntil("today's tasks", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        HomeSupport.settled(3);

        // Three fingers on the screen open the date and time picker: today, 9:00 AM.
        HomeSupport.openTimeTravel(main);
        ((TextView) main.findViewById(R.id.txt_time_hrs)).setText("9");
        ((TextView) main.findViewById(R.id.txt_time_min)).setText("00");
        if (main.findViewById(R.id.timeZoneviewpm).getVisibility() == View.VISIBLE) main.findViewById(R.id.timeZoneviewpm).performClick();
        main.findViewById(R.id.btn_confirm).performClick();

        // Today's 09:00 reminders, long past (no alarm), are posted for the chosen time; the list
        // travels too: the calendar row first, the "back to today" row last.
        AppFlow.waitUntil("the survey's reminder", () -> texts().contains(HomeSupport.TITLE));
        AppFlow.waitUntil("the travelling list", () -> list.getAdapter().getItemViewType(0) == R.layout.layout_calendar_view);
        assertEquals(R.layout.layout_go_back, list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1));

        // Time travel switched off (a later sign-in without the change of date) while the session
        // is still marked active: the next start ends the session and the list shows today.
        PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_ACTIVE, false);
        RecyclerView today = LoginSupport.returnToTheApp().findViewById(R.id.recycler_view);
        AppFlow.waitUntil("today's list", () -> today.getAdapter() != null && today.getAdapter().getItemCount() > 0);
        assertNotEquals(R.layout.layout_calendar_view, today.getAdapter().getItemViewType(0));
    }

    @Test
    public void aClearedHourIsAnInvalidTime() throws Exception {
        MainActivity main = HomeSupport.signedIn(3, true);
        HomeSupport.openTimeTravel(main);
        ((TextView) main.findViewById(R.id.txt_time_hrs)).setText("");
        main.findViewById(R.id.btn_confirm).performClick();
        assertEquals(main.getString(R.string.invalid_time), AppFlow.dialogMessage());
        AppFlow.press(DialogInterface.BUTTON_POSITIVE); // OK: back to the picker
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_timetravel_calender).getVisibility());
    }

    @Test
    public void clearedRemindersAreListedAgainAfterATimeTravel() throws Exception {
        MainActivity main = HomeSupport.signedIn(3, true);
        RecyclerView list = HomeSupport.reminders(main, 9);
        HomeSupport.clearAll(main, list);
        // Travelling to the picker's time (now) lists today's reminders again, read.
        HomeSupport.openTimeTravel(main);
        main.findViewById(R.id.btn_confirm).performClick();
        AppFlow.waitUntil("the reminders again", () -> list.getVisibility() == View.VISIBLE);
        assertNotNull(list.getAdapter());
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void backToTodayListsTheRemindersOnce() throws Exception {
        // Travelling (to the picker's time, now), then back in the app: its picker offers "back to today".
        MainActivity travelling = HomeSupport.signedIn(3, true);
        HomeSupport.openTimeTravel(travelling);
        travelling.findViewById(R.id.btn_confirm).performClick();
        MainActivity main = LoginSupport.returnToTheApp();
        RecyclerView list = HomeSupport.reminders(main, 9);
        HomeSupport.settled(3); // the loads of the list after the start over
        RecyclerView.Adapter<?> shown = list.getAdapter();
        HomeSupport.openTimeTravel(main);
        View reset = main.findViewById(R.id.btn_reset_today);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        AppFlow.waitUntil("today's reminders", () -> list.getAdapter() != shown || shown.getItemCount() != 9);
        assertEquals(9, list.getAdapter().getItemCount());
    }

    /** Back to today for the tests that follow in this JVM (the travel state is kept in memory too). */
    @After
    public void backToToday() {
        for (PrefKey<?> key : new PrefKey<?>[]{PrefKeys.UAT_TIME_TRAVEL_ACTIVE, PrefKeys.IS_UAT_TIME_TRAVELING, PrefKeys.UAT_TIME_TRAVEL_DATE,
                PrefKeys.UAT_TIME_TRAVEL_START_DAY, PrefKeys.UAT_TIME_TRAVEL_TIME, PrefKeys.UAT_TIME_SET}) {
            PreferenceStore.remove(key);
        }
    }

    private List<String> texts() {
        return shadowOf(posted).getAllNotifications().stream()
                .map(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))).collect(Collectors.toList());
    }

    private static void fire(Class<? extends BroadcastReceiver> receiver) throws PendingIntent.CanceledException {
        for (ScheduledAlarm a : alarms(receiver)) a.operation.send();
    }

    private static int minuteOfDay(ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
    }

    private static List<ScheduledAlarm> alarms(Class<? extends BroadcastReceiver> receiver) {
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        return shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && shadowOf(a.operation).getSavedIntent().getComponent() != null
                        && receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .collect(Collectors.toList());
    }
}
