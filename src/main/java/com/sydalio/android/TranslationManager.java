/*
 * Resolves UI strings at runtime from a downloaded translation cache, falling back from the device
 * language tag to its language code, then the base language, then packaged resources, and finally
 * the key itself. A background HandlerThread runs initialization and signed HTTP sync requests.
 * Keys missing from the cache collect in missingEntries and go out with the update that a
 * ten-second timer triggers. In draft mode, a multi-finger swipe toggles an overlay for
 * screenshots with string positions and issue reports, and a long multi-finger press opens a PIN
 * dialog that flips draft mode. initAndWait must finish first; until settings load, or while
 * disabled, lookups read packaged resources.
 */
package com.sydalio.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.internal.AppLog;
import app.internal.BottomNavigationMenuInterceptor;
import app.internal.JsBridge;
import app.internal.MenuInflaterWrapper;
import app.internal.MenuModel;
import app.internal.NavigationViewMenuInterceptor;
import app.internal.PluralRuleSelector;
import app.internal.ProjectModule;
import app.internal.TextInputLayoutInterceptor;
import app.internal.ToolbarInterceptor;

import callbacks.Callback;
import sync.SyncCallback;

import io.github.inflationx.viewpump.Interceptor;
import io.github.inflationx.viewpump.ViewPump;

import internal.support.util.ArchiveUtil;
import sdk.storage.core.stream.ResponseReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state hangs off one shared instance obtained through getInstance. The inner timer, tracker
 * and position classes are non-static, so they read its fields directly. The two AsyncTask
 * subclasses are static and reach it only through a WeakReference.
 */
public class TranslationManager {
    /**
     * Starts true and is cleared in the finally block of the first sync request's network stage.
     * The one-time initialized log line is therefore written once per process, whether that
     * request succeeded or not.
     */
    public static boolean initialized = true;
    /**
     * True until the first sync request that gets HTTP 200. That request flips it and runs
     * fillMissingStringsFromLocal once on the worker thread, so the packaged-resource scan happens
     * at most once per process.
     */
    public static boolean debugSession = true;
    /**
     * Upper bound, in UTF-8 bytes, for a key accepted by storeMissingEntry. A key of 998 bytes is
     * logged as an error and not collected, while one of exactly 997 bytes passes.
     */
    public static int maxIdLength = 997;
    /**
     * Byte length a key may reach before storeMissingEntry warns about a key identical to its own
     * source text. A 21-byte key equal to its base value warns; a 20-byte one does not.
     */
    public static int recommendedKeyLength = 20;
    /**
     * Created lazily by the synchronized getInstance and shared by every caller afterwards.
     */
    public static TranslationManager instance;
    /**
     * When non-null, captureScreenshotOfViews hands the capture to this hook with an empty
     * listener instead of calling uploadScreen. The collected string positions are not passed on
     * in that branch.
     */
    public static ScreenCaptureHook pendingCapture;

    /**
     * Set by collectStringsInView when any visited view's class name contains AndroidComposeView,
     * and never cleared here. Once set, ScreenshotUploader asks for OCR on every upload made
     * outside showIdMode.
     */
    public boolean composeViewFound;
    /**
     * Package whose generated R$string, R$plurals and R$array classes fillMissingStringsFromLocal
     * loads by reflection. When it stays null, that scan aborts at its first check.
     */
    public String resourcePackage;
    /**
     * Assigned only once, by setContexts, and always as an application-level context, so an
     * Activity passed to the public entry points is not stored here.
     */
    public Context appContext;
    /**
     * Starts as appContext's resources. setLocale replaces it with resources from a context
     * wrapped in the new locale, so later packaged-resource fallbacks follow a language switch.
     */
    public Resources resources;

    /**
     * Ten-second countdown restarted by queueMissingSend. Its onFinish sends everything in
     * missingEntries through update with default groups and languages.
     */
    public MissingEntriesTimer syncTimer;
    /**
     * Five-second hold timer started from handleTouchEvent. When it runs out, it shows the PIN
     * dialog on the activity that started it.
     */
    public PinLockTimer pinTimer;

    /**
     * Default groups for update calls whose group list is null or empty. It is built during a full
     * init with main first, then any distinct groups from the manifest metadata.
     */
    public List<String> updateGroups;
    /**
     * Default languages for update calls that pass none. buildLocaleList always adds the base
     * language and the device language tag to whatever this holds.
     */
    public List<String> updateLanguages;
    /**
     * Host suffixes for which a due monthly active-user report does not, on its own, force a POST.
     * Rebuilt on every full init.
     */
    public List<String> trustedHosts;

    /**
     * Bound to the main looper at construction, so anything posted through postToMain runs on the
     * UI thread whichever thread posted it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Default sync host. A full init resets it to this value and then lets the manifest metadata
     * override it.
     */
    public String apiHost = "https://sdkapicdn.sydalio.com";
    /**
     * When non-null, update tries this host first and repeats the request against apiHost only if
     * that attempt reports failure.
     */
    public String proxyHost = null;

    /**
     * When true, getString, formatString and lookupTranslation return keys instead of values, and
     * screenshot collection treats on-screen text as keys.
     */
    public boolean showIdMode = false;
    /**
     * While on, lookups prefer non-empty draft values, and requests send version 0 for every group
     * together with returnDraft. The swipe and PIN gestures are also live. The state is persisted
     * under the isInDraftMode preference.
     */
    public boolean draftMode = false;
    public boolean translateWebViews = false;

    /**
     * Per-language map of key to base-language text waiting to be uploaded. Every read or write in
     * this class happens inside synchronized(missingEntries), and the timer clears it only after a
     * successful update.
     */
    public final HashMap<String, HashMap<String, String>> missingEntries = new HashMap<String, HashMap<String, String>>();
    /**
     * Set when the missing-entry timer starts and cleared in its onFinish. Storing many entries
     * within ten seconds therefore starts one timer, not one per entry.
     */
    public boolean missingQueued = false;
    /**
     * Placeholder with no context until init replaces it with a cache bound to appContext. Callers
     * check settingsLoaded before trusting its contents.
     */
    public SettingsCache database = new SettingsCache(null);
    /**
     * Created lazily by postToWorker. Every background job shares this one thread, so jobs run one
     * at a time in posting order.
     */
    public HandlerThread workerThread = null;
    public Handler workerHandler = null;
    public boolean listenOnLayoutChange = false;
    /**
     * When true, storeMissingEntry no longer requires DeviceInfo.isInIgnoreList to accept a key.
     * Init forces it on when DeviceInfo reports a Flutter plugin or app.
     */
    public boolean skipAllowStrings = false;
    public boolean logGetString = false;
    /**
     * Volatile because init writes it on the worker thread while initAndWait reads it on the
     * caller's thread in its wait loop.
     */
    public volatile boolean localInitComplete = false;
    /**
     * Mirrors the enabled preference stored by saveEnabledState. When false, lookups return
     * packaged resource text.
     */
    public boolean enabled = true;
    /**
     * Cleared under Robolectric. When false, init, sync and issue jobs run inline on the calling
     * thread instead of on the worker.
     */
    public boolean backgroundThreads = true;

    // Draft Mode Settings
    public boolean draftModeEnabled = true;

    /**
     * Suffix for each plural rule, used to form keys such as apples[one] or apples[other] in
     * getQuantityString and in the resource scans. Null until init fills it.
     */
    public HashMap<Sydalio.PluralRule, String> pluralNames = null;
    /**
     * Non-null exactly while the draft overlay view is held. toggleDraftOverlay uses this to
     * decide between adding and removing it.
     */
    public ViewGroup draftOverlay = null;
    public ViewGroup issueOverlay = null;
    /**
     * Parallel to gestureCallbacks: when detector i reports a gesture, callback i runs. Both lists
     * must grow together, as init does.
     */
    public List<GestureListener> gestureDetectors = new ArrayList<>();
    public List<Callback<Object>> gestureCallbacks = new ArrayList<>();

    public boolean isLocalInitComplete() {
        return localInitComplete;
    }

    /**
     * Synchronized so that concurrent first calls still share one lazily created instance.
     */
    public static synchronized TranslationManager getInstance() {
        if (instance == null) {
            instance = new TranslationManager();
        }
        return instance;
    }

    /**
     * Blocks the caller until init has completed at least once, running it on the worker thread
     * when background threads are allowed. A null context is rejected after logging is set up,
     * leaving the manager uninitialized.
     */
    public void initAndWait(final Context context) {
        AppLog.init(context);
        if (DeviceInfo.isRobolectric()) {
            AppLog.logInfo("Robolectric found -> disable background threads!");
            backgroundThreads = false;
        }
        if (context == null) {
            AppLog.logError("Error 162 - context can not be null");
            return;
        }

        // Inside this anonymous Runnable, this is the Runnable itself. The synchronized block and
        // notifyAll therefore use the same monitor the caller waits on below.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // init runs while holding that monitor. The waiter either sees the flag already
                // true or is inside wait when notifyAll fires, so the wakeup cannot be missed.
                synchronized (this) {
                    init(context); // At least read local values from the cache:
                    this.notifyAll();
                }
            }
        };

        if (backgroundThreads) {
            postToWorker(r);
        } else {
            r.run();
        }
        // The loop makes the handoff work in either order. If the worker finishes before the
        // caller reaches wait, localInitComplete is already true and wait is skipped. A spurious
        // wakeup just re-checks the flag.
        synchronized (r) {
            try {
                // wait for the worker
                while (!isLocalInitComplete()) {
                    r.wait();
                }
            } catch (InterruptedException ie) {
                AppLog.logInfo("Init interrupted: " + ie.getMessage());
                if (!isLocalInitComplete()) {
                    init(context);
                }
            }
        }
    }

    private void init(Context c) {
        // The DeviceInfo instance is not kept; later code in this class uses only DeviceInfo's
        // static members and methods.
        new DeviceInfo(c);

        // Register our interceptors first, then the ones already installed
        List<Interceptor> interceptors = ViewPump.get().interceptors();
        // A fresh ViewPump is built with these four interceptors placed ahead of the ones already
        // registered, then installed.
        ViewPump.Builder builder = ViewPump.builder().addInterceptor(new TextInputLayoutInterceptor()).addInterceptor(new ToolbarInterceptor()).addInterceptor(new BottomNavigationMenuInterceptor()).addInterceptor(new NavigationViewMenuInterceptor());
        for (int i = 0; i < interceptors.size(); i++) {
            builder.addInterceptor(interceptors.get(i));
        }
        ViewPump.init(builder.build());

        // Aligns the in-memory flag with the stored preference first. setEnabled clears
        // localInitComplete, so a changed preference lets init run fully again past the
        // repeat-call check below.
        if (enabled != readEnabledPref()) {
            setEnabled(!enabled);
        }
        // A second init returns here once the first has finished, except under Robolectric, where
        // tests may initialize repeatedly.
        if (localInitComplete && !DeviceInfo.isRobolectric()) {
            AppLog.logWarn("Sydalio.init called twice.");
            return;
        }

        AppLog.logInfo("Version: %s", Sydalio.getSdkVersion());

        trustedHosts = new ArrayList<String>();
        trustedHosts.add("cloud-one.example");
        trustedHosts.add("devhost.example");

        // Timers are rebuilt on every full init. The missing-entry timer lasts 10000 ms with 1000
        // ms ticks; the PIN timer lasts 5000 ms with a single tick of the same length.
        syncTimer = new MissingEntriesTimer(10 * 1000, this);
        pinTimer = new PinLockTimer(5 * 1000, this);

        // Every rule needs an entry here, because a missing one would build keys such as
        // apples[null] when plural keys are formed.
        pluralNames = new HashMap<Sydalio.PluralRule, String>();
        pluralNames.put(Sydalio.PluralRule.Zero, "zero");
        pluralNames.put(Sydalio.PluralRule.One, "one");
        pluralNames.put(Sydalio.PluralRule.Two, "two");
        pluralNames.put(Sydalio.PluralRule.Few, "few");
        pluralNames.put(Sydalio.PluralRule.Many, "many");
        pluralNames.put(Sydalio.PluralRule.Other, "other");

        // Enable Web-View Debugging:
        if (Build.VERSION.SDK_INT >= 19) { // Build.VERSION_CODE.KITKAT
            if (this.appContext != null) {
                if ((this.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    // WebView debugging is switched on through the main handler, so the call runs
                    // on the UI thread even when init runs on the worker. It only happens when
                    // appContext is already set and the app is debuggable.
                    this.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            WebView.setWebContentsDebuggingEnabled(true);
                        }
                    }, 0);

                }
            }
        }

        // Must run before the metadata reads and the SettingsCache creation below, which all
        // dereference appContext.
        setContexts(c);
        try {
            Bundle bundle = appContext
                    .getPackageManager().getApplicationInfo(
                            appContext.getPackageName(),
                            PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                String logLevelStr = bundle.getString("SydalioLogLevel");
                if (logLevelStr != null) {
                    AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioLogLevel", logLevelStr);
                }
                // Called even when the metadata key is absent, in which case null is passed to
                // setLogLevelByName.
                AppLog.setLogLevelByName(logLevelStr);
            }
        } catch (Exception ex) {
            AppLog.logDebug("Error getting loglevel. %s", ex.getMessage());
        }
        // Next, database is replaced with a cache bound to appContext, so lookups can use it once
        // its settingsLoaded flag is true. The test lookup that follows discards its result;
        // because its base is null, it records no missing entry.
        AppLog.logDebug("LogLevel: %d", AppLog.getLogLevel());


        // Init local cache:
        database = new SettingsCache(appContext);

        // DB Test code:
        getString("Sydalio_DBTest_1337", null);

        // Check Modules and their versions:
        if (DeviceInfo.getLanguages() != null) {
            for (ProjectModule pm : DeviceInfo.getLanguages()) {
                AppLog.logInfo("Plugin version: %s Module: '%s'", pm.version, pm.name);
            }
        }

        // Warns when DeviceInfo.isReactNativeModulePresent is false or the modules do not all
        // match the current version. The module-specific warning is only added when a module list
        // exists.
        if (!DeviceInfo.isReactNativeModulePresent() || !DeviceInfo.allLanguagesMatchCurrent()) {
            if (DeviceInfo.getLanguages() != null) {
                AppLog.logWarn("All Modules should use the same Sydalio plugin version!");
            }
            AppLog.logWarn("Sydalio SDK version and Sydalio plugin version should be equal!");
        }

        // With settings loaded and enabled, everything below configures draft mode, groups,
        // languages and hosts. With settings not loaded, only the error dialog is scheduled on the
        // main thread, whether or not the manager is enabled. With settings loaded but disabled,
        // neither branch runs.
        boolean settingsLoaded = database.settingsLoaded;
        if (settingsLoaded && enabled) {
            // Read & store current pref settings:
            boolean setToDraftMode = readDraftModePref();
            // Restores the draft state persisted by saveDraftMode. Switching it off here also
            // removes any draft overlay.
            setDraftMode(setToDraftMode);

            // main is always the first group, whatever the manifest lists.
            updateGroups = new ArrayList<String>();
            updateGroups.add("main");

            // Starts empty, so without manifest languages buildLocaleList requests only the base
            // language, the device tag and their short codes.
            updateLanguages = new ArrayList<String>();

            // Looked up first with DeviceInfo.getCurrentLanguage() and, if that finds nothing,
            // with the app's package name.
            resourcePackage = DeviceInfo.findResourcePackage(DeviceInfo.getCurrentLanguage());
            if (resourcePackage == null) {
                resourcePackage = DeviceInfo.findResourcePackage(c.getApplicationContext().getPackageName());
            }

            if (isInDraftMode() == false && DeviceInfo.isDebuggerAttached() == false) {
                AppLog.logInfo("Strings will NOT be uploaded. Neither the debugger is connected nor the app is in draft mode!");
            }

            AppLog.logVerbose("App is in debug mode: %s", DeviceInfo.isDebuggerAttached());
            AppLog.logVerbose("App is in showIdMode: %s", showIdMode);
            AppLog.logVerbose("App is in draftMode: %s", draftMode);

            try {
                Bundle bundle = appContext
                        .getPackageManager().getApplicationInfo(
                                appContext.getPackageName(),
                                PackageManager.GET_META_DATA).metaData;
                if (bundle != null) {
                    String updateGroupsStr = bundle.getString("SydalioUpdateGroups");
                    if (updateGroupsStr != null && updateGroupsStr.length() > 0) {
                        // The comma list is trimmed and de-duplicated against what is already
                        // there. A value of 'news, promo ,news' adds news and promo after main,
                        // giving [main, news, promo].
                        String[] updateGroupsArr = updateGroupsStr.split(",");
                        for (String updateGroup : updateGroupsArr) {
                            String trimmedUG = updateGroup.trim();
                            if (!updateGroups.contains(trimmedUG)) {
                                updateGroups.add(trimmedUG);
                            }
                        }
                        AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioUpdateGroups", updateGroupsStr);
                    }
                }
            } catch (Exception ex) {
                AppLog.logDebug("Error trying to read SydalioUpdateGroups. %s", ex.getMessage());
            }

            try {
                Bundle bundle = appContext
                        .getPackageManager().getApplicationInfo(
                                appContext.getPackageName(),
                                PackageManager.GET_META_DATA).metaData;
                if (bundle != null) {
                    String updateLangsStr = bundle.getString("SydalioUpdateLanguages");
                    if (updateLangsStr != null && updateLangsStr.length() > 0) {
                        // Parsed the same way as the groups: 'de, fr ,de' yields [de, fr]. These
                        // raw codes are normalized later by buildLocaleList through
                        // DeviceInfo.getLocaleTag.
                        String[] updateLangsArr = updateLangsStr.split(",");
                        for (String updateLang : updateLangsArr) {
                            String trimmedUL = updateLang.trim();
                            if (!updateLanguages.contains(trimmedUL)) {
                                updateLanguages.add(trimmedUL);
                            }
                        }
                        AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioUpdateLanguages", updateLangsStr);
                    }
                }
            } catch (Exception ex) {
                AppLog.logDebug("Error trying to read SydalioUpdateLanguages. %s", ex.getMessage());
            }

            // Runs after database is assigned, because applyStoredLanguage checks hasLanguage
            // before switching to a stored locale.
            applyStoredLanguage();

            // read initial values from metadata, override defaults:
            apiHost = "https://sdkapicdn.sydalio.com";
            // apiHost was just reset to the default, so removing the host metadata key reverts the
            // host on the next full init. Any failure while reading also restores the default.
            try {
                Bundle bundle = appContext
                        .getPackageManager().getApplicationInfo(
                                appContext.getPackageName(),
                                PackageManager.GET_META_DATA).metaData;
                if (bundle != null) {
                    String newApiHost = bundle.getString("SydalioHost");
                    if (newApiHost != null) {
                        AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioHost", newApiHost);
                        apiHost = newApiHost;
                    }
                }
            } catch (Exception ex) {
                apiHost = "https://sdkapicdn.sydalio.com";
            }


            try {
                Bundle bundle = appContext
                        .getPackageManager().getApplicationInfo(
                                appContext.getPackageName(),
                                PackageManager.GET_META_DATA).metaData;
                // Unlike apiHost, proxyHost is not reset when the key is absent. A value set
                // earlier stays in place; only an exception sets it to null.
                if (bundle != null) {
                    String newProxyHost = bundle.getString("SydalioProxyHost");
                    if (newProxyHost != null) {
                        AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioProxyHost", newProxyHost);
                        proxyHost = newProxyHost;
                    }
                }
            } catch (Exception ex) {
                proxyHost = null;
            }

            //Translate Web Views
            try {
                Bundle bundle = appContext
                        .getPackageManager().getApplicationInfo(
                                appContext.getPackageName(),
                                PackageManager.GET_META_DATA).metaData;
                if (bundle != null) {
                    // Bundle.getBoolean returns false for a missing key, so an absent entry sets
                    // the flag to false rather than leaving it unchanged. Only
                    // NameNotFoundException is caught around this read, while the neighbouring
                    // reads catch any Exception.
                    Boolean newOptimize = bundle.getBoolean("SydalioTranslateWebViews");
                    if (newOptimize != translateWebViews) {
                        translateWebViews = newOptimize;
                        AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioTranslateWebViews", translateWebViews);
                    }
                }
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                //ignore
            }

            try {
                Bundle bundle = appContext
                        .getPackageManager().getApplicationInfo(
                                appContext.getPackageName(),
                                PackageManager.GET_META_DATA).metaData;
                if (bundle != null) {
                    Boolean newListenOnLayoutChange = bundle.getBoolean("SydalioListenOnLayoutChange");
                    if (newListenOnLayoutChange != listenOnLayoutChange) {
                        listenOnLayoutChange = newListenOnLayoutChange;
                        AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioListenOnLayoutChange", listenOnLayoutChange);
                    }
                }
            } catch (Exception nameNotFoundException) {
                //ignore
            }

            try {
                Bundle bundle = appContext
                        .getPackageManager().getApplicationInfo(
                                appContext.getPackageName(),
                                PackageManager.GET_META_DATA).metaData;
                if (bundle != null) {
                    Boolean newLogGetString = bundle.getBoolean("SydalioLogGetString");
                    if (newLogGetString != logGetString) {
                        logGetString = newLogGetString;
                        AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioLogGetString", logGetString);
                    }
                }
            } catch (Exception nameNotFoundException) {
                //ignore
            }
            try {
                Bundle bundle = appContext
                        .getPackageManager().getApplicationInfo(
                                appContext.getPackageName(),
                                PackageManager.GET_META_DATA).metaData;
                if (bundle != null) {
                    Boolean newLogPrintError = bundle.getBoolean("SydalioLogPrintError");
                    // Compared with AppLog's current debug flag rather than with a field here, so
                    // AppLog.setDebug is called only when the manifest value differs.
                    if (newLogPrintError != AppLog.isDebug()) {
                        AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioLogPrintError", newLogPrintError);
                        AppLog.setDebug(newLogPrintError);
                    }
                }
            } catch (Exception nameNotFoundException) {
                //ignore
            }

            // Get Initial Update Value:
            try {
                final ApplicationInfo appInfo = appContext
                        .getPackageManager().getApplicationInfo(
                                appContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                // containsKey is checked because getBoolean would yield false for an absent key.
                // The value is logged and unboxed but not stored anywhere.
                if (bundle != null && bundle.containsKey("SydalioInitialUpdate")) {
                    Boolean initialUpdate = appInfo.metaData.getBoolean("SydalioInitialUpdate");
                    AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioInitialUpdate", initialUpdate);
                    initialUpdate.booleanValue();
                }
            } catch (Exception initialUpdate) {
                //ignore
            }

            //Get DraftMode Update Value:
            try {
                final ApplicationInfo appInfo = appContext
                        .getPackageManager().getApplicationInfo(
                                appContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                // containsKey keeps the field's default of true when the key is absent, since
                // getBoolean alone would turn a missing key into false.
                if (bundle != null && bundle.containsKey("SydalioDraftModeEnabled")) {
                    Boolean draftModeEnabled = appInfo.metaData.getBoolean("SydalioDraftModeEnabled");
                    AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioDraftModeEnabled", draftModeEnabled);
                    this.draftModeEnabled = draftModeEnabled;
                }
            } catch (Exception draftModeError) {
                //ignore
            }

            //Get SkipAllowString Value:
            if (!DeviceInfo.isDisabled() && (DeviceInfo.isFlutterPluginPresent() || DeviceInfo.isFlutterApp())) {
                // Flutter detection forces skipAllowStrings on and skips the manifest key
                // entirely, unless DeviceInfo.isDisabled reports true.
                skipAllowStrings = true;
                AppLog.logInfo("Skipping allow strings because vanilla React Native or Flutter app");
            } else {
                try {
                    Bundle bundle = appContext
                            .getPackageManager().getApplicationInfo(
                                    appContext.getPackageName(),
                                    PackageManager.GET_META_DATA).metaData;
                    if (bundle != null) {
                        Boolean newSkipAllowString = bundle.getBoolean("SydalioSkipAllowStrings");
                        if (newSkipAllowString != skipAllowStrings) {
                            skipAllowStrings = newSkipAllowString;
                            AppLog.logInfo("Sydalio Setting found: %s value: %s", "SydalioSkipAllowStrings", newSkipAllowString);
                        }
                    }
                } catch (Exception nameNotFoundException) {
                    //ignore
                }
            }

            AppLog.logVerbose("Current Language: %s", DeviceInfo.languageTag);
        } else if (settingsLoaded == false) {
            // Critical Error:
            scheduleErrorDialog(DeviceInfo.getCurrentActivity());
        }

        // An emulator gets a one-pointer swipe detector and a device a two-pointer one. These are
        // added whether or not settings loaded, and a repeated full init appends another pair.
        if (DeviceInfo.isEmulator()) {
            gestureDetectors.add(new SwipeGestureTracker(1));
        } else {
            gestureDetectors.add(new SwipeGestureTracker(2));
        }

        // Paired with the detector just added at the same index. handleTouchEvent calls it to
        // toggle the draft overlay when that detector reports a swipe.
        gestureCallbacks.add(new Callback<Object>() {
            @Override
            public void onResult(Object arg) {
                AppLog.logDebug("Executing gesture callback - toggleOverlay");
                toggleDraftOverlay();
            }
        });

        AppLog.logVerbose("Local cache initialised");
        // Set last, so initAndWait only returns after every step above, including gesture setup,
        // has finished.
        localInitComplete = true;
    }

    /**
     * Builds a multi-line state summary for the verbose log. checkAllIntegrity is called only for
     * its own effects and adds nothing to the message; the message notes a null database instead.
     */
    public void logStateError(String methodName, String line) {
        String debugMessage = String.format("Method: %s\nLine: %s\nLocal init complete: %s\nEnabled: %s", methodName, line, localInitComplete ? "Yes" : "No", enabled ? "Yes" : "No");
        if (database != null) {
            database.checkAllIntegrity();
        } else {
            debugMessage += "\n this.database is null";
        }

        AppLog.logVerbose(debugMessage);
    }

    /**
     * Synchronization covers only the choice of host; the request itself runs later on the worker.
     * With a proxy, the callback gets true after a successful proxy attempt. A failed proxy
     * attempt is retried once on apiHost, and that attempt's result is reported.
     */
    public synchronized void update(final List<String> groups, final List<String> languages, final SyncCallback callback) {
        // Try the proxy host first and fall back to the api host if that fails
        String proxy = this.proxyHost;
        if (proxy != null) {
            sendUpdate(groups, languages, proxy, new SyncCallback() {
                @Override
                public void onComplete(boolean result) {
                    // A failed proxy attempt re-sends the same groups and languages to apiHost and
                    // hands the caller's callback to that second attempt.
                    if (!result) {
                        sendUpdate(groups, languages, apiHost, callback);
                    } else {
                        if (callback != null) {
                            callback.onComplete(true);
                        }
                    }
                }
            });
        } else {
            sendUpdate(groups, languages, this.apiHost, callback);
        }
    }

    /**
     * Builds and sends the request on the worker thread. When settings are not loaded, the
     * callback gets false immediately on the caller's thread. Otherwise the result comes from the
     * finally block of the network stage below.
     */
    private synchronized void sendUpdate(final List<String> groups, final List<String> languages, final String host, SyncCallback callback) {
        if (!database.settingsLoaded) {
            if (callback != null) {
                callback.onComplete(false);
            }
            return;
        }
        AppLog.logVerbose("update called with parameters groups: %s and languages: %s", groups, languages);

        // The anonymous Runnable carries the callback in a field set by withCallback, because the
        // callback parameter is not final and cannot be captured directly.
        Runnable r = new Runnable() {
            public SyncCallback resultCallback;

            public Runnable withCallback(SyncCallback cb) {
                resultCallback = cb;
                return this;
            }

            @Override
            public void run() {
                // An explicit group list is copied; otherwise the shared updateGroups list is used
                // as it is.
                List<String> groupList;
                if (groups != null && groups.size() > 0) {
                    groupList = new ArrayList<String>();
                    groupList.addAll(groups);
                } else {
                    groupList = updateGroups;
                }
                // Languages come from the argument or from updateLanguages. buildLocaleList adds
                // the base and device languages plus short codes, and outside draft mode keeps
                // only languages the cache knows.
                List<String> langLongList = buildLocaleList(languages != null && languages.size() > 0 ? languages : updateLanguages);
                AppLog.logDebug("update will execute with groups: %s and languages: %s", groupList, langLongList);

                HashMap<String, Object> paramsDict = new HashMap<String, Object>();
                // POST is needed when missing entries, MAU data or draft values are sent
                boolean post;
                // The lock keeps storeMissingEntry from changing missingEntries while they are
                // serialized. Entries are read but not removed here; the timer clears them only
                // after a successful request.
                synchronized (missingEntries) {
                    if (missingEntries.size() > 0) {
                        JSONObject missing = new JSONObject();
                        try {
                            for (Map.Entry<String, HashMap<String, String>> entry : missingEntries.entrySet()) {
                                HashMap<String, String> value = entry.getValue();
                                JSONObject entries = new JSONObject();
                                for (Map.Entry<String, String> subEntry : value.entrySet()) {
                                    // A null base value is sent as an empty string, so every
                                    // collected key appears in the JSON.
                                    entries.put(subEntry.getKey(), subEntry.getValue() != null ? subEntry.getValue() : "");
                                }
                                missing.put(entry.getKey(), entries);
                                // A language with pending entries is also requested even if it was
                                // not asked for: pending fr entries with a request for [en] make
                                // the list [en, fr].
                                if (!langLongList.contains(entry.getKey())) {
                                    langLongList.add(entry.getKey());
                                    AppLog.logDebug("Add missing string lang which was not requested = " + entry.getKey());
                                }
                            }
                        } catch (JSONException e) {
                            AppLog.logError("Error 164 - Error preparing Missing Strings. %s", e.getLocalizedMessage(), e);
                        }
                        paramsDict.put("missingEntries", missing);
                        AppLog.logDebug("missing json %s", missing);
                        post = true;
                    } else {
                        post = false;
                    }
                }

                // Builds locale to group to version. For example, locales [de, en] and group main
                // give {de:{main:v}, en:{main:v}}, where v is the cached version, or 0 for every
                // group in draft mode.
                HashMap<String, Object> requestedData = new HashMap<String, Object>();
                for (String locale : langLongList) {
                    HashMap<String, Integer> groupAndVersion = new HashMap<String, Integer>();
                    for (String group : groupList) {
                        Integer version = 0;
                        if (!isInDraftMode()) {
                            version = database.getGroupVersion(group, locale);
                        }
                        groupAndVersion.put(group, version);
                    }
                    requestedData.put(locale, groupAndVersion);
                }
                paramsDict.put("requestedData", requestedData);

                // A monthly active-user report is due when shouldSendMau is true. It forces a POST
                // unless the host matches a trusted suffix.
                if (shouldSendMau() && !isTrustedHost(host)) {
                    post = true;
                }
                if (isInDraftMode()) {
                    paramsDict.put("returnDraft", Boolean.TRUE);
                    post = true;
                }
                // Device details travel in the POST body. A GET sends the same values as request
                // headers further down, so both paths carry them.
                if (post) {
                    paramsDict.put("deviceModel", DeviceInfo.deviceModel);
                    paramsDict.put("genuine", DeviceInfo.rootedFlag);
                    paramsDict.put("platform", DeviceInfo.platform);
                    paramsDict.put("operatingSystem", DeviceInfo.osVersion);
                    paramsDict.put("bundleIdentifier", DeviceInfo.bundleIdentifier);
                    paramsDict.put("bundleVersion", DeviceInfo.bundleVersion);
                    paramsDict.put("did", DeviceInfo.deviceId);
                    paramsDict.put("deviceLanguage", DeviceInfo.languageCode);
                    paramsDict.put("deviceLanguageLong", DeviceInfo.languageTag);
                    paramsDict.put("deviceLocale", DeviceInfo.currentLocale);
                    paramsDict.put("sdkVersion", Sydalio.getSdkVersion());
                }

                String url = host + "/v4/mobile-apps/sdk/" + database.appId;
                JSONObject params = new JSONObject();

                // Converts the map to JSON. Lists keep only their String items, and a HashMap
                // becomes a two-level object keeping only String keys with Integer values.
                // Anything else, including the prepared missingEntries JSONObject, is stored as it
                // is.
                for (String key : paramsDict.keySet()) {
                    try {
                        Object o = paramsDict.get(key);
                        if (o instanceof List) {
                            JSONArray array = new JSONArray();
                            for (Object obj : (Collection) o) {
                                if (obj instanceof String) {
                                    array.put(obj);
                                }
                            }
                            o = array;
                        } else if (o instanceof HashMap) {
                            JSONObject jObject = new JSONObject();
                            for (Object lang : ((HashMap) o).keySet()) {
                                if (lang instanceof String && ((HashMap) o).get(lang) instanceof HashMap) {
                                    JSONObject jObject2 = new JSONObject();
                                    HashMap versions = (HashMap) ((HashMap) o).get(lang);
                                    for (Object group : versions.keySet()) {
                                        if (group instanceof String && versions.get(group) instanceof Integer) {
                                            jObject2.put((String) group, (Integer) versions.get(group));
                                        }
                                    }
                                    jObject.put((String) lang, jObject2);
                                }
                            }
                            params.put(key, jObject);
                            continue;
                        }
                        params.put(key, o);
                    } catch (JSONException e) {
                        AppLog.logError("Error 165 - Error creating JSONObject", e.getLocalizedMessage(), e);
                    }
                }

                // Sort the requested languages so the signed parameters are stable
                try {
                    // Android's JSONObject keeps insertion order, so copying the keys into a new
                    // object in sorted order fixes how requestedData serializes.
                    JSONObject requested = params.getJSONObject("requestedData");
                    ArrayList<String> keys = new ArrayList<String>();
                    Iterator iterator = requested.keys();
                    while (iterator.hasNext()) {
                        keys.add(iterator.next().toString());
                    }
                    Collections.sort(keys);
                    JSONObject sorted = new JSONObject();
                    for (String key : keys) {
                        sorted.put(key, requested.get(key));
                    }
                    params.put("requestedData", sorted);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String paramString = params.toString();
                // The hmac header is an HMAC-SHA256, keyed with apiSecret, over the literal sent
                // in the timestamp header, then paramString, then that literal again. paramString
                // must not change after this point, because the body or query sends exactly this
                // text.
                String valueToDigest = DeviceInfo.hmacSha256("213374411" + paramString + "213374411", database.apiSecret);

                int statusCode = -1;
                boolean success = false;
                try {
                    // A GET carries the parameters URL-encoded in the params query argument; a
                    // POST sends them as the body instead.
                    if (!post) {
                        url = url + "?params=" + URLEncoder.encode(paramString, "UTF-8");
                    }
                    URL urlObj = new URL(url);
                    AppLog.logDebug("sydalio host url '%s'", url);
                    HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
                    urlConnection.setRequestMethod(post ? "POST" : "GET");
                    // gzip is requested here and decoded below only when the response declares
                    // gzip Content-Encoding.
                    urlConnection.setRequestProperty("Accept-Encoding", "gzip");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("timestamp", "213374411");
                    urlConnection.setRequestProperty("hmac", valueToDigest);
                    // Sends the cache's current settingsVersion with every sync request.
                    urlConnection.setRequestProperty("lastversion", Integer.toString(database.settingsVersion));
                    if (post) {
                        urlConnection.setDoOutput(true);
                        // The declared length comes from the same getBytes call used for the
                        // write, so it matches the bytes actually sent.
                        urlConnection.setFixedLengthStreamingMode(paramString.getBytes().length);
                        OutputStream out = urlConnection.getOutputStream();
                        out.write(paramString.getBytes());
                        out.flush();
                    } else {
                        urlConnection.setRequestProperty("deviceModel", DeviceInfo.deviceModel);
                        urlConnection.setRequestProperty("genuine", DeviceInfo.rootedFlag);
                        urlConnection.setRequestProperty("platform", DeviceInfo.platform);
                        urlConnection.setRequestProperty("operatingSystem", DeviceInfo.osVersion);
                        urlConnection.setRequestProperty("bundleIdentifier", DeviceInfo.bundleIdentifier);
                        urlConnection.setRequestProperty("bundleVersion", DeviceInfo.bundleVersion);
                        urlConnection.setRequestProperty("did", DeviceInfo.deviceId);
                        urlConnection.setRequestProperty("deviceLanguage", DeviceInfo.languageCode);
                        urlConnection.setRequestProperty("deviceLanguageLong", DeviceInfo.languageTag);
                        urlConnection.setRequestProperty("deviceLocale", DeviceInfo.currentLocale);
                        urlConnection.setRequestProperty("sdkVersion", Sydalio.getSdkVersion());
                    }
                    // getResponseCode sends the request and blocks the worker until the status
                    // line arrives.
                    statusCode = urlConnection.getResponseCode();
                    if (statusCode == 200) {
                        ResponseReader reader;
                        if (urlConnection.getContentEncoding() != null && urlConnection.getContentEncoding().equals("gzip")) {
                            GZIPInputStream gzipStream = new GZIPInputStream(urlConnection.getInputStream());
                            reader = new ResponseReader(new InputStreamReader(gzipStream, "UTF-8"));
                        } else {
                            reader = new ResponseReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                        }
                        // The cache parses the stream itself, so success reflects that parse, not
                        // just the HTTP status.
                        success = database.parseServerResponse(reader);
                        if (success) {
                            AppLog.logVerbose("Response content length (in Bytes): %d", reader.getByteCount());
                            // After a successful parse, draft mode is turned off and persisted if
                            // isDraftUiEnabled now reports the draft UI as disallowed.
                            if (isInDraftMode() && !isDraftUiEnabled()) {
                                setDraftMode(false);
                                saveDraftMode();
                            }
                            // Any successful POST, including one forced only by missing entries or
                            // draft mode, records this month's active-user report.
                            if (post) {
                                saveLastMau();
                            }
                        }
                        // Runs on the first HTTP 200 even if parsing failed, so the scan of
                        // packaged strings for missing translations happens once per process, on
                        // the worker thread.
                        if (debugSession) {
                            debugSession = false;
                            fillMissingStringsFromLocal();
                        }
                    } else {
                        // A non-200 status is read as a JSON error body. Its message is logged
                        // when present, and the request counts as failed.
                        StringBuilder sb = new StringBuilder();
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String responseString;
                        while ((responseString = in.readLine()) != null) {
                            sb.append(responseString);
                        }
                        responseString = sb.toString();
                        urlConnection.disconnect();

                        String errorMsg = null;
                        JSONObject json = null;
                        try {
                            json = new JSONObject(responseString);
                        } catch (Exception e) {
                            AppLog.logError("Error 166 - Exception while parsing response. (%s, StatusCode = %d)", e.getLocalizedMessage(), statusCode, e);
                        }

                        if (json == null) {
                            AppLog.logError("Error 167 - Failed to parse json response. (%s, StatusCode = %d)", responseString, statusCode);
                        } else {
                            try {
                                errorMsg = json.getString("message");
                            } catch (JSONException e) {
                                AppLog.logDebug("Error doesn't contain a message. (%s, StatusCode = %d)", responseString, statusCode);
                            }
                            AppLog.logError("Error 168 - Response ErrorMessage: %s - StatusCode: %d", (errorMsg == null) ? "No message found" : errorMsg, statusCode);
                        }
                        success = false;
                    }
                    urlConnection.disconnect();
                } catch (MalformedURLException e) {
                    AppLog.logError("Error 169 - MalformedURLException %s - StatusCode %d", e, statusCode, e);
                } catch (IOException e) {
                    AppLog.logError("Error 170 - IOException %s - StatusCode %d", e, statusCode, e);
                    e.printStackTrace();
                } catch (Exception e) {
                    AppLog.logError("Error 171 - Exception %s - StatusCode %d", e, statusCode, e);
                } finally {
                    // The finally block logs the first-run result once and then hands success to
                    // the callback on the worker thread; success stays false after any exception
                    // in the network stage.
                    if (initialized) {
                        initialized = false;
                        AppLog.logInfo("%sinitialized!", success ? "successfully " : "");
                    }
                    SyncCallback cb = resultCallback;
                    if (cb != null) {
                        cb.onComplete(success);
                    }
                }
            }
        }.withCallback(callback);

        // Posted behind any earlier jobs on the single worker, so a sync requested during startup
        // runs after init's job has finished.
        if (backgroundThreads) {
            postToWorker(r);
        } else {
            r.run();
        }
    }

    /**
     * Persists the new state and clears localInitComplete so that the next init runs fully; it
     * does not re-run init itself. Enabling and disabling each set a different AppLog level.
     */
    public void setEnabled(boolean e) {
        if (enabled == e) {
            AppLog.logInfo("Sydalio is already " + (e ? "enabled." : "disabled."));
            return;
        }
        saveEnabledState(e);
        localInitComplete = false;
        enabled = e;
        if (enabled) {
            AppLog.setLogLevel(4);
            AppLog.logInfo("Sydalio is now enabled.");
            // NOTE: We do NOT automatically re-init here. User has to call Sydalio.init()
            if (localInitComplete == false) {
                AppLog.logInfo("Call Sydalio.init(Context c) to initialize Sydalio.");
            }
        } else {
            AppLog.logInfo("Sydalio is now disabled.");
            AppLog.setLogLevel(7);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Allowed only while a debugger is attached, in draft mode, under a test runner, or in a
     * Flutter app. Otherwise the request is only logged, and the callback is not called.
     */
    public void captureScreenshot(String screenTag, List<String> stringIds, boolean useOCR, Callback<Boolean> callback) {
        AppLog.logDebug("captureScreenshot called with parameters screenTag: %s", screenTag);
        if (DeviceInfo.isDebuggerAttached() || isInDraftMode() || DeviceInfo.isTestRunner() || DeviceInfo.isFlutterApp()) {
            captureScreenshotNoCheck(screenTag, stringIds, useOCR, callback);
        } else {
            AppLog.logError("captureScreenshot can only be executed in draft mode or debug mode or while running UITests!");
        }
    }

    /**
     * An empty or null tag logs an error without calling the callback. Otherwise the capture is
     * moved to the main thread, because it reads view bounds and draws views.
     */
    private void captureScreenshotNoCheck(final String screenTag, final List<String> stringIds, final boolean useOCR, final Callback<Boolean> callback) {
        AppLog.logDebug("captureScreenshotNoCheck called with parameters screenTag: %s", screenTag);
        if (screenTag != null && !screenTag.isEmpty()) {
            // Views have to be captured on the main thread
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        captureScreenshotOfViews(DeviceInfo.getVisibleViews(), screenTag, stringIds, useOCR, callback);
                    }
                }, 0);
            } else {
                captureScreenshotOfViews(DeviceInfo.getVisibleViews(), screenTag, stringIds, useOCR, callback);
            }
            return;
        }
        AppLog.logError("No tag supplied! Supply a screen tag to upload a screenshot.");
    }

    /**
     * Positions are gathered from every visible view tree. Then each requested id that exists in
     * the base language is added with -1 coordinates and its current translation. Any exception,
     * for example from a null tree, is logged and the upload is skipped.
     */
    private void captureScreenshotOfViews(List<View> views, String screenTag, List<String> stringIds, boolean useOCR, Callback<Boolean> callback) {
        AppLog.logDebug("captureScreenshotOfView called with parameters screenTag: %s", screenTag);
        if (screenTag != null && !screenTag.isEmpty()) {
            try {
                ArrayList<StringPosition> stringPositions = new ArrayList<>();
                for (View view : views) {
                    stringPositions.addAll(collectStringsInView(view));
                }
                AppLog.logDebug("number of stringPositions found %s", stringPositions.size());
                if (stringIds != null) {
                    for (String id : stringIds) {
                        if (id != null && !id.isEmpty() && hasBaseTranslation(id)) {
                            stringPositions.add(new StringPosition(id, getString(id, null)));
                        }
                    }
                }
                // A registered pendingCapture takes over the whole capture, and uploadScreen is
                // not called in that branch.
                ScreenCaptureHook hook = pendingCapture;
                if (hook != null) {
                    hook.capture(new ScreenCaptureHook.Listener() {});
                } else {
                    uploadScreen(screenTag, stringPositions, DeviceInfo.captureScreenshot(views), useOCR, callback);
                }
            } catch (Exception e) {
                AppLog.logDebug("Exception while capturing screenshot : %s", e);
            }
            return;
        }
        AppLog.logError("No Label supplied! Supply a screen label to upload a screenshot.");
    }

    /**
     * ScreenshotUploader does its network work off the main thread and calls the callback there,
     * which is why callers post their toasts back to the main handler.
     */
    private void uploadScreen(String screenTag, List<StringPosition> stringPositions, byte[] imageData, boolean useOCR, Callback<Boolean> callback) {
        AppLog.logDebug("uploadScreen called with parameters screenTag: %s, data: %s", screenTag, imageData);
        new ScreenshotUploader(this, screenTag, stringPositions, imageData, useOCR).execute(new Callback[]{callback});
    }

    /**
     * The callback receives the tag list, or null on failure, on ScreenTagLoader's background
     * thread.
     */
    private void loadScreenTags(Callback<List<String>> callback) {
        AppLog.logDebug("loadScreenTags called");
        new ScreenTagLoader(this).execute(new Callback[]{callback});
    }

    /**
     * Does nothing unless the cache has settings. The job POSTs a signed title and description. On
     * 200, it reads a tag and an issue id from the response and captures a screenshot under that
     * tag; the screenshot callback toasts the result on the main thread.
     */
    private void reportIssue(final String title, final String description) {
        if (database.settingsLoaded == false) {
            AppLog.logError("Trying to request an issue tag before DB is ready");
            return;
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> paramsDict = new HashMap<String, Object>();
                new HashMap<String, Object>();

                // add device id parameter
                paramsDict.put("did", DeviceInfo.deviceId);
                paramsDict.put("sdkVersion", Sydalio.getSdkVersion());
                paramsDict.put("summary", title);
                paramsDict.put("description", description);
                // The stored language choice is sent when present; otherwise the device language
                // code is sent.
                paramsDict.put("languageName", DeviceInfo.preferences.getString("SydalioLanguage", DeviceInfo.languageCode));

                String path = "v3/mobile-apps/sdk/" + database.appId + "/createJiraIssue";
                String url = apiHost + "/" + path;

                JSONObject params = new JSONObject();

                for (String key : paramsDict.keySet()) {
                    try {
                        Object o = paramsDict.get(key);
                        if (o instanceof List) {
                            JSONArray array = new JSONArray();
                            for (Object obj : (Collection) o) {
                                if (obj instanceof String) {
                                    array.put(obj);
                                }
                            }
                            o = array;
                        } else if (o instanceof HashMap) {
                            JSONObject jObject = new JSONObject();
                            for (Object lang : ((HashMap) o).keySet()) {
                                if (lang instanceof String && ((HashMap) o).get(lang) instanceof HashMap) {
                                    JSONObject jObject2 = new JSONObject();
                                    HashMap versions = (HashMap) ((HashMap) o).get(lang);
                                    for (Object group : versions.keySet()) {
                                        if (group instanceof String && versions.get(group) instanceof Integer) {
                                            jObject2.put((String) group, (Integer) versions.get(group));
                                        }
                                    }
                                    jObject.put((String) lang, jObject2);
                                }
                            }
                            params.put(key, jObject);
                            continue;
                        }
                        params.put(key, o);
                    } catch (JSONException e) {
                        AppLog.logError("Error 165 - Error creating JSONObject", e.getLocalizedMessage(), e);
                    }
                }
                String paramString = params.toString();
                AppLog.logVerbose("Report Issue paramString: " + paramString);

                // Signed the same way as sync requests, with the same fixed literal around
                // paramString and in the timestamp header.
                String valueToDigest = DeviceInfo.hmacSha256("213374411" + paramString + "213374411", database.apiSecret);

                int statusCode = -1;

                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("timestamp", "213374411");
                    urlConnection.setRequestProperty("hmac", valueToDigest);
                    urlConnection.setDoOutput(true);
                    urlConnection.setFixedLengthStreamingMode(paramString.getBytes().length);

                    OutputStream out = urlConnection.getOutputStream();
                    out.write(paramString.getBytes());
                    out.flush();
                    statusCode = urlConnection.getResponseCode();
                    AppLog.logInfo("Report Issue Server code :", Integer.toString(statusCode));
                    if (statusCode != 200) {
                        // A non-200 status shows an alert on the current activity, and no
                        // screenshot is taken.
                        new AlertDialog.Builder(DeviceInfo.getCurrentActivity())
                                .setTitle("Error Creating Jira Issue")
                                .setMessage("ERROR: Jira is not connected. Please add your jira credentials to your Sydalio project settings.")
                                .setNegativeButton(android.R.string.ok, null)
                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String responseString;
                        while ((responseString = in.readLine()) != null) {
                            sb.append(responseString);
                        }

                        responseString = sb.toString();
                        AppLog.logInfo("Report Issue Server response : %s", responseString);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(responseString);
                        } catch (Exception e) {
                            AppLog.logError("Error 166 - Exception while parsing response. (%s, StatusCode = %d)", e.getLocalizedMessage(), statusCode, e);
                        }

                        // The response must contain both fields read here; a missing one throws
                        // JSONException, which is caught by the generic handler below.
                        String issueTag = json.getString("tag");
                        final String jiraIssue = json.getString("jiraIssue");
                        AppLog.logInfo("Created issue", jiraIssue);
                        // The screenshot goes through captureScreenshot, so it is still subject to
                        // the debugger, draft, test or Flutter check there.
                        captureScreenshot(issueTag, null, false, new Callback<Boolean>() {
                            @Override
                            public void onResult(final Boolean success) {
                                String msg;
                                if (success) {
                                    msg = "Successfully created issue: " + jiraIssue + "!";
                                } else {
                                    msg = "Failed to upload screenshot!";
                                }
                                AppLog.logDebug(msg);
                                final String toastMessage = msg;
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(appContext.getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }, 0);

                            }
                        });
                    }
                    urlConnection.disconnect();
                } catch (MalformedURLException e) {
                    AppLog.logError("Error 169 - MalformedURLException %s - StatusCode %d", e, statusCode, e);
                } catch (IOException e) {
                    AppLog.logError("Error 170 - IOException %s - StatusCode %d", e, statusCode, e);
                    e.printStackTrace();
                } catch (Exception e) {
                    AppLog.logError("Error 171 - Exception %s - StatusCode %d", e, statusCode, e);
                }
            }
        };


        if (backgroundThreads) {
            postToWorker(r);
        } else {
            r.run();
        }
    }

    /**
     * Records one missing translation and queues a send, returning true only when a new entry was
     * added. A key is accepted only in draft mode or with a debugger attached, and only when it
     * passes DeviceInfo.isInIgnoreList or skipAllowStrings is set. Collection must also be enabled
     * in the cache, and the language must exist there.
     */
    private boolean storeMissingEntry(String lang, String key, String baseLangValue) {
        if ((this.isInDraftMode() || DeviceInfo.isDebuggerAttached()) == false) {
            return false;
        }
        if (!this.skipAllowStrings && !DeviceInfo.isInIgnoreList(key)) {
            return false;
        }
        if (!database.collectMissingEnabled) return false;

        if (database.hasLanguage(lang) == false) {
            return false;
        }

        if (key == null) {
            return false;
        }

        // Measure number of bytes to make sure we dont upload something that is too big
        try {
            // Length is counted in UTF-8 bytes. A key of 499 two-byte characters counts 998 bytes
            // and exceeds the 997-byte limit, even though it has fewer characters.
            byte[] bytes = key.getBytes("UTF-8");
            int byteLength = bytes.length;
            if (byteLength > maxIdLength) {
                AppLog.logError("You are using an ID that is to large to be uploaded to Sydalio since the maximum ID length is %d Bytes while yours is %d. Please shorten the ID: %s", maxIdLength, byteLength, key);
                return false;
            }
            if (key.equals(baseLangValue) && (byteLength > recommendedKeyLength)) {
                AppLog.logWarn("Key %s is the same as the source text and contains whitespace or is a longer string than recommended. This can lead to localisation errors. Please consider using a shorter key for this text", key);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The size check above measures the key before line separators are removed. With the
        // newline separator used on Android, a key a\nb is stored as ab, and a key made only of a
        // separator is dropped.
        String NEW_LINE = System.getProperty("line.separator");
        if (key.contains(NEW_LINE))
        {
            key = key.replace(NEW_LINE, "");
            if (key.isEmpty()) {
                AppLog.logWarn("storeMissingEntry key %s only consists of a new line, this is not supported", key);
                return false;
            }
            AppLog.logWarn("storeMissingEntry key %s contains a new line, this is not supported, please use single line keys", key);
        }

        // Add it to the pile:
        synchronized (missingEntries) {
            HashMap<String, String> entries = missingEntries.get(lang);
            if (entries == null) {
                entries = new HashMap<String, String>();
                missingEntries.put(lang, entries);
            }
            // The first value stored for a key within a language wins. Later calls for the same
            // key return false and do not restart the timer.
            if (entries.containsKey(key)) {
                return false;
            }
            AppLog.logVerbose("storeMissingEntry storing now : language %s, key %s, value %s, collect : %s", lang, key, baseLangValue, database.collectMissingEnabled);
            entries.put(key, baseLangValue);
        }

        // Called outside the missingEntries lock; queueMissingSend synchronizes on the manager
        // instead.
        this.queueMissingSend();
        return true;
    }

    /**
     * Synchronized on the manager so two threads cannot both see missingQueued false and start the
     * timer twice. Returns whether this call started it.
     */
    private synchronized boolean queueMissingSend() {
        AppLog.logVerbose("Queue send missing Translations.");

        if (missingQueued == false) {
            missingQueued = true;
            syncTimer.cancel();
            syncTimer.start();
            return true;
        } else {
            AppLog.logDebug("Already queued...");
            return false;
        }
    }

    /**
     * Creates the worker thread with priority -4 on first use and posts with zero delay, so jobs
     * run in the order they were posted.
     */
    private void postToWorker(Runnable r) {
        if (workerThread == null || workerHandler == null) {
            workerThread = new HandlerThread("Sydalio", -4);
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        workerHandler.postDelayed(r, 0);
    }

    private void postToMain(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    /**
     * Window type used for overlays before Android O; from O on, the callers use
     * TYPE_APPLICATION_OVERLAY instead.
     */
    private int getOverlayWindowType() {
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Maps a resource id to its entry name and resolves that name through getString when the cache
     * is usable, so R.string.welcome becomes key welcome. Otherwise the packaged string for the id
     * is returned. An id of 0 yields null.
     */
    public String translateId(int id, String baseString) {
        if (id == 0) {
            AppLog.logWarn("A null key was used: " + baseString);
            return null;
        }
        if (database.settingsLoaded && enabled) {
            String key = resources.getResourceEntryName(id);
            return getString(key, baseString);
        } else {
            return this.resources.getString(id);
        }
    }

    /**
     * Tries Context, Resources and Fragment in turn, then any object with a public getString(int)
     * found by reflection. When nothing works, or the target is null, a placeholder made of id:
     * and the number is returned.
     */
    public String getLocalizedString(Object ctxtOrRes, int id) {
        if (ctxtOrRes == null) {
            return "id: " + id;
        }

        if (ctxtOrRes instanceof Context) {
            return ((Context) ctxtOrRes).getString(id);
        } else if (ctxtOrRes instanceof Resources) {
            return ((Resources) ctxtOrRes).getString(id);
        } else if (ctxtOrRes instanceof Fragment && android.os.Build.VERSION.SDK_INT >= 11) {
            return ((Fragment) ctxtOrRes).getString(id);
        } else {
            try {
                return (String) ctxtOrRes.getClass().getMethod("getString", new Class[]{int.class}).invoke(ctxtOrRes, id);
            } catch (Exception e) {
                // Ignore, we tried our best!
            }

        }

        return "id: " + id;
    }

    /**
     * Same dispatch as getLocalizedString but with format arguments; the reflective path looks for
     * getString(int, Object[]).
     */
    public String getStringFormattedFor(Object context, int id, Object... values) {
        if (context == null) {
            return "id: " + id;
        } else if (context instanceof Context) {
            return ((Context) context).getString(id, values);
        } else if (context instanceof Resources) {
            return ((Resources) context).getString(id, values);
        } else if (android.os.Build.VERSION.SDK_INT >= 11 && context instanceof Fragment) {
            return ((Fragment) context).getString(id, values);
        } else {
            try {
                return (String) context.getClass().getMethod("getString", new Class[]{int.class, Object[].class}).invoke(context, id, values);
            } catch (Exception e) {
                // Ignore, we tried our best!
            }
        }
        return "id: " + id;
    }

    /**
     * Only Resources is handled directly; any other object is asked through reflection for a
     * public getStringArray(int). The fallback is a one-element array holding id: = and the
     * number.
     */
    public String[] getStringArrayFor(Object context, int id) {
        String[] str = new String[]{"id: = " + id};
        if (context == null) {
            return str;
        } else if (context instanceof Resources) {
            return ((Resources) context).getStringArray(id);
        } else {
            try {
                return (String[]) context.getClass().getMethod("getStringArray", new Class[]{int.class}).invoke(context, id);
            } catch (Exception e) {
                // Ignore, we tried our best!
            }
        }
        return str;
    }

    /**
     * Formatting variant of translateId. With a usable cache, the entry name goes through
     * formatString; otherwise the packaged string is formatted with the same arguments.
     */
    public String translateId(int id, String baseString, Object... values) {
        if (id == 0) {
            AppLog.logWarn("A null key was used: " + baseString);
            return null;
        }
        if (database.settingsLoaded && enabled) {
            String key = resources.getResourceEntryName(id);
            return formatString(key, baseString, values);
        } else {
            return this.resources.getString(id, values);
        }
    }


    /**
     * With a usable cache, the array is looked up by entry name through getStringArrayByKey, which
     * throws NotFoundException when neither the cache nor the resources have it.
     */
    public String[] getStringArrayById(int id) {
        if (database.settingsLoaded && enabled) {
            String key = resources.getResourceEntryName(id);
            return getStringArrayByKey(key);
        } else {
            return this.resources.getStringArray(id);
        }

    }

    /**
     * Also records the context through setContexts, which only takes effect the first time a
     * context is seen.
     */
    public MenuInflater getMenuInflater(Context context, MenuInflater inflater) {
        this.setContexts(context);
        return new MenuInflaterWrapper(context, inflater);
    }

    /**
     * Localizes the menu only when the given object is not a MenuInflaterWrapper.
     */
    public void localizeMenuForObject(Object context, int menuId, Menu menu) {
        if (!(context instanceof MenuInflaterWrapper)) {
            this.localizeMenu(menuId, menu);
        }
    }

    /**
     * A null language clears the stored choice without touching the current locale. Otherwise the
     * value is normalized by getLocaleTag and rejected with false when the cache lacks it. A
     * choice that is already stored and already the default locale returns true without further
     * work.
     */
    public boolean setLanguage(String lang) {
        if (lang == null) {
            SharedPreferences preferences = DeviceInfo.preferences;
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("SydalioLanguage");
            editor.apply();
            AppLog.logDebug("Language has been reset and will revert to system language on restart.");
            return true;
        }

        String parsedLang = DeviceInfo.getLocaleTag(lang);
        AppLog.logDebug("Language change requested with %s, was parsed to %s", lang, parsedLang);


        // Check if language is available within this app:
        if (database.hasLanguage(parsedLang) == false) {
            AppLog.logWarn("Language %s not supported! Please make sure the language has been added in the Sydalio dashboard!", parsedLang);
            return false;
        }

        SharedPreferences preferences = DeviceInfo.preferences;

        String lastLanguage = preferences.getString("SydalioLanguage", null);

        Locale locale = DeviceInfo.parseLocale(parsedLang);
        AppLog.logDebug("Language change requested to locale %s", locale);

        if (parsedLang.equals(lastLanguage) && Locale.getDefault().equals(locale)) {
            AppLog.logDebug("Current language already is %s", parsedLang);
            return true;
        }

        // Persist the language:
        SharedPreferences.Editor editor = preferences.edit();
        // Persisted with apply before the switch, so applyStoredLanguage re-applies the same
        // choice on the next full init.
        editor.putString("SydalioLanguage", parsedLang);
        editor.apply();

        this.setLocale(locale);

        DeviceInfo.updateCurrentLanguage();
        AppLog.logDebug("Language changed to %s from %s", parsedLang, lastLanguage);

        return true;
    }

    /**
     * Sets the JVM default locale and replaces resources with a locale-wrapped copy. When an
     * activity is current, its configuration is updated too, but the setContexts call here only
     * assigns fields that are still null.
     */
    private void setLocale(Locale locale) {
        Locale.setDefault(locale);
        appContext.getApplicationContext().getResources();
        // The configuration is copied, so the locale change is made on a new object rather than on
        // the current resources' own configuration.
        Configuration config = new Configuration(resources.getConfiguration());
        DeviceInfo.setLocale(config, locale);
        resources = DeviceInfo.wrapContextWithConfiguration(appContext, config).getResources();
        Activity activity = DeviceInfo.getCurrentActivity();
        Resources activityResources;
        if (activity != null) {
            activityResources = activity.getBaseContext().getResources();
            Configuration activityConfig = activityResources.getConfiguration();
            setContexts(DeviceInfo.applyConfiguration(activity, activityResources, activityConfig));
            DeviceInfo.setLocale(activityConfig, locale);
        } else {
            activityResources = null;
        }
        AppLog.logDebug("setDeviceLocale :  defLocale " + Locale.getDefault()
                + " activity locale " + (activityResources != null ? (Object) DeviceInfo.getCurrentLocale(activityResources) : " failed to access ")
                + " appCxt locale " + DeviceInfo.getCurrentLocale(resources));
    }


    /**
     * These dialog helpers translate a string resource id with no base text and pass the result to
     * the builder. The button variants return null instead of the builder if anything throws, so
     * chained calls must expect that.
     */
    public AlertDialog.Builder setDialogTitle(AlertDialog.Builder builder, final int key) {
        return builder.setTitle(translateId(key, null));
    }

    public AlertDialog.Builder setDialogMessage(AlertDialog.Builder builder, final int key) {
        return builder.setMessage(translateId(key, null));
    }

    public AlertDialog.Builder setDialogPositiveButton(AlertDialog.Builder builder, final int key, final DialogInterface.OnClickListener listener) {
        try {
            return builder.setPositiveButton(translateId(key, null), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public AlertDialog.Builder setDialogNegativeButton(AlertDialog.Builder builder, final int key, final DialogInterface.OnClickListener listener) {
        try {
            return builder.setNegativeButton(translateId(key, null), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public androidx.appcompat.app.AlertDialog.Builder setActionBarMessage(androidx.appcompat.app.AlertDialog.Builder builder, final int key) {
        return builder.setMessage(translateId(key, null));
    }

    public androidx.appcompat.app.AlertDialog.Builder setActionBarPositiveButton(androidx.appcompat.app.AlertDialog.Builder builder, final int key, final DialogInterface.OnClickListener listener) {
        try {
            return builder.setPositiveButton(translateId(key, null), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public androidx.appcompat.app.AlertDialog.Builder setActionBarNegativeButton(androidx.appcompat.app.AlertDialog.Builder builder, final int key, final DialogInterface.OnClickListener listener) {
        try {
            return builder.setNegativeButton(translateId(key, null), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public androidx.appcompat.app.AlertDialog.Builder setActionBarTitle(androidx.appcompat.app.AlertDialog.Builder builder, final int key) {
        return builder.setTitle(translateId(key, null));
    }

    /**
     * The current hint serves as base text. On success, the view is tagged with the key's entry
     * name so collectStringsInView can report it. If the reflective path fails, the method returns
     * before tagging.
     */
    public void localizeHint(View view, int key) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence hint = tv.getHint();
            tv.setHint(translateId(key, hint != null ? hint.toString() : ""));
        } else {
            try {
                CharSequence csHint = (CharSequence) view.getClass().getMethod("getHint").invoke(view);
                view.getClass().getMethod("setHint", CharSequence.class).invoke(view, translateId(key, csHint.toString()));
            } catch (Exception e) {
                AppLog.logWarn("Error localizing view (hint) : %s", e.toString());
                e.printStackTrace();
                return;
            }
        }

        view.setTag(R.id.SYDALIO_HINT_STRINGID_KEY, this.resources.getResourceEntryName(key));
    }

    public void attachWebView(WebView view) {
        JsBridge.attachToWebView(view);
    }

    /**
     * Uses the current text as base text and tags the view with the key's entry name under the
     * text-key tag, for later screenshot collection.
     */
    public void setLocalizedText(final TextView view, int key) {
        CharSequence text = view.getText();
        view.setText(translateId(key, text != null ? text.toString() : ""));
        view.setTag(R.id.SYDALIO_TEXT_STRINGID_KEY, this.resources.getResourceEntryName(key));
    }

    // NOTE: Format Args are only supported for non-array keys:
    public String[] getStringArrayByKey(String key) {
        // Arrays are stored as indexed keys, read from days[0] onward until one is missing:
        // days[0]=Mon and days[1]=Tue with no days[2] yield [Mon, Tue]. Languages are tried as
        // device tag, device code, then base language. Returns null when the cache is not usable.
        String[] result = null;
        if (database.settingsLoaded && enabled) {
            ArrayList<String> array = new ArrayList<String>();
            String[] languageStates = {DeviceInfo.languageTag, DeviceInfo.languageCode, database.baseLanguage};

            // Check if language is available, if not, use base :
            for (String lang : languageStates) {
                int i = 0;
                int empty = 1;
                String index = null;

                do {
                    String sub = key + "[" + i + "]";
                    // The false flag stops lookupTranslation from returning the key itself in
                    // showIdMode. Otherwise every index would be non-null and the loop would never
                    // end.
                    index = lookupTranslation(sub, lang, false);

                    // check if we have a key reference:
                    if (index != null && index.startsWith("@string/")) {
                        // A value of the form @string/other is replaced by the translation of
                        // other.
                        index = getString(index.substring("@string/".length()), null);
                    }

                    if (index != null) {
                        array.add(index);
                        if (!index.isEmpty()) {
                            empty = 0;
                        }
                    }
                    i++;

                } while (index != null);


                // A language is accepted only if at least one element is non-empty; an array of
                // only empty strings falls through to the next language.
                if (array.size() != 0 && empty == 0) {
                    result = array.toArray(new String[0]);
                    break;
                }
                // No string with this language found:
                array.clear();
            }

            // If nothing was found, try to pull it from the local strings:
            if (result == null) {
                int arrayId = this.resources.getIdentifier(key, "array", this.appContext.getPackageName());
                if (arrayId > 0) {
                    result = this.resources.getStringArray(arrayId);
                } else {
                    throw new Resources.NotFoundException("Could not find array for '" + key + "'!");
                }
            }

            // In showIdMode the values are replaced by their indexed keys, keeping the length: a
            // three-element days array becomes days[0], days[1], days[2].
            if (showIdMode) {
                // Create a fake array containing the root key:
                result = new String[result.length];
                for (int i = 0; i < result.length; i += 1) {
                    result[i] = key + "[" + i + "]";
                }
            }

        }


        return result;
    }

    /**
     * Builds a plural key from the rule's suffix: apples with rule One becomes apples[one]. If
     * that key is unknown, formatString returns the key unchanged, and the plain apples key is
     * formatted instead. Without a usable cache, the packaged string named apples is returned
     * unformatted.
     */
    public String getQuantityString(String key, String baseString, Sydalio.PluralRule rule, Object... values) {
        if (key == null) {
            AppLog.logWarn("A null key was used: " + baseString);
            return null;
        }
        if (database.settingsLoaded && enabled) {
            String str = key + "[" + this.pluralNames.get(rule) + "]";

            // In showIdMode the plural key itself is returned, unformatted, for example
            // apples[one].
            if (showIdMode) {
                return str;
            } else {
                String k = formatString(str, baseString, values);
                return (k.equals(str))?formatString(key, baseString, values):k;
            }
        } else {
            return getStringLocal(key);
        }
    }

    /**
     * Returns the packaged string whose resource name equals key, or the key itself when no such
     * resource exists or the lookup throws.
     */
    private String getStringLocal(String key) {
        if (key == "mealSwap.error.chatText") {
            logStateError("getStringLocal", "1243");
        }
        String result;
        try {
            int resource = this.resources.getIdentifier(key, "string", this.appContext.getPackageName());
            if (resource > 0) {
                result = this.resources.getString(resource);
            } else {
                result = key;
            }
        } catch(Exception e){
            result = key;
        }

        if (key == "mealSwap.error.chatText") {
            AppLog.logVerbose("getStringLocal returning: " + result);
        }


        return result;
    }

    /**
     * A single non-empty Map argument fills %{name} placeholders; otherwise, or if that throws,
     * the values go to String.format using the resources' current locale. Hi %{name} with
     * {name=Ann} gives Hi Ann, and %d items with 3 gives 3 items. A format error is logged, and
     * the unformatted text is returned.
     */
    public String formatString(String key, String baseString, Object... values) {
        if (key == null) {
            AppLog.logWarn("A null key was used: " + baseString);
            return null;
        }
        if (showIdMode) {
            return key;
        }
        if (!database.settingsLoaded || !enabled) {
            return getStringLocal(key);
        }

        String str = getString(key, baseString);
        boolean failed = true;

        try {
            // An empty map leaves failed true, so the map itself is then passed to String.format
            // as an ordinary argument.
            if (values.length == 1 && values[0] != null && values[0] instanceof Map) {
                Map<String, String> valueMap = (Map<String, String>) values[0];
                if (valueMap.size() > 0) {
                    str = replacePlaceholders(str, valueMap);
                    failed = false;
                }
            }
        } catch (Exception e) {
            failed = true;
        }
        try {
            if (failed && values.length > 0) {
                str = String.format(DeviceInfo.getCurrentLocale(this.resources), str, values);
            }
        } catch (Exception e) {
            AppLog.logError("Error 160 - Error formatting string: %s", e.getLocalizedMessage(), e);
        }

        return str;
    }

    /**
     * Replaces every %{key} occurrence for each map entry in iteration order. A null value makes
     * String.replace throw, which formatString answers with a String.format attempt.
     */
    private String replacePlaceholders(String str, Map<String, String> map) {
        Iterator<Map.Entry<String, String>> pairs = map.entrySet().iterator();
        while (pairs.hasNext()) {
            Map.Entry<String, String> pair = pairs.next();
            String key = pair.getKey();
            String value = pair.getValue();

            str = str.replace("%{" + key + "}", value);
        }
        return str;
    }

    public boolean isInDraftMode() {
        return draftMode;
    }

    /**
     * Both the cache's draftModeEnabled and this manager's draftModeEnabled, read from the
     * manifest with a default of true, must allow the draft UI.
     */
    public boolean isDraftUiEnabled() {
        return database.draftModeEnabled && draftModeEnabled;
    }

    /**
     * Lookup order, for key title with device tag de-AT, code de and base en: cache de-AT, then
     * de, then en; then the packaged string named title, then baseString, then the key. A key
     * absent from all three cache languages is reported missing for the base language when its
     * final text equals a non-empty baseString.
     */
    public String getString(String key, String baseString) {

        if (key == "mealSwap.error.chatText"){
            logGetString = true;
            logStateError("getString", "1277");
        }
        if (key == null) {
            AppLog.logWarn("A null key was used: " + baseString);
            return null;
        }
        if (showIdMode) {
            return key;
        }

        // Line separators are removed from the key before lookup, so a\nb is looked up as ab.
        String NEW_LINE = System.getProperty("line.separator");
        if (key.contains(NEW_LINE))
        {
            key = key.replace(NEW_LINE, "");
            AppLog.logWarn("storeMissingEntry key %s contains a new line, this is not fully supported, please use single line keys", key);
        }

        // An empty key, for example one made only of a line separator, returns an empty string.
        if (key == null || key.isEmpty()) {
            return "";
        }
        // Without a usable cache, the packaged resource with that name is returned, or the key
        // itself.
        if (!database.settingsLoaded || !enabled) {
            return getStringLocal(key);
        }

        // A null base becomes empty, which also rules out the missing-entry report below.
        if (baseString == null) {
            baseString = "";
        }
        // Finding the correct lookup key:
        String languageTag = DeviceInfo.languageTag;
        String languageString = DeviceInfo.languageCode;
        String baseLanguage = this.database.baseLanguage;

        String tempValue = getTranslation(key, languageTag);
        // The code-only lookup is skipped when the tag equals the code, for example both de, since
        // that lookup was just done.
        if (!languageString.contentEquals(languageTag) && (tempValue == null || tempValue.isEmpty())) {
            if (key == "mealSwap.error.chatText"){
                AppLog.logVerbose("SydalioHF value null, trying deviceLanguage");

            }
            tempValue = getTranslation(key, languageString);
        }

        if (tempValue == null || tempValue.isEmpty()) {
            if (key == "mealSwap.error.chatText"){
                AppLog.logVerbose("SydalioHF value null, trying baseLanguage");

            }
            tempValue = getTranslation(key, baseLanguage);
        }

        boolean failed;
        boolean notFound;
        // failed means no non-empty cached value was found; notFound means no cache entry existed
        // at all in any of the three languages.
        if (tempValue != null) {
            failed = tempValue.isEmpty();
            notFound = false;
        } else {
            failed = true;
            notFound = true;
        }

        boolean foundInResources = false;
        if (failed) {
            try {
                // Get resource string from package:
                int resource = this.resources.getIdentifier(key, "string", this.appContext.getPackageName());
                if (resource > 0) {
                    tempValue = this.resources.getString(resource);
                    foundInResources = true;
                }
            } catch (Exception e) {
                foundInResources = false;
            }

            // Resource text wins over baseString; baseString is used only when no non-empty
            // resource exists.
            if (tempValue == null || tempValue.isEmpty()) {
                tempValue = baseString;
            }

            // Report missing entries immediately to the server
            if (notFound && !baseString.isEmpty() && baseString.equals(tempValue)) {
                // Only reported when no cache language had the key. A cached but empty value
                // triggers the resource fallback without reporting.
                this.storeMissingEntry(baseLanguage, key, baseString);
            }
        }

        // When neither the cache, the resources nor baseString gave any text, the key itself is
        // shown.
        if (tempValue.isEmpty() && !foundInResources){
            if (logGetString) {
                AppLog.logVerbose("SydalioHF getString line 1371, translatedString was not found in DB and it was not found in resources: " + key);
            }
            tempValue = key;
        }

        if (logGetString){

            AppLog.logVerbose("getString called - key: '%s' value: '%s'", key, tempValue);
        }


        // References are resolved recursively: a value @string/ok becomes the translation of ok,
        // unless that lookup only returns ok itself, in which case the reference text stays. A
        // self-reference falls back to the packaged string.
        if (tempValue.startsWith("@string/")) {
            String tempKey = tempValue.substring("@string/".length());
            if (logGetString){

                AppLog.logVerbose("String with reference found: key : %s, value : %s", key, tempValue);
            }
            if (!tempKey.equals(key)) { // prevent loops for bad keys
                String tempValue2 = getString(tempKey, null);
                if (!tempKey.equals(tempValue2)) {
                    tempValue = tempValue2;
                }
            } else {
                tempValue = getStringLocal(key);
            }
        }
        if (key == "mealSwap.error.chatText") {
            AppLog.logVerbose("SydalioHF, getString AlInternal 1391 returning final value: " + tempValue);
            logGetString = false;

        }


        return tempValue;
    }

    /**
     * Uses the showIdMode short-circuit, so in that mode every key is found and returned as its
     * own value.
     */
    private String getTranslation(String key, String lang) {
        return lookupTranslation(key, lang, true);
    }

    /**
     * Without loaded settings, the packaged string or the key is returned, so the result is never
     * null in that case. In draft mode a non-empty draft beats the published value. Otherwise the
     * cache's published value is returned, or null when it is absent.
     */
    private String lookupTranslation(String key, String lang, boolean keyInIdMode) {
        if (key == "mealSwap.error.chatText") {
            logStateError("getStringWithLanguage", "1079");
        }

        if (keyInIdMode && showIdMode) {
            return key;
        }
        if (!database.settingsLoaded) {
            return getStringLocal(key);
        }
        String out = null;
        if (isInDraftMode()) {
            // Prefer the draft value if one exists
            SettingsCache.Entry entry = database.getEntry(key, lang);
            if (entry != null) {
                // An empty draft counts as no draft, so the published value is shown instead.
                if (entry.draft != null && entry.draft.length() > 0) {
                    out = entry.draft;
                } else {
                    out = entry.value;
                }
            }
        } else {
            out = database.valueWithKey(key, lang);
        }
        if (key == "mealSwap.error.chatText") {

            AppLog.logVerbose("SydalioHF getStringWithLanguage returning: " + out);
        }

        return out;
    }


    public Handler getMainHandler() {
        return this.mainHandler;
    }


    private void saveEnabledState(boolean state) {
        SharedPreferences preferences = DeviceInfo.preferences;
        // Persist the enabled state:
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SydalioIsEnabled", state);
        // commit writes synchronously, so the stored state is on disk before setEnabled continues.
        editor.commit();
    }

    private boolean readEnabledPref() {
        SharedPreferences preferences = DeviceInfo.preferences;
        return preferences.getBoolean("SydalioIsEnabled", true);
    }

    private void saveDraftMode() {
        SharedPreferences preferences = DeviceInfo.preferences;
        // Persist the draft mode state:
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isInDraftMode", this.isInDraftMode());
        // commit rather than apply matters here, because verifyPin restarts the app right after
        // saving.
        editor.commit();
    }

    private boolean readDraftModePref() {
        SharedPreferences preferences = DeviceInfo.preferences;
        return preferences.getBoolean("isInDraftMode", false);
    }

    /**
     * Switches locale only when a stored choice exists, differs from the default locale, and is in
     * the cache. DeviceInfo's current language is refreshed in every case.
     */
    public void applyStoredLanguage() {
        SharedPreferences preferences = DeviceInfo.preferences;
        String storedLang = preferences.getString("SydalioLanguage", null);
        if (storedLang != null) {
            storedLang = DeviceInfo.getLocaleTag(storedLang);
            Locale lc = DeviceInfo.parseLocale(storedLang);
            if (!lc.equals(Locale.getDefault()) && database.hasLanguage(storedLang)) {
                AppLog.logDebug("Sydalio stored language preference found, setting locale to %s from %s.", lc, Locale.getDefault());
                setLocale(lc);
            }
        }
        DeviceInfo.updateCurrentLanguage();
    }

    /**
     * The first non-null context wins for both fields. An Application is stored directly; anything
     * else is replaced by its application context.
     */
    private void setContexts(Context context) {
        if (context == null) {
            AppLog.logDebug("The given context was null.");
            return;
        }
        if (appContext == null) {
            appContext = !(context instanceof Application) ? context.getApplicationContext() : context;
            AppLog.logDebug("Context set.");
        }
        if (resources == null) {
            resources = appContext.getResources();
            AppLog.logDebug("Resources set.");
        }
    }

    /**
     * No-op when the mode is unchanged. Turning draft mode off also tears down the draft overlay.
     */
    private void setDraftMode(boolean draftOn) {
        if (draftMode == draftOn) {
            return;
        }

        draftMode = draftOn;

        if (draftMode == false) {
            removeDraftOverlay();
        }
    }

    /**
     * Returns whether the overlay should now be shown: false after removing it, true after an
     * attempt to add it, even when showDraftOverlay bails out.
     */
    private boolean toggleDraftOverlay() {
        if (draftOverlay != null) {
            removeDraftOverlay();
            return false;
        } else {
            showDraftOverlay();
            return true;
        }
    }

    /**
     * Shown only in draft mode and only once at a time. On Android M and later without overlay
     * permission, the settings screen is opened and the method returns, so the gesture must be
     * repeated after the permission is granted.
     */
    private void showDraftOverlay() {
        if (this.draftOverlay != null) {
            AppLog.logDebug("Overlay is already active! Can't add!");
            return;
        }

        if (!isInDraftMode()) {
            AppLog.logDebug("Overlay will only be added in draftmode!");
            return;
        }

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(this.appContext)){
                AppLog.logError("Could not create draft menu overlay. You need to manually activate the settings permission: 'ACTION_MANAGE_OVERLAY_PERMISSION'.");
                Activity currentActivity = DeviceInfo.getCurrentActivity();
                if (currentActivity != null) {
                    currentActivity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                }
                return;
            }
        }

        // Inflate view and obtain an image view
        Context ctx = null;
        if (android.os.Build.VERSION.SDK_INT > 10) {
            ctx = this.appContext.getApplicationContext();
        }

        if (ctx == null) {
            AppLog.logError("Could not retrieve appropriate context. Not showing draftmenu!");
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A typed null root selects the inflate(int, ViewGroup) overload. With no root, the
        // layout's own root parameters are not applied; the window parameters below size it
        // instead.
        final ViewGroup nullParent = null;
        draftOverlay = (ViewGroup) inflater.inflate(R.layout.sydalio_overlay, nullParent);

        // Create layout params for the window
        final WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Full width and content height, pinned to the top centre. FLAG_NOT_TOUCH_MODAL lets
        // touches outside the overlay reach the app underneath.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? getOverlayWindowType() : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        //Init Spinner and Edittext containing ScreenName
        final EditText screenNameEdit = (EditText) draftOverlay.findViewById(R.id.sydalio_screen_name_edit_text);
        screenNameEdit.setText("");
        final Spinner dropDown = (Spinner) draftOverlay.findViewById(R.id.sydalio_spinner_screentag_select);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.sydalio_spinner_item);
        adapter.setDropDownViewResource(R.layout.sydalio_spinner_dropdown_item);
        dropDown.setAdapter(adapter);
        dropDown.setVisibility(View.GONE);
        // Picking a tag copies it into the edit field, which the confirm button reads after the
        // spinner.
        dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                screenNameEdit.setText(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final View captureScreenMenu = draftOverlay.findViewById(R.id.sydalio_draft_capture_screen_menu);
        captureScreenMenu.setVisibility(View.GONE);
        Button capture = (Button) draftOverlay.findViewById(R.id.sydalio_button_open_capture_screen_menu);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureScreenMenu.setVisibility(View.VISIBLE);
            }
        });


        //Cancel Capture Button
        Button cancelCapture = (Button) draftOverlay.findViewById(R.id.sydalio_button_cancel_capture);
        cancelCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureScreenMenu.setVisibility(View.GONE);
            }
        });


        //Spinner Select Button
        final Button selectScreenNameButton = (Button) draftOverlay.findViewById(R.id.sydalio_button_select_screen_name);
        // The select button hides itself and opens the tag spinner straight away.
        selectScreenNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectScreenNameButton.setVisibility(View.GONE);
                dropDown.setVisibility(View.VISIBLE);
                dropDown.performClick();
            }
        });

        //Confirm Capture Button
        Button confirmCapture = (Button) draftOverlay.findViewById(R.id.sydalio_button_confirm_capture);
        // Text typed in the edit field wins over the spinner selection. With both empty, the tag
        // is null, captureScreenshotNoCheck logs an error, and the callback never runs.
        confirmCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String screenTag = null;

                final Spinner dropDown = (Spinner) draftOverlay.findViewById(R.id.sydalio_spinner_screentag_select);
                if (dropDown.getSelectedItem() != null) {
                    screenTag = (String) dropDown.getSelectedItem();
                }
                //Possibility to adjust screenTag in EditText
                String s = screenNameEdit.getText().toString();
                if(!s.equals("")) {
                    screenTag = s;
                }
                final String tagForToast = screenTag;
                // OCR is requested when DeviceInfo reports a Flutter app.
                captureScreenshot(screenTag, null, DeviceInfo.isFlutterApp(), new Callback<Boolean>() {
                    @Override
                    public void onResult(final Boolean success) {
                        String msg;
                        if (success){
                            msg = "Successfully uploaded screenshot for tag: " + tagForToast + "!";
                        } else {
                            msg = "Failed to upload screenshot!";
                        }
                        AppLog.logDebug(msg);
                        final String toastMessage = msg;
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(appContext.getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
                            }
                        }, 0);

                    }
                });
            }
        });

        //Create Issue Button
        Button createIssue = (Button) draftOverlay.findViewById(R.id.sydalio_button_create_issue);
        createIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIssueOverlay();
            }
        });

        //Fills the existing ScreenTags to the SpinnerMenu
        loadScreenTags(new Callback<List<String>>() {
            @Override
            public void onResult(final List<String> tags) {
                AppLog.logDebug("loadScreentags result %s, size %s", tags, tags != null ? Integer.valueOf(tags.size()) : null);
                if(tags == null) {
                    AppLog.logDebug("Screen Tag List returned null!");
                    return;
                }
                if (draftOverlay == null) {
                    AppLog.logDebug("Overlay not found!");
                    return;
                }
                // Tags arrive on the loader's background thread, so the adapter is refilled
                // through the main handler. A null list, or an overlay already removed, leaves the
                // spinner empty.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        Spinner dropDown = (Spinner) draftOverlay.findViewById(R.id.sydalio_spinner_screentag_select);
                        ArrayAdapter<String> adapter = (ArrayAdapter<String>) dropDown.getAdapter();
                        adapter.clear();
                        for (String tag : tags) {
                            adapter.add(tag);
                        }
                    }
                }, 0);
            }
        });

        // Add layout to window manager at the end
        try {
            // The window is added last, so every listener is wired before the overlay can receive
            // touches.
            if (windowManager != null) {
                windowManager.addView(draftOverlay, layoutParams);
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            AppLog.logDebug("Error adding overlay : %s", e);
            AppLog.logError("Could not create draft menu overlay. You might need to add the permission: 'android.permission.SYSTEM_ALERT_WINDOW' to your manifest.");
        }
    }

    /**
     * Inflates the issue form as a second overlay window. Without FLAG_NOT_TOUCH_MODAL, it keeps
     * touches outside its bounds from reaching the app, and FLAG_BLUR_BEHIND is requested for the
     * area behind it.
     */
    private void showIssueOverlay() {
        if (this.issueOverlay != null) {
            AppLog.logDebug("Create Issue Overlay is already active! Can't add!");
            return;
        }
        Context ctx = null;
        if (android.os.Build.VERSION.SDK_INT > 10) {
            ctx = this.appContext.getApplicationContext();
        }
        final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup nullParent = null;
        issueOverlay = (ViewGroup) inflater.inflate(R.layout.sydalio_issue_creation_overlay, nullParent);
        final WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? getOverlayWindowType() : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        final EditText titleText = (EditText) issueOverlay.findViewById(R.id.sydalio_edit_text_title);
        final EditText descriptionText = (EditText) issueOverlay.findViewById(R.id.sydalio_edit_text_description);
        //Cancel Issue Button
        Button cancelIssue = (Button) issueOverlay.findViewById(R.id.sydalio_button_cancel_issue);
        cancelIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeIssueOverlay();
            }
        });
        //Confirm Issue Button
        Button confirmIssue = (Button) issueOverlay.findViewById(R.id.sydalio_button_confirm_issue);
        // The report runs asynchronously, so the form is removed immediately without waiting for
        // the server.
        confirmIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleText.getText().toString();
                String description = descriptionText.getText().toString();
                reportIssue(title, description);
                removeIssueOverlay();
            }

        });
        // Add layout to window manager at the end
        try {
            if (windowManager != null) {
                windowManager.addView(issueOverlay, layoutParams);
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            AppLog.logDebug("Error adding issue overlay : %s", e);
        }
    }

    /**
     * The field is cleared even when removeView throws, so a later showDraftOverlay can add a
     * fresh view.
     */
    private void removeDraftOverlay() {
        if (this.draftOverlay == null) {
            AppLog.logDebug("Overlay is not active! Can't remove!");
            return;
        }

        try {
            final WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.removeView(draftOverlay);
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            AppLog.logDebug("Error removing overlay : %s", e);
        }

        // If you don't remove the view, you'll leak a window
        draftOverlay = null;
        AppLog.logDebug("Removed Overlay!");
    }

    private void removeIssueOverlay() {
        if (this.issueOverlay == null) {
            AppLog.logDebug("Overlay is not active! Can't remove!");
            return;
        }

        try {
            final WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.removeView(issueOverlay);
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            AppLog.logDebug("Error removing overlay : %s", e);
        }

        // If you don't remove the view, you'll leak a window
        issueOverlay = null;
        AppLog.logDebug("Removed Overlay!");
    }

    /**
     * Posted to the main thread because init may run on the worker, and the dialog must be built
     * on the UI thread.
     */
    private void scheduleErrorDialog(final Context context) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                showNotInitializedError(context, 1);
            }
        }, 0);
    }

    /**
     * Retries every 2000 ms while no activity is available: counts 1, 2 and 3 each schedule
     * another try, and count 4 gives up, so there are at most four attempts over about six
     * seconds. A storage shortage shows a cancelable dialog with OK; any other cause shows one
     * that cannot be cancelled and has no buttons.
     */
    private void showNotInitializedError(Context context, final int count) {
        AppLog.logDebug("showNotInitializedError called, count: " + count);
        if (context == null) {
            AppLog.logError("Failed to show error dialog! count: " + count);
            // Retry a few times until an activity is available
            if (count <= 3) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        showNotInitializedError(DeviceInfo.getCurrentActivity(), count + 1);
                    }
                }, 2000);
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (ArchiveUtil.status == ArchiveUtil.Status.NO_MEMORY_LEFT) {
            builder.setCancelable(true);
            builder.setMessage(resources.getString(R.string.ID_SYDALIO_SETTINGS_FILE_MEMORY_ERROR));
            builder.setTitle(resources.getString(R.string.ID_SYDALIO_TITLE_NOT_ENOUGH_SPACE));
            builder.setPositiveButton("OK", null);
        } else {
            builder.setCancelable(false);
            builder.setMessage(resources.getString(R.string.ID_SYDALIO_SETTINGS_FILE_OUTDATED));
            builder.setTitle(resources.getString(R.string.ID_SYDALIO_TITLE_ERROR));
        }
        builder.show();
    }


    /**
     * Builds key to text for the given resources: strings by name, plurals as name[rule], and
     * arrays as name[index]. An override string resource, named with a fixed prefix before the
     * original name, takes precedence. Only names passing DeviceInfo.isInIgnoreList are kept.
     */
    private HashMap<String, String> collectLocalStrings(Resources res, Class stringIds, Class pluralIds, Class arrayIds) {
        HashMap<String, String> strings = new HashMap<String, String>();

        if (stringIds != null) {
            for (Field idField : stringIds.getFields()) {
                String id = idField.getName();
                int idVal = 0;
                try {
                    idVal = res.getIdentifier("ID_SYDALIO_OVERRIDE_" + id, "string", this.appContext.getPackageName());
                    if (idVal == 0) {
                        // R fields are static, so the object argument to getInt is ignored.
                        idVal = idField.getInt(stringIds);
                    }
                } catch (IllegalAccessException e1) {
                    // When the field cannot be read, the id is resolved by resource name instead.
                    // Any other failure yields 0, and the entry is skipped.
                    idVal = res.getIdentifier(id, "string", this.appContext.getPackageName());
                } catch (Exception e2) {
                    idVal = 0;
                }

                if (idVal != 0) {
                    String localString = "";
                    try {
                        localString = res.getString(idVal);
                    } catch (Resources.NotFoundException te1) {
                        AppLog.logDebug(te1.toString());
                        AppLog.logDebug("Exception trying to get String with key(1) : %s and id : %s for locale : %s - %s", id, idVal, DeviceInfo.getCurrentLocale(res).getLanguage(), te1.getMessage());
                    }

                    // An entry whose text could not be read is still kept, as an empty string, if
                    // it passes the name filter.
                    if (DeviceInfo.isInIgnoreList(id)) {
                        strings.put(id, localString);
                    }
                }
            }
        }
        if (pluralIds != null) {
            for (Field idField : pluralIds.getFields()) {
                String id = idField.getName();
                int idVal = 0;
                try {
                    idVal = idField.getInt(pluralIds);
                } catch (IllegalAccessException e1) {
                    idVal = res.getIdentifier(id, "plurals", this.appContext.getPackageName());
                } catch (Exception e2) {
                    idVal = 0;
                }
                if (idVal != 0) {
                    // Sample quantities that cover every plural rule
                    int[] qtys = {-1, 0, 1, 2, 3, 4, 5, 10, 11, 12, 13, 14, 15, 50, 100, 101, 1000, 1001, 9999};
                    HashSet<Sydalio.PluralRule> foundPlurals = new HashSet<Sydalio.PluralRule>();
                    for (final int qty : qtys) {
                        Sydalio.PluralRule pr = PluralRuleSelector.getPluralRule(qty);
                        if (!foundPlurals.contains(pr)) {
                            foundPlurals.add(pr);
                            String key = id + "[" + this.pluralNames.get(pr) + "]";
                            String localString = "";
                            try {
                                localString = res.getQuantityString(idVal, qty);
                            } catch (Resources.NotFoundException te1) {
                                AppLog.logDebug(te1.toString());
                                AppLog.logDebug("Exception trying to get String with key(2) : %s and id : %s for locale : %s - %s", id, idVal, DeviceInfo.getCurrentLocale(res).getLanguage(), te1.getMessage());
                            }
                            // The rule is marked as found before the name filter, so a filtered
                            // name contributes nothing for any rule.
                            if (!DeviceInfo.isInIgnoreList(id)) {
                                continue;
                            }
                            strings.put(key, localString);
                        }
                    }
                }
            }
        }
        if (arrayIds != null) {
            for (Field idField : arrayIds.getFields()) {
                String idBase = idField.getName();
                // Arrays are filtered by their base name before any id lookup, so unlisted arrays
                // are never read.
                if (DeviceInfo.isInIgnoreList(idBase) == false) {
                    continue;
                }

                int idVal = 0;
                try {
                    idVal = idField.getInt(arrayIds);
                } catch (IllegalAccessException e1) {
                    idVal = res.getIdentifier(idBase, "array", this.appContext.getPackageName());
                } catch (Exception e2) {
                    idVal = 0;
                }

                if (idVal != 0) {
                    String[] localStringArr = null;
                    try {
                        localStringArr = res.getStringArray(idVal);
                    } catch (Resources.NotFoundException te1) {
                        AppLog.logDebug(te1.toString());
                        AppLog.logDebug("Exception trying to get StringArray with key(3) : %s and id : %s for locale : %s - %s", idBase, idVal, DeviceInfo.getCurrentLocale(res).getLanguage(), te1.getMessage());
                    }
                    if (localStringArr != null) {
                        // Null elements are skipped, so indexes can have gaps: [Mon, null, Wed]
                        // gives days[0] and days[2].
                        for (int i = 0; i < localStringArr.length; i += 1) {
                            String id = idBase + "[" + i + "]";
                            String localString = localStringArr[i];
                            if (localString != null) {
                                strings.put(id, localString);
                            }
                        }
                    }
                }
            }
        }
        return strings;
    }


    /**
     * For each language and key: a key with no cached value is reported as missing. A key with an
     * empty cached value is reported if its base text is non-empty, and dropped if not. A cached
     * value replaces the base text. A null value with base text reaches storeMissingEntry twice,
     * and the second call is rejected as a duplicate if the first stored it. The same map is
     * returned, changed in place.
     */
    public HashMap<String, HashMap<String, String>> syncMissingEntries(HashMap<String, HashMap<String, String>> missingStrings) {
        for (HashMap.Entry<String, HashMap<String, String>> entry : missingStrings.entrySet()) {
            // for: languages
            String lang = entry.getKey();
            ArrayList<String> remove = new ArrayList<String>();

            for (HashMap.Entry<String, String> subEntry : entry.getValue().entrySet()) {
                // for: Strings
                String key = subEntry.getKey();
                String baseLangValue = subEntry.getValue();
                String value = getTranslation(key, lang);

                // null means the key is not cached in that language at all.
                if (value == null) { // only report to server if not found
                    this.storeMissingEntry(lang, key, baseLangValue);
                    value = "";
                }

                if (value.length() == 0) { // there was no cached string for the key
                    if (baseLangValue.length() != 0) {
                        this.storeMissingEntry(lang, key, baseLangValue);
                    } else {
                        remove.add(key); // do not report anything for missing baseline value..
                        baseLangValue = value;
                    }
                } else {
                    baseLangValue = value;
                }
                subEntry.setValue(baseLangValue);
            }

            // for: remove
            for (String delKey : remove) {
                // Removal happens after the scan, because removing keys while iterating over the
                // entry set would break the iterator.
                missingStrings.get(entry.getKey()).remove(delKey);
            }
        }
        return missingStrings;
    }

    /**
     * Compares packaged translations with the cache and queues what the server lacks. It runs only
     * with a resource package, collection enabled, and either draft mode or a debugger. It holds
     * the missingEntries lock for the whole scan and returns true once any R class was found, even
     * if nothing was queued.
     */
    private boolean fillMissingStringsFromLocal() {
        AppLog.logDebug("fillMissingStringsFromLocalStrings");

        AppLog.logDebug("base language %s", this.database.baseLanguage);

        if (resourcePackage == null || this.database.collectMissingEnabled == false || this.isInDraftMode() == false && DeviceInfo.isDebuggerAttached() == false) {
            AppLog.logDebug("fillMissingStringsFromLocalStrings aborting - debugger connected %s ", DeviceInfo.isDebuggerAttached());
            return false;
        }
        synchronized (missingEntries) {
            // Load the string id class from the resourcePackage:
            String namespace = this.resourcePackage + ".R$string";
            boolean found = false;
            Class<?> stringIds = null;
            try {
                // Each R class is optional; the scan continues if at least one of string, plurals
                // or array exists.
                stringIds = Class.forName(namespace);
                found = true;
            } catch (ClassNotFoundException e0) {
                stringIds = null;
            }

            namespace = this.resourcePackage + ".R$plurals";
            Class<?> pluralIds = null;
            try {
                pluralIds = Class.forName(namespace);
                found = true;
            } catch (ClassNotFoundException e0) {
                pluralIds = null;
            }

            namespace = this.resourcePackage + ".R$array";
            Class<?> arrayIds = null;
            try {
                arrayIds = Class.forName(namespace);
                found = true;
            } catch (ClassNotFoundException e0) {
                arrayIds = null;
            }

            if (found == false) {
                AppLog.logWarn("Could not find any translatable Resources! You might need to check proguard settings in the Sydalio documentation.");
                return false;
            }

            android.content.res.Resources baseResource = this.resources;

            AssetManager assets = baseResource.getAssets();
            baseResource.getDisplayMetrics();
            Configuration config = new Configuration(baseResource.getConfiguration());

            // config now carries the base language. baseStrings is collected from resources
            // wrapped with it, and appStrings from resAppLoc; a locale's string equal to either is
            // treated as untranslated.
            DeviceInfo.setLocale(config, DeviceInfo.parseLocale(this.database.baseLanguage));

            // retrieve one reference (locale)strings (the version the app uses to report missing strings )
            HashMap<String, String> baseStrings = collectLocalStrings(DeviceInfo.wrapContextWithConfiguration(this.appContext, config).getResources(), stringIds, pluralIds, arrayIds);


            android.content.res.Resources resAppLoc = DeviceInfo.wrapContextWithConfiguration(this.appContext, config).getResources();
            DeviceInfo.setLocale(config, new Locale(""));
            HashMap<String, String> appStrings = collectLocalStrings(resAppLoc, stringIds, pluralIds, arrayIds);
            HashMap<String, HashMap<String, String>> localeStrings = new HashMap<>();

            // Locales come from the packaged assets, and a language the cache does not know is
            // skipped. A plain-language locale creates the localeStrings entry that records its
            // values, which its regional variants then compare against.
            for (final String loc: assets.getLocales()) {
                String[] splitLocales = DeviceInfo.splitLocaleCodes(loc);

                final String lang = splitLocales[0];
                final String languageLong = splitLocales[1];
                final String country = splitLocales[2];

                if (!this.database.hasLanguage(languageLong)) {
                    continue;
                }

                // Change the locale:
                final Configuration newConfig = new Configuration(baseResource.getConfiguration());

                // With no country, the locale is the plain language; with one, both language and
                // country are set.
                if (country == null) {
                    DeviceInfo.setLocale(newConfig, new Locale(loc));
                    localeStrings.put(lang, new HashMap<String, String>());
                } else {
                    DeviceInfo.setLocale(newConfig, new Locale(lang, country));
                }

                // Resources wrapped with this locale supply the texts compared below.
                final Resources res = DeviceInfo.wrapContextWithConfiguration(this.appContext, newConfig).getResources();
                AppLog.logDebug("going over local strings for locale : " + loc + " lang long: " + languageLong);

                // Load all strings:
                HashMap<String, String> strings = new HashMap<>();

                if (stringIds != null) {
                    for (Field idField : stringIds.getFields()) {
                        String id = idField.getName();
                        /* this code search for an override of the resource
                        if override is empty or null, it uses the current locale value */
                        int idVal = 0;
                        try {
                            idVal = res.getIdentifier("ID_SYDALIO_OVERRIDE_" + id, "string", this.appContext.getPackageName());
                            if (idVal == 0) {
                                idVal = idField.getInt(stringIds);
                            }
                        } catch (IllegalAccessException e1) {
                            idVal = res.getIdentifier(id, "string", this.appContext.getPackageName()); // just in case, we try to get id if the autoid method fails
                        } catch (Exception e2) {
                            idVal = 0;
                        }

                        if (idVal != 0) {
                            // Only report missing strings if their language doesnt exist already on the server:
                            boolean langExists = hasNonEmptyValue(id, languageLong);
                            // A regional string is skipped once the server has a non-empty value
                            // for it. A plain-language string continues, because its value is
                            // still needed to compare its regional variants.
                            if (langExists && country != null) {
                                continue;
                            }

                            String localString;

                            try {
                                localString = res.getString(idVal);
                            } catch (Resources.NotFoundException te1) {
                                AppLog.logDebug(te1.toString());
                                AppLog.logDebug("Exception trying to get String with key(4) : %s and id : %s for locale : %s - %s", id, idVal, languageLong, te1.getMessage());

                                localString = "";
                            }

                            // Missing reference values are normalized to empty strings, so the
                            // comparisons below never see null.
                            String valueExisting = appStrings.get(id);
                            String valueInBase = baseStrings.get(id);
                            HashMap<String, String> subLocale = localeStrings.get(lang);
                            String valueWasSend = subLocale != null ? subLocale.get(id) : null;

                            if(valueWasSend == null) valueWasSend = "";                     //no null Strings
                            if(valueExisting == null) valueExisting = "";
                            if(valueInBase == null) valueInBase = "";                       //no null Strings

                            // For the base language itself the comparison values are blanked, so
                            // every non-empty base string becomes a candidate instead of matching
                            // itself.
                            if (languageLong.contentEquals(this.database.baseLanguage)) {
                                valueExisting = "";
                                valueInBase = "";
                            }

                            if (localString.contentEquals(valueExisting) || localString.contentEquals(valueInBase)) {
                                continue;
                            }

                            // Worked case with base en: app text Save, de text Speichern and no de
                            // value on the server put save=Speichern into de's entries, if the
                            // name passes the filter. A later de-AT also reading Speichern equals
                            // the value recorded for de and is skipped.
                            if (country == null) {
                                if (!DeviceInfo.isInIgnoreList(id)) {
                                    continue;
                                }
                                // Recorded before the server check, so regional variants compare
                                // against it even when the plain language needs no upload.
                                subLocale.put(id, localString);
                                if (langExists) {
                                    continue;
                                }
                            } else {
                                //do not compare with country code local stuff
                                if (localString.contentEquals(valueWasSend) || !DeviceInfo.isInIgnoreList(id)) {
                                    continue;
                                }
                            }
                            strings.put(id, localString);

                        }

                    }
                }

                if (pluralIds != null) {
                    for (Field idField : pluralIds.getFields()) {
                        String id = idField.getName();

                        int idVal = 0;
                        try {
                            idVal = idField.getInt(pluralIds);
                        } catch (IllegalAccessException e1) {
                            idVal = res.getIdentifier(id, "plurals", this.appContext.getPackageName()); // just in case, we try to get id if the autoid method fails
                        } catch (Exception e2) {
                            idVal = 0;
                        }

                        if (idVal != 0) {
                            int[] qtys = {-1, 0, 1, 2, 3, 4, 5, 10, 11, 12, 13, 14, 15, 50, 100, 101, 1000, 1001, 9999};

                            HashSet<Sydalio.PluralRule> foundPlurals = new HashSet<Sydalio.PluralRule>();

                            for (final int qty : qtys) {
                                Sydalio.PluralRule pr = PluralRuleSelector.getPluralRule(qty);

                                if (!foundPlurals.contains(pr)) {
                                    foundPlurals.add(pr);

                                    // Plural keys take the same name[rule] form as in
                                    // getQuantityString, so server values and local texts line up.
                                    String key = id + "[" + this.pluralNames.get(pr) + "]";

                                    // Only report missing strings if their language doesnt exist already on the server:
                                    boolean langExists = hasNonEmptyValue(key, languageLong);
                                    if (langExists && country != null) {
                                        continue;
                                    }

                                    String localString = "";

                                    try {
                                        localString = res.getQuantityString(idVal, qty);
                                    } catch (Resources.NotFoundException te1) {
                                        AppLog.logDebug(te1.toString());
                                        AppLog.logDebug("Exception trying to get String with key(5) : %s and id : %s for locale : %s - %s", id, idVal, languageLong, te1.getMessage());
                                    }


                                    String valueExisting = appStrings.get(key);
                                    String valueInBase = baseStrings.get(key);
                                    String valueWasSend = null;

                                    HashMap<String, String> subLocale = localeStrings.get(lang);
                                    if (subLocale != null) {
                                        valueWasSend = subLocale.get(key);
                                    }

                                    if(valueWasSend == null) valueWasSend = "";                     //no null Strings
                                    if(valueExisting == null) valueExisting = "";
                                    if(valueInBase == null) valueInBase = "";                       //no null Strings


                                    if (languageLong.contentEquals(this.database.baseLanguage)) {
                                        valueExisting = "";
                                        valueInBase = "";
                                    }

                                    // The same rules as for strings are applied per plural key,
                                    // using the text for the rule's first sample quantity.
                                    if (!localString.contentEquals(valueExisting) && !localString.contentEquals(valueInBase)) {

                                        if (country == null) {

                                            if (!DeviceInfo.isInIgnoreList(id)) {
                                                continue;
                                            }
                                            if (subLocale != null) {
                                                subLocale.put(key, localString);
                                            }

                                            if (langExists) {
                                                continue;
                                            }
                                        } else {
                                            //do not compare with country code local stuff
                                            if (localString.contentEquals(valueWasSend) || !DeviceInfo.isInIgnoreList(id)) {
                                                continue;
                                            }
                                        }
                                        strings.put(key, localString);
                                    }
                                }
                            }
                        }

                    }
                }


                if (arrayIds != null) {
                    for (Field idField : arrayIds.getFields()) {
                        String idBase = idField.getName();
                        // Arrays are filtered by base name first, so every indexed element of an
                        // unlisted array is ignored.
                        if (DeviceInfo.isInIgnoreList(idBase) == false) {
                            continue;
                        }

                        int idVal = 0;
                        try {
                            idVal = idField.getInt(arrayIds);
                        } catch (IllegalAccessException e1) {
                            idVal = res.getIdentifier(idBase, "array", this.appContext.getPackageName()); // just in case, we try to get id if the autoid method fails
                        } catch (Exception e2) {
                            idVal = 0;
                        }

                        if (idVal != 0) {
                            String[] localStringArr = null;

                            try {
                                localStringArr = res.getStringArray(idVal);
                            } catch (Resources.NotFoundException te1) {
                                AppLog.logDebug(te1.toString());
                                AppLog.logDebug("Exception trying to get StringArray with key(6) : %s and id : %s for locale : %s - %s", idBase, idVal, DeviceInfo.getCurrentLocale(res).getLanguage(), te1.getMessage());
                                localStringArr = null;
                            }

                            if (localStringArr != null) {
                                for (int i = 0; i < localStringArr.length; i += 1) {
                                    String id = idBase + "[" + i + "]";

                                    // Only report missing strings if their language doesnt exist already on the server:
                                    boolean langExists = hasNonEmptyValue(id, languageLong);
                                    if (langExists && country != null) {
                                        continue;
                                    }
                                    String valueExisting = appStrings.get(id);
                                    String valueInBase = baseStrings.get(id);

                                    HashMap<String, String> subLocale = localeStrings.get(lang);

                                    String valueWasSend = null;
                                    if (subLocale != null) {
                                        valueWasSend = subLocale.get(id);
                                    }

                                    if(valueWasSend == null) valueWasSend = "";                     //no null Strings
                                    if(valueExisting == null) valueExisting = "";
                                    if(valueInBase == null) valueInBase = "";                       //no null Strings

                                    if (languageLong.contentEquals(this.database.baseLanguage)) {
                                        valueExisting = "";
                                        valueInBase = "";
                                    }

                                    String localString = localStringArr[i];

                                    // Null elements are skipped; otherwise the same comparison
                                    // rules as for strings apply to each indexed key.
                                    if (localString != null && !localString.contentEquals(valueExisting) && !localString.contentEquals(valueInBase)) {

                                        if (country == null) {
                                            if (!DeviceInfo.isInIgnoreList(idBase)) {
                                                continue;
                                            }
                                            if (subLocale != null) {
                                                subLocale.put(id, localString);
                                            }

                                            if (langExists) {
                                                continue;
                                            }
                                        } else {
                                            //do not compare with country code local stuff
                                            if (localString.contentEquals(valueWasSend) || !DeviceInfo.isInIgnoreList(idBase)) {
                                                continue;
                                            }
                                        }
                                        strings.put(id, localString);
                                    }
                                }
                            }
                        }
                    }
                }

                // put replaces any entries already held for this language rather than merging with
                // them.
                if (strings.isEmpty() == false) {
                    missingEntries.put(languageLong, strings);
                }
            }
        }

        // Queued after the lock is released; the timer then sends everything through update.
        if (missingEntries.size() > 0) {
            queueMissingSend();
        }
        return true;
    }

    /**
     * Assuming getLocaleTag leaves de-AT unchanged, languages [de-AT] with base en and device tag
     * fr-CA give [de-AT, en, fr-CA, de, fr]. Outside draft mode only the languages the cache knows
     * are kept; draft mode keeps all of them.
     */
    private List<String> buildLocaleList(List<String> languages) {
        ArrayList<String> locales = new ArrayList<String>();
        if (languages != null && languages.size() > 0) {
            for (String lang : languages) {
                locales.add(DeviceInfo.getLocaleTag(lang));
            }
        }
        if (!locales.contains(database.baseLanguage)) {
            locales.add(database.baseLanguage);
        }
        if (!locales.contains(DeviceInfo.languageTag)) {
            locales.add(DeviceInfo.languageTag);
        }
        // Also request the plain language for each language-region code
        ArrayList<String> shortCodes = new ArrayList<String>();
        for (String lang : locales) {
            // Only the part before the first hyphen is added: de-AT adds de, and zh-Hant-TW adds
            // zh.
            int indexOf = lang.indexOf("-");
            if (indexOf > 0) {
                String shortCode = lang.substring(0, indexOf);
                if (!locales.contains(shortCode) && !shortCodes.contains(shortCode)) {
                    shortCodes.add(shortCode);
                }
            }
        }
        locales.addAll(shortCodes);
        if (!isInDraftMode()) {
            ArrayList<String> available = new ArrayList<String>();
            for (String lang : locales) {
                if (database.hasLanguage(lang)) {
                    available.add(lang);
                }
            }
            return available;
        }
        return locales;
    }

    private boolean isTrustedHost(String url) {
        String host;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            AppLog.logError("Error 163 - Could not build url from host: %s", url, e);
            host = "";
        }
        for (String trustedHost : trustedHosts) {
            if (host.endsWith(trustedHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the view's top-left corner in screen coordinates plus its current width and height.
     */
    private StringPosition createStringPosition(String key, String value, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int width = view.getWidth();
        int height = view.getHeight();
        int x = location[0];
        int y = location[1];
        return new StringPosition(key, value, x, y, width, height);
    }

    /**
     * Visits the view first, then each descendant, depth-first.
     */
    private void forEachView(View view, boolean recursive, Callback<View> callback) {
        callback.onResult(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                forEachView(group.getChildAt(i), recursive, callback);
            }
        }
    }

    /**
     * Returns null for a null view. Each view can add a text entry, a hint entry and menu-item
     * entries. An exception stops the traversal and returns what was collected so far.
     */
    private List<StringPosition> collectStringsInView(View view) {
        if (view == null) {
            AppLog.logWarn("collectStringsInView failed : view is null!");
            return null;
        }
        final List<StringPosition> stringPositions = new ArrayList<>();
        try {
            forEachView(view, true, new Callback<View>() {
                @Override
                public void onResult(View v) {
                    // Any view class whose name contains AndroidComposeView marks the capture as
                    // needing OCR, since its text is not readable as TextView text here.
                    if (v.getClass().getName().contains("AndroidComposeView")) {
                        composeViewFound = true;
                    }
                    boolean isTextView = v instanceof TextView;
                    String textKey = (String) v.getTag(R.id.SYDALIO_TEXT_STRINGID_KEY);
                    CharSequence hintText = "";
                    String smallLabel = null;
                    TextView textView;
                    // In showIdMode the displayed text is itself a key. It is recorded with key
                    // and value both set to the trimmed text when the base language has that key.
                    if (showIdMode) {
                        textView = isTextView ? (TextView) v : null;
                        try {
                            CharSequence text;
                            if (isTextView) {
                                text = textView.getText();
                            } else {
                                text = (CharSequence) v.getClass().getMethod("getText").invoke(v);
                            }
                            if (text != null && database.valueWithKey(text.toString().trim(), database.baseLanguage) != null) {
                                String id = text.toString().trim();
                                stringPositions.add(createStringPosition(id, id, v));
                            }
                        } catch (Exception e) {
                            AppLog.logWarn("Screenshot Text Show Id Mode Exception: " + e.toString());
                        }
                    } else if (textKey != null && hasBaseTranslation(textKey)) {
                        // A view tagged by setLocalizedText is recorded under its key when the
                        // base language has it, using the text currently displayed.
                        AppLog.logVerbose("collect String from %s, tag for SYDALIO_TEXT_STRINGID_KEY is %s", v, textKey);
                        textView = isTextView ? (TextView) v : null;
                        try {
                            CharSequence text;
                            if (isTextView) {
                                text = textView.getText();
                            } else {
                                text = (CharSequence) v.getClass().getMethod("getText").invoke(v);
                            }
                            CharSequence value = text == null ? "" : text;
                            stringPositions.add(createStringPosition(textKey, value.toString(), v));
                        } catch (Exception e) {
                            AppLog.logWarn("Screenshot Text with key Exception: " + e.toString());
                        }
                    } else {
                        // Untagged TextView text is recorded with an empty key; the uploader then
                        // sends it as plain text.
                        textView = isTextView ? (TextView) v : null;
                        try {
                            CharSequence text = isTextView ? textView.getText() : null;
                            if (text != null) {
                                stringPositions.add(createStringPosition("", text.toString(), v));
                            }
                        } catch (Exception e) {
                            AppLog.logWarn("Screenshot Text without key Exception: " + e.toString());
                        }
                    }

                    String hintKey = (String) v.getTag(R.id.SYDALIO_HINT_STRINGID_KEY);
                    // Hints inside a TextInputLayout are drawn by the parent
                    boolean inTextInputLayout = DeviceInfo.hasSuperclassNamed(v.getParent().getClass(), "TextInputLayout");
                    if (hintKey != null && hasBaseTranslation(hintKey)) {
                        AppLog.logVerbose("collect String from %s, tag for SYDALIO_HINT_STRINGID_KEY is %s", v, hintKey);
                        if (isTextView) {
                            textView = (TextView) v;
                        }
                        try {
                            CharSequence hint;
                            if (isTextView) {
                                hint = textView.getHint();
                            } else {
                                hint = (CharSequence) v.getClass().getMethod("getHint").invoke(v);
                            }
                            if (hint != null) {
                                hintText = hint;
                            }
                            if (inTextInputLayout) {
                                stringPositions.add(createStringPosition(hintKey, hintText.toString(), (View) v.getParent()));
                            } else {
                                stringPositions.add(createStringPosition(hintKey, hintText.toString(), v));
                            }
                        } catch (Exception e) {
                            AppLog.logWarn("Screenshot Hint with key Exception: " + e.toString());
                        }
                    } else {
                        if (isTextView) {
                            textView = (TextView) v;
                        }
                        try {
                            CharSequence hint = isTextView ? textView.getHint() : null;
                            if (hint != null) {
                                StringPosition position = inTextInputLayout ? createStringPosition("", hint.toString(), (View) v.getParent())
                                        : createStringPosition("", hint.toString(), v);
                                stringPositions.add(position);
                            }
                        } catch (Exception e) {
                            AppLog.logWarn("Screenshot Hint without key Exception: " + e.toString());
                        }
                    }

                    // Action bar items expose their title only through private fields, read here
                    // by reflection. The key comes from the menu model found by the view's
                    // resource entry name.
                    if (v.getClass().getSimpleName().equals("ActionMenuItemView")) {
                        try {
                            String resourceEntryName = resources.getResourceEntryName(v.getId());
                            MenuModel menuModel = DeviceInfo.settings.findMenuById(resourceEntryName);
                            if (menuModel != null) {
                                if (menuModel.getTitle() != null) {
                                    String title;
                                    try {
                                        // mItemData and mTitle are private fields of the item view
                                        // and its item. If reading them fails, no entry is added.
                                        Field itemDataField = v.getClass().getDeclaredField("mItemData");
                                        itemDataField.setAccessible(true);
                                        Object itemData = itemDataField.get(v);
                                        Field titleField = itemData.getClass().getDeclaredField("mTitle");
                                        titleField.setAccessible(true);
                                        title = titleField.get(itemData).toString();
                                    } catch (Exception e) {
                                        title = null;
                                    }
                                    if (title != null) {
                                        stringPositions.add(createStringPosition(menuModel.getTitle(), title, v));
                                    }
                                }
                                if (menuModel.getTitleCondensed() != null) {
                                    String titleCondensed;
                                    try {
                                        Field itemDataField = v.getClass().getDeclaredField("mItemData");
                                        itemDataField.setAccessible(true);
                                        Object itemData = itemDataField.get(v);
                                        Field titleField = itemData.getClass().getDeclaredField("mTitleCondensed");
                                        titleField.setAccessible(true);
                                        titleCondensed = titleField.get(itemData).toString();
                                    } catch (Exception e) {
                                        titleCondensed = null;
                                    }
                                    if (titleCondensed != null) {
                                        stringPositions.add(createStringPosition(menuModel.getTitleCondensed(), titleCondensed, v));
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Bottom navigation items are matched the same way: the large label maps to
                    // the title key and the small label to the condensed-title key.
                    if (v.getClass().getSimpleName().equals("BottomNavigationItemView")) {
                        try {
                            String resourceEntryName = resources.getResourceEntryName(v.getId());
                            MenuModel menuModel = DeviceInfo.settings.findMenuById(resourceEntryName);
                            if (menuModel != null) {
                                if (menuModel.getTitle() != null) {
                                    String largeLabel;
                                    try {
                                        Field labelField = v.getClass().getDeclaredField("mLargeLabel");
                                        labelField.setAccessible(true);
                                        largeLabel = ((TextView) labelField.get(v)).getText().toString();
                                    } catch (Exception e) {
                                        largeLabel = null;
                                    }
                                    if (largeLabel != null) {
                                        stringPositions.add(createStringPosition(menuModel.getTitle(), largeLabel, v));
                                    }
                                }
                                if (menuModel.getTitleCondensed() != null) {
                                    try {
                                        Field labelField = v.getClass().getDeclaredField("mSmallLabel");
                                        labelField.setAccessible(true);
                                        smallLabel = ((TextView) labelField.get(v)).getText().toString();
                                    } catch (Exception e) {
                                    }
                                    if (smallLabel != null) {
                                        stringPositions.add(createStringPosition(menuModel.getTitleCondensed(), smallLabel, v));
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            AppLog.logWarn("Exception while collecting strings : %s", e);
        }
        return stringPositions;
    }


    // Update Timer:
    public class MissingEntriesTimer extends CountDownTimer {

        /**
         * The manager whose missingEntries this timer flushes. Ticks are ignored, and only the
         * finish of the countdown matters.
         */
        public TranslationManager owner = null;

        public MissingEntriesTimer(long startTime, TranslationManager owner) {
            super(startTime, 1000);
            this.owner = owner;
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // Reads the count under the lock, asks update for default groups and languages, and
            // clears the entries only when that request reports success. missingQueued is reset
            // right away rather than on completion, so entries stored while the request is in
            // flight start a new timer.
            int count = 0;
            synchronized (owner.missingEntries) {
                count = owner.missingEntries.size();
            }
            if (count > 0) {
                AppLog.logVerbose("Send missing Translations.");

                owner.update(null,null,new SyncCallback() {
                    @Override
                    public void onComplete(boolean result) {
                        if (result) {
                            synchronized (owner.missingEntries) {
                                AppLog.logInfo("Updated missing Translations.");
                                owner.missingEntries.clear();
                            }
                        }
                    }
                });
            }

            owner.missingQueued = false;
        }
    }


    /**
     * The interval equals the duration, so only onFinish matters: if the hold is not cancelled
     * within five seconds, the PIN dialog opens.
     */
    public class PinLockTimer extends CountDownTimer {

        public TranslationManager owner;
        public boolean timerActive = false;
        public WeakReference<Activity> activity;

        public PinLockTimer(long startTime, final TranslationManager owner) {
            super(startTime, startTime);
            this.owner = owner;
            timerActive = false;
        }

        public void stopTimer() {
            timerActive = false;
            cancel();
        }

        /**
         * Remembers the activity weakly and restarts the countdown from its full length.
         */
        public void startTimer(Activity activity) {
            timerActive = true;
            this.activity = new WeakReference<Activity>(activity);


            super.cancel();
            super.start();
        }


        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {

            // An activity collected during the hold means no dialog is shown.
            if (activity.get() == null) {
                return;
            }

            final Activity a = activity.get();
            // runOnUiThread puts dialog creation on the activity's UI thread.
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final Dialog dialog = new Dialog(a);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.sydalio_login);

                    TextView pinTitle = (TextView) dialog.findViewById(R.id.sydalio_pin_title);
                    // The title reflects the action a correct PIN will perform.
                    String message = isInDraftMode() ? "Disable Draft Mode" : "Enable Draft Mode";
                    pinTitle.setText(message);
                    final Button ok = (Button) dialog.findViewById(R.id.sydalio_button_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText editText = (EditText) dialog.findViewById(R.id.sydalio_password);
                            String pass = editText.getText().toString();
                            verifyPin(pass, dialog);
                        }
                    });
                    final Button abort = (Button) dialog.findViewById(R.id.sydalio_button_abort);
                    abort.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The draft overlay is removed before the PIN dialog shows.
                    removeDraftOverlay();
                    dialog.show();
                    // SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard for the PIN field as soon
                    // as the dialog has focus.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                }
            });
        }

        /**
         * A correct entry, compared case-insensitively, toggles draft mode, persists it
         * synchronously, stops the timer and restarts the app. A wrong entry shows the wrong-PIN
         * text and blinks it: alpha goes from 1 to 0 over 200 ms, repeated once in reverse, so it
         * fades out and back within 400 ms.
         */
        private void verifyPin(String pass, Dialog dialog) {
            // The PIN is the first four characters of the api secret
            if (pass.equalsIgnoreCase(owner.database.apiSecret.substring(0, 4))) {
                owner.setDraftMode(!owner.isInDraftMode());
                owner.saveDraftMode();
                dialog.dismiss();

                owner.pinTimer.stopTimer();
                DeviceInfo.restartApp();
            } else {
                //pass not right
                ((EditText) dialog.findViewById(R.id.sydalio_password)).clearAnimation();
                TextView baseLayout = (TextView) dialog.findViewById(R.id.sydalio_pin_text);
                baseLayout.setText(appContext.getString(R.string.ID_SYDALIO_WRONG_PIN));

                Animation alpha = new AlphaAnimation(1.0f, 0.0f);
                alpha.setDuration(200); //You can manage the time of the blink with this parameter
                alpha.setInterpolator(new LinearInterpolator());
                alpha.setRepeatCount(1);
                alpha.setRepeatMode(Animation.REVERSE);
                baseLayout.startAnimation(alpha);
            }
        }
    }

    /**
     * True only when the language exists in the cache and its value for id is non-empty.
     * fillMissingStringsFromLocal uses this to skip what the server already has.
     */
    private boolean hasNonEmptyValue(String id, String lang) {
        // Only report missing strings if their language doesnt exist already on the server:
        boolean langExists = false;
        if (this.database.hasLanguage(lang)) {
            String value = getTranslation(id, lang);
            if (value != null && !value.isEmpty()) {
                langExists = true;
            }
        }
        return langExists;
    }

    /**
     * Unlike hasNonEmptyValue, an empty cached value still counts as present here.
     */
    private boolean hasTranslatedValue(String id, String lang) {
        return this.database.hasLanguage(lang) && getTranslation(id, lang) != null;
    }

    private boolean hasBaseTranslation(String id) {
        return hasTranslatedValue(id, database.baseLanguage);
    }

    /**
     * handleTouchEvent feeds each event to handleEvent and then asks isGestureDetected, once per
     * event.
     */
    public interface GestureListener{
        void handleEvent(MotionEvent event);
        boolean isGestureDetected();
    }

    /**
     * Per-pointer swipe state: the first sample's point and time, the latest position, and whether
     * the swipe thresholds were met. A sample at an unchanged position sets stillTimestamp to that
     * sample's time; a moved sample resets it to -1.
     */
    public class TouchPointTracker {
        public PointF startPoint;
        public long startTime;
        public long stillTimestamp = -1;
        public long maxStillTime;

        public float lastX;
        public float lastY;

        public boolean continuous = true;
        public boolean swipeMatched = false;

        public void updatePosition(final float newX, final float newY, long timestamp) {
            if (newX != lastX || newY != lastY){
                stillTimestamp = -1;
            } else {
                stillTimestamp = timestamp;
            }

            if (stillTimestamp > 0 && (timestamp - stillTimestamp) > maxStillTime) {
                continuous = false;
            }

            lastX = newX;
            lastY = newY;
        }

        public TouchPointTracker(final PointF startPoint, final long startTime) {
            this.startPoint = startPoint;
            this.startTime = startTime;
            this.maxStillTime = 100;
            this.lastX = startPoint.x;
            this.lastY = startPoint.y;
        }



    }

    /**
     * Detects a fast vertical swipe by exactly requiredPointers fingers. A pointer matches when it
     * moves more than 270 px vertically from its first sample within 800 ms. Two fingers each
     * moving 300 px down in 500 ms both match, and the gesture fires.
     */
    public class SwipeGestureTracker implements GestureListener {
        public int swipeCount = 0;
        public int activePointers = 0;
        public Map<Integer, TouchPointTracker> touchTrackers = new HashMap<>();
        public int requiredPointers;
        public float swipeDistance;
        public long swipeTime;

        public SwipeGestureTracker(int requiredPointers) {
            this.requiredPointers = requiredPointers;
            this.swipeDistance = 270;
            this.swipeTime = 800;
        }

        @Override
        public boolean isGestureDetected() {
            // Outside draft mode the counters are reset, and nothing is reported.
            if (!isInDraftMode()) {
                swipeCount = 0;
                activePointers = 0;
                return false;
            }

            for(Integer id : touchTrackers.keySet()) {
                if (touchTrackers.get(id).swipeMatched) {
                    // Every tracker whose pointer has matched counts, including matches made
                    // earlier in the same gesture.
                    swipeCount++;
                }
            }

            // Resetting activePointers on a match makes the following move or up event fail the
            // pointer-count check in handleEvent. That check clears the trackers, so one swipe
            // fires the callback once.
            int current = swipeCount;
            swipeCount = 0;

            if (requiredPointers == current) {
                activePointers = 0;
                return true;
            }

            return false;
        }

        @Override
        public void handleEvent(MotionEvent event) {
            // Capture Events

            if (!isInDraftMode()) {
                AppLog.logDebug("not in draft mode, skipping gesture check");
                return;
            }

            // Masking removes the pointer index from the action. Down events raise the pointer
            // count; up and cancel events are handled after the samples are tracked.
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            boolean touchRemoved = false;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    activePointers += 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    activePointers += 1;
                    break;
                case MotionEvent.ACTION_UP:
                    touchRemoved = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    touchRemoved = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchRemoved = true;
                    break;
            }

            // With the wrong number of fingers down, all trackers are dropped, so a swipe must be
            // made entirely with the required count.
            if (activePointers != requiredPointers) {
                if (touchRemoved && activePointers > 0) {
                    activePointers--;
                }

                touchTrackers.clear();

                return;
            }

            final int historySize = event.getHistorySize();
            final int pointersCount = event.getPointerCount();

            // Batched historical samples are tracked before the current one, so timing and
            // distance follow the real motion.
            for (int h = 0; h < historySize; h++) {
                for (int p = 0; p < pointersCount; p++) {
                    trackPointer(event.getPointerId(p),event.getHistoricalX(p, h), event.getHistoricalY(p, h), event.getHistoricalEventTime(h));
                }
            }

            for (int p = 0; p < pointersCount; p++) {
                trackPointer(event.getPointerId(p), event.getX(p), event.getY(p), event.getEventTime());
            }

            if (touchRemoved) {
                int removedPointerId = -1;
                int pointerIndex = event.getActionIndex();

                if (pointerIndex >= event.getPointerCount()) {
                    // The last pointer has no readable index, so find the id that is no longer part of the event
                    for (Integer i : touchTrackers.keySet()) {
                        if (event.findPointerIndex(i) < 0) {
                            removedPointerId = i;
                        }
                    }
                } else {
                    removedPointerId = event.getPointerId(pointerIndex);
                }

                // The count drops for the lifted pointer before its tracker is looked up and
                // removed.
                if (activePointers > 0) {
                    activePointers -= 1;
                }

                // A removal whose pointer never produced a tracker, for example one lifted while
                // the count was wrong, is logged and ignored.
                if (touchTrackers.containsKey(removedPointerId) == false) {
                    AppLog.logDebug("Error :  touchtracker not found!");
                    return;
                }
                TouchPointTracker tracker = touchTrackers.get(removedPointerId);
                // The time and distance computed here only go to the debug log; matching has
                // already happened in trackPointer.
                float swipe_time = (event.getEventTime() - tracker.startTime);
                float swipe_distance = Math.abs(event.getY() - tracker.startPoint.y);
                AppLog.logDebug("  pointer %d: (%f,%f), continuous %s, ismatch %s, swipeTime %s, swipeDist %s", removedPointerId, event.getX(), event.getY(), tracker.continuous, tracker.swipeMatched, swipe_time, swipe_distance);
                touchTrackers.remove(Integer.valueOf(removedPointerId));
            }
        }

        /**
         * Creates a tracker on a pointer's first sample and marks it matched once any later sample
         * crosses the distance and time limits. A match stays set until the tracker is removed.
         */
        private void trackPointer(final int pointerId, final float x, final float y, final long eventTime) {
            TouchPointTracker tt = touchTrackers.get(pointerId);
            if (tt == null) {
                tt = new TouchPointTracker(new PointF(x,y), eventTime);
                touchTrackers.put(pointerId,tt);
            }

            tt.updatePosition(x,y,eventTime);

            float swipe_time = (eventTime - tt.startTime);
            float swipe_distance = Math.abs(y - tt.startPoint.y);
            if (tt.continuous && swipe_time < swipeTime && swipe_distance > swipeDistance) {
                //This is a match!
                AppLog.logVerbose("This is a swipe %s", Math.signum(y - tt.startPoint.y));
                tt.swipeMatched = true;
            }
        }


    }

    /**
     * Ignored unless settings are loaded and the draft UI is enabled. The PIN timer starts when
     * one pointer is down on an emulator, or four on a device, and any lifted finger cancels it;
     * four fingers held for five seconds open the PIN dialog. Every event then goes to each
     * gesture detector.
     */
    public void handleTouchEvent(MotionEvent event, Activity activity) {
        if (database.settingsLoaded == false || isDraftUiEnabled() == false) {
            return;
        }

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch(action) {
            case(MotionEvent.ACTION_DOWN): {
                if (DeviceInfo.isEmulator()) {
                    if (event.getPointerCount() == 1) {
                        if (pinTimer.timerActive == false) {
                            pinTimer.startTimer(activity);
                        }
                    }
                } else {
                    if (event.getPointerCount() == 4) {
                        if (pinTimer.timerActive == false) {
                            pinTimer.startTimer(activity);
                        }
                    }
                }
            }; break;
            // Lifting the last finger, or any one of several, cancels the hold, so all fingers
            // must stay down for the full five seconds.
            case(MotionEvent.ACTION_UP): {pinTimer.stopTimer();}; break;//Last Finger is lifted
            case(MotionEvent.ACTION_POINTER_DOWN): {
                if (DeviceInfo.isEmulator()) {
                    if (event.getPointerCount() == 1) {
                        if (pinTimer.timerActive == false) {
                            pinTimer.startTimer(activity);
                        }
                    }
                } else {
                    if (event.getPointerCount() == 4) {
                        if (pinTimer.timerActive == false) {
                            pinTimer.startTimer(activity);
                        }
                    }
                }
            }; break;
            case(MotionEvent.ACTION_POINTER_UP): {pinTimer.stopTimer();}; break; //Finger is lifted, but there are more remaining.
        }


        // Detector i pairs with callback i, and the callback receives null.
        for(int i = 0; i < gestureDetectors.size(); i++) {
            GestureListener detector = gestureDetectors.get(i);
            detector.handleEvent(event);
            if (detector.isGestureDetected()) {
                gestureCallbacks.get(i).onResult(null);
            }
        }
    }

    /**
     * Sets a hint on a TextView directly, or on any view exposing setHint(CharSequence) through
     * reflection; other views only log an error.
     */
    public static void setViewHint(View view, CharSequence hint) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setHint(hint);
        } else {
            try {
                view.getClass().getMethod("setHint", CharSequence.class).invoke(view, hint);
            } catch (Exception e2) {
                AppLog.logError("Sydalio: SetHint error (1). Contact support and/or use @NoSydalio for your class");
            }
        }
    }

    // Monthly active user data is sent once per calendar month
    private boolean shouldSendMau(){
        // No stored time means a report is due. Otherwise one is due when the month or year
        // differs: last month 5 and now month 6 gives true, and the same month in a different year
        // also gives true.
        long last = DeviceInfo.preferences.getLong("SydalioLastMAU", -1L);
        if(last < 0){
            return true;
        }
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(last);
        Calendar nowCalendar = Calendar.getInstance();
        boolean returnValue = lastCalendar.get(Calendar.MONTH) != nowCalendar.get(Calendar.MONTH) || lastCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR);
        AppLog.logDebug("should send Mau now month: %s last month: %s , result : %s", nowCalendar.get(Calendar.MONTH), lastCalendar.get(Calendar.MONTH), returnValue);
        return returnValue;
    }

    /**
     * Stored with apply after a successful POST, which makes shouldSendMau false for the rest of
     * the calendar month.
     */
    private void saveLastMau(){
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = DeviceInfo.preferences.edit();
        editor.putLong("SydalioLastMAU",now);
        editor.apply();
    }

    public void localizeBottomNavigationMenu(int menuResId, Menu menu){
        AppLog.logInfo("localize BottomNavigationMenu!");
        localizeMenuItems(menuResId, menu, false);
    }

    public void localizeMenu(int menuResId, Menu menu){
        localizeMenuItems(menuResId, menu, true);
    }


    /**
     * Each item's title keys come from the menu model for this menu's entry name and the item's
     * entry name, and are translated with getString using an empty base. Submenus are processed
     * with the same menu resource id. Items with an id of 0 or less are only warned about.
     */
    public void localizeMenuItems(int menuResId, Menu menu, boolean logString) {
        if(logString){
            AppLog.logInfo("localize Menu!");
        }
        // The menu's own entry name is part of the lookup, so the same item id in two menus can
        // map to different keys.
        String menuName = this.resources.getResourceEntryName(menuResId);

        boolean sydalioEnabled = database.settingsLoaded;

        int size = menu.size();
        for (int j = 0; j < size; j++) {
            MenuItem item = menu.getItem(j);

            if(item.getItemId() > 0) {
                String id = this.resources.getResourceEntryName(item.getItemId());
                if(id == null) {
                    AppLog.logError("Could not find menuId!");
                }

                MenuModel menuModel = DeviceInfo.settings.findMenu(menuName, id);
                if(menuModel == null) {
                    AppLog.logError("Could not find menu metadata for: " + menuName + " with id: " + id);
                } else {
                    String title = menuModel.getTitle();
                    String titleCondensed = menuModel.getTitleCondensed();

                    if (title != null) {
                        CharSequence menuTitle = getString(title, "");
                        item.setTitle(menuTitle);
                    }
                    if (titleCondensed != null) {
                        CharSequence menuTitle2 = getString(titleCondensed, "");
                        item.setTitleCondensed(menuTitle2);
                    }
                }

                if (item.hasSubMenu()) {
                    localizeMenuItems(menuResId, item.getSubMenu(), false);
                }

            } else {
                AppLog.logWarn("Menu item with title : '%s' has no id! Sydalio can translate menus only if each item has a different id - rebuild your project and review your gradle logs or Sydalio documentation.", item.getTitle());
            }

        }
    }

    /**
     * A string's key, displayed value and screen rectangle. Coordinates stay -1 for ids added
     * without a view.
     */
    public class StringPosition {

        public String key;
        public String value;
        public int x = -1;
        public int y = -1;
        public int width = -1;
        public int height = -1;

        public StringPosition(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public StringPosition(String key, String value, int x, int y, int width, int height) {
            this.key = key;
            this.value = value;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return StringPosition.class.getSimpleName() + System.getProperty("line.separator") +
                    "key : " + this.key + System.getProperty("line.separator") +
                    "value : " + this.value + System.getProperty("line.separator") +
                    "x : " + this.x + System.getProperty("line.separator") +
                    "y : " + this.y + System.getProperty("line.separator") +
                    "width : " + this.width + System.getProperty("line.separator") +
                    "height : " + this.height;
        }
    }

    /**
     * Fetches the existing screen tags with a signed GET whose params are an empty JSON object.
     * The callback gets the list, or null on any failure, on the background thread. If the manager
     * has been collected, it returns without calling the callback.
     */
    public static class ScreenTagLoader extends AsyncTask<Callback<List<String>>, Void, Void> {

        public WeakReference<TranslationManager> ownerRef;

        public ScreenTagLoader(TranslationManager owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public Void doInBackground(Callback<List<String>>... callbacks) {
            TranslationManager owner = this.ownerRef.get();
            List<String> result = null;
            if (owner == null) {
                AppLog.logWarn("Loading screen tags aborted.");
                return null;
            }

            String url = owner.apiHost + "/v3/mobile-apps/sdk/" + owner.database.appId + "/screenTag";
            JSONObject settings = new JSONObject();
            // Seconds since the epoch, used both in the signature and in the timestamp header.
            String dateStr = Long.toString(Calendar.getInstance().getTimeInMillis() / 1000);

            String paramString = settings.toString();
            AppLog.logDebug("paramstring : %s", paramString);

            String stringToMac = dateStr + paramString + dateStr;
            String valueToDigest = DeviceInfo.hmacSha256(stringToMac, owner.database.apiSecret);

            try {
                url = url + "?params=" + URLEncoder.encode(paramString, "UTF-8");

                URL urlObj = new URL(url);

                HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("timestamp", dateStr);
                urlConnection.setRequestProperty("hmac", valueToDigest);

                int statusCode = urlConnection.getResponseCode();
                if (statusCode == 200) {
                    AppLog.logDebug("parsing screenTags...");
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    StringBuilder responseStrBuilder = new StringBuilder();
                    String line;

                    while ((line = in.readLine()) != null) {
                        responseStrBuilder.append(line);
                        responseStrBuilder.append('\n');
                    }

                    AppLog.logDebug("response %s", responseStrBuilder.toString());

                    // The body must be a JSON array of strings; each element becomes one tag.
                    JSONArray arr = new JSONArray(responseStrBuilder.toString());
                    result = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        AppLog.logDebug("screenTag %s", arr.getString(i));
                        result.add(arr.getString(i));
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String responseString;
                    while ((responseString = in.readLine()) != null) {
                        sb.append(responseString);
                    }

                    responseString = sb.toString();
                    urlConnection.disconnect();

                    JSONObject json = null;
                    try {
                        json = new JSONObject(responseString);
                    } catch (Exception e) {
                        AppLog.logError("Error 166 - Exception while parsing response. (%s)", e.getLocalizedMessage(), e);
                    }

                    if (json == null) {
                        AppLog.logError("Error 167 - Failed to parse json response. (%s)", responseString);
                    } else {
                        String errorMsg = null;

                        try {
                            errorMsg = json.getString("message");
                        } catch (JSONException e) {
                            AppLog.logDebug("Error doesn't contain a message. (%s)", responseString);
                        }

                        AppLog.logError("Error 168 - Response ErrorMessage: %s - StatusCode: %d", (errorMsg == null) ? "No message found" : errorMsg, statusCode);
                    }
                    result = null;
                }
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                AppLog.logError("Error 169 - MalformedURLException %s", e, e);
            } catch (IOException e) {
                AppLog.logError("Error 170 - IOException %s", e, e);
            } catch (Exception e) {
                AppLog.logError("Error 171 - Exception %s", e, e);
            } finally {
                Callback<List<String>> callback = callbacks[0];
                if (callback != null) { callback.onResult(result); }
            }

            return null;
        }
    }


    /**
     * Holds everything weakly except positionsHold, a strong reference that keeps positionsRef
     * from being cleared while the task exists. useOcrRef wraps Boolean.valueOf, whose TRUE and
     * FALSE constants are never collected. The screenshot bytes are held directly.
     */
    public static class ScreenshotUploader extends AsyncTask<Callback<Boolean>, Void, Void> {

        public WeakReference<TranslationManager> ownerRef;
        public WeakReference<String> screenTagRef;
        public WeakReference<List<StringPosition>> positionsRef;
        private final List<StringPosition> positionsHold;
        public byte[] imageData;
        public WeakReference<Boolean> useOcrRef;

        public ScreenshotUploader(TranslationManager owner, String screenTag, List<StringPosition> stringPositions, byte[] imageData, boolean useOcr) {
            this.ownerRef = new WeakReference<>(owner);
            this.screenTagRef = new WeakReference<>(screenTag);
            this.positionsRef = new WeakReference<>(stringPositions);
            this.positionsHold = stringPositions;
            this.imageData = imageData;
            this.useOcrRef = new WeakReference<>(Boolean.valueOf(useOcr));
        }

        @Override
        public Void doInBackground(Callback<Boolean>... callbacks) {
            TranslationManager owner = this.ownerRef.get();
            String screenTag = this.screenTagRef.get();
            List<StringPosition> stringPositions = this.positionsRef.get();
            if (owner != null && screenTag != null && stringPositions != null) {
                boolean success = false;

                String boundary = "***" + System.currentTimeMillis() + "***";

                Map<String, Object> params = new HashMap<>();

                String hostUrl = owner.apiHost;

                params.put("stringPositions", stringPositions);
                params.put("screenTag", screenTag);
                // OCR is off in showIdMode; otherwise it is on when a Compose view was seen or the
                // caller asked for it.
                params.put("useOCR", !owner.showIdMode && (owner.composeViewFound || this.useOcrRef.get().booleanValue()));

                params.put("deviceModel", DeviceInfo.deviceModel);
                params.put("platform", DeviceInfo.platform);
                params.put("operatingSystem", DeviceInfo.osVersion + ((owner.showIdMode) ? " - [Sydalio ID Mode]" : ""));
                params.put("bundleVersion", DeviceInfo.bundleVersion);

                // The reported language is the first of device tag, device code and base language
                // that the cache knows.
                String language = DeviceInfo.languageTag;
                if (!owner.database.hasLanguage(language)) {
                    language = DeviceInfo.languageCode;
                    if (!owner.database.hasLanguage(language)) {
                        language = owner.database.baseLanguage;
                    }
                }

                params.put("deviceLanguageLong", language);
                params.put("width", DeviceInfo.screenWidth);
                params.put("height", DeviceInfo.screenHeight);

                String url = hostUrl + "/v3/mobile-apps/sdk/" + owner.database.appId + "/uploadScreenshot";
                JSONObject jsonParams = new JSONObject();

                for (String key : params.keySet()) {
                    try {
                        Object o = params.get(key);
                        if (o instanceof List) {
                            JSONArray array = new JSONArray();
                            for (Object obj : (Collection) o) {
                                if (obj instanceof String) {
                                    array.put(obj);
                                } else if (obj instanceof StringPosition) {
                                    // Each StringPosition becomes an object with its rectangle,
                                    // plus its key when present, or its text when the key is empty
                                    // and the text is not.
                                    JSONObject jObject = new JSONObject();
                                    StringPosition position = (StringPosition) obj;

                                    if (position.key != null && !position.key.isEmpty()) {
                                        jObject.put("key", position.key);
                                    }

                                    jObject.put("x", position.x);
                                    jObject.put("y", position.y);
                                    jObject.put("width", position.width);
                                    jObject.put("height", position.height);

                                    if ((position.key == null || position.key.isEmpty()) && !position.value.isEmpty()) {
                                        jObject.put("text", position.value);
                                    }

                                    array.put(jObject);
                                }
                            }
                            o = array;
                        }
                        jsonParams.put(key, o);
                    } catch (JSONException e) {
                        AppLog.logError("Error 165 - Error creating JSONObject", e.getLocalizedMessage(), e);
                    }
                }

                AppLog.logDebug("params as JSON : %s", jsonParams);
                String dateStr = Long.toString(Calendar.getInstance().getTimeInMillis() / 1000);
                String paramString = jsonParams.toString();

                AppLog.logVerbose("params as JSON : %s", paramString);
                String stringToMac = dateStr + paramString + dateStr;
                AppLog.logDebug("stringToMac : %s", stringToMac);
                // Signed as the timestamp in seconds, then the JSON, then the timestamp again,
                // keyed with apiSecret. The same seconds are sent in the timestamp header.
                String valueToDigest = DeviceInfo.hmacSha256(stringToMac, owner.database.apiSecret);

                try {
                    URL urlObj = new URL(url);

                    HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
                    urlConnection.setRequestMethod("POST");

                    urlConnection.setRequestProperty("timestamp",  dateStr);
                    urlConnection.setRequestProperty("hmac", valueToDigest);

                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);

                    urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // The multipart body is a leading CRLF, a file part holding the PNG bytes, a
                    // stringBody part holding the JSON, and a closing boundary. The boundary
                    // includes the current time in milliseconds.
                    final OutputStream out = urlConnection.getOutputStream();
                    out.write(("\r\n").getBytes());
                    out.write(("--" + boundary + "\r\n").getBytes());

                    out.write(("Content-Disposition: form-data; name=\"" + "file" + "\";filename=\"" + "screenshot.png" + "\"" + "\r\n").getBytes());
                    out.write(("Content-Type: " + "image/png" + "\r\n").getBytes());
                    out.write(("Content-Length: " + imageData.length + "\r\n").getBytes());

                    out.write(("\r\n").getBytes());
                    out.write(imageData);
                    out.write(("\r\n").getBytes());
                    out.write(("--" + boundary + "\r\n").getBytes());

                    out.write(("Content-Disposition: form-data; name=\"" + "stringBody" + "\"" + "\r\n").getBytes());
                    out.write(("\r\n").getBytes());
                    out.write(paramString.getBytes());
                    out.write(("\r\n").getBytes());
                    out.write(("--" + boundary + "--" + "\r\n").getBytes());
                    out.flush();

                    int statusCode = urlConnection.getResponseCode();
                    AppLog.logDebug("response code %s", statusCode);
                    if (statusCode == 200) {
                        success = true;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                        String responseString;
                        while ((responseString = in.readLine()) != null) {
                            sb.append(responseString);
                        }

                        responseString = sb.toString();
                        urlConnection.disconnect();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(responseString);
                        } catch (Exception e) {
                            AppLog.logError("Error 166 - Exception while parsing response. (%s)", e.getLocalizedMessage(), e);
                        }

                        if (json == null) {
                            AppLog.logError("Error 167 - Failed to parse json response. (%s)", responseString);
                        } else {
                            String errorMsg = null;

                            try {
                                errorMsg = json.getString("message");
                            } catch (JSONException e) {
                                AppLog.logDebug("Error doesn't contain a message. (%s)", responseString);
                            }

                            AppLog.logError("Error 168 - Response ErrorMessage: %s - StatusCode: %d", (errorMsg == null) ? "No message found" : errorMsg, statusCode);
                        }
                        success = false;
                    }
                    urlConnection.disconnect();
                } catch (MalformedURLException e) {
                    AppLog.logError("Error 169 - MalformedURLException %s", e, e);
                } catch (IOException e) {
                    AppLog.logError("Error 170 - IOException %s", e, e);
                } catch (Exception e) {
                    AppLog.logError("Error 171 - Exception %s", e, e);
                } finally {
                    // The callback runs on the task's background thread with success, which is
                    // false after any exception. It is not called when the task aborts early
                    // above.
                    Callback<Boolean> callback = callbacks[0];
                    if (callback != null) {
                        callback.onResult(success);
                    }
                }
                return null;
            }
            // Logs three digits, 1 or 0, for whether the owner, the tag and the positions were
            // still available.
            AppLog.logWarn("Uploading screen aborted. " + ((owner != null) ? 1 : 0) + ((screenTag != null) ? 1 : 0) + ((stringPositions != null) ? 1 : 0));

            return null;
        }
    }
}
