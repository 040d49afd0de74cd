/*
 * Shows a daily summary step: how many times the activity was completed today, and a tappable list
 * of completion times converted from stored UTC to local time, sorted, and shown in 24-hour form
 * when the device uses it. Tapping a time, or pressing Next, leads to finishWithTime. It maps the
 * shown time back to its stored entry, marks the task through TasksFragment.taskPresenter and
 * closes the activity after three seconds. initialize must run before any click or back event,
 * since it stores the step and binds the views. setCallbacks supplies the object that moves
 * between steps.
 */
package com.thread.TURBO.ui.layout.dailysummary;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.dailysummary.CompletionSummary;
import com.thread.TURBO.task_schedule.TaskProvider;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.ui.fragment.tasks.TasksFragment;
import com.thread.TURBO.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapters.TimeSummaryAdapter;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.FormatHelper;
import org.talberia.backbone.utils.TextUtils;

import app.prefs.ResourceUtils;

public class DailySummaryStepLayout extends RelativeLayout
        implements StepLayout, View.OnClickListener, TimeSummaryAdapter.OnTimeSelectedListener {

    @BindView(R.id.tv_desc)
    TextView mTvDesc;

    @BindView(R.id.copyrightText)
    TextView mCopyright;

    @BindView(R.id.time_list)
    ListView listView;

    @BindView(R.id.btnNext)
    Button mBtNext;

    private StepCallbacks callbacks;
    private Step step;
    private Task task;
    private TaskSchedule taskSchedule;
    private TaskProvider taskProvider;
    private Context context;


    public DailySummaryStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public DailySummaryStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DailySummaryStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Reformats each 12-hour time into the 24-hour format. An entry that fails to parse is logged
     * and dropped, so the result can be shorter than the input.
     */
    private List<String> convertTo24Hour(List<String> times) {
        List<String> time12h = new ArrayList<>();

        SimpleDateFormat inputFormat = FormatHelper.SIMPLE_FORMAT_12_TIME();
        SimpleDateFormat outputFormat = FormatHelper.SIMPLE_FORMAT_24_TIME();

        for (String time : times) {
            try {

                time12h.add(outputFormat.format(inputFormat.parse(time)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time12h;
    }

    @Override
    public View getLayout() {
        return this;
    }

    /**
     * Finds the stored entry whose local display time equals time, ignoring case because the list
     * shows upper-case text. It takes the segment after that entry's first '*' as the UTC time for
     * markTaskNote. When several entries match, the last one wins; when none does, an empty string
     * is passed.
     */
    private void finishWithTime(String time) {
        String utctime = "";
        CompletionSummary completionSummary = ((DailySummaryStep) step).getCompletionSummary();
        List<String> completionTimes = completionSummary.getCompletionTimes();
        SimpleDateFormat outputFormat = FormatHelper.SIMPLE_FORMAT_24_TIME();
        SimpleDateFormat originalFormat = FormatHelper.SIMPLE_FORMAT_12_TIME();
        for (String completionTime : completionTimes) {
            String localtime = DateUtils.getLocalTimeFromUTC(completionTime);
            // Converted the same way as the displayed list, so the comparison with the tapped text
            // lines up.
            if (DateFormat.is24HourFormat(context)) {
                try {
                    localtime = outputFormat.format(originalFormat.parse(localtime));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (localtime.equalsIgnoreCase(time))
                utctime = completionTime.split("\\*")[1];
        }

        taskSchedule = ((DailySummaryStep) step).taskSchedule;
        taskProvider = new TaskProvider();
        task = TaskProvider.loadTask(context, taskSchedule);

        // There are three outcomes: if no task loads, an error toast is shown; if a presenter
        // exists, the task is marked; otherwise the step is saved as going back.
        if (task == null) {
            Toast.makeText(context, Sydalio.getStringForView(getResources(),R.string.local_error_load_task), Toast.LENGTH_SHORT).show();
        } else if (TasksFragment.taskPresenter != null) {
            TasksFragment.taskPresenter.markTaskNote(taskSchedule, utctime);
            // Waits three seconds before finishing the host. context is cast to Activity, so the
            // layout must be created with an Activity context.
            CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    ((Activity) context).finish();
                }
            };
            countDownTimer.start();

        } else {
            callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        }
    }


    @Override
    public void initialize(Step step, StepResult result) {

        this.step = step;

        if (result == null) {
            result = new StepResult<>(step);
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.layout_daily_summary, this, true);

        ButterKnife.bind(this, rootView);

        CompletionSummary summary = ((DailySummaryStep) step).getCompletionSummary();
        TaskSchedule schedule = ((DailySummaryStep) step).taskSchedule;
        // The count starts from the schedule's dailyCompletionCount and is replaced by the number
        // of stored completion times when there are any. For example, a schedule count of 2 with 3
        // stored times shows 3.
        int activityRun = 0;
        if (schedule!=null){
            activityRun = schedule.dailyCompletionCount;
        }

        final ArrayList<String> time12Format= new ArrayList<>();
        // Entries are upper-cased so they match what displayTimeOf produces for the Next button.
        if (summary.completionTimes!=null && !summary.completionTimes.isEmpty()) {
            List<String> timeList = formatCompletionTimes(summary.completionTimes);
            for (String timeL : timeList) {
                time12Format.add(timeL.toUpperCase());
            }
            activityRun = summary.getCompletionTimes().size();
        }

        listView.setDivider(null);


        String[] arrays = new String[time12Format.size()];
        for (int i=0; i<time12Format.size(); i++) {
            arrays[i] = time12Format.get(i);
        }
        TimeSummaryAdapter timeSummaryAdapter = new TimeSummaryAdapter(time12Format, getContext(), this);
        listView.setAdapter(timeSummaryAdapter);


        Sydalio.setText(mTvDesc,ResourceUtils.getString(R.string.you_have_completed_this_activity_n_times_today, activityRun));

        if (!TextUtils.isEmpty(((DailySummaryStep) step).getCopyrightText())) {
            Sydalio.setText(mCopyright,Html.fromHtml(((DailySummaryStep) step).getCopyrightText()));
        }

        // When questions are disabled, Next is hidden but still takes its space in the layout.
        if (!PinCodeActivity.isDisableQuestion) {
            mBtNext.setVisibility(View.VISIBLE);
        } else {
            mBtNext.setVisibility(View.INVISIBLE);
        }
        mBtNext.setOnClickListener(this);

        // If the user has enabled "Screen Overlay protection" in the device settings, this allows the app to continue to work while still maintaining security.
        this.setFilterTouchesWhenObscured(true);
    }

    /**
     * Converts the first 18 characters of each stored entry from UTC to local time and drops empty
     * results. It then sorts and switches to 24-hour form if the device uses it. Sorting has to
     * come first because the comparator parses the 12-hour format.
     */
    private List<String> formatCompletionTimes(List<String> timeStamps) {
        List<String> timetoShow = new ArrayList<>();
        for (String time : timeStamps) {

            String localTime = DateUtils.getLocalTimeFromUTC(time.substring(0, 18));
            if (localTime != null && !localTime.isEmpty()) {
                timetoShow.add(localTime);
            }
        }

        sortTimes(timetoShow);
        if (DateFormat.is24HourFormat(context)) {

            return convertTo24Hour(timetoShow);


        }
        return timetoShow;
    }

    /**
     * A time that fails to parse is treated as equal to the other time, rather than stopping the
     * sort with an exception.
     */
    private static int compareTimes(SimpleDateFormat sdf, String t1, String t2) {
        try {
            return sdf.parse(t1).compareTo(sdf.parse(t2));
        } catch (ParseException e) {
            return 0;
        }
    }

    private void sortTimes(List<String> timetoShow) {
        SimpleDateFormat inputFormat = FormatHelper.SIMPLE_FORMAT_12_TIME();

        Collections.sort(timetoShow, (t1, t2) -> compareTimes(inputFormat, t1, t2));
    }

    /**
     * Saves the step as going back and returns false, leaving the rest of the back handling to the
     * caller.
     */
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        CompletionSummary summary = ((DailySummaryStep) step).getCompletionSummary();
        List<String> timeStamps = summary.getCompletionTimes();
        // With any completions, Next uses the display time of the last entry; with none, the step
        // just moves forward.
        if (timeStamps != null && timeStamps.size() > 0) {
            // The last entry is taken in stored order, not in the sorted order shown in the list.
            if (timeStamps.size() == 1) {
                finishWithTime(displayTimeOf(timeStamps.get(0)));
            } else {
                finishWithTime(displayTimeOf(timeStamps.get(timeStamps.size() - 1)));
            }
        } else {
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
        }
    }

    /**
     * Runs one stored entry through the same conversion as the list and upper-cases it, giving the
     * text that finishWithTime compares against; empty when the entry yields no local time.
     */
    private String displayTimeOf(String timeStamp) {
        List<String> shown = formatCompletionTimes(Collections.singletonList(timeStamp));
        return shown.isEmpty() ? "" : shown.get(0).toUpperCase();
    }

    /**
     * Called by TimeSummaryAdapter when a row is tapped, with the text shown in that row.
     */
    @Override
    public void onTimeSelected(String selectedTime) {
        finishWithTime(selectedTime);
    }
}
