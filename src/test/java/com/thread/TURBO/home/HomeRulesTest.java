package com.thread.TURBO.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.data.db.entity.SiteTeamVisitNotification;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.receiver.SiteVisitNotificationReceiver;
import com.thread.TURBO.receiver.TaskNotificationReceiver;
import com.thread.TURBO.task_schedule.TaskScheduleManager;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeRulesTest {
    /**
     * One application context serves the broadcasts, the database and the notification service.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager posted = app.getSystemService(NotificationManager.class);

    @Test
    public void aSurveysReminderIsPostedUnlessTheSurveyIsDoneTodayOrRemindersAreOff() throws Exception {
        HomeSupport.signedIn(3);
        // The survey reminder's row id, taken only after the syncs, because each sync stores
        // reminders under new row ids.
        int id = HomeSupport.settled(3).stream().filter(n -> HomeSupport.TASK.equals(n.taskId)).findFirst().get().id;

        remind(id);
        AppFlow.waitUntil("the reminder posted", () -> shadowOf(posted).getAllNotifications().size() == 1);

        // With reminders off nothing is posted. They are turned back on so the last case tests
        // only the done survey.
        PreferenceStore.put(PrefKeys.IS_REMINDERS_ENABLED, false);
        remind(id);
        assertEquals(0, shadowOf(posted).getAllNotifications().size());
        PreferenceStore.put(PrefKeys.IS_REMINDERS_ENABLED, true);

        new TaskScheduleManager().updateCompletedTask(app, HomeSupport.survey(3).taskInstanceUUID);
        // The survey's pending sync record shows the completion has been written before the
        // reminder fires.
        AppFlow.waitUntil("the survey done", () -> HomeSupport.db(() -> MainApp.appComponents.getTaskScheduleHelper(app).doGetAllPendingSyncRecords().size()) == 1);
        remind(id);
        assertEquals(0, shadowOf(posted).getAllNotifications().size());
    }

    @Test
    public void aDismissedSiteVisitReminderCancelsItsAlarmByItsTextId() throws Exception {
        HomeSupport.signedIn(0);
        SiteTeamVisitNotification visit = new SiteTeamVisitNotification();
        visit.id = "visit-reminder-1";
        visit.message = "Your site visit is in one hour";
        // Epoch in seconds, one hour ahead.
        visit.epoch = System.currentTimeMillis() / 1000 + 3600;
        MainApp.appComponents.getSiteTeamVisitNotificationHelper(app).insert(Collections.singletonList(visit));
        // The reminder must be stored before the create broadcast, which schedules alarms from
        // what is stored.
        AppFlow.waitUntil("the visit reminder stored", () -> HomeSupport.db(() -> MainApp.appComponents.getSiteTeamVisitNotificationHelper(app).loadAll().blockingGet().size()) == 1);

        app.sendBroadcast(new Intent("com.thread.notification.SITE_VISIT_ALERT_CREATE"));
        AppFlow.waitUntil("the visit's alarm", () -> visitAlarms().size() == 1);
        // The alarm is fired by hand instead of waiting for its time.
        visitAlarms().get(0).operation.send();
        AppFlow.waitUntil("the visit reminder posted", () -> shadowOf(posted).getAllNotifications().size() == 1);
        Notification reminder = shadowOf(posted).getAllNotifications().get(0);
        assertEquals(visit.message, String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Swiping it away hands its id (text) back to the alert receiver, which cancels the alarm.
        reminder.deleteIntent.send();
        AppFlow.waitUntil("the visit's alarm cancelled", () -> visitAlarms().isEmpty());
    }

    /** The reminder's alarm going off (the posted reminders cleared first). */
    private void remind(int id) {
        // Cleared first, so the counts below cover this call only.
        posted.cancelAll();
        app.sendBroadcast(new Intent(app, TaskNotificationReceiver.class).putExtra("AlertReceiver.KEY_NOTIFICATION_ID", id));
        // About half a second (20 × 25 ms) of idling, so the receiver has finished. A check for
        // "nothing posted" has no condition to wait on, hence a fixed wait.
        for (int i = 0; i < 20; i++) {
            AppFlow.idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private List<ScheduledAlarm> visitAlarms() {
        // Only alarms whose intent names SiteVisitNotificationReceiver. Alarms with no operation
        // or no component are skipped rather than failing.
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && shadowOf(a.operation).getSavedIntent().getComponent() != null
                        && SiteVisitNotificationReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .collect(Collectors.toList());
    }
}
