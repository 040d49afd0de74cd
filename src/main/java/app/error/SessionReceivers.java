/*
 * Turns server error broadcasts into recovery UI on the given activity: snackbars with an action
 * for missing consent, lost sign-in and required upgrades, a blocking dialog for a session
 * timeout, and an event bus post for a withdrawn participant. The receiver from createReceiver and
 * the filter from createIntentFilter must be registered together, because the filter decides which
 * actions reach the switch. Consent recovery uses request code 1001 in both of its paths. With
 * cohorts, startCohortConsent walks the stored cohort's consents by position, and after the last
 * one the signed consents are uploaded.
 */
package app.error;

import events.SessionTimeoutEvent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.accounts.model.Account;
import com.thread.TURBO.bridge.body.MultiConsentBody;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.TURBO.model.CohortSectionModel;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.task.MultipleConsentTask;
import com.thread.TURBO.ui.ConsentTaskActivity;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.talberia.backbone.model.AssociatedConsent;
import org.talberia.backbone.model.Cohort;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;
import org.talberia.backbone.utils.TextUtils;

import app.study.TaskRegistry;
import logging.LogTags;
import logging.Logger;
import rxutil.Subscriptions;

import ui.SnackbarUtils;
import ui.SnackbarUtils.SnackbarOptions;

public class SessionReceivers {

    public static BroadcastReceiver createReceiver(final Activity activity) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // When onboarding was skipped, every error broadcast is ignored; the flag defaults
                // to false, so a missing preference still lets errors through.
                Boolean isOnBoardingSkipped = PreferenceStore.getOrDefault(PrefKeys.IS_ON_BOARDING_SKIPPED, false);
                if (isOnBoardingSkipped) {
                    return;
                }

                String action = intent.getAction();
                SnackbarOptions options = null;
                // Only the three snackbar cases set options; the withdrawn and timeout cases act
                // directly and leave it null.
                switch (action) {
                    case "ERROR_CONSENT_REQUIRED":
                        options = createConsentSnackbar(activity);
                        break;
                    case "ERROR_NOT_AUTHENTICATED":
                        options = createSignInSnackbar(activity);
                        break;
                    case "ERROR_APP_UPGRADE_REQUIRED":
                        options = createUpgradeSnackbar(activity);
                        break;
                    case "ERROR_WITHDRAWN_PARTICIPANT":
                        // A withdrawn participant shows nothing here; subscribers to
                        // SessionTimeoutEvent handle it, so that case and a timeout end up on the
                        // same event.
                        handleWithdrawn();
                        break;
                    case "ERROR_SESSION_TIMEOUT":
                        Bundle extras = intent.getExtras();
                        // The timeout dialog needs a non-empty "message" extra; without extras or
                        // with an empty message the broadcast has no visible effect.
                        String message = extras != null ? extras.getString("message") : null;
                        if (!TextUtils.isEmpty(message)) {
                            showSessionErrorDialog(activity, message);
                        }
                        break;
                }

                if (options != null) {
                    // The snackbar is anchored to the activity's root content view, so it shows
                    // over whatever screen registered the receiver.
                    SnackbarUtils.showSnackbar(options, activity.findViewById(android.R.id.content))
                            .show();
                }
            }

            private SnackbarOptions createConsentSnackbar(Activity activity) {
                SnackbarOptions options = new SnackbarOptions();
                options.message = Sydalio.getStringForView(activity,R.string.rss_network_error_consent);
                options.actionLabel = Sydalio.getStringForView(activity,R.string.rss_network_error_consent_action);
                // The click lambdas capture the activity passed to createReceiver, so navigation
                // always starts from that activity even if the context in onReceive differs.
                options.action = view -> onConsentClick(activity, view);
                return options;
            }

            private SnackbarOptions createSignInSnackbar(Activity activity) {
                SnackbarOptions options = new SnackbarOptions();
                options.message = Sydalio.getStringForView(activity,R.string.rss_network_error_sign_in);
                options.actionLabel = Sydalio.getStringForView(activity,R.string.rss_network_error_sign_in_action);
                options.action = view -> onSignInClick(activity, view);
                return options;
            }

            private SnackbarOptions createUpgradeSnackbar(Activity activity) {
                SnackbarOptions options = new SnackbarOptions();
                options.message = Sydalio.getStringForView(activity,R.string.rss_network_error_upgrade_app);
                options.actionLabel = Sydalio.getStringForView(activity,R.string.rss_network_error_upgrade_app_action);
                options.action = view -> onUpgradeClick(activity, view);
                return options;
            }

            private void handleWithdrawn() {
                EventBus.getDefault().post(new SessionTimeoutEvent());
            }
        };
    }


    /**
     * These five actions must match the switch cases in onReceive; an action added to only one of
     * the two is either never received or silently ignored.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ERROR_CONSENT_REQUIRED");
        intentFilter.addAction("ERROR_NOT_AUTHENTICATED");
        intentFilter.addAction("ERROR_APP_UPGRADE_REQUIRED");
        intentFilter.addAction("ERROR_SESSION_TIMEOUT");
        intentFilter.addAction("ERROR_WITHDRAWN_PARTICIPANT");
        return intentFilter;
    }

    private static void onSignInDialogClick(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        // While the bridge still reports a signed-in user, the existing onboarding screen is
        // brought forward in the current task with is_from_profile set. Otherwise onboarding is
        // reset and the app restarts in a fresh task.
        if (MainApp.storageManager.getBridge().isSignedIn(activity)) {
            Intent onBoardingActivity = new Intent(activity, OnboardingActivity.class);
            onBoardingActivity.putExtra("is_from_profile", true);
            onBoardingActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(onBoardingActivity);
        } else {
            MainApp.storageManager.getBridge().resetOnboarding(activity);
            Intent intent = null;
            // The "country" preference picks the entry screen after a reset: country and language
            // selection when true, onboarding otherwise.
            if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
                intent = new Intent(activity, CountryAndLanguageSelectionActivity.class);
                intent.putExtra("isRefresh", false);

            } else {
                intent = new Intent(activity, OnboardingActivity.class);

            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);

        }
    }

    private static void onSignInClick(Activity activity, View view) {
        // Unlike the dialog path, the snackbar always resets onboarding and clears the task,
        // without checking whether the user is still signed in.
        MainApp.storageManager.getBridge().resetOnboarding(activity);
        Intent intent = new Intent(activity, OnboardingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private static void onUpgradeClick(Activity activity, View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A market URI built from the running package name opens this app's store listing.
        i.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(i);
    }

    private static void onConsentClick(Activity activity, View view) {
        // A study with cohorts: the consents of the participant's cohort (as the server holds it) are
        // signed again one after the other, as on joining; the activity hands on each result (PinCodeGateActivity)
        if (MainApp.storageManager.getResourceManager().isCohortDownloaded(activity)) {
            // The participant's cohort id comes from the server, and the consents start only once
            // the response arrives. Failures are only logged, so a failed fetch leaves the user
            // with no consent screen.
            Subscriptions.add(MainApp.storageManager.getBridge().fetchCohort(MainApp.storageManager.getBridge().getParticipantId())
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(response -> startCohortConsents(activity, response.cohortId),
                            throwable -> LogExt.e(SessionReceivers.class, throwable)));
            return;
        }
        // Without downloaded cohorts a single localized consent task is shown instead of the
        // per-cohort sequence.
        Intent intent = ViewTaskActivity.newIntent(activity,
                MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_CONSENT"));
        activity.startActivityForResult(intent, 1001);
    }

    private static void startCohortConsents(Activity activity, String cohortId) {
        CohortSectionModel cohorts = (CohortSectionModel) MainApp.storageManager.getResourceManager().getCohort().create(activity);
        // The cohort whose id matches is sorted and stored on the bridge; if none matches, the
        // bridge keeps whatever cohort it already held and startCohortConsent walks that one.
        for (Cohort cohort : cohorts.getCohortList()) {
            if (cohort.cohortId.equals(cohortId)) {
                cohort.toSort();
                MainApp.storageManager.getBridge().setCohort(cohort);
            }
        }
        MultipleConsentTask.createConsentTasks(activity, (TaskRegistry) MainApp.appComponents.getLocalizer(), SignUpTaskActivity.CONSENT_TASK_PREFIX);
        // The shared consent list is cleared before position 0, so the upload at the end holds
        // only the consents signed in this run.
        MultiConsentBody.allConsents.clear();
        startCohortConsent(activity, 0);
    }

    /** The cohort's consent at that position (request 1001); after the last, the signed consents are uploaded. */
    public static void startCohortConsent(Activity activity, int position) {
        Cohort cohort = MainApp.storageManager.getBridge().getCohort();
        // Any position at or past the list size triggers the upload; an empty consent list
        // therefore uploads right away at position 0.
        if (position < cohort.getAssociatedConsentList().size()) {
            AssociatedConsent consent = cohort.getAssociatedConsentList().get(position);
            MainApp.storageManager.getBridge().setAssociatedConsent(consent);
            // The task id joins the prefix, cohort id and consent id; cohort "c1" with consent
            // "k2" gives the prefix followed by "c1_k2".
            activity.startActivityForResult(ConsentTaskActivity.newIntent(activity,
                    SignUpTaskActivity.CONSENT_TASK_PREFIX + cohort.cohortId + "_" + consent.consentId), 1001);
        } else {
            Subscriptions.add(MainApp.storageManager.getBridge().postConsentDocument(MainApp.storageManager.getBridge().getParticipantId())
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(response -> Logger.info(LogTags.API, "Consents uploaded: %s", response.isSuccess()),
                            throwable -> LogExt.e(SessionReceivers.class, throwable)));
        }
    }

    private static void showSessionErrorDialog(final Activity context, String message) {
        // check whether some dialog is already open, if open dismiss
        Util.dismissAlertDialog();
        updateUserSessionInfo();
        // make alertDialog with message
        Sydalio.setPositiveButton(Sydalio.setDialogMessage(new AlertDialog.Builder(context),
                message).setCancelable(false),
                com.sydalio.android.Sydalio.getStringForView(context.getResources(),R.string.rss_network_error_sign_in_action),
                (dialog, which) -> onSignInDialogClick(context, dialog, which)).create().show();
    }

    private static void updateUserSessionInfo() {
        // When an account exists, it is rebuilt from the saved profile's email, username and
        // mobile, passing null as the second constructor argument. With no accounts nothing
        // changes.
        if (MainApp.appComponents.getAccountManager().hasAccounts()) {
            Profile user = MainApp.appComponents.getAccountManager().loadProfile();
            Account account = new Account(user.getEmail(), null, user.getCognitoUsername());
            account.setMobile(user.mobile);
            MainApp.appComponents.getAccountManager().updateAccount(account);
        }
    }
}
