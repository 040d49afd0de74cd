/*
 * Holds the app-wide database helpers, notification schedulers, analytics and session objects.
 * init eagerly creates the Room-style database handle, the study bridge, the account manager, the
 * eligibility manager, the localizer, the report helper and the file downloader. The other objects
 * are built on the first call of their getter and then cached. The DAO-backed helpers wrap a DAO
 * taken from the database opened in init, so init must run before them. clearData and
 * clearAppState wipe persisted data, scheduled work and preferences when a session is torn down.
 */
package com.thread.TURBO;

import com.thread.TURBO.eligibility.EligibilityManager;
import android.content.Context;
import android.content.Intent;

import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.data.db.AppDatabase;
import com.thread.TURBO.data.db.NormalNotificationHelper;
import com.thread.TURBO.data.db.SiteTeamVisitAppointmentHelper;
import com.thread.TURBO.data.db.SiteTeamVisitNotificationHelper;
import com.thread.TURBO.data.db.TaskAdherenceHelper;
import com.thread.TURBO.data.db.TaskNotificationHelper;
import com.thread.TURBO.data.db.TaskResultsUploadHelper;
import com.thread.TURBO.data.db.TelehealthAppointmentHelper;
import com.thread.TURBO.data.db.VisitContactDetailsHelper;
import com.thread.TURBO.datasync.WorkCanceller;
import com.thread.TURBO.task_schedule.TaskScheduleDBHelper;

import app.analytics.AnalyticsManager;
import app.analytics.DurationTracker;
import app.notification.CallNotificationScheduler;
import app.notification.NormalNotificationScheduler;
import app.notification.SiteVisitNotificationScheduler;
import app.notification.TaskNotificationScheduler;
import app.session.AccountManager;
import app.settings.FileDownloader;
import study.StudyDataSource;
import app.study.TaskRegistry;

import provider.DataSource;
import provider.Localizer;

import report.ReportHelper;

import store.SharedPrefs;

import app.prefs.PreferenceStore;

import java.util.concurrent.Executors;

import org.talberia.backbone.ResourceManager;

/**
 * Holds the shared helper and manager instances of the application; most of them are created
 * lazily on first use.
 */
public class AppComponents {
    /**
     * Opened in init; every DAO-backed getter below dereferences it, so none of them can run
     * before init.
     */
    private AppDatabase appDatabase;
    private StudyBridge resourceBridge;
    private ReportHelper reportHelper;
    private EligibilityManager eligibilityManager;
    private AnalyticsManager analyticsManager;
    private FileDownloader fileDownloader;
    private Localizer localizer;
    private DataSource dataSource;
    private DurationTracker durationTracker;

    private TaskScheduleDBHelper taskScheduleHelper;
    private TaskResultsUploadHelper taskResultsUploadHelper;

    private TaskNotificationScheduler taskNotificationScheduler;
    private NormalNotificationScheduler normalNotificationScheduler;
    private CallNotificationScheduler callNotificationScheduler;
    private SiteVisitNotificationScheduler siteVisitNotificationScheduler;
    private AccountManager accountManager;

    private TaskNotificationHelper taskNotificationHelper;
    private NormalNotificationHelper normalNotificationHelper;
    private TaskAdherenceHelper taskAdherenceHelper;
    private TelehealthAppointmentHelper telehealthAppointmentHelper;
    private SiteTeamVisitAppointmentHelper siteTeamVisitAppointmentHelper;

    private VisitContactDetailsHelper visitContactDetailsHelper;
    private SiteTeamVisitNotificationHelper siteTeamVisitNotificationHelper;

    /**
     * Set only in init, so this returns null on an instance whose init has not run.
     */
    public AccountManager getAccountManager() {
        return accountManager;
    }

    /**
     * The context is used only when the scheduler is first built; later calls return the cached
     * one, whatever context they pass.
     */
    public CallNotificationScheduler getCallNotificationScheduler(Context context) {
        if (callNotificationScheduler == null) {
            callNotificationScheduler = new CallNotificationScheduler(context);
        }
        return callNotificationScheduler;
    }

    /**
     * The app database is cleared on a newly created single-thread executor, so this returns
     * before that clear finishes. The storage manager's database is cleared synchronously on the
     * calling thread.
     */
    public void clearData() {
        Executors.newSingleThreadExecutor().execute(() -> AppDatabase.Companion.clearDatabase());
        MainApp.storageManager.clearDatabase();
    }

    public StudyBridge getResourceBridge() {
        return resourceBridge;
    }

    public ReportHelper getReportHelper() {
        return reportHelper;
    }

    public EligibilityManager getEligibilityManager() {
        return eligibilityManager;
    }

    /**
     * Built from the first caller's context; resetAnalyticsManager is the only way to replace the
     * cached instance.
     */
    public AnalyticsManager getAnalyticsManager(Context context) {
        if (analyticsManager == null) {
            analyticsManager = new AnalyticsManager(context);
        }
        return analyticsManager;
    }

    public FileDownloader getFileDownloader() {
        return fileDownloader;
    }

    /**
     * Unlike getLocalizer, this builds a new TaskRegistry on every call and overwrites the cached
     * one, so later getLocalizer calls return this instance.
     */
    public Localizer createLocalizer(Context context) {
        return localizer = new TaskRegistry(context);
    }

    /**
     * The fields set here have no lazy getter. Their getters return null until this runs.
     * MainApp.initAppComponents calls it on each new instance and then passes resourceBridge on to
     * ApiServices.
     */
    void init(Context context, ResourceManager resourceManager) {
        appDatabase = AppDatabase.Companion.getAppDataBase(context);
        resourceBridge = new StudyBridge(resourceManager, context);
        accountManager = new AccountManager(context);
        eligibilityManager = new EligibilityManager(context);
        localizer = new TaskRegistry(context);
        reportHelper = new ReportHelper(context);
        fileDownloader = new FileDownloader(context);
    }

    public NormalNotificationScheduler getNormalNotificationScheduler(Context context) {
        if (normalNotificationScheduler == null) {
            normalNotificationScheduler = new NormalNotificationScheduler(context);
        }
        return normalNotificationScheduler;
    }

    /**
     * The context argument is not used; the helper only wraps the DAO from the database opened in
     * init.
     */
    public NormalNotificationHelper getNormalNotificationHelper(Context context) {
        if (normalNotificationHelper == null) {
            normalNotificationHelper = new NormalNotificationHelper(appDatabase.normalNotificationDao());
        }
        return normalNotificationHelper;
    }

    public void resetAnalyticsManager(Context context) {
        // Unlike getAnalyticsManager, this always replaces the instance, dropping any state held by
        // the old one.
        analyticsManager = new AnalyticsManager(context);
    }

    /**
     * First broadcasts the action that cancels all alerts, then clears both databases. This goes
     * through the static MainApp.appComponents rather than this instance. Preferences, scheduled
     * work and shared prefs are cleared next. The app-database clear runs asynchronously, so the
     * later steps may finish before it does.
     */
    public void clearAppState(Context context) {
        context.sendBroadcast(new Intent("com.thread.notification.ALERT_CANCEL_ALL"));
        MainApp.appComponents.clearData();
        PreferenceStore.clearAll();
        WorkCanceller.cancelJobs();
        SharedPrefs.clear();
    }

    /**
     * Takes no context; MainApp restarts this single tracker under the same key at session start
     * and on each return to the foreground.
     */
    public DurationTracker getDurationTracker() {
        if (durationTracker == null) {
            durationTracker = new DurationTracker();
        }
        return durationTracker;
    }

    public SiteTeamVisitAppointmentHelper getSiteTeamVisitAppointmentHelper(Context context) {
        if (siteTeamVisitAppointmentHelper == null) {
            siteTeamVisitAppointmentHelper = new SiteTeamVisitAppointmentHelper(appDatabase.siteTeamVisitAppointmentDao());
        }
        return siteTeamVisitAppointmentHelper;
    }

    public SiteTeamVisitNotificationHelper getSiteTeamVisitNotificationHelper(Context context) {
        if (siteTeamVisitNotificationHelper == null) {
            siteTeamVisitNotificationHelper = new SiteTeamVisitNotificationHelper(appDatabase.siteTeamVisitNotificationDao());
        }
        return siteTeamVisitNotificationHelper;
    }

    public SiteVisitNotificationScheduler getSiteVisitNotificationScheduler(Context context) {
        if (siteVisitNotificationScheduler == null) {
            siteVisitNotificationScheduler = new SiteVisitNotificationScheduler(context);
        }
        return siteVisitNotificationScheduler;
    }

    public TaskAdherenceHelper getTaskAdherenceHelper(Context context) {
        if (taskAdherenceHelper == null) {
            taskAdherenceHelper = new TaskAdherenceHelper(appDatabase.taskAdherenceDao());
        }
        return taskAdherenceHelper;
    }

    public TaskNotificationScheduler getTaskNotificationScheduler(Context context) {
        if (taskNotificationScheduler == null) {
            taskNotificationScheduler = new TaskNotificationScheduler(context);
        }
        return taskNotificationScheduler;
    }

    public TaskNotificationHelper getTaskNotificationHelper(Context context) {
        if (taskNotificationHelper == null) {
            taskNotificationHelper = new TaskNotificationHelper(appDatabase.taskNotificationDao());
        }
        return taskNotificationHelper;
    }

    /**
     * Returns the instance made in init or by the latest createLocalizer call.
     */
    public Localizer getLocalizer() {
        return localizer;
    }

    public TaskResultsUploadHelper getTaskResultsUploadHelper(Context context) {
        if (taskResultsUploadHelper == null) {
            taskResultsUploadHelper = new TaskResultsUploadHelper(appDatabase.uploadRequestDao());
        }
        return taskResultsUploadHelper;
    }

    public TaskScheduleDBHelper getTaskScheduleHelper(Context context) {
        if (taskScheduleHelper == null) {
            taskScheduleHelper = new TaskScheduleDBHelper(appDatabase.taskScheduleDao());
        }
        return taskScheduleHelper;
    }

    public TelehealthAppointmentHelper getTelehealthAppointmentHelper(Context context) {
        if (telehealthAppointmentHelper == null) {
            telehealthAppointmentHelper = new TelehealthAppointmentHelper(appDatabase.teleHealthAppointmentDao());
        }
        return telehealthAppointmentHelper;
    }

    /**
     * Not created in init, so it is built only when first requested; the StudyDataSource is
     * exposed through its DataSource type.
     */
    public DataSource getDataSource() {
        if (dataSource == null) {
            dataSource = new StudyDataSource();
        }

        return dataSource;
    }

    public VisitContactDetailsHelper getVisitContactDetailsHelper(Context context) {
        if (visitContactDetailsHelper == null) {
            visitContactDetailsHelper = new VisitContactDetailsHelper(appDatabase.visitContactDetailsDao());
        }
        return visitContactDetailsHelper;
    }
}
