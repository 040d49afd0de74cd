package com.thread.TURBO.login;


import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.thread.TURBO.IRBScreen.SignInForIRBDocumentActivity;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.SplashActivity;

import java.nio.charset.StandardCharsets;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.session.StudyFilesLoader;

import backend.StudyBackend;
import backend.TestBackend;

import org.robolectric.Robolectric;

/**
 * The starting point of the sign-in tests (and of other parts' tests that need a participant):
 * one backend stand-in for the whole test run holding the app's built-in study, a new participant
 * per test, and the app pointed at the server as on a first launch.
 */
public final class LoginSupport {
    /**
     * The ids the study is registered under. STUDY also goes into every participant and sign-in
     * request.
     */
    public static final String STUDY = "47745f36-999b-4b51-9229-68aac2077336";
    public static final String VERSION = "6081586b-a7d6-4944-a258-6b02bd3d9b5b";
    public static final String PASSWORD = "Secret#1a";
    /**
     * Typed twice when the passcode is created at sign-in; PinGateJobTest types it again to
     * unlock.
     */
    public static final String PIN = "1357";

    /** The study's files, as the asset bundle holds them (assets/json/&lt;name&gt;.json). */
    public static final String[][] ASSETS = {
            {"study", "{\"name\":\"Example Study\",\"onboardingType\":\"OpenEnrollment\",\"studyDuration\":30,\"milestonesList\":[]}"},
            {"study_overview", "{\"screens\":[{\"title\":\"Welcome to the study\",\"details\":\"Thank you for your interest.\"},"
                    + "{\"title\":\"What you will do\",\"details\":\"A short survey every day.\"}]}"},
            {"validic", "[]"},
            {"tasks_and_schedules", "{\"schedules\":[]}"},
            {"study_eligibility", "{\"studyEligibilityQuestions\":[{\"id\":\"adult\",\"body\":\"Are you 18 or older?\",\"expectedAnswer\":1,"
                    + "\"options\":[{\"label\":\"Yes\",\"value\":1},{\"label\":\"No\",\"value\":0}]}]}"},
            {"study_participantregistrationconfiguration", "{\"participantRegistrationConfigDetails\":["
                    + "{\"field\":\"First name\",\"key\":\"firstName\",\"type\":\"personalInfo\",\"isVisible\":true,\"index\":1},"
                    + "{\"field\":\"Last name\",\"key\":\"lastName\",\"type\":\"personalInfo\",\"isVisible\":true,\"index\":2},"
                    + "{\"field\":\"Password\",\"key\":\"password\",\"type\":\"personalInfo\",\"isVisible\":true,\"index\":3},"
                    + "{\"field\":\"E-mail\",\"key\":\"email\",\"type\":\"contactInfo\",\"isVisible\":true,\"index\":4}]}"},
            {"defaultCountryCode", "[{\"name\":\"United States\",\"code\":\"US\",\"dial_code\":\"+1\",\"defaultDateFormat\":\"MM/dd/yyyy\","
                    + "\"defaultTimeFormat\":\"hh:mm a\"},{\"name\":\"Canada\",\"code\":\"CA\",\"dial_code\":\"+1\","
                    + "\"defaultDateFormat\":\"yyyy-MM-dd\",\"defaultTimeFormat\":\"HH:mm\"}]"},
    };

    /**
     * These are static, so they last for the whole run. The counter keeps e-mail addresses unique
     * across tests, not just within one.
     */
    private static StudyBackend backend;
    private static StudyBackend.Study study;
    private static int participants;

    private LoginSupport() {
    }

    /** The server (started once; the app's API clients are static), ready for a new app. */
    public static StudyBackend backend() {
        // The server and study are built only on the first call; later calls only reset the app.
        if (backend == null) {
            backend = StudyBackend.start();
            // Canada lists en and fr and the United States only en. The sorted country list is
            // therefore Canada at 0 and the United States at 1.
            study = backend.addStudy(STUDY, VERSION)
                    .language("en", "English", "en-US").language("fr", "French", "fr-FR")
                    .country("us", "United States", "US", "USA", "en")
                    .country("ca", "Canada", "CA", "CAN", "en", "fr")
                    .site("site-1", "Main site", "+15550100");
            restoreStudy();
        }
        // This runs on every call, the first one included, so each test starts from a first
        // launch.
        freshApp();
        return backend;
    }

    public static StudyBackend.Study study() {
        // Called for its side effects: it starts the server if needed and also resets the app.
        // Call it before the app is driven, not in the middle of a flow.
        backend();
        return study;
    }

    /** The study's files as {@link #ASSETS} gives them (again, after a test changed one). */
    public static void restoreStudy() {
        // Only the files named in ASSETS are rewritten. Any other file a test added stays until
        // that test removes it.
        for (String[] f : ASSETS) {
            study.asset("assets/json/" + f[0] + ".json", f[1].getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The study enrolls by invitation and verifies by phone, until {@link #restoreStudy()}. */
    public static void verifyByPhone() {
        // ASSETS[0] must stay the study file. The replace only matches the quoted
        // "OpenEnrollment", giving "onboardingType":"ByInvitation","verificationMethod":"phone".
        study().asset("assets/json/study.json", ASSETS[0][1]
                .replace("\"OpenEnrollment\"", "\"ByInvitation\",\"verificationMethod\":\"phone\"").getBytes(StandardCharsets.UTF_8));
    }

    /** A new participant of the study (e-mail pN@example.org, password {@link #PASSWORD}). */
    public static StudyBackend.Participant newParticipant() {
        // This reads the backend field directly, so backend() must already have run in this test.
        StudyBackend.Participant p = backend.addParticipant(STUDY, newEmail(), PASSWORD);
        // English and the United States match what firstLaunchToOnboarding(1) picks.
        p.languageId = "en";
        p.countryId = "us";
        return p;
    }

    /** An e-mail address no participant has yet. */
    public static String newEmail() {
        return "p" + (++participants) + "@example.org";
    }

    /** The participant opens the link (code) the server mailed to the address. */
    public static void openMailedLink(String email) throws Exception {
        // Sends back the code the server recorded for this address, as the mailed link would. The
        // address is pasted into the JSON as it is.
        call("PUT", "api/v2/participantmanagement/participants/email/verify",
                "{\"email\":\"" + email + "\",\"otp\":\"" + backend.codeSentTo(email) + "\"}");
    }

    private static void call(String method, String path, String json) throws Exception {
        // Any status other than 200 fails the test with the method, path and code. The response
        // body is not read.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        if (c.getResponseCode() != 200) {
            throw new AssertionError(method + " " + path + ": " + c.getResponseCode());
        }
    }

    /**
     * The app as on its first launch, pointed at the server. Robolectric keeps one JVM for all
     * tests: what process-wide singletons still hold of an earlier test's app is dropped.
     */
    static void freshApp() {
        // The app is reset first and only then pointed at the server, so the reset does not undo
        // the pointing.
        TestBackend.freshApp();
        TestBackend.pointAppAt(backend);
    }

    /**
     * From the launcher to the onboarding pages on a first launch: the country at the position of
     * the sorted list (0 Canada, 1 United States), the language the phone's locale gives (English),
     * confirmed; the study's files fetched.
     */
    public static OnboardingActivity firstLaunchToOnboarding(int country) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CountryAndLanguageSelectionActivity select = AppFlow.next(splash, CountryAndLanguageSelectionActivity.class);
        AppFlow.waitUntil("the countries", () -> SplashActivity.countryItems != null && SplashActivity.countryItems.size() == 2);
        select = AppFlow.current(select);
        AppFlow.pick(select, R.id.country_container, country);
        CountryAndLanguageSelectionActivity picked = select;
        // Either the screen restarts in another language or the country's languages arrive; both
        // mean the pick has taken effect.
        AppFlow.waitUntil("the country's languages", () -> picked.isFinishing() || SplashActivity.languageItems.size() > 0);
        select = AppFlow.current(picked);
        select.findViewById(R.id.nextBtn).performClick();
        LanguageConfirmationActivity confirm = AppFlow.next(select, LanguageConfirmationActivity.class);
        confirm.findViewById(R.id.btn_confirm).performClick();
        OnboardingActivity onboarding = AppFlow.next(confirm, OnboardingActivity.class);
        // The study's files may already be loaded. The wait is only needed when the pages are
        // closing to reopen on them.
        if (onboarding.isFinishing() || !StudyFilesLoader.isReady()) {
            AppFlow.waitUntil("the study's files", onboarding::isFinishing);
            onboarding = AppFlow.current(onboarding);
        }
        return onboarding;
    }

    /**
     * A study-portal user (site team, StudyAdmin) signs in on this device from the onboarding pages with a
     * three-finger touch; the IRB screen is returned with the reviewer's choices shown.
     */
    public static SignInForIRBDocumentActivity signInAsReviewer() {
        // Goes through backend(), so the app is reset here as well as the reviewer being added.
        backend().addAdmin("reviewer@example.org", PASSWORD, "StudyAdmin");
        OnboardingActivity onboarding = firstLaunchToOnboarding(1);
        android.view.View pages = onboarding.findViewById(R.id.view_pager);
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[3];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[3];
        for (int i = 0; i < 3; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Three pointers at x 100, 200 and 300, all at y 300.
            coords[i].x = 100 + 100 * i;
            coords[i].y = 300;
        }
        // A single ACTION_POINTER_DOWN event carries all three pointers, with pointer count 3 and
        // the same down and event time. No up event follows.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN, 3, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        AppFlow.idle();
        SignInForIRBDocumentActivity irb = AppFlow.next(onboarding, SignInForIRBDocumentActivity.class);
        ((EditText) irb.findViewById(R.id.et_email)).setText("reviewer@example.org");
        ((EditText) irb.findViewById(R.id.et_pswd)).setText(PASSWORD);
        irb.findViewById(R.id.bt_next).performClick();
        // Returns only once the choices dialog is showing.
        AppFlow.waitUntil("the reviewer's choices", () -> AppFlow.dialog() != null && AppFlow.dialog().isShowing());
        return irb;
    }

    /** Onboarding's "Join study": eligible, the EULA agreed; the sign-up task goes on. */
    public static SignUpTaskActivity joinStudy(OnboardingActivity onboarding) {
        onboarding.findViewById(R.id.btJoinStudy).performClick();
        SignUpTaskActivity task = AppFlow.next(onboarding, SignUpTaskActivity.class);
        // "Yes" is the answer the eligibility file expects (expectedAnswer 1), so the participant
        // passes.
        AppFlow.tap(task, "Yes");
        AppFlow.tap(task, "Next");
        AppFlow.tap(task, "Agree");
        // Confirms the dialog that follows "Agree".
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        task.findViewById(R.id.consentBtn).performClick();
        AppFlow.idle();
        return task;
    }

    /** Onboarding's "Sign in": the sign-in task, its first step (e-mail and password) shown. */
    public static SignUpTaskActivity openSignIn(OnboardingActivity onboarding) {
        onboarding.findViewById(R.id.tvSignIn).performClick();
        return AppFlow.next(onboarding, SignUpTaskActivity.class);
    }

    /** Onboarding's "Sign in": the sign-in task, e-mail and password typed, Next pressed. */
    public static SignUpTaskActivity typeSignIn(OnboardingActivity onboarding, String email, String password) {
        SignUpTaskActivity signIn = openSignIn(onboarding);
        ((EditText) signIn.findViewById(R.id.et_email)).setText(email);
        ((EditText) signIn.findViewById(R.id.et_pswd)).setText(password);
        signIn.findViewById(R.id.bt_next).performClick();
        return signIn;
    }

    /** The PIN typed twice on the "create a passcode" step, then the "saved" step confirmed. */
    public static void createPin(SignUpTaskActivity task, String pin) {
        // The PIN is typed twice, with an idle after each, so the first entry is taken before the
        // confirming one.
        AppFlow.waitUntil("the PIN step", () -> task.findViewById(R.id.pincode) != null);
        ((EditText) task.findViewById(R.id.pincode)).setText(pin);
        AppFlow.idle();
        ((EditText) task.findViewById(R.id.pincode)).setText(pin);
        AppFlow.idle();
        task.findViewById(R.id.submit).performClick();
        AppFlow.idle();
    }

    /**
     * The participant signs in as a person would, from the app's first launch: United States,
     * English, onboarding's "Sign in" with e-mail and password, PIN {@link #PIN} created; the
     * home screen (MainActivity) is returned, shown.
     */
    public static MainActivity signInThroughTheApp(StudyBackend.Participant participant) {
        OnboardingActivity onboarding = firstLaunchToOnboarding(1);
        SignUpTaskActivity signIn = typeSignIn(onboarding, participant.email, participant.password);
        createPin(signIn, PIN);
        // Hands the sign-in task's result back to onboarding, as the system would on return.
        AppFlow.returnResult(signIn, onboarding);
        // The participant moves between screens well within the auto-lock time (the PIN gate is PinGateJobTest's).
        MainApp.storageManager.getStorageAccess().getPinCodeConfig().setPinAutoLockTime(60_000);
        // and, as after typing a PIN twice, comes home once the sign-in's sync has saved their site (the home
        // screen asks for the site's contact at once, and its "Unknown site" alert would replace the push prompt).
        AppFlow.waitUntil("the participant's site saved", () -> PreferenceStore.get(PrefKeys.SITE_INFO) != null);
        // Returns only after the participant's site is saved; otherwise the home screen's "Unknown
        // site" alert would show instead.
        return AppFlow.next(onboarding, MainActivity.class);
    }

    /** The participant signs in on another phone (the server then holds a session of another device). */
    public static void signInElsewhere(StudyBackend.Participant participant) throws Exception {
        // The device id differs from the app's, so the server ends up holding a session for a
        // second device.
        call("POST", "api/v3/participantmanagement/participants/signin", "{\"email\":\"" + participant.email + "\",\"password\":\""
                + participant.password + "\",\"studyId\":\"" + STUDY + "\",\"deviceId\":\"another-phone\"}");
    }

    /** The participant comes back to the app: started from its launcher, the home screen shown. */
    public static MainActivity returnToTheApp() {
        // A new launch while already signed in goes to the home screen rather than to country
        // selection.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return AppFlow.next(splash, MainActivity.class);
    }
}
