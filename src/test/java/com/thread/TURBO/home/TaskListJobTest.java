package com.thread.TURBO.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SurveyTaskActivity;
import com.thread.TURBO.ui.fragment.dashboard.DashboardFragment;
import com.thread.TURBO.ui.fragment.learn.LearnFragment;
import com.thread.TURBO.ui.fragment.profile.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * In PAUSED mode, main-looper work runs only when the test idles the looper, so posted UI work and
 * backend answers take effect only at each AppFlow.idle().
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskListJobTest {

    @Test
    public void todaysTaskIsListedOpensAndTheTabsSwitch() throws Exception {
        MainActivity main = HomeSupport.signedIn(3);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The adapter is set and filled by background answers, so counting rows before it holds
        // any would find none.
        AppFlow.waitUntil("today's tasks", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Of the 30 daily instances only day 3's is due today.
        assertEquals(1, AppFlow.texts(main).stream().filter(HomeSupport.TITLE::equals).count());

        View row = HomeSupport.row(list, HomeSupport.TITLE);
        row.performClick();
        // Tapping the row must start the survey screen with the row's schedule: signedIn(3) puts
        // today on day 3, so scheduleDay must be 3.
        Intent opened = HomeSupport.started(SurveyTaskActivity.class);
        assertEquals(SurveyTaskActivity.class.getName(), opened.getComponent().getClassName());
        TaskSchedule schedule = (TaskSchedule) opened.getSerializableExtra("ViewTaskActivity.ExtraTaskSchedule");
        assertEquals(3, schedule.scheduleDay);

        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        Class<?>[] screens = {DashboardFragment.class, LearnFragment.class, ProfileFragment.class};
        int[] items = {R.id.action_dashboard, R.id.action_learn, R.id.action_profile};
        // screens[i] and items[i] pair by index, and idle() lets the tab's fragment transaction
        // commit before the container is checked.
        for (int i = 0; i < items.length; i++) {
            tabs.setSelectedItemId(items[i]);
            AppFlow.idle();
            assertTrue(screens[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.frame_container)));
        }
        // Going back to Learn after Profile checks that a revisited tab shows its text again.
        tabs.setSelectedItemId(R.id.action_learn);
        AppFlow.idle();
        assertTrue(AppFlow.texts(main).contains(HomeSupport.LEARN));
    }
}
