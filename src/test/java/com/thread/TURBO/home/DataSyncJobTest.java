package com.thread.TURBO.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.task_schedule.TaskScheduleManager;
import com.thread.TURBO.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DataSyncJobTest {

    @Test
    public void aDoneTaskAndTheAdherenceAreUploadedOnTheNextTab() throws Exception {
        MainActivity main = HomeSupport.signedIn(3);
        Context app = RuntimeEnvironment.getApplication();
        // Today's survey is done (as the task list records a finished task).
        HomeSupport.settled(3);
        TaskSchedule done = HomeSupport.survey(3);
        new TaskScheduleManager().updateCompletedTask(app, done.taskInstanceUUID);
        // One pending record: the done survey waiting for upload.
        AppFlow.waitUntil("the survey marked done", () -> HomeSupport.db(() -> MainApp.appComponents.getTaskScheduleHelper(app).doGetAllPendingSyncRecords().size()) == 1);

        // Any tab change queues the uploads (schedules, then results; adherence).
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_dashboard);
        // No pending records left means the schedule reached the server.
        AppFlow.waitUntil("the schedule uploaded", () -> HomeSupport.db(() -> MainApp.appComponents.getTaskScheduleHelper(app).doGetAllPendingSyncRecords().size()) == 0);
        JsonObject onServer = HomeSupport.participant.schedule(done.taskInstanceUUID);
        assertTrue(onServer.get("completed").getAsBoolean());
        // The adherence: the server's count of the surveys due so far (days 0-3) replaces the
        // stored one, and the merged counts go back to the server.
        AppFlow.waitUntil("the adherence uploaded", () -> uploaded(HomeSupport.TASK) != null);
        // Days 0 to 3 at one survey a day give 4.
        assertEquals(4, uploaded(HomeSupport.TASK).get("scheduledCount").getAsInt());
    }

    /**
     * This task's adherence record on the server, or null until it arrives.
     */
    private static JsonObject uploaded(String taskId) {
        for (JsonElement a : HomeSupport.participant.records("adherence")) {
            if (taskId.equals(a.getAsJsonObject().get("taskId").getAsString())) return a.getAsJsonObject();
        }
        return null;
    }
}
