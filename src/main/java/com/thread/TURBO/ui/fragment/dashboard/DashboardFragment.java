/*
 * Builds the dashboard screen: an overall study progress bar with elapsed and remaining time, a
 * today's-activity progress bar fed by the day's task schedule, and a milestone timeline that can
 * be expanded and collapsed. onViewCreated binds the views, creates a DashboardHelper, and then
 * shows either the progress figures or an awaiting-start status, plus the milestones in both
 * cases. Overall progress comes from the stored start date and the study duration and is animated.
 * The day's schedules then load on an io thread and return to the main thread, where required
 * tasks are turned into targetPercent. A worker thread steps currentPercent toward that target and
 * posts each step to uiHandler for display; clicks show tooltips through MainActivity, rebuild the
 * milestone list, or switch to TasksFragment.
 */
package com.thread.TURBO.ui.fragment.dashboard;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.dashboard.DashboardOverlayConsumer.OverlayType;
import com.thread.TURBO.model.MileStoneModel;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.task_schedule.TaskScheduleManager;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SnackbarFragment;
import com.thread.TURBO.ui.fragment.tasks.TasksFragment;
import com.thread.TURBO.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dashboard.DashboardHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import rxutil.Subscriptions;

import injection.DashboardContract;
import injection.FragmentInjector;

import io.reactivex.schedulers.Schedulers;

import navigation.ActivityItem;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

/**
 * Lint flags switches over R.id values, and onClick switches on them.
 */
@SuppressLint("NonConstantResourceId")
public class DashboardFragment extends SnackbarFragment implements DashboardContract, View.OnClickListener {
    public @BindView(R.id.textOverallProgress)
    TextView textOverallProgress;
    public @BindView(R.id.textTodaysActivty)
    TextView textTodaysActivity;
    public @BindView(R.id.tvViewAll)
    TextView tvViewAll;
    public @BindView(R.id.tvCollapse)
    TextView tvCollapse;
    public @BindView(R.id.tvCurrentStatus)
    TextView tvCurrentStatus;
    public @BindView(R.id.textValuedays)
    TextView textValuedays;
    public @BindView(R.id.textValueRemaining)
    TextView textValueRemaining;
    public @BindView(R.id.textMonth)
    TextView textMonth;
    public @BindView(R.id.textDays)
    TextView textDays;
    public @BindView(R.id.textCompletedMonth)
    TextView textCompletedMonth;
    public @BindView(R.id.textCompletedDays)
    TextView textCompletedDays;
    public @BindView(R.id.textValueCompleteddays)
    TextView textValueCompleteddays;
    public @BindView(R.id.textValueCompleted)
    TextView textValueCompleted;
    public @BindView(R.id.tvActPercentageComplete)
    TextView tvActPercentageComplete;
    public @BindView(R.id.textCompletepercent)
    TextView textCompletepercent;
    public @BindView(R.id.textProgress)
    TextView textProgress;
    public @BindView(R.id.tvNoRemainingAct)
    TextView tvNoRemainingAct;
    /**
     * Not bound by ButterKnife, because it lives in the separately inflated milestone view;
     * initViews looks it up there.
     */
    private TextView milestoneText;
    public @BindView(R.id.progressOverall)
    ProgressBar progressOverall;
    public @BindView(R.id.progressTodaysActivity)
    ProgressBar progressTodaysActivity;
    public @BindView(R.id.llOverRemaining)
    LinearLayout llOverRemaining;
    public @BindView(R.id.llOverComplete)
    LinearLayout llOverComplete;
    public @BindView(R.id.llMilestoneContainer)
    LinearLayout llMilestoneContainer;
    public @BindView(R.id.llActivityStatus)
    LinearLayout llActivityStatus;
    public @BindView(R.id.cvMileStoneShow)
    CardView cvMileStoneShow;
    public @BindView(R.id.cvMileStoneData)
    CardView cvMileStoneData;
    public @BindView(R.id.cvActStatus)
    CardView cvActStatus;
    public @BindView(R.id.btnActStatus)
    Button btnActStatus;
    public @BindView(R.id.ivThumbUp)
    ImageView ivThumbUp;
    public @BindView(R.id.frameMilestone)
    FrameLayout frameMilestone;

    /**
     * Created in initViews before loadDashboard, so every progress and milestone method after that
     * can use it.
     */
    private DashboardHelper progressHelper;
    /**
     * Set from the activity in setupDependencies and kept for the milestone item inflations that
     * happen after onCreateView's own inflater parameter is gone.
     */
    private LayoutInflater inflater;

    /**
     * Replaced by the app-wide day-0 flag in onViewCreated; the initial true only matters before
     * that.
     */
    private boolean studyStarted = true;
    /**
     * Percent of the study elapsed, capped at 100. It is shared by updateOverallProgress, its
     * layout listener and animateOverallProgress.
     */
    private float overallPercent;
    /**
     * Rounded share of required tasks completed today. It is written on the main thread and read
     * by the worker thread that steps currentPercent toward it.
     */
    private int targetPercent;

    /**
     * Found inside the inflated milestone view, not the fragment layout. Each rebuild clears it
     * first, because bindMilestoneItems only appends.
     */
    private LinearLayout milestoneItemsContainer = null;
    private TaskScheduleManager scheduleManager;

    /**
     * Receives the per-step updates from the animation worker threads, because views may only be
     * touched on the thread that owns them.
     */
    private final Handler uiHandler = new Handler();
    /**
     * The value shown on today's bar. It starts at 0 and is only ever increased, one step per
     * worker iteration, so a second load continues from the value already reached.
     */
    private int currentPercent = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_dashboard_new, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before loadDashboard runs, because it decides between the progress view and the
        // awaiting-start view.
        studyStarted = MainApp.participantTriggerDay0Activated;

        // Must run first: it binds the views and sets the inflater field used on the next line.
        setupDependencies(view);

        // For card view dynamically
        View dashboard_milestone_view = inflater.inflate(R.layout.dashboard_milestone_view, null, false);
        // The milestone view has no parent yet; showMilestones adds it to llMilestoneContainer
        // only when there are milestones.
        initViews(dashboard_milestone_view);

        MainActivity mainActivity = (MainActivity) requireActivity();
        mainActivity.hideSlideLayout();


    }

    private void setupDependencies(View view) {
        FragmentInjector injector = new FragmentInjector();
        injector.inject(DashboardFragment.this);
        scheduleManager = new TaskScheduleManager();

        // Binding has to happen before setClickListeners and loadDashboard, which use the bound
        // fields.
        ButterKnife.bind(this, view);
        inflater = LayoutInflater.from(getActivity());
    }

    private void initViews(View view) {
        milestoneText = view.findViewById(R.id.textMilestone);
        milestoneItemsContainer = view.findViewById(R.id.ll_milestones_item_container);

        // The helper gets this fragment as its argument, presumably so it can reach the bound
        // views when it shows the activity status.
        progressHelper = new DashboardHelper(this);
        setClickListeners();
        loadDashboard(view);
    }

    private void loadDashboard(View view) {
        // Progress is shown once the study has started, or whenever a manual start is not
        // required; otherwise only the awaiting status and the milestones appear.
        if (studyStarted || !MainApp.manualStudyStart) {
            MainApp.appComponents.getReportHelper().refresh();
            updateOverallProgress();
            showMilestones(view);

        } else {
            showAwaitingStudyStatus();
            showMilestones(view);
        }
    }

    private void updateOverallProgress() {

        int totalCompletedDay = 0;
        // A stored value of 0 means no start date, and then the elapsed days are counted from 0 to
        // now.
        long startStudyDate = MainApp.storageManager.getBridge().getStartDate();

        if (startStudyDate != 0) {

            // While time travel is on, elapsed days run up to the chosen test date instead of the
            // real current time.
            if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING).booleanValue()) {
                Date endDate = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE);
                totalCompletedDay = DateUtils.getDays(startStudyDate, endDate.getTime());
            } else {
                Date todayDate = new Date();
                long todaysDate = todayDate.getTime();
                totalCompletedDay = DateUtils.getDays(startStudyDate, todaysDate);
            }
        } else {
            Date todayDate = new Date();
            long todaysDate = todayDate.getTime();
            totalCompletedDay = DateUtils.getDays(startStudyDate, todaysDate);
        }

        int totalDays = MainApp.appComponents.getResourceBridge().getStudy().getStudyDuration();
        // Example: duration 180 and 45 days elapsed give 135 remaining; 200 days elapsed would
        // give -20, which the next check clamps to 0.
        int remainingDays = totalDays - totalCompletedDay;
        if (totalCompletedDay > totalDays) {
            remainingDays = 0;
        }

        // Both calls use the same formatter, first for the remaining days and then for the elapsed
        // days, each split across a value, a unit and two label views.
        progressHelper.setDurationText(remainingDays, textValuedays, textValueRemaining, textMonth, textDays);
        progressHelper.setDurationText(totalCompletedDay, textValueCompleteddays, textValueCompleted, textCompletedMonth, textCompletedDays);

        // Example: 45 of 180 days gives 25.0. 200 of 180 gives 111.1, which is capped to 100. With
        // a duration of 0 and a positive day count the result is Infinity, which is also capped to
        // 100.
        overallPercent = (float) totalCompletedDay / totalDays * 100.0F;
        if (overallPercent > 100.0F) {
            overallPercent = 100.0F;
        }

        // Animates the bar's progress property from its current value to the truncated percent.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progressOverall, "progress", (int) overallPercent);
        objectAnimator.setDuration(progressHelper.animationDuration);
        objectAnimator.start();

        // The label offset needs the real widths of the bar and the label, and those exist only
        // after layout. So the work waits for the next global layout.
        progressOverall.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the offset and the counting animation run only once per load,
                // not after every later layout pass.
                progressOverall.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // if value is 0 then white color on 0%
                if (overallPercent == 0) {
                    textProgress.setTextColor(requireContext().getResources().getColor(R.color.white));
                } else {
                    textProgress.setTextColor(requireContext().getResources().getColor(R.color.white));
                    int textWidth = textProgress.getWidth();
                    int progressWidth = progressOverall.getWidth();

                    // The helper turns the percent and the two widths into a horizontal offset, so
                    // the label is moved along with the filled part of the bar.
                    float movingValue = progressHelper.getProgressLabelOffset((int) overallPercent, progressWidth, textWidth);

                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(textProgress, "translationX", movingValue);
                    moveAnimator.setDuration(progressHelper.animationDuration);
                    moveAnimator.start();
                    // Counts the label text up in step with the bar; at 0% this is skipped, so the
                    // text keeps its layout value.
                    animateOverallProgress();
                }
            }
        });
        // This is the only place today's schedules load from, so in the awaiting-start state the
        // today's-activity figures are never filled.
        loadTaskSchedules();
    }

    /*handles milestone for on_study and off-study states*/
    private void showMilestones(View dashboardMilestoneView) {
        // An empty or null list hides both milestone views; otherwise the milestone view is
        // attached once here.
        List<MileStoneModel> milestones = MainApp.appComponents.getResourceBridge().getMilestones();
        int currentDay = progressHelper.getDaysElapsed();

        if (milestones != null && milestones.size() > 0) {
            llMilestoneContainer.addView(dashboardMilestoneView);

            // More milestones than the collapsed count start in collapsed form, and the card
            // height is adjusted after layout; a shorter list is shown in full.
            if (milestones.size() > progressHelper.collapsedMilestoneCount) {
                populateMilestones(milestones, currentDay, progressHelper.collapsedMilestoneCount);
                adjustMilestoneCardHeight();
            } else {
                populateMilestones(milestones, currentDay, milestones.size());
            }
        } else {
            cvMileStoneShow.setVisibility(View.GONE);
            frameMilestone.setVisibility(View.GONE);
        }
    }

    /*handles logics for today's activity and shows progress bar*/
    @SuppressLint("SetTextI18n")
    private synchronized void loadTaskSchedules() {
        /*if date is selected by user*/
        if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY) != null) {
            // The start-day key only decides which branch runs; the date actually used comes from
            // the separate time-travel date key.
            Date todaysDate = new Date(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime());
            // Loading runs on the io scheduler and results come back through
            // AndroidSchedulers.mainThread(); errors are only printed.
            Subscriptions.add(scheduleManager.getScheduledTasksByDate(requireContext(), todaysDate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(scheduleList -> handleTodayScheduleList(scheduleList), Throwable::printStackTrace));
        } else {
            // Without time travel, the manager looks up today's tasks by study day instead of by
            // calendar date.
            Subscriptions.add(scheduleManager.getTodayScheduledTasksByDay(requireContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(scheduleList -> handleTodaySchedules(scheduleList), Throwable::printStackTrace));
        }
    }

    /*is called in
        loadTaskSchedules() if date selected by user*/
    private void handleTodayScheduleList(final List scheduleList) throws Exception {
        // Only required tasks are counted; optional ones count neither as done nor as remaining.
        int completedCount = 0;
        int incompletedCount = 0;

        for (int i = 0; i < scheduleList.size(); i++) {
            if (((TaskSchedule) scheduleList.get(i)).completed) {
                if (!((TaskSchedule) scheduleList.get(i)).activityIsOptional) {
                    completedCount++;
                }
            } else {
                if (!((TaskSchedule) scheduleList.get(i)).activityIsOptional) {
                    incompletedCount++;
                }
            }
        }
        try {
            List<TaskSchedule> filteredList = new ArrayList<>();
            for (TaskSchedule taskSchedule : (List<TaskSchedule>) scheduleList) {
                if (!taskSchedule.activityIsOptional) {
                    filteredList.add(taskSchedule);
                }
            }

            // Example: 3 of 4 required tasks done gives 0.75, so the target is 75. With no
            // required tasks the division is 0/0, which gives NaN; Math.round turns that into 0,
            // so the text shows "0 %".
            float todaysProgress = (float) completedCount / filteredList.size();
            targetPercent = Math.round(todaysProgress * 100.0F);
            // Any positive target is reached by a background stepper; a target of 0 is written
            // straight to the label, since there is nothing to animate.
            if (targetPercent > 0) {
                new Thread(() -> runTodayProgressAnimation()).start();
            } else {
                Sydalio.setText(textCompletepercent, targetPercent + " %");
            }

            if (targetPercent == 100) {
                progressHelper.showAllActivitiesCompleted();
            } else {
                // When not everything is done, an empty list and a list with only optional tasks
                // both count as having nothing left; otherwise the required tasks still open are
                // shown.
                if (!scheduleList.isEmpty()) {
                    boolean allOptional = true;
                    for (TaskSchedule taskSchedule : (List<TaskSchedule>) scheduleList) {
                        if (!taskSchedule.activityIsOptional) {
                            allOptional = false;
                            break;
                        }
                    }
                    if (allOptional) {
                        progressHelper.showNoRemainingActivities();
                    } else {
                        progressHelper.showRemainingActivities(incompletedCount);
                    }
                } else {
                    progressHelper.showNoRemainingActivities();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*is called in
        handleTodayScheduleList()*/
    private void runTodayProgressAnimation() {
        // Example: a target of 75 from a start of 0 takes 75 steps of about 40 ms, so roughly
        // three seconds. The loop ends as soon as currentPercent reaches targetPercent.
        while (currentPercent < targetPercent) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            currentPercent++;
            // The posted lambda reads currentPercent when it runs, not when it is posted, so under
            // load several posts can show the same later value.
            uiHandler.post(() -> applyTodayProgress());
        }
    }

    /*is called in
        runTodayProgressAnimation()*/
    private void applyTodayProgress() {
        Sydalio.setText(textCompletepercent, currentPercent + " %");
        // The thumbs-up appears only once the count reaches exactly 100.
        if (currentPercent == 100) {
            ivThumbUp.setVisibility(View.VISIBLE);
        }
        progressTodaysActivity.setProgress(currentPercent);
    }

    /*is called in
        loadTaskSchedules() if no date selected by user*/
    private void handleTodaySchedules(final List scheduleList) throws Exception {

        int completedCount = 0;
        int incompletedCount = 0;

        for (int i = 0; i < scheduleList.size(); i++) {
            if (((TaskSchedule) scheduleList.get(i)).completed) {
                if (!((TaskSchedule) scheduleList.get(i)).activityIsOptional) {
                    completedCount++;
                }
            } else {
                if (!((TaskSchedule) scheduleList.get(i)).activityIsOptional) {
                    incompletedCount++;
                }
            }
        }
        try {
            List<TaskSchedule> filteredList = new ArrayList<>();
            for (TaskSchedule taskSchedule : (List<TaskSchedule>) scheduleList) {
                if (!taskSchedule.activityIsOptional) {
                    filteredList.add(taskSchedule);
                }
            }

            // Same formula as the dated path: required tasks done divided by the number of
            // required tasks, with NaN rounding to a target of 0.
            float todaysProgress = (float) completedCount / filteredList.size();
            targetPercent = Math.round(todaysProgress * 100.0F);
            if (targetPercent > 0) {
                new Thread(() -> runTodayProgressAnimationUpdate()).start();
            } else {
                Sydalio.setText(textCompletepercent, targetPercent + " %");
            }

            // Unlike the dated path, the checks below still run after the completed or empty
            // branch, but the remaining count is only shown when not all required tasks are done.
            if (targetPercent == 100) {
                progressHelper.showAllActivitiesCompleted();
            } else if (scheduleList.isEmpty()) {
                progressHelper.showNoRemainingActivities();
            }

            // An empty list leaves this true as well, so an empty schedule also ends in
            // showNoRemainingActivities.
            boolean allOptional = true;
            for (TaskSchedule taskSchedule : (List<TaskSchedule>) scheduleList) {
                if (!taskSchedule.activityIsOptional) {
                    allOptional = false;
                    break;
                }
            }

            // When the percent is 100, it is not replaced by a remaining count, so the completed
            // state set above stays visible.
            if (allOptional) {
                progressHelper.showNoRemainingActivities();
            } else if (targetPercent != 100) {
                progressHelper.showRemainingActivities(incompletedCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*is called in
            handleTodaySchedules()*/
    private void runTodayProgressAnimationUpdate() {
        // Same 40 ms stepping as runTodayProgressAnimation, but each step is displayed through
        // applyTodayProgressUpdate.
        while (currentPercent < targetPercent) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            currentPercent++;
            uiHandler.post(() -> applyTodayProgressUpdate());
        }
    }

    private void applyTodayProgressUpdate() {
        Sydalio.setText(textCompletepercent, currentPercent + " %");

        if (currentPercent == 100) {
            ivThumbUp.setVisibility(View.VISIBLE);
        }
        progressTodaysActivity.setProgress(currentPercent);
    }

    /*is called in
        updateOverallProgress()*/
    @SuppressLint("SetTextI18n")
    private void animateOverallProgress() {
        // Counts from 0 to the truncated percent over the same duration as the bar, so the label
        // and the fill finish together.
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) overallPercent);
        animator.setDuration(progressHelper.animationDuration);
        animator.addUpdateListener(valueAnimator -> updateOverallPercentText(valueAnimator));
        animator.start();
    }

    /*is called in
        animateOverallProgress()*/
    private void updateOverallPercentText(ValueAnimator valueAnimator) {
        // Example: the animator yields Integer values, so a 25% run ends with the text "25 %".
        Object animatedValue = valueAnimator.getAnimatedValue();
        Sydalio.setText(textProgress, animatedValue.toString() + " %");
    }

    @Override
    public void onClick(View v) {

        // Tooltips go through MainActivity with an overlay type for each header. View All and
        // Collapse rebuild the milestone list and swap which of the two links is visible.
        switch (v.getId()) {
            case R.id.textOverallProgress: {
                MainActivity mainActivity = (MainActivity) requireActivity();
                mainActivity.showDashboardTooltip(v, OverlayType.OVERALL_PROGRESS);
            }
            break;
            case R.id.textTodaysActivty:
                MainActivity mainActivity = (MainActivity) requireActivity();
                mainActivity.showDashboardTooltip(v, OverlayType.TODAYS_ACTIVITY);
                break;
            case R.id.textMilestone:
                // A different name is used here because the unbraced declaration in the case above
                // stays in scope for the rest of the switch.
                MainActivity mainActivityMilestone = (MainActivity) requireActivity();
                mainActivityMilestone.showDashboardTooltip(v, OverlayType.MILESTONE);
                break;
            case R.id.tvViewAll: {
                // The list is rebuilt before the links swap, so the expanded state always matches
                // the Collapse link being shown.
                refreshMilestones();
                tvViewAll.setVisibility(View.GONE);
                tvCollapse.setVisibility(View.VISIBLE);
            }

            break;
            case R.id.tvCollapse: {
                collapseMilestones();
                tvViewAll.setVisibility(View.VISIBLE);
                tvCollapse.setVisibility(View.GONE);
            }
            break;
            case R.id.btnActStatus:
                // As the last case, it needs no break.
                openActivities();
        }
    }

    /*is called in
        showMilestones()
        collapseMilestones()*/
    private void populateMilestones(List<MileStoneModel> milestoneList, int currentDay, int spannedMilestone) {

        // The helper picks which milestones to show for the current day. bindMilestoneItems then
        // reads the first spannedMilestone entries of that list.
        List<MileStoneModel> visibleMilestones = progressHelper.getVisibleMilestones(milestoneList, currentDay);

        bindMilestoneItems(currentDay, visibleMilestones, spannedMilestone);

        // Visibility is decided after binding, so a participant state that hides milestones wins
        // over the items just added.
        updateMilestoneVisibility();
    }

    /*is called in
            tvViewAll.setOnClickListener*/
    private void refreshMilestones() {
        // Cleared first, because bindMilestoneItems appends, and the collapsed items would
        // otherwise stay above the full list.
        milestoneItemsContainer.removeAllViews();
        List<MileStoneModel> milestoneList = MainApp.appComponents.getResourceBridge().getMilestones();
        int currentDay = progressHelper.getDaysElapsed();

        // The expanded list binds every milestone straight from the source, without the helper's
        // visibility filter used by the collapsed form.
        populateAllMilestones(milestoneList, currentDay, milestoneList.size());
        adjustMilestoneCardHeight();
    }

    /*is called in
            refreshMilestones()*/
    private void populateAllMilestones(List<MileStoneModel> milestones, int currentDay, int totalSpan) {
        bindMilestoneItems(currentDay, milestones, totalSpan);
    }

    /*is called in
            tvCollapse.setOnClickListener*/
    private void collapseMilestones() {
        milestoneItemsContainer.removeAllViews();
        List<MileStoneModel> milestones = MainApp.appComponents.getResourceBridge().getMilestones();
        int currentDay = progressHelper.getDaysElapsed();
        // Same split as in showMilestones, but without its null and empty check, since this runs
        // only from the Collapse link.
        if (milestones.size() > progressHelper.collapsedMilestoneCount) {
            populateMilestones(milestones, currentDay, progressHelper.collapsedMilestoneCount);
            adjustMilestoneCardHeight();

        } else {
            populateMilestones(milestones, currentDay, milestones.size());
        }

    }

    /*is called in
            loadDashboard()*/
    private void showAwaitingStudyStatus() {
        // The elapsed and remaining blocks become INVISIBLE rather than GONE, so they still take
        // space and the layout keeps its shape.
        textProgress.setVisibility(View.GONE);
        llOverComplete.setVisibility(View.INVISIBLE);
        llOverRemaining.setVisibility(View.INVISIBLE);
        Sydalio.setText(tvCurrentStatus, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.dashboard_awaiting_study_to_start_label));
        // The status line is greyed to show that nothing has started yet.
        tvCurrentStatus.setTextColor(requireActivity().getResources().getColor(R.color.grey_text_light));
    }

    private void setClickListeners() {
        textOverallProgress.setOnClickListener(this);
        textTodaysActivity.setOnClickListener(this);
        tvViewAll.setOnClickListener(this);
        tvCollapse.setOnClickListener(this);
        // milestoneText belongs to the separately inflated milestone view, so initViews must have
        // looked it up before this runs.
        milestoneText.setOnClickListener(this);
        btnActStatus.setOnClickListener(this);
    }

    /*is called in
        showMilestones
        collapseMilestones
         refreshMilestones()*/
    private void adjustMilestoneCardHeight() {
        // The data card's height is known only after the next layout, so the read waits for one
        // global layout and then removes the listener.
        cvMileStoneData.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        cvMileStoneData.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int height = cvMileStoneData.getMeasuredHeight();
                        updateMilestoneVisibility();
                        // setMinimumHeight takes pixels, so the outer card ends up at least 100 px
                        // taller than the measured data card, for example 500 px measured gives
                        // 600.
                        cvMileStoneShow.setMinimumHeight(height + 100);
                    }
                });
    }

    /**
     * Draws totalSpan milestone rows, one per iteration, each drawn as past, current (span) or
     * upcoming. Connector lines are turned on or off so the timeline ends cleanly.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    /*is called in
        populateMilestones
        populateAllMilestones()*/
    private void bindMilestoneItems(final int currentDay, final List<MileStoneModel> milestones, final int totalSpan) {
        // Allows only the first upcoming milestone in this pass to show a countdown.
        boolean duplicate = true;
        for (int i = 0; i < totalSpan; i++) {
            View mileStoneItem = inflater.inflate(R.layout.dashboard_milestone_item, null, false);

            final TextView tvMileStoneName = mileStoneItem.findViewById(R.id.tv_milestone_name);
            final LinearLayout llLine = mileStoneItem.findViewById(R.id.ll_line);
            LinearLayout llRemainingMilestone = mileStoneItem.findViewById(R.id.ll_remaining_milestone);
            final View viewMilestone = mileStoneItem.findViewById(R.id.view_milestone);

            // When enabled, the name is looked up under a key built from the milestone id, with
            // the model's own name as the fallback.
            if (MainApp.storageManager.getBridge().isSydalioEnable()) {
                Sydalio.setText(tvMileStoneName, Sydalio.getString(milestones.get(i).getMilestoneId() + "_milestoneName", milestones.get(i).getMilestoneName()));
            } else {
                Sydalio.setText(tvMileStoneName, milestones.get(i).getMilestoneName());
            }


            // A milestone already passed and not marked as the span gets the plain dark bullet.
            if ((currentDay > milestones.get(i).getMilestoneDay()) && !milestones.get(i).getMilestoneSpan()) {
                viewMilestone.setBackground(requireActivity().getDrawable(R.drawable.bg_darkgrey_bullet));
                milestoneItemsContainer.addView(mileStoneItem);

                // The connector is hidden after the last milestone of the list, and after the item
                // at index 3 when the collapsed count is what is being drawn.
                if (i == milestones.size() - 1) {
                    llLine.setVisibility(View.GONE);
                } else {
                    llLine.setVisibility(View.VISIBLE);
                }

                if (totalSpan == progressHelper.collapsedMilestoneCount && i == 3) {
                    llLine.setVisibility(View.GONE);
                }

            } else if (milestones.get(i).getMilestoneSpan()) {
                // The span milestone is the current one and is highlighted in the primary colour.
                // Its connector also stops at the last drawn row.
                tvMileStoneName.setTextColor(requireContext().getResources().getColor(R.color.colorPrimary));
                viewMilestone.setBackground(requireActivity().getDrawable(R.drawable.bg_darkgrey_milestone_current));
                milestoneItemsContainer.addView(mileStoneItem);
                if (i == milestones.size() - 1) {
                    llLine.setVisibility(View.GONE);
                } else {
                    llLine.setVisibility(View.VISIBLE);
                }

                if (totalSpan == progressHelper.collapsedMilestoneCount && i == 3) {
                    llLine.setVisibility(View.GONE);
                }

                if (totalSpan > 1 && i == totalSpan - 1) {
                    llLine.setVisibility(View.GONE);
                }

            } else {// for followUps
                // Rows that are neither passed nor the span are upcoming, follow-up items, drawn
                // with a different icon and no visible connectors.
                viewMilestone.setBackground(requireActivity().getDrawable(R.drawable.bg_ic_followup));
                milestoneItemsContainer.addView(mileStoneItem);
                llLine.setVisibility(View.INVISIBLE);
                if (i != 0) {
                    // Each iteration adds exactly one row, so if the container started empty,
                    // child i-1 is the previous milestone, and its connector into this row is
                    // hidden too.
                    View childAt = milestoneItemsContainer.getChildAt(i - 1);
                    LinearLayout llParentLine = childAt.findViewById(R.id.ll_line);
                    llParentLine.setVisibility(View.INVISIBLE);
                }

                if (totalSpan > 1 && i == totalSpan - 1) {
                    llLine.setVisibility(View.GONE);
                }

                // The countdown is skipped when the current day equals the helper's default day.
                if (duplicate && (currentDay != progressHelper.defaultDay)) {
                    //set days here
                    llRemainingMilestone.setVisibility(View.VISIBLE);
                    // Example: on day 30 a milestone at day 90 gives -60. Math.abs below turns
                    // this into 60 days for the formatter.
                    int missedDays = currentDay - milestones.get(i).getMilestoneDay();

                    final TextView textDays = mileStoneItem.findViewById(R.id.tv_milestone_month);
                    final TextView missedMonths = mileStoneItem.findViewById(R.id.tv_milestone_days);
                    final TextView textmonthMilestone = mileStoneItem.findViewById(R.id.textmonthMilestone);
                    final TextView textDaysUpcoming = mileStoneItem.findViewById(R.id.textDaysUpcoming);
                    progressHelper.setMilestoneDurationText(Math.abs(missedDays), missedMonths, textDays, textmonthMilestone, textDaysUpcoming);
                    duplicate = false;
                }
            }
        }
    }

    /*is called in
        populateMilestones
        adjustMilestoneCardHeight()*/
    private void updateMilestoneVisibility() {
        // Milestones are hidden only when the participant is active with modifications and the
        // sync service holds no task ids; otherwise both milestone views are shown.
        if (MainApp.appComponents.getResourceBridge().getParticipant().isActiveWithModifications() &&
                MainApp.apiServices.getSyncService().getTaskIds().isEmpty()) {
            cvMileStoneShow.setVisibility(View.GONE);
            frameMilestone.setVisibility(View.GONE);
        } else {
            cvMileStoneShow.setVisibility(View.VISIBLE);
            frameMilestone.setVisibility(View.VISIBLE);
        }
    }

    private void openActivities() {
        List<ActivityItem> activityItems = MainApp.appComponents.getDataSource().getItems();
        // The title comes from the first navigation item, and the bottom navigation's activities
        // entry is checked to match the new screen.
        requireActivity().setTitle(activityItems.get(0).getTitle());
        BottomNavigationView bottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation);
        bottomNavigationView.getMenu().findItem(R.id.action_activities).setChecked(true);

        TasksFragment taskFragment = new TasksFragment();
        String tag = TasksFragment.class.getName();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction tasksFragment = fragmentManager.beginTransaction();
        // Pops any back-stack entry named with the tasks tag, and everything above it, so repeated
        // taps do not pile up tasks screens.
        fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Replaces whatever is in the main container with a new TasksFragment. The tag is the same
        // name used by the pop above.
        tasksFragment.replace(R.id.frame_container, taskFragment, tag);
        tasksFragment.commit();
    }
}
