/*
 * Runs the app's main screen: it hosts the bottom-tab fragments, a right-hand drawer with a paged
 * notification list, and a hidden date and time picker that moves the study's clock ("time
 * travel"). At startup, onCreate binds views, checks stored time-travel state, wires listeners and
 * shows the first tab, and onResume then runs the account, consent and version checks.
 * Notification requests share the paging fields and the selectedDate, selectedTime and
 * isDateSelected values, and every request is rebuilt from them. Time travel works through
 * preference keys: picking a date fetches that day's schedules, and confirming stores the date and
 * a millisecond offset, re-posts notifications and reloads the list. Network results come back
 * through RxJava callbacks on the main thread, and those callbacks update the views and fields
 * directly.
 */
package com.thread.TURBO.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import api.ApiCallback;
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.NotificationAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cache.StudyCache;

import com.sydalio.android.Sydalio;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.accounts.model.Account;
import com.thread.TURBO.dashboard.DashboardOverlayConsumer.OverlayType;
import com.thread.TURBO.datasync.WorkCanceller;
import com.thread.TURBO.datasync.job.ScheduleNotificationJob;
import com.thread.TURBO.model.ClearNotificationDataModel;
import com.thread.TURBO.model.NotificationPostDataModel;
import com.thread.TURBO.model.NotificationResponseList;
import com.thread.TURBO.model.PemData;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.model.TaskScheduleAndNotifications;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.task_schedule.TaskScheduleManager;
import com.thread.TURBO.ui.fragment.tasks.TasksFragment;
import com.thread.TURBO.utils.DateUtils;
import com.thread.TURBO.utils.TrueTimeUtils;
import com.thread.TURBO.utils.Util;
import com.thread.TURBO.utils.tooltip.Tooltip;
import com.thread.widget.calendar.CalendarTimeTravelCustomView;

import mvp.LoadingView;
import callbacks.TaskCallback;
import callbacks.CalendarListener;
import callbacks.HostListener;

import dashboard.DashboardHelper;

import datelisteners.DateSelectionListener;
import datelisteners.InactiveDateListener;

import dimension.DimensionUtils;

import events.AccountSwitchEvent;
import events.RefreshEvent;
import events.SessionTimeoutEvent;

import gestures.TouchHelper;

import logging.LogTags;
import logging.Logger;

import navigation.ActivityItem;

import app.notification.NormalNotificationPoster;
import app.notification.TaskNotificationPoster;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;
import org.talberia.backbone.utils.ViewUtils;

import pagination.EndlessScrollListener;

import app.prefs.PrefKey;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import io.reactivex.Observable;

import retrofit2.Response;

import io.reactivex.schedulers.Schedulers;

import app.session.StudySwitcher;

import settings.ConnectionMonitor;
import app.settings.CountrySaver;
import app.settings.LanguageManager;
import app.settings.SignInChecker;
import app.settings.UpdateDialogHelper;

import store.SharedPrefs;

import rxutil.Subscriptions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for its own drawer, picker and clear-all views by switching on the view id, shows
 * and hides the progress dialog as the loading view, and answers host calls such as
 * refreshNotificationList, openStartScreen and fetchTeleHealthStatus.
 */
public class MainActivity extends PinCodeGateActivity implements TouchHelper.Listener, View.OnClickListener, LoadingView, HostListener {
    /**
     * Static, so every instance and every other class reads the same flag. enableTimeTravel sets
     * it to true, and nothing in this class sets it back.
     */
    public static boolean isTimeTravelEnabled;
    public BottomNavigationView bottomNavigation;
    /**
     * When true, the next non-empty first page replaces the adapter instead of being appended to
     * it. Pull-to-refresh, forceRefresh, resetTimeTravel and a successful clear-all set it, and
     * onNotificationsLoaded clears it.
     */
    private boolean isRefreshing = false;

    private NotificationAdapter notificationAdapter;
    private RecyclerView notificationList;
    private LinearLayout slideLayout;
    private DrawerLayout drawerLayout;
    /**
     * Taken from the unread count in the latest page response. onSlideClicked marks notifications
     * as read only while it is above zero, and then sets it to zero.
     */
    private int unreadCount = 0;
    private TextView notificationCountText;
    private TextView noNotificationText;
    private TextView clearAllText;
    /**
     * Set to true by the scroll listener just before a next-page request, so isLoading reports
     * true until that page arrives. Only a non-empty later page sets it back to false.
     */
    private boolean isLoadingPage = false;
    private boolean isLastPage = false;
    private int totalPages = 0;
    /**
     * The page number that is requested. The scroll listener increments it before loadNextPage,
     * and resetPagination sets it back to 1. currentPage and totalPages, by contrast, are the
     * server's answer.
     */
    private int pageNumber = 1;
    private int currentPage = 1;
    private NotificationPostDataModel notificationPostData;
    private ClearNotificationDataModel clearNotificationData;
    /**
     * Filled in bindViews from the current date with the "XXX" zone pattern, for example "+05:30".
     * It is sent with every notification request and clear request.
     */
    private String timeZoneOffset = "";
    private DashboardHelper notificationStore;
    private View lineSeparator;
    private ImageView bellIcon;
    /**
     * Start of the study in milliseconds. Each notification request sends it formatted as
     * yyyy-MM-dd.
     */
    private long studyStartDate;
    private View timeTravelCalendarLayout;
    private FrameLayout frameContainer;
    private CalendarTimeTravelCustomView calendarView;
    private Button confirmButton;
    private TextView cancelButton;
    private LinearLayout amLayout;
    private LinearLayout pmLayout;
    private TextView resetTodayButton;
    private TextView minuteText;
    private TextView hourText;
    /**
     * The date picked last on the time-travel calendar, active or inactive. applyTimeTravel uses
     * the current time when it is null, and chosenTimeOffset measures the picked time against it.
     */
    private Date timeTravelDate;
    /**
     * The time-travel offset in milliseconds, stored as a string under UAT_TIME_TRAVEL_TIME, or
     * read back from that key by restoreSelectedTime.
     */
    private long lastSyncMillis;
    /**
     * The date, time and flag below are fields, so each later notification request reuses the last
     * values set. Once isDateSelected is true, it stays true for the life of this instance.
     */
    private String selectedDate;
    private String selectedTime;
    private boolean isDateSelected;
    private TextView toolbarTitle;
    /**
     * While true, onBottomNavItemSelected refuses tab changes, so the picker cannot be left behind
     * a new fragment.
     */
    private boolean isCalendarVisible;
    private LinearLayout timePickerLayout;
    private View progressView;
    /**
     * Holds "AM" or "PM", read from whichever of the two time-of-day layouts is visible.
     */
    private String amPm;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TouchHelper touchHelper;
    private MenuItem lastMenuItem;
    /**
     * Registered in onStart and unregistered in onStop, so the on-demand status is only pushed to
     * the tasks screen while this activity is visible.
     */
    private final BroadcastReceiver onDemandReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            TasksFragment.handleOnDemandStatus(true);
        }
    };

    private static void logReadNotificationError(Throwable throwable) throws Exception {
        Logger.debug(LogTags.NOTIFICATION, "Exception in Read Notification %s", throwable);
    }

    /**
     * Signs in again with the current profile's email, username and mobile number. Each of these
     * is null when no profile is stored.
     */
    private void onSessionTimeoutConfirmed(DialogInterface dialog, int withId) {
        touchHelper.signInAgain(this,
                getCurrentUserEmail(),
                getCurrentUserCognitoUsername(),
                getCurrentUserMobile());
    }

    /**
     * The toast only appears when the video-call flag is set and the link drops. The time re-sync
     * below runs on every reconnection, whether a call is running or not.
     */
    private void onConnectionChanged(Boolean isConnected) {
        // connection lost while a video call is running
        if (PreferenceStore.getOrDefault(PrefKeys.IS_VIDEO_CALL_RUNNING, false)) {
            if (!isConnected) {
                Toast.makeText(this, R.string.connection_lost, Toast.LENGTH_LONG).show();
            }
        }

        if (isConnected) {
            // sync time with server if connected
            TrueTimeUtils.initializeTrueTime(this);
        }
    }

    /**
     * Sets the refresh flag before fetching, so the first page builds a new adapter. The spinner
     * is stopped at once, because the fetch is asynchronous and its result arrives later.
     */
    private void onPullToRefresh() {
        isRefreshing = true;
        refreshNotifications();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void onClearAllConfirmed(DialogInterface dialog, int which) {
        clearAllNotifications();
    }

    private void onReturnToVideoClicked(View v) {
        finish();
    }

    private void reloadStudyStatus() {
        MainApp.apiServices.getSyncService().fetchStatusAndUpdate();
    }

    /**
     * Runs on an io thread through fromCallable. It stores adherence, then sends notifications,
     * then stores schedules, then reads adherence back. It returns true whenever all four steps
     * finish; if any step throws, the chain goes to logStoreError instead.
     */
    private static Boolean syncTaskSchedules(Context context, TaskScheduleAndNotifications taskSchedule) throws Exception {
        // Saving data to DB
        MainApp.storageManager.getBridge().storeTaskAdherence(context, taskSchedule.participantTaskAdherence);
        MainApp.storageManager.getBridge().sendNotifications(context, taskSchedule.participantCustomNotifications, taskSchedule.participantTaskNotifications);
        MainApp.storageManager.getBridge().storeTaskSchedules(context, taskSchedule.participantTaskSchedules);
        MainApp.storageManager.getBridge().getAdherence(context);
        return true;
    }

    /**
     * The callback and the progress-bar hide only run for true. Since syncTaskSchedules either
     * returns true or throws, this covers every completed store.
     */
    private static void onSyncComplete(TaskCallback<Boolean> callback, Boolean aBoolean) throws Exception {
        if (aBoolean) {
            callback.onResult(true);
            Util.hideProgressBar();
        }
    }

    private static void logStoreError(Throwable throwable) throws Exception {
        Logger.error(LogTags.DATABASE, throwable, "Store database exception");
    }

    /**
     * Returning false leaves the current tab selected while the picker is open. The menu item's
     * index selects the matching ActivityItem, so both lists must share an order. For example, the
     * third tab is position 2, which opens activityItems.get(2). Only the first tab (position 0)
     * re-runs the offline-limit check.
     */
    private boolean onBottomNavItemSelected(List<MenuItem> items, List<ActivityItem> activityItems, MenuItem item) {
        // if calendar is visible, don't allow tab changes
        if (isCalendarVisible) {
            return false;
        }

        int position = items.indexOf(item);
        if (position == 0) {
            checkOfflineSupportLimit();
        }

        ActivityItem activityItem = activityItems.get(position);
        replaceFragment(ViewUtils.createFragment(activityItem.getFragmentClassName()));
        setTitle(activityItem.getTitleRes());
        refreshSyncIfOnline();
        MainApp.appComponents.getReportHelper().refresh();

        return true;
    }

    private static void logStudyPushMetaData(Response response) throws Exception {
        Logger.warn(LogTags.STUDY_METADATA, "callStudyPushMetaData: " + response);
    }

    private static void logThrowable(Throwable throwable) throws Exception {
        Logger.debug(LogTags.STUDY_METADATA, "throwable: " + throwable.getMessage());
    }

    /**
     * The success callback and the failure callback both end in the same cleanup, whatever result
     * they receive.
     */
    private void onStatusUpdated(Boolean aBoolean) {
        finishStatusChange();
    }

    private void onStatusFailed(Boolean aBoolean) {
        finishStatusChange();
    }

    /**
     * Resetting the two status keys sends the next checkStudyStatusChange straight to its reload
     * branch. The reload is posted 500 ms later on the main looper, after the spinner is already
     * hidden.
     */
    private void finishStatusChange() {
        SharedPrefs.put("is_status_changed", false);
        SharedPrefs.put("status_change", -1);
        new Handler(Looper.getMainLooper()).postDelayed(() -> reloadStudyStatus(), 500L);
        progressView.setVisibility(View.GONE);
    }

    /**
     * OK on the no-internet dialog closes this screen.
     */
    private void onNoInternetOkClicked(DialogInterface dialog, int withId) {
        finish();
    }

    /**
     * Only a successful HTTP response empties the drawer; an unsuccessful one is logged and the
     * views stay as they were. Setting isRefreshing is what makes onNotificationsLoaded build a
     * new adapter and attach it. Without it, rows would be added to an adapter that is no longer
     * attached to the list.
     */
    private void onClearNotificationResponse(Response response) throws Exception {
        if (response.isSuccessful()) {
            Logger.debug(LogTags.NOTIFICATION, "Response in clear Notification %s", response);
            notificationAdapter.notifyDataSetChanged();
            // After clearing, the adapter is detached and all notification views are hidden; the
            // next first page loaded comes in a fresh adapter attached to the list.
            notificationList.setAdapter(null);
            isRefreshing = true;

            Sydalio.setText(notificationCountText, "");
            noNotificationText.setVisibility(View.VISIBLE);
            Sydalio.setText(noNotificationText, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.notification_not_available));
            notificationList.setVisibility(View.GONE);
            clearAllText.setVisibility(View.GONE);
            slideLayout.setVisibility(View.GONE);
        } else {
            Logger.debug(LogTags.NOTIFICATION, "Error clear in Notification %s");
        }
    }

    private static void logClearNotificationError(Throwable throwable) throws Exception {
        Logger.debug(LogTags.NOTIFICATION, "Exception clear in Notification %s", throwable);
    }

    /**
     * A null body skips the save, so any earlier licence file is left in place.
     */
    private void onPemDownloaded(ResponseBody response) throws Exception {
        if (response != null) {
            savePemFile(response);
        }
    }

    /**
     * Errors from the licence download are dropped without logging.
     */
    private static void ignoreError(Throwable throwable) throws Exception {
    }

    /**
     * The body is read once as JSON into PemData, and its Android path starts a DownloadPemTask. A
     * parse or read failure is printed and no download starts.
     */
    private void onAndroidPathReceived(ResponseBody response) throws Exception {
        Gson gson = new Gson();
        try {
            PemData pemData = gson.fromJson(response.string(), PemData.class);
            DownloadPemTask downloadPemTask = new DownloadPemTask(pemData.getAndroidpath());
            downloadPemTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logError(Throwable throwable) throws Exception {
        LogExt.e(getClass(), throwable);
    }

    /**
     * Cancels scheduled work and broadcasts a cancel-all for alerts before storing the new
     * schedules, so alerts from the old schedule do not stay behind. Any exception here hides the
     * progress bar so the screen is not left blocked.
     */
    private void onTaskScheduleLoaded(Context context, TaskCallback<Boolean> callback, TaskScheduleAndNotifications taskSchedule) throws Exception {
        try {
            WorkCanceller.cancelJobs();
            context.sendBroadcast(new Intent("com.thread.notification.ALERT_CANCEL_ALL"));
            syncTasksAndNotifications(context, taskSchedule, callback);
            Logger.verbose(LogTags.SYNC, taskSchedule.toString());
        } catch (Exception e) {
            Util.hideProgressBar();
            e.printStackTrace();
        }
    }

    private static void logNotificationFetchError(Throwable throwable) throws Exception {
        Logger.debug(LogTags.SYNC, "Exception %s ", throwable.getMessage());
    }

    /**
     * Handles the first page. A null or empty list hides the drawer views but leaves the adapter
     * as it was. The counts come back as strings and are parsed with Integer.parseInt. For
     * example, currentPage "1" with totalPages "3" shows the footer and leaves isLastPage false.
     */
    private void onNotificationsLoaded(NotificationResponseList notificationResponseList) throws Exception {
        if (notificationResponseList != null &&
                notificationResponseList.getNotificationDataModels() != null &&
                notificationResponseList.getNotificationDataModels().size() > 0) {
            if (isRefreshing) {
                // Reset adapter when user pulls to refresh
                notificationAdapter = new NotificationAdapter(this);
                notificationList.setAdapter(notificationAdapter);
                isRefreshing = false;
            }
            notificationAdapter.addNotifications(notificationResponseList.getNotificationDataModels());
            notificationAdapter.notifyDataSetChanged();
            unreadCount = Integer.parseInt(notificationResponseList.unreadCount);
            totalPages = Integer.parseInt(notificationResponseList.totalPages);
            currentPage = Integer.parseInt(notificationResponseList.currentPage);
            showNotificationViews();
            // The footer shows while pages remain; on the last page (a single page too) paging ends.
            if (currentPage < totalPages) {
                notificationAdapter.showLoadingFooter();
            } else {
                isLastPage = true;
            }
        } else {
            hideNotificationViews();
        }
    }

    /**
     * A failed first page only removes the footer. The paging fields stay as resetPagination left
     * them.
     */
    private void onNotificationsLoadError(Throwable throwable) throws Exception {
        notificationAdapter.removeLoadingFooter();
        Logger.debug(LogTags.NOTIFICATION, "Exception in Notification %s", throwable);
    }

    /**
     * A failed later page removes the footer but leaves isLoadingPage set.
     */
    private void onReadNotificationsError(Throwable throwable) throws Exception {
        notificationAdapter.removeLoadingFooter();
        Logger.debug(LogTags.NOTIFICATION, "Exception in Notification %s", throwable);
    }

    /**
     * Handles pages after the first, requested by the scroll listener. For example, currentPage 2
     * of totalPages 3 shows the footer again, and page 3 of 3 ends paging. An empty or null page
     * also ends paging and drops the footer.
     */
    private void onReadNotificationsLoaded(NotificationResponseList notificationResponseList) throws Exception {
        if (notificationResponseList != null &&
                notificationResponseList.getNotificationDataModels() != null &&
                notificationResponseList.getNotificationDataModels().size() > 0) {
            notificationAdapter.removeLoadingFooter();
            isLoadingPage = false;
            notificationAdapter.addNotifications(notificationResponseList.getNotificationDataModels());
            notificationAdapter.notifyDataSetChanged();
            unreadCount = Integer.parseInt(notificationResponseList.unreadCount);
            totalPages = Integer.parseInt(notificationResponseList.totalPages);
            currentPage = Integer.parseInt(notificationResponseList.currentPage);
            showNotificationViews();
            // On later pages the last page is reached exactly when currentPage equals totalPages.
            if (currentPage != totalPages) {
                notificationAdapter.showLoadingFooter();
            } else {
                isLastPage = true;
            }
        } else {
            isLastPage = true;
            notificationAdapter.removeLoadingFooter();
        }
    }

    private static void logReadNotificationResponse(NotificationResponseList notificationResponseList) throws Exception {
        Logger.debug(LogTags.NOTIFICATION, "Response in Read Notification %s", notificationResponseList);
    }

    /**
     * Starts a fresh MainActivity and finishes this one, so onCreate runs again with the new
     * account's state.
     */
    public void restartActivity() {
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the stored status_change value: 1 syncs the schedules with that status, and 0 or 2
     * loads the disabled items. In both cases finishStatusChange later clears the keys. When the
     * flag is set with any other value, for example the default -1, nothing runs and both keys
     * stay as they are.
     */
    public void checkStudyStatusChange() {
        boolean isStatusChanged = SharedPrefs.get("is_status_changed", false);
        if (isStatusChanged) {
            int statusChange = SharedPrefs.get("status_change", -1);
            if (1 == statusChange) {
                progressView.setVisibility(View.VISIBLE);
                //update the status to API
                MainApp.apiServices.getSyncService().syncSchedules(this, statusChange, this::onStatusUpdated);

            } else if (2 == statusChange || statusChange == 0) {
                progressView.setVisibility(View.VISIBLE);
                MainApp.apiServices.getSyncService().loadDisableItems(this, this::onStatusFailed);
            }
        } else {
            reloadStudyStatus();
        }
    }

    /**
     * Only for manual study start, and only while UTT_TPD_ENABLE is still false. The key is set
     * before checkTimeTravelState runs, because its branch for a participant without a day-0
     * trigger reads that key to decide whether to enable time travel.
     */
    public void enableTimeTravelIfNeeded() {
        if (MainApp.manualStudyStart) {
            PrefKey<Boolean> enabledOnLoad = PrefKeys.UTT_TPD_ENABLE;
            boolean enableTimeTravel = PreferenceStore.get(enabledOnLoad);
            if (!enableTimeTravel) {
                PreferenceStore.put(enabledOnLoad, true);
                checkTimeTravelState();
                calendarView.loadMinMaxStudyCount();
            }
        }
    }

    /**
     * Empties the current adapter in place and refetches. isRefreshing is not set here, so the new
     * first page is appended to the same, now empty, adapter.
     */
    @Override
    public void refreshNotificationList() {
        // refresh adapter and notifications list
        notificationAdapter.getNotifications().clear();
        notificationAdapter.notifyDataSetChanged();
        refreshNotifications();
    }

    public void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * Needs a sign-in for the saved country and a latest account. A non-null country is saved and
     * triggers resetStudyData. If the account has a language, it is only saved. If the language is
     * null, the sync, update and consent checks run here instead; with a country present they have
     * already run once in resetStudyData.
     */
    public void checkAccountAndSync() {
        if (SignInChecker.INSTANCE.isSignedInForCountry(this)) {
            Account account = MainApp.appComponents.getAccountManager().getLatestAccount();
            if (account != null) {
                if (account.getCountry() != null) {
                    CountrySaver.INSTANCE.saveCountry(account.getCountry());
                    resetStudyData();
                }
                if (account.getLanguage() != null) {
                    LanguageManager.INSTANCE.saveLanguage(account.getLanguage());

                } else {

                    refreshSyncIfOnline();

                    UpdateDialogHelper.getInstance().checkForUpdate(this);

                    MainApp.storageManager.getBridge().checkConsent(this);

                }

            }
        }
    }

    /**
     * Resyncs schedules with status 0 and no callback, and drops the cached study data and config
     * so later reads load them again. It then runs the same sync, update and consent checks as
     * onResume.
     */
    private void resetStudyData() {
        MainApp.apiServices.getSyncService().syncSchedules(this, 0, null);
        StudyCache.studyData = null;
        StudyCache.studyConfig = null;
        refreshSyncIfOnline();
        UpdateDialogHelper.getInstance().checkForUpdate(this);
        MainApp.storageManager.getBridge().checkConsent(this);
    }

    /**
     * Task instance ids are fetched only when a network is available; offline, nothing happens.
     */
    private void refreshSyncIfOnline() {
        if (Util.isNetworkAvailable(this)) {
            MainApp.storageManager.getBridge().fetchTaskInstanceIds(this);
        }
    }

    /**
     * Requests the consent signature for the current study and participant. The response carries
     * the path for the licence download in onAndroidPathReceived, and errors are only logged.
     */
    @SuppressLint("CheckResult")
    public void loadStudyMetadataAndSync() {
        MainApp.storageManager.getBridge()
                .fetchConsentSignature(MainApp.storageManager.getBridge().getStudyId(),
                        MainApp.storageManager.getBridge().getParticipantId())
                .compose(ObservableUtils.applyDefault())
                .subscribe(response -> onAndroidPathReceived(response),
                        throwable -> logError(throwable));
    }

    /**
     * Widens the requested day range by 15 days on each side. For example, startDay 10 and endDay
     * 10 request days -5 to 25. The subscription goes into Subscriptions, so the next date pick
     * can dispose it with Subscriptions.clear.
     */
    public void fetchNotificationsInRangeForActivity(Context context, int startDay, int endDay, TaskCallback<Boolean> callback) {
        Subscriptions.add(MainApp.apiServices.getTaskService()
                .fetchSchedules(startDay - 15, endDay + 15)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        taskScheduleAndNotifications -> onTaskScheduleLoaded(context, callback, taskScheduleAndNotifications),
                        throwable -> logNotificationFetchError(throwable)));
    }

    @Override
    public void showProgress() {
        Util.showProgressDialog(this, Sydalio.getStringForView(getResources(), R.string.progress_message), false);
    }

    public void hideSlideLayout() {
        if (slideLayout != null) {
            slideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgress() {
        Util.hideProgressDialog();
    }

    /**
     * Builds a modal tooltip anchored on the view and shows only the card that matches the type.
     * Its text is a bold title followed by the body, rendered from HTML. Any other type leaves the
     * cards as the layout declares them.
     */
    public void showDashboardTooltip(View view, OverlayType type) {
        Tooltip tooltip = new Tooltip.Builder(this).anchorView(view).gravity(Gravity.CENTER).dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false).modal(true).animated(false).margin(DimensionUtils.dpToPx(50.0F))
                .contentView(R.layout.dashboard_tooltip, R.id.text_info_overallprogress)
                .focusable(true).build();
        FrameLayout overallProgressCard = (CardView) tooltip.findViewById(R.id.card_info_overallprogress);
        FrameLayout todaysActivityCard = (CardView) tooltip.findViewById(R.id.card_info_todaysactivity);
        FrameLayout milestoneCard = (CardView) tooltip.findViewById(R.id.card_info_milestone);
        TextView overallProgressText = (TextView) tooltip.findViewById(R.id.text_info_overallprogress);
        TextView todaysActivityText = (TextView) tooltip.findViewById(R.id.text_info_todaysactivity);
        TextView milestoneText = (TextView) tooltip.findViewById(R.id.text_info_milestone);
        switch (type) {
            case OVERALL_PROGRESS:
                overallProgressCard.setVisibility(View.VISIBLE);
                todaysActivityCard.setVisibility(View.GONE);
                milestoneCard.setVisibility(View.GONE);
                Sydalio.setText(overallProgressText,
                        Html.fromHtml("<b>" + Sydalio.getStringForView(MainApp.appContext, R.string.dashboard_over_progress)
                                + "</b> " + Sydalio.getStringForView(MainApp.appContext, R.string.dashboard_info_overall_progress)));
                break;
            case TODAYS_ACTIVITY:
                overallProgressCard.setVisibility(View.GONE);
                todaysActivityCard.setVisibility(View.VISIBLE);
                milestoneCard.setVisibility(View.GONE);
                Sydalio.setText(todaysActivityText,
                        Html.fromHtml("<b>" + Sydalio.getStringForView(MainApp.appContext, R.string.dashboard_todays_activities)
                                + "</b> " + Sydalio.getStringForView(MainApp.appContext, R.string.dashboard_info_todays_activities)));
                break;
            case MILESTONE:
                overallProgressCard.setVisibility(View.GONE);
                todaysActivityCard.setVisibility(View.GONE);
                milestoneCard.setVisibility(View.VISIBLE);
                Sydalio.setText(milestoneText,
                        Html.fromHtml("<b>" + Sydalio.getStringForView(MainApp.appContext, R.string.dashboard_milestones)
                                + "</b> " + Sydalio.getStringForView(MainApp.appContext, R.string.dashboard_info_milestone)));
                break;
            default:
                break;
        }
        tooltip.show();
    }

    /**
     * On finger-up only, it converts the raw screen point into the focused field's parent
     * coordinates and hides the keyboard when the point lies outside the field. For example, a
     * field at screen x 100 with left 20, touched at raw x 50, gives 50 + 20 - 100 = -30, which is
     * below 20, so the keyboard hides. Fields whose class name starts with android.webkit. are
     * skipped, and the event is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();

        /*
         * hide the keyboard when touching outside a focused EditText
         * */
        if (v != null && ev.getAction() == MotionEvent.ACTION_UP && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * When the "country" preference is set, it opens country and language selection with isRefresh
     * false; otherwise it opens onboarding. The flags reuse any existing instance at the top of
     * the stack, and this screen finishes.
     */
    @Override
    public void openStartScreen() {
        Intent intent;
        if (PreferenceStore.getPrefs(true).getBoolean("country", false))
            intent = new Intent(MainActivity.this, CountryAndLanguageSelectionActivity.class).
                    putExtra("isRefresh", false);
        else
            intent = new Intent(this, OnboardingActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same as a pull-to-refresh without the spinner: the next first page replaces the adapter.
     */
    public void forceRefresh() {
        isRefreshing = true;
        refreshNotifications();
    }

    /**
     * Stores the schedules off the main thread and reports back on it. The subscription joins
     * Subscriptions, so Subscriptions.clear also disposes it.
     */
    public void syncTasksAndNotifications(Context context, TaskScheduleAndNotifications taskSchedule, TaskCallback<Boolean> callback) {
        Subscriptions.add(Observable
                .fromCallable(() -> syncTaskSchedules(context, taskSchedule))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> onSyncComplete(callback, b),
                        throwable -> logStoreError(throwable)));
    }

    /**
     * An open drawer takes the first back press. A screen opened from the video call ignores back
     * entirely. Otherwise, after the normal handling, the analytics close event is sent and
     * finishAffinity closes every activity of this task's affinity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }
        // back press disable for Return to Video
        if (isTelehealthCaller()) {
            // do nothing
        } else {
            super.onBackPressed();
            MainApp.appComponents.getAnalyticsManager(getApplicationContext()).onAppClose();
            finishAffinity();
        }
    }

    /**
     * Both the left arrow and the slide handle set PinCodeActivity.isDisableQuestion, to true and
     * to false respectively. Confirm applies time travel only after the picker text validates.
     * Tapping the AM layout shows PM and tapping PM shows AM, so the visible one is the choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftArrow:
                PinCodeActivity.isDisableQuestion = true;
                /*
                 * clear the notification count text.
                 * */
                Sydalio.setText(notificationCountText, "");
                drawerLayout.closeDrawer(GravityCompat.END);
                break;
            case R.id.viewSlide:
                PinCodeActivity.isDisableQuestion = false;
                onSlideClicked();
                break;
            case R.id.textClearAll:
                showClearAllDialog();
                break;
            case R.id.btn_cancel:
                showActivitiesPanel();
                break;
            case R.id.btn_confirm:
                if (validateTimePicker()) {
                    applyTimeTravel();
                }
                break;
            case R.id.timeZoneviewam:
                amLayout.setVisibility(View.GONE);
                pmLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.timeZoneviewpm:
                amLayout.setVisibility(View.VISIBLE);
                pmLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_reset_today:
                resetTimeTravel(true);
                break;
            default:
                break;
        }
    }

    /**
     * The order matters. Views are bound before checkTimeTravelState, which may install the drawer
     * touch listener, and before setupListeners, which uses most of them. The bottom navigation is
     * set up after the toolbar title exists, because it calls setTitle. The document launch waits
     * 2000 ms on a Handler created on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressView = findViewById(R.id.progress);
        touchHelper = new TouchHelper(this, MainApp.appComponents.getAccountManager(), new StudySwitcher(this));
        EventBus.getDefault().register(this);
        checkTrueTime();
        bindViews();
        checkTimeTravelState();
        setupListeners();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        UpdateDialogHelper.getInstance().resetApp();
        if (isTelehealthCaller()) {
            showReturnToVideoBanner();
        }

        initStudyComponents();
        //check offline limit in the first dashboard screen.
        checkOfflineSupportLimit();

        observeStudyUpdates();
        CountryAndLanguageSelectionActivity.isExiting = true;
        setupBottomNavigation();

        observeConnectivity();
        loadStudyMetadataAndSync();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openDocumentsFromIntent();
            }
        }, 2000);
    }

    /**
     * Rethrows the failure as an unchecked exception after the superclass handling.
     */
    @Override
    public void onDataFailed() {
        super.onDataFailed();
        throw new RuntimeException("Registering FileAccess has failed");
    }

    /**
     * Unregisters from EventBus, matching the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on a background thread, so the report refresh does not block the UI.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final RefreshEvent refreshEvent) {
        MainApp.appComponents.getReportHelper().refresh();
    }

    /** A study switch (accounts list or previous account) has finished: reload the home screen on the new study. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSwitchEvent event) {
        // The progress dialog from the switch closes first, whether the switch succeeded or not.
        hideProgress();
        if (event.isSuccess()) {
            restartActivity();
        } else {
            Util.showAlertDialog(this, event.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Two API calls run until their own preference flag is set. The account path runs only when
     * the "country" preference is set and the selection screen marked itself exiting; otherwise
     * the plain sync, update and consent checks run. The drawer setup and the study-version check
     * repeat on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (PreferenceStore.getPrefs(true).getBoolean("restoreCompileStudyVersion", false)) {
            MainApp.isLoaded = true;
        }

        //To download the device token and device type from API call
        if (!PreferenceStore.get(PrefKeys.DT_VERSION_API_CALL)) {
            MainApp.storageManager.getBridge().fetchDtVersion();
        }

        if (PreferenceStore.getPrefs(true).getBoolean("country", false) && CountryAndLanguageSelectionActivity.isExiting) {
            checkAccountAndSync();

        } else {
            refreshSyncIfOnline();
            UpdateDialogHelper.getInstance().checkForUpdate(this);
            MainApp.storageManager.getBridge().checkConsent(this);
        }

        //To download the language list items from API call
        if (!PreferenceStore.get(PrefKeys.LANGUAGE_ID_API_CALL)) {
            MainApp.storageManager.getBridge().fetchLanguageId();
        }
        setupDrawerLayout();
        checkStudyVersion();
    }

    /**
     * Registered here and removed in onStop, so broadcasts are only handled while the screen is
     * started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(onDemandReceiver, new IntentFilter("ondemand_available"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onDemandReceiver);
    }

    /**
     * The action bar's own title is hidden in onCreate, so titles are written into the custom
     * toolbar TextView instead.
     */
    @Override
    public void setTitle(int res_Id) {
        Sydalio.setTextFromResource(toolbarTitle, res_Id);
    }

    /**
     * Uses the default thread mode, so it runs on the posting thread. The dialog's only button
     * starts sign-in again.
     */
    @Subscribe
    public void onEvent(SessionTimeoutEvent sessionTimeoutEvent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Sydalio.setDialogMessage(builder,
                Sydalio.getStringForView(getResources(),
                        R.string.rss_network_error_session_timeout));
        Sydalio.setPositiveButton(builder,
                Sydalio.getStringForView(getResources(),
                        R.string.rss_network_error_sign_in_action),
                (dialog, withId) -> onSessionTimeoutConfirmed(dialog, withId)
        );
        builder.create().show();
    }

    /**
     * Every resource and string lookup of this activity goes through the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(Sydalio.wrap(context));
    }

    /**
     * doInBackground only starts the Rx download with the given URL; the real work finishes in the
     * subscriber. The returned string is not used by onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadPemTask extends AsyncTask<String, Void, String> {

        String pemUrl;

        public DownloadPemTask(String url) {
            this.pemUrl = url;
        }

        @Override
        protected String doInBackground(String... strings) {
            downloadPemFile(pemUrl);
            return "download";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Runs only when the resource bridge reports time travel off and TrueTime is not yet
     * initialized. Offline, a dialog appears whose OK button finishes the screen.
     */
    private void checkTrueTime() {
        if (!MainApp.appComponents.getResourceBridge().isTimeTravelEnabled())
            if (!com.instacart.library.truetime.TrueTime.isInitialized()) {
                if (Util.isNetworkAvailable(this)) { /*if network is available*/
                    TrueTimeUtils.initializeTrueTime(this);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    Sydalio.setDialogMessage(builder, Sydalio.getStringForView(getResources(), R.string.no_internet));
                    Sydalio.setPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) -> onNoInternetOkClicked(dialog, which));
                    builder.create().show();
                }
            }
    }

    /**
     * Besides finding views, it creates the helper, reads the zone offset and reads the study
     * start date that every notification request needs.
     */
    private void bindViews() {
        notificationStore = new DashboardHelper();
        timeZoneOffset = Util.getCurrentDate("XXX");
        studyStartDate = MainApp.appComponents.getResourceBridge().getStartDate();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        slideLayout = findViewById(R.id.viewSlide);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        notificationList = (RecyclerView) findViewById(R.id.rvNotificationList);
        noNotificationText = (TextView) findViewById(R.id.textNoNotification);
        notificationCountText = (TextView) findViewById(R.id.text_count_notification);
        clearAllText = (TextView) findViewById(R.id.textClearAll);
        lineSeparator = findViewById(R.id.lineSeparator);
        bellIcon = findViewById(R.id.bellicon);
        timeTravelCalendarLayout = findViewById(R.id.layout_timetravel_calender);
        frameContainer = findViewById(R.id.frame_container);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        pmLayout = findViewById(R.id.timeZoneviewpm);
        amLayout = findViewById(R.id.timeZoneviewam);
        resetTodayButton = findViewById(R.id.btn_reset_today);
        minuteText = findViewById(R.id.txt_time_min);
        hourText = findViewById(R.id.txt_time_hrs);
        timePickerLayout = findViewById(R.id.ll_timeview);
        resetTodayButton = findViewById(R.id.btn_reset_today);
        calendarView = findViewById(R.id.calendarView);
    }

    /**
     * The push metadata response is only logged at warn level; nothing on screen changes.
     */
    private void observeStudyUpdates() {
        MainApp.storageManager.getBridge().fetchPushMetaData()
                .compose(ObservableUtils.applyDefault())
                .subscribe(response -> logStudyPushMetaData(response),
                        throwable -> logThrowable(throwable));
    }

    /**
     * For right-to-left layouts it swaps the arrow icons, flips the slide-handle background, and
     * sets the left-arrow image each time the drawer opens. The configuration is read once, when
     * this runs.
     */
    private void setupDrawerLayout() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ((ImageView) findViewById(R.id.iv_arrow_icon)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.iv_arrow_icon_right)).setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.bg_bellicon_flip);
            slideLayout.setBackground(drawable);
        }
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    Drawable arrow = MainActivity.this.getResources().getDrawable(R.drawable.left_arrow);
                    ((ImageView) MainActivity.this.findViewById(R.id.leftArrow)).setImageDrawable(arrow);
                }
            }

            @Override
            public void onDrawerClosed(View view) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
            }
        });
    }

    /**
     * With manual study start, notifications load only after the day-0 trigger is active. In every
     * case they load only with a network. Otherwise the drawer views are hidden and the adapter
     * keeps what it has.
     */
    private void refreshNotifications() {
        if (MainApp.manualStudyStart) {
            if (MainApp.participantTriggerDay0Activated) {
                if (Util.isNetworkAvailable(this)) {
                    resetPagination();
                    fetchNotificationsPage();
                } else {
                    hideNotificationViews();
                }
            } else {
                hideNotificationViews();
            }
        } else {
            if (Util.isNetworkAvailable(this)) {
                resetPagination();
                fetchNotificationsPage();
            } else {
                hideNotificationViews();
            }
        }
    }

    /**
     * When a travel date is stored, the request uses that date and the time from UAT_TIME_SET,
     * which must hold three comma-separated parts such as "9,5,PM". Without a travel date, the
     * last selectedDate and selectedTime are reused. The flag is false here, whereas
     * onSlideClicked sends true.
     */
    private void fetchNotificationsPage() {
        PrefKey<Date> key = PrefKeys.UAT_TIME_TRAVEL_DATE;
        Date timeTravelDate = PreferenceStore.get(key);
        if (timeTravelDate != null) {
            selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(PreferenceStore.get(key));
            PrefKey<String> timeTraveltime = PrefKeys.UAT_TIME_SET;
            PreferenceStore.get(timeTraveltime);
            String[] timeArr = PreferenceStore.get(timeTraveltime).split(",");
            selectedTime = DateUtils.setTimeIn24Format(timeArr[0], timeArr[1], timeArr[2]);
            isDateSelected = true;
        }
        notificationPostData = new NotificationPostDataModel(pageNumber, false, timeZoneOffset, touchHelper.formatDate(studyStartDate, "yyyy-MM-dd"), selectedDate, selectedTime, isDateSelected);
        // Added to Subscriptions, so a new date pick, which calls Subscriptions.clear, disposes a
        // first-page request that has not finished yet.
        Subscriptions.add(MainApp.storageManager.getBridge().postNotifications(notificationPostData)
                .compose(ObservableUtils.applyDefault())
                .subscribe(response -> onNotificationsLoaded(response),
                        throwable -> onNotificationsLoadError(throwable)));
    }

    /**
     * Shows every drawer view, including the bell and separator that hideNotificationViews leaves
     * alone, and refreshes the badge.
     */
    private void showNotificationViews() {
        noNotificationText.setVisibility(View.GONE);
        notificationList.setVisibility(View.VISIBLE);
        clearAllText.setVisibility(View.VISIBLE);
        bellIcon.setVisibility(View.VISIBLE);
        lineSeparator.setVisibility(View.VISIBLE);
        slideLayout.setVisibility(View.VISIBLE);
        updateNotificationCount();
    }

    /**
     * A count of 0 or less blanks the badge, 1 to 99 shows the digits, and 100 or more shows a
     * fixed resource string. For example, 150 shows that fixed text instead of "150".
     */
    private void updateNotificationCount() {
        if (unreadCount > 0) {
            if (unreadCount >= 100) {
                Sydalio.setText(notificationCountText,
                        Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.fixed_notification_count));
            } else {
                Sydalio.setText(notificationCountText, String.valueOf(unreadCount));
            }
        } else {
            Sydalio.setText(notificationCountText, "");
        }
    }

    private void hideNotificationViews() {
        slideLayout.setVisibility(View.GONE);
        notificationList.setVisibility(View.GONE);
        clearAllText.setVisibility(View.GONE);
    }

    /**
     * totalPages stays 0 until the first response, so currentPage is never below it before data
     * arrives.
     */
    private void resetPagination() {
        pageNumber = 1;
        totalPages = 0;
        currentPage = 1;
        isLoadingPage = false;
        isLastPage = false;
    }

    /**
     * The same request as fetchNotificationsPage, but for the already incremented pageNumber and
     * with results sent to the later-page handlers. It is not added to Subscriptions, so
     * Subscriptions.clear does not dispose it.
     */
    private void loadNextPage() {
        PrefKey<Date> key = PrefKeys.UAT_TIME_TRAVEL_DATE;
        Date timeTravelDate = PreferenceStore.get(key);
        if (timeTravelDate != null) {
            selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(PreferenceStore.get(key));
            PrefKey<String> timeTraveltime = PrefKeys.UAT_TIME_SET;
            String[] timeArr = PreferenceStore.get(timeTraveltime).split(",");
            selectedTime = DateUtils.setTimeIn24Format(timeArr[0], timeArr[1], timeArr[2]);
            isDateSelected = true;
        }
        notificationPostData = new NotificationPostDataModel(pageNumber, false, timeZoneOffset, touchHelper.formatDate(studyStartDate, "yyyy-MM-dd"), selectedDate, selectedTime, isDateSelected);
        MainApp.storageManager.getBridge().postNotifications(notificationPostData)
                .compose(ObservableUtils.applyDefault())
                .subscribe(response -> onReadNotificationsLoaded(response),
                        throwable -> onReadNotificationsError(throwable));
    }

    /**
     * Each of these three getters returns null when no profile is stored.
     */
    private String getCurrentUserCognitoUsername() {
        Profile profile = MainApp.appComponents.getResourceBridge().getProfile();
        return profile != null ? profile.getCognitoUsername() : null;
    }

    private String getCurrentUserEmail() {
        Profile profile = MainApp.appComponents.getResourceBridge().getProfile();
        return profile != null ? profile.getEmail() : null;
    }

    private String getCurrentUserMobile() {
        Profile profile = MainApp.appComponents.getResourceBridge().getProfile();
        return profile != null ? profile.mobile : null;
    }

    /**
     * Locking the drawer closed removes swipe-to-open, so only the slide handle's openDrawer call
     * opens it. The adapter is created here before any fetch. The post model built here is
     * replaced on every request.
     */
    private void setupListeners() {
        slideLayout.setOnClickListener(this);
        clearAllText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        pmLayout.setOnClickListener(this);
        amLayout.setOnClickListener(this);
        amLayout.setOnClickListener(this);
        resetTodayButton.setOnClickListener(this);
        findViewById(R.id.leftArrow).setOnClickListener(this);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        notificationAdapter = new NotificationAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        notificationList.setLayoutManager(layoutManager);
        notificationList.setItemAnimator(new DefaultItemAnimator());
        notificationList.setAdapter(notificationAdapter);
        PrefKey<Date> key = PrefKeys.UAT_TIME_TRAVEL_DATE;
        Date timeTravelDate = PreferenceStore.get(key);
        if (timeTravelDate != null) {
            selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(PreferenceStore.get(key));
            isDateSelected = true;
        }
        notificationPostData = new NotificationPostDataModel(pageNumber, false, timeZoneOffset, touchHelper.formatDate(studyStartDate, "yyyy-MM-dd"), selectedDate, selectedTime, isDateSelected);
        // The overrides expose the two paging flags. loadMoreItems marks loading and advances the
        // page before the request, so a second scroll cannot ask for the same page again.
        notificationList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoadingPage;
            }

            @Override
            protected void loadMoreItems() {
                isLoadingPage = true;
                pageNumber++;
                loadNextPage();
            }

            @Override
            public void onReset() {
                // not implemented
            }
        });
        swipeRefreshLayout.setOnRefreshListener(() -> {
            onPullToRefresh();
        });

        // Either time field gaining focus switches the picker background to its focused drawable;
        // losing focus leaves it unchanged.
        minuteText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    timePickerLayout.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.bg_time_picker_view));
                }
            }
        });
        hourText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    timePickerLayout.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.bg_time_picker_view));
                }
            }
        });
        // The reset-today button hides only when the picked date equals the current millisecond.
        // Confirm is disabled for dates more than a day back. For example, at 10 Jun 14:00 the
        // cutoff is 9 Jun 14:00, so 9 Jun 00:00 is disabled and 10 Jun 00:00 is enabled. Pending
        // fetches are cleared before this day's schedules are requested.
        calendarView.setOnDateSelection(new DateSelectionListener() {
            @Override
            public void onDateSelected(Date date) {
                if (date.after(Calendar.getInstance().getTime())) {
                    resetTodayButton.setVisibility(View.VISIBLE);
                } else if (date.before(Calendar.getInstance().getTime())) {
                    resetTodayButton.setVisibility(View.VISIBLE);
                } else {
                    resetTodayButton.setVisibility(View.GONE);
                }
                MainActivity.this.timeTravelDate = date;

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                if (date.before(cal.getTime())) {
                    confirmButton.setEnabled(false);
                } else if (date.equals(Calendar.getInstance().getTime())) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(true);
                }
                int studyDay = DateUtils.getDays(MainApp.storageManager.getBridge().getStartDate(), date.getTime());
                Subscriptions.clear();
                fetchScheduledTasksForDate(MainActivity.this, date, studyDay, studyDay, new TaskCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        Logger.info(LogTags.SYNC, "Sync success for time travel x10 ");
                    }
                });
            }
        });

        // For a date the calendar marks inactive, the date is still remembered, but confirm is
        // always disabled.
        calendarView.setOnInactiveDateSelection(new InactiveDateListener() {
            @Override
            public void onInactiveDateSelected(Date date) {
                if (date.after(Calendar.getInstance().getTime())) {
                    resetTodayButton.setVisibility(View.VISIBLE);
                } else if (date.before(Calendar.getInstance().getTime())) {
                    resetTodayButton.setVisibility(View.VISIBLE);
                } else {
                    resetTodayButton.setVisibility(View.GONE);
                }
                MainActivity.this.timeTravelDate = date;
                confirmButton.setEnabled(false);
            }
        });

    }

    /**
     * Blanks the badge and toggles the drawer. With unread notifications, a request with the flag
     * set to true is sent and its reply only logged. unreadCount drops to zero at once, so opening
     * the drawer again sends nothing until a new page reports unread items.
     */
    private void onSlideClicked() {
        Sydalio.setText(notificationCountText, "");
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
        if (unreadCount > 0) {
            PrefKey<Date> key = PrefKeys.UAT_TIME_TRAVEL_DATE;
            Date timeTravelDate = PreferenceStore.get(key);
            if (timeTravelDate != null) {
                selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(PreferenceStore.get(key));
                isDateSelected = true;
            }
            notificationPostData = new NotificationPostDataModel(pageNumber, true, timeZoneOffset, touchHelper.formatDate(studyStartDate, "yyyy-MM-dd"), selectedDate, selectedTime, isDateSelected);

            MainApp.storageManager.getBridge().postNotifications(notificationPostData)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(response -> logReadNotificationResponse(response),
                            throwable -> logReadNotificationError(throwable));
            unreadCount = 0;
        }
    }

    /**
     * Sends the participant id as a string with the zone offset. Any exception while building the
     * request is printed and the drawer stays as it was.
     */
    private void clearAllNotifications() {
        try {
            clearNotificationData = new ClearNotificationDataModel(String.valueOf(MainApp.storageManager.getBridge().getParticipantId()), true, timeZoneOffset);
            MainApp.storageManager.getBridge().clearNotifications(clearNotificationData)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(response -> onClearNotificationResponse(response),
                            throwable -> logClearNotificationError(throwable));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false lets the drawer keep handling the touch normally. The picker opens only when
     * the gesture matches and it is not already showing.
     */
    private void setupDrawerTouchListener() {
        DrawerLayout touchContainer = findViewById(R.id.drawer_layout);
        touchContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchHelper.isTimeTravelGesture(event) && timeTravelCalendarLayout.getVisibility() == View.GONE) {
                    showTimeTravelCalendar();
                }
                return false;
            }
        });
    }

    /**
     * Hides the tab content and shows the picker. When travelling with a saved time, the time is
     * normalized and saved back. For example, "5,7,PM" is shown and stored as "05", "07", "PM". A
     * minute of "0" becomes "00", and an hour that already contains a 0 is kept as it is.
     */
    private void showTimeTravelCalendar() {
        Sydalio.setText(toolbarTitle, Sydalio.getStringForView(getResources(), R.string.change_date_and_time));
        frameContainer.setVisibility(View.GONE);
        timeTravelCalendarLayout.setVisibility(View.VISIBLE);
        isCalendarVisible = true;

        // restore time value if any
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            PrefKey<String> setTime = PrefKeys.UAT_TIME_SET;
            if (PreferenceStore.get(setTime) != null) {
                PreferenceStore.get(setTime);
                String timeSet = PreferenceStore.get(setTime);
                String[] timeArr = timeSet.split(",");
                String hour = timeArr[0];
                String min = timeArr[1];
                String amPm = timeArr[2];
                // check for 00
                if (Integer.parseInt(hour) <= 9) {
                    if (hour.contains("0")) {
                        Sydalio.setText(hourText, hour);
                    } else {
                        Sydalio.setText(hourText, "0" + hour);
                    }
                } else {
                    Sydalio.setText(hourText, hour);
                }
                if (Integer.parseInt(min) <= 9) {
                    if (Integer.parseInt(min) == 0) {
                        Sydalio.setText(minuteText, "00");
                    } else if (min.contains("0")) {
                        Sydalio.setText(minuteText, min);
                    } else {
                        Sydalio.setText(minuteText, "0" + min);
                    }
                } else {
                    Sydalio.setText(minuteText, min);
                }
                if (amPm.equalsIgnoreCase("AM")) {
                    amLayout.setVisibility(View.VISIBLE);
                    pmLayout.setVisibility(View.GONE);
                    this.amPm = "AM";
                } else {
                    pmLayout.setVisibility(View.VISIBLE);
                    amLayout.setVisibility(View.GONE);
                    this.amPm = "PM";
                }
                selectedTime = DateUtils.setTimeIn24Format(hourText.getText().toString(), minuteText.getText().toString(), this.amPm);
                PreferenceStore.put(setTime, hourText.getText().toString() + "," + minuteText.getText().toString() + "," + this.amPm);
            } else {
                setCurrentTimeInPicker();
            }
        } else {
            setCurrentTimeInPicker();
        }
    }

    /**
     * Acts only when a version was saved before a toggle and the number of accounts still matches.
     * The study's folder for that version decides whether the version is persisted. Resources are
     * reloaded and schedules resynced either way. The key is emptied at the end in every case.
     */
    private void checkStudyVersion() {
        /*
         * Check for Study Version changes by comparing stored study version and current version
         * */
        PrefKey<String> toggleStudyVersion = PrefKeys.PARTICIPANT_STUDY_VERSION_BEFORE_TOGGLE;
        if (!Util.isNullOrBlank(PreferenceStore.get(toggleStudyVersion))) {
            if (PreferenceStore.get(PrefKeys.TOTAL_ACCOUNTS_IN_APP) == MainApp.appComponents.getAccountManager().loadAccounts().size()) {
                String oldStudyVersion = PreferenceStore.get(toggleStudyVersion);
                PreferenceStore.getPrefs(true).getString("studyVersion", oldStudyVersion);
                // Go to old study, if already loaded
                if (Util.isFilePathExits(this, getFilesDir().toString()
                        + "/"
                        + MainApp.storageManager.getBridge().getStudyId()
                        + "/"
                        + oldStudyVersion)) {
                    PreferenceStore.getPrefs(true).edit().putString("studyVersion", oldStudyVersion).commit();
                }
                ResourcePathManager.studyVersion = oldStudyVersion;
                ((MainApp) this.getApplicationContext()).reloadStudyResources();


                // clear db and resync tasks
                MainApp.apiServices.getSyncService().syncSchedules(this, 0, null);
                PreferenceStore.put(toggleStudyVersion, "");
                TasksFragment.handleOnDemandStatus(true);
            }
        }
        PreferenceStore.put(toggleStudyVersion, "");
    }

    /**
     * Opens the documents screen only when the launching intent carries a "Document" extra.
     */
    private void openDocumentsFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("Document") != null) {
            Intent documentsIntent = DocumentsActivity.newIntent(this, MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_DOCUMENTS"));
            documentsIntent.putExtra("DOCUMENT_NOTIFICATION", "Document");
            startActivity(documentsIntent);
        }
    }

    /**
     * checkStudyStatusChange runs here, so a pending status change is handled before the first tab
     * appears. A periodic worker then checks for upcoming notifications.
     */
    private void initStudyComponents() {
        MainApp.storageManager.getBridge().initConfig();
        MainApp.appComponents.getReportHelper().refresh();
        MainApp.storageManager.getBridge().promptPushNotifications(this);
        checkStudyStatusChange();
        // start worker to check for upcoming notifications
        ScheduleNotificationJob.schedulePeriodic(this);
    }

    /**
     * Recreates the Pem directory and requests the document by its path. onPemDownloaded saves the
     * body, and errors are dropped.
     */
    @SuppressLint("CheckResult")
    private void downloadPemFile(String androidpath) {
        String pemFilePath = this.getFilesDir().toString() + "/Pem";
        File pemDir = new File(pemFilePath);
        if (pemDir.exists())
            pemDir.delete();
        pemDir.mkdir();

        MainApp.storageManager.getBridge().fetchConsentDocumentById(androidpath)
                .compose(ObservableUtils.applyDefault())
                .subscribe(
                        response -> onPemDownloaded(response),
                        throwable -> ignoreError(throwable));
    }

    /**
     * Streams the body to Pem/licence.pem in reads of at most 4096 bytes. For example, a
     * 10,000-byte body could arrive as 4096, 4096 and 1808 bytes, then -1 ends the loop. After the
     * write, translations are reloaded when they load. IO errors are ignored, and any partial file
     * is left.
     */
    private void savePemFile(ResponseBody response) {
        try {
            String pemDirPath = this.getFilesDir().toString() + "/Pem";
            File pemDir = new File(pemDirPath);
            // if pem dir doesn't exist create it
            if (!pemDir.exists())
                pemDir.mkdirs();

            // file to write our pem to
            File pemFile = new File(pemDir, "licence.pem");

            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                byte[] fileReader = new byte[4096];

                response.contentLength();
                inputStream = response.byteStream();
                fileOutputStream = new FileOutputStream(pemFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(fileReader, 0, read);
                }
                fileOutputStream.flush();
                if (LanguageSelectionActivity.loadTranslations(getBaseContext()) != null) {
                    LanguageSelectionActivity.translations = (HashMap) LanguageSelectionActivity.loadTranslations(getBaseContext());
                }
            } catch (IOException ignored) {

            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (fileOutputStream == null) {
                } else {
                    fileOutputStream.close();
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * With localization on, the four tab titles come from localized strings. The menu items are
     * collected in menu order so that each index matches activityItems. The first item's fragment
     * and title are shown before the stored travel time is restored.
     */
    private void setupBottomNavigation() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        List<MenuItem> items = new ArrayList<>();
        Menu menu = bottomNavigation.getMenu();
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            lastMenuItem = menu.findItem(R.id.action_activities);
            lastMenuItem.setTitle(Sydalio.getStringById(R.string.activities, ""));

            lastMenuItem = menu.findItem(R.id.action_dashboard);
            lastMenuItem.setTitle(Sydalio.getStringById(R.string.dashboard, ""));

            lastMenuItem = menu.findItem(R.id.action_learn);
            lastMenuItem.setTitle(Sydalio.getStringById(R.string.learn, ""));

            lastMenuItem = menu.findItem(R.id.action_profile);
            lastMenuItem.setTitle(Sydalio.getStringById(R.string.profile, ""));
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            items.add(item);
        }
        List<ActivityItem> activityItems = MainApp.appComponents.getDataSource().getItems();

        bottomNavigation
                .setOnNavigationItemSelectedListener(
                        item -> onBottomNavItemSelected(items, activityItems, item)
                );
        replaceFragment(ViewUtils.createFragment(activityItems.get(0).getFragmentClassName()));
        setTitle(activityItems.get(0).getTitleRes());
        restoreSelectedTime();
    }

    /**
     * The fragment's class name serves both as back-stack name and as tag; the tag is what
     * findFragmentByTag(TasksFragment.class.getName()) relies on. The flag 1 pops any entry with
     * that name inclusively, and the transaction itself adds nothing to the back stack.
     */
    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        manager.popBackStack(backStateName, 1);

        ft.replace(R.id.frame_container, fragment, backStateName);
        ft.commit();
    }

    /**
     * With travel active, a missing stored date falls back to now. Auto start always enables
     * travel. Manual start enables it for triggered participants, or when UTT_TPD_ENABLE was set
     * earlier. With travel inactive, a leftover travelling flag is cleared and the clock resets to
     * now without calling the calendar's today handling.
     */
    private void checkTimeTravelState() {
        if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_ACTIVE)) {
            // set to Now if time travel date is null
            if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) == null) {
                selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                selectedTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
            }
            // check for manual/auto flow
            if (MainApp.manualStudyStart) {
                // enable time travel for only registered participants
                if (MainApp.participantTriggerDay0Activated) {
                    enableTimeTravel();
                } else {
                    //enable time travel if previously enabled
                    PrefKey<Boolean> time_travel = PrefKeys.UTT_TPD_ENABLE;
                    boolean isTimeTravelVisible = PreferenceStore.get(time_travel);
                    if (isTimeTravelVisible) {
                        enableTimeTravel();
                    } else {
                        PreferenceStore.put(time_travel, false);
                    }
                }
            } else {
                enableTimeTravel();
            }
        } else {
            PrefKey<Boolean> traveling = PrefKeys.IS_UAT_TIME_TRAVELING;
            boolean isTimeTravelling = PreferenceStore.get(traveling);
            if (isTimeTravelling) {
                PreferenceStore.put(traveling, false);
                resetTimeTravel(false);
            }
        }
    }

    /**
     * Installs a new drawer touch listener on every call, replacing the previous one.
     */
    private void enableTimeTravel() {
        isTimeTravelEnabled = true;
        setupDrawerTouchListener();
    }

    /**
     * Called by the activities list while it shows a time-travelled day: keeps the hidden
     * date/time picker reachable.
     */
    public void showTimeTravelMode() {
        enableTimeTravel();
    }

    /**
     * Keeps a telehealth appointment status on the study bridge and shows it on the activities
     * list when that is the screen open.
     */
    public void showTeleHealthStatus(TeleHealthAppointmentStatusResponse response) {
        // The status is stored on the bridge whether or not the tasks fragment is on screen.
        MainApp.appComponents.getResourceBridge().setTeleHealthStatus(response);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TasksFragment.class.getName());
        if (fragment instanceof TasksFragment) {
            ((TasksFragment) fragment).showAppointmentStatus(response);
        }
    }

    /**
     * Fetches the participant's telehealth appointment status and shows it.
     */
    @Override
    public void fetchTeleHealthStatus() {
        // Failures and errors are only logged; no status is shown.
        MainApp.apiServices.getTeleHealthApiClient().fetchAppointmentStatus(new ApiCallback<TeleHealthAppointmentStatusResponse>() {
            @Override
            public void onSuccess(TeleHealthAppointmentStatusResponse response) {
                showTeleHealthStatus(response);
            }

            @Override
            public void onFailure(CharSequence failureMessage) {
                Logger.info(LogTags.TELEHEALTH, "fetchTeleHealthStatus failure: %s", failureMessage);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.info(LogTags.TELEHEALTH, "fetchTeleHealthStatus error: %s", throwable.getMessage());
            }
        });
    }

    /**
     * Calendar.HOUR runs 0 to 11, so the picker shows 12-hour digits. For example, 14:07 gives
     * "02", "07" and PM, stores "02,07,PM" in UAT_TIME_SET and sets selectedTime to "02:07:00".
     * Noon shows as "00" with PM.
     */
    private void setCurrentTimeInPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        if (calendar.get(Calendar.HOUR) <= 9)
            Sydalio.setText(hourText, "0" + calendar.get(Calendar.HOUR));
        else
            Sydalio.setText(hourText, String.valueOf(calendar.get(Calendar.HOUR)));
        if (calendar.get(Calendar.MINUTE) <= 9)
            Sydalio.setText(minuteText, "0" + calendar.get(Calendar.MINUTE));
        else
            Sydalio.setText(minuteText, String.valueOf(calendar.get(Calendar.MINUTE)));

        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            amLayout.setVisibility(View.VISIBLE);
            pmLayout.setVisibility(View.GONE);
            amPm = "AM";
        } else {
            pmLayout.setVisibility(View.VISIBLE);
            amLayout.setVisibility(View.GONE);
            amPm = "PM";
        }
        selectedTime = hourText.getText().toString() + ":" + minuteText.getText().toString() + ":00";
        PreferenceStore.put(PrefKeys.UAT_TIME_SET, hourText.getText().toString() + "," + minuteText.getText().toString() + "," + amPm);
    }

    /**
     * Accepts hours up to 12 and minutes up to 59, then rewrites both fields without padding. For
     * example, "05" and "07" with PM become "5" and "7", stored as "5,7,PM". An invalid value
     * shows the invalid-time alert and returns false.
     */
    private boolean validateTimePicker() {
        try {
            // Empty or non-numeric text is an invalid time too (caught below).
            int minute = Integer.parseInt(minuteText.getText().toString());
            int hr = Integer.parseInt(hourText.getText().toString());
            if (hr <= 12) {
                if (minute <= 59) {
                    Sydalio.setText(minuteText, String.valueOf(minute));
                    Sydalio.setText(hourText, String.valueOf(hr));
                    if (amLayout.getVisibility() == View.VISIBLE) {
                        amPm = "AM";
                    } else {
                        amPm = "PM";
                    }
                    PreferenceStore.put(PrefKeys.UAT_TIME_SET, hr + "," + minute + "," + amPm);
                    return true;
                } else {
                    Util.showAlertDialog(this, Sydalio.getStringForView(getResources(), R.string.invalid_time));
                }
            } else {
                Util.showAlertDialog(this, Sydalio.getStringForView(getResources(), R.string.invalid_time));
            }

        } catch (NumberFormatException e) {
            Util.showAlertDialog(this, Sydalio.getStringForView(getResources(), R.string.invalid_time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Closes the picker, puts the current time back in it, and stores now with a zero offset.
     */
    private void resetTimeTravel(boolean isConfirmedOnToday) {
        showActivitiesPanel();
        setCurrentTimeInPicker();
        PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_DATE, Calendar.getInstance().getTime());
        PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_TIME, "0");
        timeTravelDate = Calendar.getInstance().getTime();
        // Only an activities list on screen is reset; one shown later reads the stored date.
        Fragment tasks = getSupportFragmentManager().findFragmentByTag(TasksFragment.class.getName());
        if (tasks instanceof CalendarListener) ((CalendarListener) tasks).resetCalendar(false);
        calendarView.resetCalendar(isConfirmedOnToday);
        // A fresh list for today's first page, as on a pull-to-refresh, not one appended to the rows shown.
        isRefreshing = true;
        refreshNotifications();
    }

    /**
     * Only runs offline, and only when the limit key holds a date. For example, with 14 retention
     * days and the last sync 20 days back, the limit alert names 14; at 10 days back, the generic
     * connectivity message appears instead.
     */
    private void checkOfflineSupportLimit() {
        PrefKey<Long> exceeddate = PrefKeys.OFFLINE_DAY_LIMIT_EXCEED;
        Long lastSyncDate = PreferenceStore.get(exceeddate);
        if (lastSyncDate != null) {
            int diff = DateUtils.getDays(lastSyncDate, System.currentTimeMillis());

            if (!Util.isNetworkAvailable(this)) {
                if (diff > MainApp.appComponents.getResourceBridge().getRetentionDays()) {
                    Util.showAlertDialog(this, Sydalio.getFormattedString(getResources(), R.string.offline_support_limit_alert, "" + MainApp.appComponents.getResourceBridge().getRetentionDays()));
                } else {
                    Util.showAlertDialog(this, Sydalio.getStringForView(getResources(), R.string.internet_connectivity_message));
                }
            }
        }
    }

    /**
     * True only when the intent has extras, the study has telehealth integration, and the caller
     * extra equals the video activity's class name, ignoring case.
     */
    public boolean isTelehealthCaller() {
        Bundle bundle = getIntent().getExtras();
        boolean isTelehealthCaller = false;
        if (bundle != null) {
            if (!MainApp.appComponents.getResourceBridge().isTelehealthIntegration()) {
                return isTelehealthCaller;
            } else {
                String callerActivity = (String) bundle.getCharSequence("telehealth_caller_activity");
                if (callerActivity != null) {
                    if (callerActivity.equalsIgnoreCase(THVideoViewActivity.class.getName())) {
                        isTelehealthCaller = true;
                    }
                }
            }
        }
        return isTelehealthCaller;
    }

    /**
     * Adds a tappable banner to the main container and colours the status bar to match on API 21
     * and up. Tapping the banner finishes this screen.
     */
    private void showReturnToVideoBanner() {
        RelativeLayout relativeLayout = findViewById(R.id.main_container);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        Sydalio.setText(textView,
                Sydalio.getStringForView(getResources(), R.string.label_returntovideo));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setBackgroundColor(ContextCompat.getColor(this, R.color.background_truclinic1));
        relativeLayout.addView(textView);
        // for android 5.0 and up
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.background_truclinic1));
        }
        textView.setOnClickListener(v -> onReturnToVideoClicked(v));
    }

    /**
     * Hides the soft keyboard using the window token of the decor view.
     */
    private void hideKeyboard(Activity context) {
        if (context != null && context.getWindow() != null && context.getWindow().getDecorView() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * The confirm button clears everything; cancel has no listener and just dismisses the dialog.
     */
    private void showClearAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = Sydalio.setNegativeButton(Sydalio.setPositiveButton(Sydalio.setDialogMessage(builder,
                Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.clear_notification_confirmation_message)),
                Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.yes), (dialog, which) -> onClearAllConfirmed(dialog, which)),
                Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.label_cancel), null).create();
        alertDialog.show();
    }

    /**
     * Reads the local schedules for the date first, and only then checks the network and fetches
     * the wider day range.
     */
    private void fetchScheduledTasksForDate(Context context, Date date, int currentStudyDay, int filterDate, TaskCallback<Boolean> callback) {
        // Only the first answer: the fetch below rewrites the schedules, which would emit again.
        Subscriptions.add(new TaskScheduleManager().getScheduledTasksByDate(this, date).take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scheduledTasks -> fetchTasksIfOnline(context, currentStudyDay, filterDate, callback, scheduledTasks),
                        Throwable::printStackTrace));
    }

    /**
     * Shows the activities container and hides the time travel calendar.
     * */
    private void showActivitiesPanel() {
        frameContainer.setVisibility(View.VISIBLE);
        timeTravelCalendarLayout.setVisibility(View.GONE);
        Sydalio.setText(toolbarTitle, Sydalio.getStringForView(getResources(), R.string.activities));
        isCalendarVisible = false;
    }

    /**
     * The connection monitor is bound to this activity, and each change goes to
     * onConnectionChanged.
     */
    private void observeConnectivity() {
        ConnectionMonitor connectionMonitor = new ConnectionMonitor(this);
        connectionMonitor.observe(this, isConnected -> onConnectionChanged(isConnected));
    }

    /**
     * Offline, it shows the connectivity alert and does not call the callback.
     */
    private void fetchTasksIfOnline(Context context, int currentStudyDay, int filterDate, TaskCallback<Boolean> callback, List scheduledTasks) throws Exception {
        if (!Util.isNetworkAvailable(this)) {
            Util.showAlertDialog(this, Sydalio.getStringForView(getResources(), R.string.internet_connectivity_message));
        } else {
            fetchNotificationsInRangeForActivity(context, currentStudyDay, filterDate, callback);
        }
    }

    /**
     * Only while travelling: the offset is read from the stored string, for example "0" after a
     * reset, or falls back to the current millis when none is stored. The reset-today button shows
     * unless the stored date equals now exactly.
     */
    private void restoreSelectedTime() {
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            // use the stored travel time if present
            if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_TIME) == null) {
                lastSyncMillis = System.currentTimeMillis();
            } else {
                PrefKey<String> travelTime = PrefKeys.UAT_TIME_TRAVEL_TIME;
                lastSyncMillis = Long.parseLong(PreferenceStore.get(travelTime));
            }
            // if time travel enabled, set the mock date
            PrefKey<Date> key = PrefKeys.UAT_TIME_TRAVEL_DATE;
            if (PreferenceStore.get(key) != null) {
                timeTravelDate = PreferenceStore.get(key);
            } else {
                timeTravelDate = Calendar.getInstance().getTime();
            }
            if (timeTravelDate.after(Calendar.getInstance().getTime())) {
                resetTodayButton.setVisibility(View.VISIBLE);
            } else if (timeTravelDate.before(Calendar.getInstance().getTime())) {
                resetTodayButton.setVisibility(View.VISIBLE);
            } else {
                resetTodayButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * How far the time set in the picker (12-hour text and AM/PM, checked by validateTimePicker)
     * lies from the picked date's own time: the offset every reader adds to UAT_TIME_TRAVEL_DATE.
     */
    private long chosenTimeOffset() {
        // For example, a picked date of 10 Jun 00:00 with "3", "30" and PM gives 10 Jun 15:30, so
        // the result is 55,800,000 ms. An hour of "12" becomes 0, which means noon with PM and
        // midnight with AM.
        Calendar chosen = Calendar.getInstance();
        chosen.setTime(timeTravelDate);
        chosen.set(Calendar.HOUR, Integer.parseInt(hourText.getText().toString()) % 12);
        chosen.set(Calendar.MINUTE, Integer.parseInt(minuteText.getText().toString()));
        chosen.set(Calendar.SECOND, 0);
        chosen.set(Calendar.MILLISECOND, 0);
        chosen.set(Calendar.AM_PM, "PM".equals(amPm) ? Calendar.PM : Calendar.AM);
        return chosen.getTimeInMillis() - timeTravelDate.getTime();
    }

    /**
     * Picks now when no date was chosen. If the tasks fragment is showing, it receives the date;
     * otherwise the date is stored. The offset is then saved, and the study day and today's
     * notifications are rebuilt for the new clock. The adapter is emptied in place without setting
     * isRefreshing, so the refetched first page lands in the same adapter.
     */
    private void applyTimeTravel() {
        showActivitiesPanel();
        TaskScheduleManager scheduleManager = new TaskScheduleManager();
        if (timeTravelDate == null) {
            timeTravelDate = Calendar.getInstance().getTime();
        }
        Fragment tasks = getSupportFragmentManager().findFragmentByTag(TasksFragment.class.getName());
        if (tasks instanceof CalendarListener) {
            ((CalendarListener) tasks).onDateSelected(timeTravelDate, true);
        } else {
            // Another tab is shown: the travel is stored for the activities list to show when opened.
            PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_DATE, timeTravelDate);
            PreferenceStore.put(PrefKeys.IS_UAT_TIME_TRAVELING, true);
        }
        // save time travel time to shared prefs: the offset from the picked date to the picked time
        lastSyncMillis = chosenTimeOffset();
        PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_TIME, String.valueOf(lastSyncMillis));
        scheduleManager.setStudyDay();
        // post new notifications for given time

        NormalNotificationPoster allNotificationPoster = new NormalNotificationPoster(this);
        allNotificationPoster.processTodayNotifications();
        TaskNotificationPoster taskNotificationPoster = new TaskNotificationPoster(this);
        taskNotificationPoster.processTodayNotifications();
        // clear notification adapter
        notificationAdapter.getNotifications().clear();
        notificationAdapter.notifyDataSetChanged();
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE));
        refreshNotifications();
    }
}
