/*
 * Shows the day's task list and telehealth visit banners, and starts the task the user picks.
 * onCreateView wraps the layout under a progress overlay and starts fetching the unplanned-visit
 * text. onViewCreated then binds views, builds the banner map and creates the presenter in a
 * static field that the static callbacks share, and decides whether presenter state changes should
 * trigger a reload. Tasks start through startTask, and their results return through
 * onActivityResult to presenter.saveResult against the stored taskSchedule. When the time-travel
 * preference is set, calendar rows are added to the list and a chosen date replaces today.
 */
package com.thread.TURBO.ui.fragment.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.bridge.body.SurveyBody;
import com.thread.TURBO.model.OnDemandStatusResponseModel;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.model.RemoteNotificationModel;
import com.thread.TURBO.model.THVideoData;
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse;
import com.thread.TURBO.model.TeleHealthSessionResponse;
import com.thread.TURBO.task.SurveyTask;
import com.thread.TURBO.task.TeleHealthTask;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.ui.GpskinActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SnackbarFragment;
import com.thread.TURBO.ui.SpirometerActivity;
import com.thread.TURBO.ui.SurveyTaskActivity;
import com.thread.TURBO.ui.THVideoViewActivity;
import com.thread.TURBO.ui.TeleHealthActivity;
import com.thread.TURBO.ui.adapter.item_views.CalendarItem;
import com.thread.TURBO.ui.adapter.item_views.CalendarView;
import com.thread.TURBO.ui.adapter.item_views.GoBackItem;
import com.thread.TURBO.ui.iHealthActivity;
import com.thread.TURBO.ui.visit.UnPlannedVisitView;
import com.thread.TURBO.ui.visit.VisitView;
import com.thread.TURBO.ui.visit.participant.ParticipantCallVisitView;
import com.thread.TURBO.ui.visit.participant.ParticipantHomeVisitView;
import com.thread.TURBO.ui.visit.participant.ParticipantOfficeVisitBeforeCallView;
import com.thread.TURBO.ui.visit.participant.ParticipantOfficeVisitJoinCallView;
import com.thread.TURBO.ui.visit.participant.ParticipantTHBeforeCallView;
import com.thread.TURBO.ui.visit.participant.ParticipantTHJoinCallScheduleView;
import com.thread.TURBO.ui.visit.participant.ParticipantTHJoinCallView;
import com.thread.TURBO.ui.visit.participant.ParticipantTHMissedCallView;
import com.thread.TURBO.ui.visit.participant.ParticipantTHTimeOfCallView;
import com.thread.TURBO.ui.visit.site_team.SiteTeamHomeVisitView;
import com.thread.TURBO.ui.visit.site_team.SiteTeamOfficeVisitView;
import com.thread.TURBO.ui.visit.site_team.SiteTeamPhoneCallView;
import com.thread.TURBO.ui.visit.site_team.SiteTeamTHMissedCallView;
import com.thread.TURBO.ui.visit.site_team.SiteTeamTHTimeOfCallView;
import com.thread.TURBO.ui.visit.site_team.SiteTeamVideoCallView;
import com.thread.TURBO.utils.DateUtils;
import com.thread.TURBO.utils.Util;

import app.repo.TeleHealthApiClient;

import app.adapters.MultiTypeAdapter;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import app.ui.list.BaseItemBinder;

import events.MessageEvent;
import sync.DataSync;
import events.TaskScheduleEvent;

import logging.LogTags;
import logging.Logger;

import actions.ActionMenu;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.utils.ObservableUtils;

import rxutil.Subscriptions;

import items.ItemDecorator;
import items.ScheduleLoader;
import models.DayItem;

import api.ApiCallback;
import callbacks.CalendarListener;
import callbacks.HostListener;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import rx.Subscription;

import io.reactivex.schedulers.Schedulers;

public class TasksFragment extends SnackbarFragment implements TasksView, CalendarListener {


    /**
     * Replaced on every onViewCreated, so the static callbacks below always talk to the presenter
     * of the most recently created view.
     */
    public static TasksPresenter taskPresenter;
    /**
     * Holds the start-call and reject-call subscriptions made in createVisitViews; unsubscribeAll
     * releases them in onDestroyView.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();
    TeleHealthApiClient onDemandApi;
    private MultiTypeAdapter taskAdapter;
    /**
     * Set by startTask so that onActivityResult and the file-load path can save the returned
     * result against the schedule that was launched.
     */
    private TaskSchedule taskSchedule;
    private ScheduleLoader scheduleLoader;

    /**
     * Static and assigned in onViewCreated; updateDateLabel and showSummaries read them, so
     * neither may run before the view exists.
     */
    public static TextView dateTextView;
    public static RecyclerView recyclerView;
    @BindView(R.id.calendarViewContainer)
    FrameLayout calendarViewContainer;
    private CalendarItem calendarItemView;
    private GoBackItem dayItemView;
    private Subscription dateSelectSubscription;
    private Subscription dayClickSubscription;
    private Subscription headerSubscription;
    private Subscription scheduleSubscription;
    @BindView(R.id.itemHeader)
    RelativeLayout itemHeader;
    @BindView(R.id.swipeToRefresh)
    SwipeRefreshLayout swipeToRefresh;

    /**
     * The host activity cast in onCreateView; a host that does not implement HostListener fails
     * there with a ClassCastException.
     */
    private static HostListener hostListener;
    private CompositeDisposable compositeDisposable;
    @BindView(R.id.thContainer)
    FrameLayout thContainer;

    @BindView(R.id.tvName)
    TextView tvName;
    /**
     * Maps a layout resource id to its banner, so appointment responses pick a banner through
     * getItemLayoutId. It stays null when telehealth integration or the telehealth setting is off.
     */
    private Map<Integer, VisitView> visitViewMap;
    /**
     * Empty until fetchUnplannedVisit succeeds; an empty value keeps the unplanned-visit banner
     * hidden.
     */
    private String unplannedVisitContent = "";

    private View progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because the wrapper frame below becomes the fragment's
        // root.
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_activities, container, false);

        // The frame stacks the progress overlay over the content so that showProgress and
        // hideProgress can cover the list without replacing it.
        FrameLayout frameLayout = new FrameLayout(container.getContext());
        frameLayout.addView(view);
        hostListener = (HostListener) getActivity();
        progressView = inflater.inflate(R.layout.progress, container, false);
        progressView.setVisibility(View.GONE);
        frameLayout.addView(progressView);
        // Starts before the views are bound. If the response arrives before createVisitViews, the
        // map is still null and only the content field is set, but createVisitViews then builds
        // its unplanned banner from that field, so the text is used either way.
        fetchUnplannedVisit();
        return frameLayout;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The calendar container is hidden; in time-travel mode the calendar appears as a row
        // inside the list instead.
        calendarViewContainer.setVisibility(View.GONE);
        // Must run before showUnplannedVisit, which reads the map built here.
        createVisitViews();
        if (!unplannedVisitContent.isEmpty())
            showUnplannedVisit();
        swipeToRefresh.setColorSchemeResources(R.color.colorAccent);
        compositeDisposable = new CompositeDisposable();
        // attachView lets the presenter call back into this fragment through TasksView.
        taskPresenter = new TaskListPresenter(getContext());
        taskPresenter.attachView(this);

        dateTextView = view.findViewById(R.id.tvDate);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        ((MainActivity) requireActivity()).forceRefresh();
        scheduleLoader = new ScheduleLoader();

        // Schedules emitted by the loader go to presenter.loadSchedule. The loader is also
        // registered as an adapter factory in showSummaries, so it must exist before the first
        // list is shown.
        scheduleSubscription = scheduleLoader.getScheduleSubject().subscribe(schedule -> onScheduleLoaded(schedule));
        if (Util.isNetworkAvailable(requireContext())) {

            // Only runs when the network is up and a day has been saved. Example: if retention is
            // 7 days and the saved day is 10 days old, 10 > 7, so a blocking dialog opens and the
            // next presenter state reloads tasks and closes it. MainApp.isLoaded alone also takes
            // that branch. Otherwise, when the session start date is 0 and day 0 has not been
            // triggered, the reload happens without a dialog.
            Long savedOfflineDay = PreferenceStore.get(PrefKeys.OFFLINE_DAY_LIMIT_EXCEED);
            if (savedOfflineDay != null) {
                StudyBridge studyBridge = MainApp.appComponents.getResourceBridge();

                /* reload with a progress dialog once the offline day limit is exceeded */
                if (DateUtils.getDays(savedOfflineDay, System.currentTimeMillis()) > MainApp.appComponents.getResourceBridge().getRetentionDays()
                        || MainApp.isLoaded) {
                    Util.showScheduleProgressDialog(getActivity(), Sydalio.getStringForView(getResources(), R.string.progress_message), false);
                    taskPresenter.observeState(value -> refreshTasksAndHideDialog(value));
                } else if (studyBridge.getSessionInfo().getStartDate() == 0 && !MainApp.participantTriggerDay0Activated) {
                    taskPresenter.observeState(value -> refreshTasksOnDateChange(value));
                }
            }
        }
        // Builds the calendar subjects now so showSummaries finds them already made when it
        // registers their factories.
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            createTimeTravelItems();
        }
        swipeToRefresh.setOnRefreshListener(this::refreshAll);

        // The on-demand status result can register further reloads through handleOnDemandStatus.
        subscribeOnDemandStatus();

    }


    /**
     * Decides whether a survey goes to presenter.launchTask, which happens when pre-population is
     * on, or opens in SurveyTaskActivity under request code 1492. Pre-population is switched on
     * when time travel has selected a day before today, or when PinCodeActivity.isDisableQuestion
     * is set.
     */
    private void startSurvey(TaskSchedule schedule, final Task task, boolean scheduledActivity) {
        Util.hideProgressDialog();
        SurveyTask surveyTask = (SurveyTask) task;
        boolean isSectionLocked = task.activityAllow;

        /* enable pre population for a past selected date */
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {

            DateTime currentDate = DateTime.now().withTimeAtStartOfDay();
            DateTimeComparator dateTimeComparator = DateTimeComparator.getDateOnlyInstance();

            // Compares dates only. A selected date of yesterday gives a negative result, which
            // turns on the daily summary and pre-population; selecting today gives 0 and changes
            // nothing.
            if (TaskListPresenter.selectedDate !=null && dateTimeComparator.compare(TaskListPresenter.selectedDate, currentDate) < 0){
                surveyTask.showDailySummary = true;
                surveyTask.prePopulationEnabled = true;
            }
        }

        // Site users get an extra step naming the task, but only for scheduled launches.
        if (MainApp.appComponents.getResourceBridge().isSiteUser() && scheduledActivity)
            surveyTask.addDisplayNameStep(schedule.taskTitle);

        if (PinCodeActivity.isDisableQuestion) {
            surveyTask.prePopulationEnabled = true;
        }
        // Copied into a static field of ViewTaskActivity before launch, because that activity
        // reads the setting from there.
        ViewTaskActivity.allowSaveProgress = surveyTask.allowSaveProgress;

        // The summary step needs both the survey flag and a manual start.
        if (surveyTask.showDailySummary && TaskListPresenter.isManualStart)
            surveyTask.addDailySummaryStep(taskPresenter.getCompletionSummary(schedule), schedule);

        if (surveyTask.prePopulationEnabled)
            taskPresenter.launchTask(schedule, surveyTask);
        else
            startActivityForResult(SurveyTaskActivity.createScheduleIntent(getContext(), schedule),
                    1492);
    }

    @Override
    public void startTask(TaskSchedule schedule, final Task task, boolean scheduledActivity) {
        Util.hideProgressDialog();
        taskSchedule = schedule;
        String type = taskSchedule.taskType;
        Intent intent;

        switch (type) {

            case "activity":

                switch (schedule.taskClassName) {
                    // Each of the three spirometer class names opens the same spirometer activity.
                    case "MirSpirometer":
                    case "MirSpirometerFVC":
                    case "MirSpirometerFEV1"://for spiro Task
                        intent = SpirometerActivity.newIntent(getContext(), task);
                        startActivityForResult(intent, 1492);
                        break;
                    case "iHealth Track BPM"://for ihealth Task
                        intent = iHealthActivity.newIntent(getContext(), task);
                        startActivityForResult(intent, 1492);
                        break;
                    case "Skin Health Activity"://for gpSkin Task
                        intent = GpskinActivity.newIntent(getContext(), task);
                        startActivityForResult(intent, 1492);
                        break;
                    default:
                        showErrorResource(R.string.local_error_load_task);
                }

                break;

            case "telehealth":
                ((TeleHealthTask) task).setTaskSchedule(taskSchedule);
                intent = TeleHealthActivity.newIntent(getContext(), task);
                startActivityForResult(intent, 1494);

                break;

            case "survey":
            case "epro":
                startSurvey(schedule, task, scheduledActivity);
        }

    }

    /**
     * Opens the video screen from the session's key, id, token, appointment and type unless the
     * host reports itself as the telehealth caller. The host activity is finished in both cases.
     */
    private void startTeleHealthVideo(TeleHealthSessionResponse sessionResponse) {

        if (!((MainActivity) getActivity()).isTelehealthCaller()) {
            THVideoData thVideoData = new THVideoData(sessionResponse.apiKey, sessionResponse.sessionId, sessionResponse.token, sessionResponse.appointmentId, sessionResponse.type);

            Intent intent = THVideoViewActivity.createIntent(getContext(), thVideoData);
            startActivity(intent);
        }
        getActivity().finish();
    }

    @Override
    public void onResume() {
        // Every resume refreshes the date label and reloads tasks, so returning from any task
        // activity shows current data.
        super.onResume();
        // The name label is shown only to site users.
        if (MainApp.appComponents.getResourceBridge().isSiteUser()) {
            tvName.setVisibility(View.VISIBLE);
            updateProfileName();
        }
        updateDateLabel();
        taskPresenter.loadTasks();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so bus events reach this fragment only between start
        // and stop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Subscriptions.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showMessage(String error) {
        TextView textView = itemHeader.findViewById(R.id.activity_header_message);
        Sydalio.setText(textView, error);
    }

    /**
     * A finished task hands its result back either inline or as the path
     * of a file holding the serialized result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful 1492 result is read from a serialized file when a path is given, off the
        // main thread, and otherwise from the inline extra. A cancelled 1492 result with data
        // keeps its partial results, current step and task in static ViewTaskActivity fields.
        // Every other case refreshes telehealth status before the default handling.
        if (resultCode == Activity.RESULT_OK && requestCode == 1492) {
            String taskResultPath = data.getStringExtra("ViewTaskActivity.ExtraTaskResultPath");

            if (!TextUtils.isEmpty(taskResultPath))
                loadTaskResultFromPath(taskResultPath);
            else {
                final TaskResult taskResult = ((TaskResult) data.getSerializableExtra("ViewTaskActivity.ExtraTaskResult"));
                taskPresenter.saveResult(taskResult, taskSchedule);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 1494) {
            TaskResult result = ((TaskResult) data.getSerializableExtra("ViewTaskActivity.ExtraTaskResult"));
            taskPresenter.saveResult(result, taskSchedule);

        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 1492 && data != null) {
            ViewTaskActivity.taskResult1 = (ArrayList) data.getSerializableExtra("ViewTaskActivity.ExtraTaskResult");
            ViewTaskActivity.currentStep1 = (ArrayList) data.getSerializableExtra("ViewTaskActivity.ExtraStep");
            ViewTaskActivity.task1 = (ArrayList) data.getSerializableExtra("ViewTaskActivity.ExtraTask");
        } else {
            hostListener.fetchTeleHealthStatus();
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void unSubscribeSubscription(Subscription sub) {
        if (sub != null)
            sub.unsubscribe();
    }

    /**
     * Releases the schedule subscription and the banner call subscriptions.
     */
    private void unsubscribeAll() {
        unSubscribeSubscription(scheduleSubscription);

        for (Subscription subscription : subscriptions) {
            if (subscription != null)
                subscription.unsubscribe();
        }
    }

    /**
     * Static so that it can be passed as the loader callback; it uses whichever presenter the
     * static field holds at emission time.
     */
    private static void onScheduleLoaded(TaskSchedule schedule) {
        taskPresenter.loadSchedule(schedule);
    }

    @Override
    public CompositeDisposable getDisposable() {
        return compositeDisposable;
    }

    /**
     * Wires three streams: a picked date loads tasks for that date, calendar state changes go to
     * setItemSelectedListener, and clicks on the go-back row go to setItemClickListener.
     */
    private void createTimeTravelItems() {
        calendarItemView = new CalendarItem();
        dayItemView = new GoBackItem();
        dateSelectSubscription = calendarItemView.getDateSubject().subscribe(date -> onDateChanged(date));
        dayClickSubscription = calendarItemView.getStateSubject().subscribe(flags -> onCalendarItemSelected(flags));
        headerSubscription = dayItemView.getClickSubject().subscribe(flags -> onDayItemSelected(flags));
    }

    @Override
    public void showSummaries(List<BaseItemBinder> items) {
        // In time-travel mode the list opens with the calendar row and a divider and ends with the
        // "back to today" row, bound by the binders registered below (time travel may begin while
        // the list is open, so they are made and registered on first need).
        boolean travelling = PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING);
        // Example: items [A, B] become [calendar, divider, A, B, go-back]; the list passed in is
        // modified in place.
        if (travelling) {
            items.add(0, new DayItem(R.layout.layout_calendar_view, true, 0));
            items.add(1, new DayItem(R.layout.item_divider, false, 0));
            items.add(new DayItem(R.layout.layout_go_back, false, 0));
            if (calendarItemView == null) {
                createTimeTravelItems();
            }
        }
        // The adapter is created once with the schedule loader as its factory, and later calls
        // only swap its items.
        if (taskAdapter == null) {
            taskAdapter = new MultiTypeAdapter(items).registerFactory(scheduleLoader);
            recyclerView.setAdapter(taskAdapter);
        } else {
            taskAdapter.replaceItems(items);
        }
        if (travelling) {
            // Repeated on each time-travel call so the calendar, divider and go-back rows always
            // have binders, then the host shows its time-travel indicator.
            taskAdapter.registerFactory(calendarItemView).registerFactory(new ItemDecorator()).registerFactory(dayItemView);
            ((MainActivity) requireActivity()).showTimeTravelMode();
        }
    }

    /**
     * Rejects null, empty and the literal text "null", which can arrive as a stored first name.
     */
    private boolean isValidValue(String value) {
        return !TextUtils.isEmpty(value) && !TextUtils.equals(value, "null");
    }

    /**
     * Stops the spinner right after asking for the load, without waiting for it, and also
     * refreshes telehealth status through the host.
     */
    private void refreshAll() {
        taskPresenter.loadTasks();
        swipeToRefresh.setRefreshing(false);
        hostListener.fetchTeleHealthStatus();

    }

    /**
     * The emitted value is ignored; any state emission reloads tasks and closes the dialog opened
     * in onViewCreated.
     */
    private static void refreshTasksAndHideDialog(Boolean load) {
        taskPresenter.loadTasks();
        Util.hideScheduleProgressDialog();
    }

    private static void refreshTasksOnDateChange(Boolean load) {
        taskPresenter.loadTasks();
    }

    @Override
    public void showSurveyResult(final TaskSchedule schedule, SurveyBody surveyBody) {
        // Uses request code 1492, so the edited response returns through the same survey result
        // path.
        Intent intent = SurveyTaskActivity.createResponseIntent(getContext(), schedule, surveyBody);
        startActivityForResult(intent, 1492);
    }

    @Override
    public void showAppointmentStatus(TeleHealthAppointmentStatusResponse appointmentResponse) {

        // An id with no banner leaves the container as it was. The unplanned banner is shown only
        // when its text was fetched; otherwise the container is cleared. Every other banner
        // replaces the container content with its bound view.
        VisitView visitView = visitViewMap.get(appointmentResponse.getItemLayoutId());
        if (visitView != null) {
            if (visitView instanceof UnPlannedVisitView) {
                if (!unplannedVisitContent.isEmpty()) {
                    visitView.setVisibility(View.VISIBLE);
                    thContainer.removeAllViews();
                    thContainer.addView(visitView.bind(appointmentResponse));

                } else {
                    thContainer.removeAllViews();
                    visitView.setVisibility(View.GONE);
                }
            } else {
                thContainer.removeAllViews();
                thContainer.addView(visitView.bind(appointmentResponse));
            }
        }
    }

    private void showUnplannedVisit() {
        // Uses the same guard as createVisitViews, which guarantees the map exists here.
        if (MainApp.appComponents.getResourceBridge().isTelehealthIntegration() && isTelehealthEnabled()) {
            thContainer.removeAllViews();
            thContainer.addView(visitViewMap.get(R.layout.layout_unplanned_evisit));
        }
    }

    /**
     * Telehealth counts as enabled unless the country flag is set; when it is set, the separate
     * enable flag decides, defaulting to false.
     */
    private static boolean isTelehealthEnabled() {

        if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {


            boolean submitTelahealth = PreferenceStore.getPrefs(true).getBoolean("isTelehealthEnable", false);


            return submitTelahealth;
        } else
            return true;
    }

    private void createVisitViews() {

        // Builds every participant and site-team banner. Only banners that expose start-call or
        // reject-call subjects get subscriptions: a start opens the video screen, and a reject
        // reloads the task list.
        if (MainApp.appComponents.getResourceBridge().isTelehealthIntegration() && isTelehealthEnabled()) {


            visitViewMap = new HashMap<>();
            UnPlannedVisitView unPlannedVisitView = new UnPlannedVisitView(getActivity(), unplannedVisitContent);
            ParticipantTHTimeOfCallView timeOfTHCallView = new ParticipantTHTimeOfCallView(getActivity());
            ParticipantTHMissedCallView thMissedCallView = new ParticipantTHMissedCallView(getActivity());
            ParticipantTHJoinCallView joinCallView = new ParticipantTHJoinCallView(getActivity());
            ParticipantTHJoinCallScheduleView joinCallScheduleView = new ParticipantTHJoinCallScheduleView(getActivity());
            ParticipantTHBeforeCallView beforeCallView = new ParticipantTHBeforeCallView(getActivity());
            ParticipantOfficeVisitJoinCallView officeVisitJoinCallView = new ParticipantOfficeVisitJoinCallView(getActivity());
            ParticipantOfficeVisitBeforeCallView beforeCallViewInOfficeVisit = new ParticipantOfficeVisitBeforeCallView(getActivity());
            ParticipantHomeVisitView participantHomeVisitView = new ParticipantHomeVisitView(getActivity());
            ParticipantCallVisitView participantCallVisitView = new ParticipantCallVisitView(getActivity());
            subscriptions.add(timeOfTHCallView.getStartCallSubject().subscribe(callResponse -> startTeleHealthVideo(callResponse)));
            subscriptions.add(timeOfTHCallView.getRejectCallSubject().subscribe(appointmentId -> onCallRejected(appointmentId)));
            subscriptions.add(joinCallView.getStartCallSubject().subscribe(callResponse -> startTeleHealthVideo(callResponse)));
            subscriptions.add(joinCallView.getRejectCallSubject().subscribe(appointmentId -> onCallRejected(appointmentId)));
            subscriptions.add(joinCallScheduleView.getStartCallSubject().subscribe(callResponse -> startTeleHealthVideo(callResponse)));
            subscriptions.add(joinCallScheduleView.getRejectCallSubject().subscribe(appointmentId -> onCallRejected(appointmentId)));
            subscriptions.add(officeVisitJoinCallView.getRejectCallSubject().subscribe(appointmentId -> onCallRejected(appointmentId)));

            visitViewMap.put(R.layout.layout_unplanned_evisit, unPlannedVisitView);
            visitViewMap.put(R.layout.layout_timeoftelehealthcall, timeOfTHCallView);
            visitViewMap.put(R.layout.layout_missedvideocall, thMissedCallView);
            visitViewMap.put(R.layout.layout_jointelehealthcall, joinCallView);
            visitViewMap.put(R.layout.layout_telehealthtimeofcall, joinCallScheduleView);
            visitViewMap.put(R.layout.layout_telehealthbeforevideocall, beforeCallView);
            visitViewMap.put(R.layout.layout_inperson_banner, officeVisitJoinCallView);
            visitViewMap.put(R.layout.layout_inperson_reschedule_banner, beforeCallViewInOfficeVisit);
            visitViewMap.put(R.layout.layout_home_visit, participantHomeVisitView);
            visitViewMap.put(R.layout.layout_phonecall, participantCallVisitView);

            SiteTeamVideoCallView siteTeamVideoCallView = new SiteTeamVideoCallView(getActivity());
            SiteTeamHomeVisitView siteTeamHomeVisitView = new SiteTeamHomeVisitView(getActivity());
            SiteTeamOfficeVisitView officeVisitView = new SiteTeamOfficeVisitView(getActivity());
            SiteTeamPhoneCallView siteTeamPhoneCallView = new SiteTeamPhoneCallView(getActivity());
            SiteTeamTHTimeOfCallView siteTeamTHTimeOfCallView = new SiteTeamTHTimeOfCallView(getActivity());
            SiteTeamTHMissedCallView siteTeamTHMissedCallView = new SiteTeamTHMissedCallView(getActivity());
            subscriptions.add(siteTeamTHTimeOfCallView.getStartCallSubject().subscribe(callResponse -> startTeleHealthVideo(callResponse)));

            subscriptions.add(siteTeamTHTimeOfCallView.getRejectCallSubject().subscribe(appointmentId -> onCallRejected(appointmentId)));

            visitViewMap.put(R.layout.layout_siteteam_videocall, siteTeamVideoCallView);
            visitViewMap.put(R.layout.layout_siteteam_homevisit, siteTeamHomeVisitView);
            visitViewMap.put(R.layout.layout_siteteam_officevisit, officeVisitView);
            visitViewMap.put(R.layout.layout_siteteam_phonecall, siteTeamPhoneCallView);
            visitViewMap.put(R.layout.layout_site_team_time_of_video_call, siteTeamTHTimeOfCallView);
            visitViewMap.put(R.layout.layout_site_team_missed_video_call, siteTeamTHMissedCallView);
        }
    }

    private static void onDayItemSelected(CalendarItem.CalendarFlags actionItem) {
        taskPresenter.setItemClickListener(actionItem);
    }

    private static void onCalendarItemSelected(CalendarItem.CalendarFlags actionItem) {
        taskPresenter.setItemSelectedListener(actionItem);
    }

    private static void onDateChanged(Date date) {
        taskPresenter.loadTasksFor(date);
    }

    /**
     * Reads one serialized TaskResult and deletes the file, but only after a successful read. An
     * I/O or class error prints the trace and returns null.
     */
    private static TaskResult readTaskResult(String path) throws Exception {
        try {
            File fileIn = new File(path);
            FileInputStream fin = new FileInputStream(fileIn);

            ObjectInputStream ois = new ObjectInputStream(fin);
            TaskResult taskResult = (TaskResult) ois.readObject();
            ois.close();
            fin.close();
            fileIn.delete();

            return taskResult;

        } catch (IOException | ClassNotFoundException i) {
            i.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the main thread after the background read; hides the overlay first so it never stays
     * up.
     */
    private void onTaskResultLoaded(TaskResult taskResult) throws Exception {
        hideProgress();

        if (taskResult != null) {
            taskPresenter.saveResult(taskResult, taskSchedule);
        }
    }

    private void onTaskResultError(Throwable e) throws Exception {
        hideProgress();
        e.printStackTrace();
    }

    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    @Override
    public void showTitle(CharSequence title) {
        // Shows the message in an OK-only dialog, and only while the fragment still has a context.
        if (getContext() != null)
            Sydalio.setPositiveButton(Sydalio.setDialogMessage(new AlertDialog.Builder(getContext()), title), Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) -> dismissDialog(dialog, which)).create().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The composite is disposed for good here; the next onViewCreated creates a fresh one.
        unsubscribeAll();

        if (getDisposable() != null)
            getDisposable().dispose();
    }

    @Override
    public void resetCalendar(boolean isClosed) {

        // Asks the presenter to select today with the calendar expanded, then sets both calendar
        // labels to the travel date if one is stored, else today, as a month abbreviation and
        // two-digit day.
        CalendarItem.CalendarFlags calendarFlags = new CalendarItem.CalendarFlags();
        calendarFlags.setSelectedToday(true);
        calendarFlags.setExpanded(true);
        taskPresenter.setItemClickListener(calendarFlags);
        updateDateLabel();

        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING) && PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
            Sydalio.setText(CalendarView.dateLabel, new SimpleDateFormat("MMM dd").format(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime()));
            Sydalio.setText(CalendarItem.dateText, new SimpleDateFormat("MMM dd").format(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime()));

        } else {
            Sydalio.setText(CalendarView.dateLabel, new SimpleDateFormat("MMM dd").format(Calendar.getInstance().getTime()));
            Sydalio.setText(CalendarItem.dateText, new SimpleDateFormat("MMM dd").format(Calendar.getInstance().getTime()));

        }
    }

    private void loadTaskResultFromPath(final String taskResultPath) {
        showProgress();
        // The file read runs on the I/O scheduler and its result is delivered on the main thread.
        // Under RxJava 2, a null from readTaskResult makes fromCallable emit an error, so a failed
        // read ends in onTaskResultError, which also hides the overlay.
        Subscriptions.add(Observable.fromCallable(() -> {
                    TaskResult taskResult = readTaskResult(taskResultPath);

                    return taskResult;
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskResult -> onTaskResultLoaded(taskResult),
                        throwable -> onTaskResultError(throwable)
                ));
    }

    private void subscribeOnDemandStatus() {
        Subscriptions.add(MainApp.storageManager.getBridge().fetchOnDemandStatus().compose(ObservableUtils.applyDefault()).subscribe(model -> onDemandStatusSuccess(model), e -> onDemandStatusError(e)));
    }

    private static void onDemandStatusSuccess(OnDemandStatusResponseModel onDemandStatusResponseModel) throws Exception {
        // A null model, a null status or a false status are all ignored; only true goes on.
        if (onDemandStatusResponseModel != null && onDemandStatusResponseModel.status != null && onDemandStatusResponseModel.status)
            handleOnDemandStatus(onDemandStatusResponseModel.status);
    }

    /**
     * Setting isLoaded just before the check makes its second clause true, so whenever an offline
     * day has been saved a reload is registered regardless of the day count. The day-0 check below
     * is independent and can register a second observer.
     */
    public static void handleOnDemandStatus(boolean status) {
        if (status) {
            MainApp.isLoaded = true;
            if (PreferenceStore.get(PrefKeys.OFFLINE_DAY_LIMIT_EXCEED) != null
                    && (DateUtils.getDays(PreferenceStore.get(PrefKeys.OFFLINE_DAY_LIMIT_EXCEED), System.currentTimeMillis()) > MainApp.appComponents.getResourceBridge().getRetentionDays()
                    || MainApp.isLoaded)) {
                taskPresenter.observeState(value -> refreshTasksOnDemand(value));
            }
        }
        if (MainApp.appComponents.getResourceBridge().getSessionInfo().getStartDate() == 0 && !MainApp.participantTriggerDay0Activated)
            taskPresenter.observeState(value -> refreshTasksOnStart(value));
    }

    private static void onDemandStatusError(Throwable e) throws Exception {
        // Failures are only logged; the task list is still loaded by onResume.
        Logger.log(LogTags.ERROR, "Exception in OnDemandAPIStatus %s", e);
    }

    private static void refreshTasksOnDemand(Boolean aBoolean) {
        taskPresenter.loadTasks();
    }

    private static void refreshTasksOnStart(Boolean aBoolean) {
        taskPresenter.loadTasks();
    }

    /**
     * Sends the participant's pending results and schedules to the server; the callback hears
     * when they are all done.
     */
    @Override
    public void syncPendingData(DataSync.SyncCallback callback) {
        MainApp.appComponents.getReportHelper().startSync(this, callback);
    }

    @Override
    public void showSyncError(String message) {
        Util.showAlertDialog(getContext(), message);
    }

    @Override
    public void showProgress() {
        // Toggles the overlay added in onCreateView, so it must not be called before onCreateView
        // has run.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public void fetchUnplannedVisit() {
        onDemandApi = MainApp.apiServices.getTeleHealthApiClient();
        // Opens a blocking dialog that every outcome closes: failure and error also show an alert.
        Util.showProgressDialog(getContext(), Sydalio.getStringForView(getResources(), R.string.progress_message), false);
        onDemandApi.fetchRawData(new ApiCallback<ResponseBody>() {

            @Override
            public void onFailure(CharSequence error) {
                Util.hideProgressDialog();
                Util.showAlertDialog(getContext(), (String) error);
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                Util.hideProgressDialog();

                try {
                    // Decodes the body with the platform default charset; a read error leaves the
                    // content empty, which keeps the unplanned banner hidden.
                    unplannedVisitContent = new String(responseBody.bytes());
                } catch (IOException e) {
                    unplannedVisitContent = "";
                    e.printStackTrace();
                }
                UnPlannedVisitView unPlannedVisitView = new UnPlannedVisitView(getActivity(), unplannedVisitContent);
                // Replaces the banner built from empty content, so that a later bind() renders the
                // fetched text (there are no banners while telehealth is off).
                if (visitViewMap != null) visitViewMap.put(R.layout.layout_unplanned_evisit, unPlannedVisitView);

            }

            @Override
            public void onError(Throwable t) {
                Util.hideProgressDialog();
                Util.showAlertDialog(getContext(), t.getMessage());
            }
        });
    }

    /**
     * Reloads so the banner reflects the rejected appointment; the id itself is not used.
     */
    public void onCallRejected(String appointmentId) {
        taskPresenter.loadTasks();
    }

    @Override
    public void setItemClickListener(ActionMenu.ActionItem actionItem) {
        // Runs the action only while attached, since the action may touch the fragment's views.
        if (isAdded()) {
            actionItem.onAction(true, null);
        }
    }

    @Override
    public void onDateSelected(Date actionItem, boolean onActionClick) {

        // Both preferences are written before loading and labelling, so updateDateLabel and the
        // branch below see the new date; with a non-null date the travel-date branch is always
        // taken.
        PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_DATE, actionItem);
        PreferenceStore.put(PrefKeys.IS_UAT_TIME_TRAVELING, true);
        taskPresenter.loadTasksFor(actionItem);
        updateDateLabel();

        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING) && PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
            Sydalio.setText(CalendarItem.dateText, new SimpleDateFormat("MMM dd").format(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime()));
            Sydalio.setText(CalendarView.dateLabel, new SimpleDateFormat("MMM dd").format(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime()));

        } else {
            Sydalio.setText(CalendarItem.dateText, new SimpleDateFormat("MMM dd").format(Calendar.getInstance().getTime()));
            Sydalio.setText(CalendarView.dateLabel, new SimpleDateFormat("MMM dd").format(Calendar.getInstance().getTime()));

        }
    }

    /**
     * The stored travel date replaces the current time only while time travel is on.
     */
    private void updateDateLabel() {
        Date currentTime = new Date();

        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING) && PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
            currentTime = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE);
        }

        Sydalio.setText(dateTextView, Util.localizationDate(currentTime, "activity"));
        dateTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Delivered on the main thread. Every remote notification reloads tasks, and the appointment
     * deeplink also refreshes telehealth status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemoteNotificationModel remoteNotificationModel) {
        taskPresenter.loadTasks();

        if (remoteNotificationModel.getDeeplink() != null) {
            if (remoteNotificationModel.getDeeplink().equals("th_appointment")) {

                hostListener.fetchTeleHealthStatus();
            }
        }

    }

    /**
     * With the default thread mode, this runs on the thread that posted the event.
     */
    @Subscribe
    public void onProfileUpdate(MessageEvent updateEvent) {
        updateProfileName();
    }

    /**
     * With Cognito auth, the label shows the Cognito username. Otherwise it shows the email, plus
     * the first name on a second line when isValidValue accepts it. Example: email present and a
     * first name of "null" shows the email alone; no profile leaves the label empty.
     */
    private void updateProfileName() {

        Profile profile = MainApp.appComponents.getResourceBridge().getProfile();
        String name = "";
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            if (profile != null && profile.getCognitoUsername() != null) {
                name = profile.getCognitoUsername();
            }
        } else {
            if (profile != null && profile.getEmail() != null) {
                name = profile.getEmail();
                String firstName = MainApp.appComponents.getResourceBridge().getParticipantFirstName();
                if (isValidValue(firstName))
                    name += "\n" + firstName;
            }
        }

        Sydalio.setText(tvName, name);
    }

    @Subscribe
    public void onTaskScheduleUpdate(TaskScheduleEvent taskScheduleEvent) {

        // A saved-task event refetches task instance ids through the bridge; any other message
        // just reloads the list.
        if (taskScheduleEvent.getMessage().equals("task_saved"))
            MainApp.storageManager.getBridge().fetchTaskInstanceIds(requireActivity());
        else
            taskPresenter.loadTasks();
    }
}
