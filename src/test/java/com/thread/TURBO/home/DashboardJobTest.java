/*
 * Tests the dashboard tab and the zoomed chart with the main looper paused, so app work runs only
 * when AppFlow idles or waits. The first test reads the progress figures three days in. It then
 * opens ChartZoomActivity directly with a hand-built three-point card and checks its labels and
 * closing. The second test marks every task of day 3 done, on the server's copy and in the local
 * database, then switches tabs and expects the no-remaining message with the status button hidden.
 */
package com.thread.TURBO.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.model.ChartCard;
import com.thread.TURBO.model.DataPoint;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.ui.ChartZoomActivity;
import com.thread.TURBO.ui.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DashboardJobTest {
    /**
     * One day in milliseconds, 86,400,000; the 24L literal makes the product a long.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void dashboardShowsTheStudysProgressAndAChartZooms() throws Exception {
        MainActivity main = HomeSupport.signedIn(3);
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.action_dashboard);
        // The tab fills in asynchronously, so the test waits for "0 %" to appear before reading
        // all texts.
        AppFlow.waitUntil("today's activities", () -> AppFlow.texts(main).contains("0 %"));
        List<String> texts = AppFlow.texts(main);
        // Day 3 of a 30-day study: 3 days done (10 %), 27 to go; today's one survey not done yet.
        assertTrue(texts.toString(), texts.contains("10 %") && texts.contains("3") && texts.contains("27"));

        // A survey's past answers on a 0-10 scale with worded ends, zoomed: one point per day, the
        // scale's ends labelled, the expand button closes it.
        ArrayList<DataPoint> points = new ArrayList<>();
        for (int day = 0; day < 3; day++) {
            DataPoint p = new DataPoint();
            p.xValue = day;
            // yValue is 2 + 3 * day, giving 2, 5 and 8, and each point's date is one DAY after the
            // previous from the participant's start date.
            p.yValue = 2 + 3 * day;
            p.date = new Date(HomeSupport.participant.startDate + day * DAY);
            p.minValue = 0;
            p.maxValue = 10;
            p.minLabel = "No pain";
            p.maxLabel = "Worst pain";
            p.scaleType = "customScale";
            points.add(p);
        }
        ArrayList<ChartCard> cards = new ArrayList<>();
        cards.add(new ChartCard(points, HomeSupport.TITLE, "Pain", Color.BLUE, "survey"));
        // position 0 selects the only card in the list.
        Intent zoom = new Intent(main, ChartZoomActivity.class).putExtra("position", 0).putParcelableArrayListExtra("graph_list", cards);
        ChartZoomActivity chart = Robolectric.buildActivity(ChartZoomActivity.class, zoom).setup().get();
        AppFlow.idle();
        assertEquals(HomeSupport.TITLE, ((TextView) chart.findViewById(R.id.view_chart_line_title)).getText().toString());
        LineChart line = chart.findViewById(R.id.view_chart_line_chart);
        assertEquals(3, line.getData().getEntryCount());
        // The right axis shows the scale's worded end at 10 and nothing at 5; the left end's label
        // is not checked here.
        assertEquals("Worst pain", line.getAxisRight().getFormattedLabel(10));
        assertEquals("", line.getAxisRight().getFormattedLabel(5));
        // The x axis labels point index 2 with the third point's date in M/d form.
        assertEquals(android.text.format.DateFormat.format("M/d", points.get(2).date), line.getXAxis().getFormattedLabel(2));
        chart.findViewById(R.id.view_chart_line_expand).performClick();
        assertTrue(chart.isFinishing());
    }

    @Test
    public void allOfTodaysActivitiesDoneShowNoneRemaining() throws Exception {
        MainActivity main = HomeSupport.signedIn(3);
        // Waits until the syncs after sign-in stop storing schedules anew, so they cannot
        // overwrite the completions written below.
        HomeSupport.settled(3);
        // Today's survey and visit done, on the server and on the phone.
        List<TaskSchedule> today = HomeSupport.db(() -> MainApp.appComponents.getTaskScheduleHelper(RuntimeEnvironment.getApplication())
                .getScheduledTasks(3).blockingFirst());
        for (TaskSchedule s : today) {
            s.completed = true;
            s.completedDateTime = DateTime.now();
            JsonObject held = HomeSupport.participant.schedule(s.taskInstanceUUID);
            // The server's copy of an instance may be missing; then only the local record is
            // marked done.
            if (held != null) held.addProperty("completed", true);
        }
        MainApp.appComponents.getTaskScheduleHelper(RuntimeEnvironment.getApplication()).updateCompletedRecords(today);
        // Polls the database until every task of day 3 reads as completed, since the update is
        // stored asynchronously.
        AppFlow.waitUntil("today's activities stored as done", () -> HomeSupport.db(() -> MainApp.appComponents
                .getTaskScheduleHelper(RuntimeEnvironment.getApplication()).getScheduledTasks(3).blockingFirst())
                .stream().allMatch(s -> s.completed));

        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.action_dashboard);
        // The view can be absent until the tab has built its layout, so null is checked before
        // visibility.
        AppFlow.waitUntil("today's activities all done", () -> main.findViewById(R.id.tvNoRemainingAct) != null
                && main.findViewById(R.id.tvNoRemainingAct).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.btnActStatus).getVisibility());
    }
}
