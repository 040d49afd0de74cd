/*
 * pendingConsents is a queue of the chosen cohort's consents, and cohortId builds each consent
 * task's id. The EventBus subscription lasts from onCreate to onDestroy so the eligibility message
 * can end the activity. Consents run one at a time with startActivityForResult. Each OK result is
 * recorded and the next consent started, and an empty queue moves the sign-up on. Any other result
 * clears the queue. Signed consents collect in the static MultiConsentBody.allConsents, which is
 * saved again in full after each one.
 */
package com.thread.TURBO.eligibility;

import com.thread.TURBO.task.ValidicTask;
import com.thread.TURBO.ui.ValidicTaskActivity;
import listeners.ValidicConnectListener;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.task.MultipleConsentTask;
import com.thread.TURBO.ui.ConsentTaskActivity;
import com.thread.TURBO.ui.layout.CohortListFragment;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.study.TaskRegistry;

import events.MessageEvent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talberia.backbone.model.AssociatedConsent;
import org.talberia.backbone.model.Cohort;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.ui.step.layout.ConsentSignatureStepLayout;
import com.thread.TURBO.bridge.body.MultiConsentBody;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.ActivityCallback;
import org.talberia.backbone.utils.TextUtils;

/**
 * Runs the sign-up and sign-in tasks. The eligibility and invitation steps call back here to go
 * on with the sign-up, or to run the chosen cohort's consents first; the passcode created on the
 * way is stored; an ineligible participant's task ends.
 */
public class SignUpTaskActivity extends ViewTaskActivity implements ActivityCallback, ValidicConnectListener, CohortListFragment.OnCohortSelectedListener {

    /**
     * Passed to MultipleConsentTask.createConsentTasks and also used to build every id started in
     * startNextConsent, so both sides use the same prefix.
     */
    public static final String CONSENT_TASK_PREFIX = "TaskProvider.TASK_ID_CONSENT_";
    /**
     * onActivityResult uses these two codes to tell a returning consent task from the Validic
     * task, so they must differ.
     */
    private static final int REQUEST_CONSENT = 51473;

    private static final int REQUEST_VALIDIC = 51474;

    /**
     * Consents of the chosen cohort that have not been started yet. The head is removed when its
     * task starts.
     */
    private final List<AssociatedConsent> pendingConsents = new ArrayList<>();

    private String cohortId;

    public static Intent newIntent(Context context, Task task) {
        Intent intent = new Intent(context, SignUpTaskActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy before super, so the eligibility event cannot reach a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Matched on the exact message text. Any other MessageEvent is ignored.
        if ("Participant did not pass the eligibility".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    public void onDataAuth() {
        // Without a stored PIN, the base class's authentication is skipped and onDataReady runs at
        // once. A participant who has not created a passcode yet can therefore start the task.
        if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
            super.onDataAuth();
        } else {
            onDataReady();
        }
    }

    @Override
    public void onSaveStep(int action, Step step, StepResult result) {
        // The step result is saved first whatever the action, and the action runs last, after any
        // passcode has been stored.
        onSaveStepResult(step.getIdentifier(), result);
        // A passcode is stored, both in storage access and in preferences, only on a forward move
        // from PassCodeCreation with a non-empty result. Back or an empty string stores nothing.
        if (action == ACTION_NEXT && "PassCodeCreation".equals(step.getIdentifier()) && result != null) {
            String passCode = (String) result.getResult();
            if (!TextUtils.isEmpty(passCode)) {
                MainApp.storageManager.getStorageAccess().createPinCode(this, passCode);
                PreferenceStore.put(PrefKeys.PASS_CODE, passCode);
            }
        }
        onExecuteStepAction(action);
    }

    @Override
    public void startConsentTask() {
        startMultipleConsentActivity();
    }

    /** Consent is done or not needed: the sign-up goes on with its next step. */
    @Override
    public void starSignUpActivity(int id) {
        // The id argument is never read, so the 21473 passed by startNextConsent has no effect.
        showNextStep();
    }

    @Override
    public void onRequestPermission(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
    }

    /**
     * Lets the participant choose a cohort, then runs that cohort's consents one after the other
     * before the sign-up goes on.
     */
    @Override
    public void startMultipleConsentActivity() {
        // The localizer must be a TaskRegistry or the cast throws. The consent tasks are created
        // before the cohort list appears, so they exist before any cohort can be picked.
        TaskRegistry registry = (TaskRegistry) MainApp.appComponents.getLocalizer();
        MultipleConsentTask.createConsentTasks(this, registry, CONSENT_TASK_PREFIX);
        // The list covers the whole content view under the tag "cohorts", which onCohortSelected
        // uses to remove it. commitAllowingStateLoss lets the commit go through even after state
        // has been saved.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CohortListFragment.newInstance(this::onCohortSelected), "cohorts")
                .commitAllowingStateLoss();
    }

    @Override
    public void onCohortSelected(Cohort cohort) {
        MainApp.storageManager.getBridge().setCohort(cohort);
        if (getSupportFragmentManager().findFragmentByTag("cohorts") != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentByTag("cohorts"))
                    .commitAllowingStateLoss();
        }
        // The queue is rebuilt from scratch, so a new choice drops consents left from an earlier
        // one. Null consents and consents without an id are skipped: [A, null, B with no id, C]
        // queues A and C.
        pendingConsents.clear();
        cohortId = cohort.cohortId;
        for (AssociatedConsent consent : cohort.getAssociatedConsentList()) {
            if (consent != null && consent.consentId != null) {
                pendingConsents.add(consent);
            }
        }
        startNextConsent();
    }

    private void startNextConsent() {
        // With nothing left to sign, the sign-up goes on. This happens at once for a cohort whose
        // list yields no usable consent.
        if (pendingConsents.isEmpty()) {
            starSignUpActivity(21473);
        } else {
            // The consent being signed: its quiz answers and signature are filed under it.
            AssociatedConsent consent = pendingConsents.remove(0);
            MainApp.storageManager.getBridge().setAssociatedConsent(consent);
            // Cohort "c1" and consent "k9" start the task CONSENT_TASK_PREFIX + "c1_k9".
            startActivityForResult(ConsentTaskActivity.newIntent(this, CONSENT_TASK_PREFIX + cohortId + "_" + consent.consentId), REQUEST_CONSENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONSENT) {
            if (resultCode == RESULT_OK) {
                // recordSignedConsent reads the bridge's associated consent, which still holds the
                // one set in startNextConsent. It must therefore run before the next consent
                // replaces it.
                recordSignedConsent(consentResult(data));
                startNextConsent();
            } else {
                // A cancelled consent drops the rest of the queue and does not move the sign-up
                // forward.
                pendingConsents.clear();
            }
        } else if (requestCode == REQUEST_VALIDIC) {
            // Back from connecting devices: registration goes on past the Validic instruction.
            onSaveStep(StepCallbacks.ACTION_NEXT, currentStep, null);
        }
    }

    /**
     * A consent signed on its signature step is kept, with the names of its form step, for the
     * upload after registration (one signed without a signature step is kept by its review step).
     */
    public static void recordSignedConsent(TaskResult result) {
        // Nothing is recorded without a result or without an ID_SIGNATURE step. Names become empty
        // strings when ID_FORM is missing, and String.valueOf turns a missing name into "null".
        StepResult signature = result == null ? null : result.getStepResult("ID_SIGNATURE");
        if (signature == null) {
            return;
        }
        StepResult form = result.getStepResult("ID_FORM");
        // Precondition: an associated consent must already be set on the bridge, as
        // startNextConsent does before starting each task.
        AssociatedConsent consent = MainApp.storageManager.getBridge().getAssociatedConsent();
        MultiConsentBody.allConsents.add(new MultiConsentBody.Consents(
                form == null ? "" : String.valueOf(form.getResultForIdentifier("FirstName")),
                form == null ? "" : String.valueOf(form.getResultForIdentifier("LastName")),
                (String) signature.getResultForIdentifier(ConsentSignatureStepLayout.KEY_SIGNATURE),
                consent.consentName, consent.consentId));
        // The whole list collected so far is saved each time, so after the second consent the
        // saved body holds both.
        MainApp.storageManager.getBridge().saveMultiConsent(new MultiConsentBody(MainApp.storageManager.getBridge().getStudyId(),
                MainApp.storageManager.getBridge().getStudyName(), MultiConsentBody.allConsents));
    }

    /** A consent task's result, as ViewTaskActivity returns it (null when there is none). */
    public static TaskResult consentResult(Intent data) {
        // A result that is missing from the intent is read from the file whose path is in
        // EXTRA_TASK_RESULT_PATH.
        TaskResult result = data == null ? null : (TaskResult) data.getSerializableExtra(EXTRA_TASK_RESULT);
        if (result == null && data != null && data.getStringExtra(EXTRA_TASK_RESULT_PATH) != null) {
            // A result too big for the intent (the signature image) comes in a file
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(data.getStringExtra(EXTRA_TASK_RESULT_PATH)))) {
                result = (TaskResult) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                // A file that cannot be read, or that holds an unknown class, stops the flow with
                // an unchecked exception instead of returning null.
                throw new IllegalStateException("Cannot read the consent's result", e);
            }
        }
        return result;
    }

    /** Connect on the Validic instruction step: the participant's devices are connected in the Validic task. */
    @Override
    public void onConnectValidic() {
        // On return the result code is not checked, so any return from the Validic task moves
        // registration on.
        ValidicTask validicTask = new ValidicTask(this);
        validicTask.setFromRegistration(true);
        startActivityForResult(ValidicTaskActivity.newIntent(this, validicTask), REQUEST_VALIDIC);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Sydalio.wrap(base));
    }
}
