/*
 * Runs a consent task through ViewTaskActivity, loading the task by id from the localizer, asking
 * for the PIN only when one is set, and adjusting each step before it is shown. newIntent stores
 * the task id under the extra key that onCreate reads back. showStep hides the up arrow on the
 * quiz evaluation step and shows it on all other steps. When localization is on, it replaces each
 * consent section's texts with translated strings while keeping the untranslated title as the
 * display question body.
 */
package com.thread.TURBO.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.ui.layout.ConsentQuizEvaluationStep;
import com.thread.TURBO.ui.layout.ConsentVisualStep;

import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;

import org.talberia.backbone.model.ConsentSection;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.ViewTaskActivity;

/**
 * Activity for the Consent Flows
 */
public class ConsentTaskActivity extends ViewTaskActivity {

    /**
     * Keyed by object identity rather than equals, so each section instance maps to the title it
     * had when it was first shown; being static, it outlives a single activity instance, and no
     * entry is removed here.
     */
    private static final Map<ConsentSection, String> untranslatedTitles = new IdentityHashMap<>();

    public static Intent newIntent(Context context, String taskId) {
        Intent intent = new Intent(context, ConsentTaskActivity.class);
        intent.putExtra("ConsentTaskActivity.ExtraTaskId", taskId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // A fresh start builds a new result stamped with the current time; if the extra is absent,
        // task and taskResult are not set here.
        if (savedState == null) {
            if (getIntent() != null && getIntent().getSerializableExtra("ConsentTaskActivity.ExtraTaskId") != null) {
                String taskId = getIntent().getStringExtra("ConsentTaskActivity.ExtraTaskId");
                task = MainApp.appComponents.getLocalizer().getTask(taskId);
                taskResult = new TaskResult(task.getIdentifier());
                taskResult.setStartDate(new Date());
            }
        } else {
            // Restore the task, its result and the current step from the saved state
            if (savedState.getSerializable("ConsentTaskActivity.ExtraTaskId") != null) {
                // On restore the task id still comes from the intent, while the result and current
                // step come from the keys ViewTaskActivity saves.
                String taskId = getIntent().getStringExtra("ConsentTaskActivity.ExtraTaskId");
                task = MainApp.appComponents.getLocalizer().getTask(taskId);
                taskResult = (TaskResult) savedState.getSerializable("ViewTaskActivity.ExtraTaskResult");
                currentStep = (Step) savedState.getSerializable("ViewTaskActivity.ExtraStep");
            }
        }
    }

    @Override
    public void onDataAuth() {
        // Skip the auth if the user has never set a PIN code
        if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
            super.onDataAuth();
        } else {
            // Calling onDataReady directly opens the task without any PIN prompt.
            onDataReady();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void showStep(Step step) {
        // This section is for showing and hiding the actionbar items
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            if (step instanceof ConsentQuizEvaluationStep) {
                // hide back
                toolbar.setDisplayHomeAsUpEnabled(false);
            } else if (step instanceof ConsentVisualStep) {
                ConsentVisualStep consentVisualStep = (ConsentVisualStep) step;
                ConsentSection section = consentVisualStep.getSection();
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    // The untranslated title is kept as the display question body before the title
                    // is replaced. Because the section object is mutated, the untranslated title is
                    // remembered per section so showing the same step again keeps it.
                    String displayQuestionBody = untranslatedTitles.get(section);
                    if (displayQuestionBody == null) {
                        displayQuestionBody = section.getTitle();
                        untranslatedTitles.put(section, displayQuestionBody);
                    }
                    // Each lookup key is the section id plus a suffix, e.g. id "intro" gives
                    // "intro_sectionTitle"; a missing key falls back to the section's current
                    // value, which after a first showing is already the translated text.
                    String title = Sydalio.getString(section.getSectionId() + "_sectionTitle", section.getTitle());
                    String detailText = Sydalio.getString(section.getSectionId() + "_sectionSummary", section.getSummary());
                    String learnMore = Sydalio.getString("rsb_consent_learn_more", section.getCustomLearnMoreButtonTitle());
                    consentVisualStep.getSection().setTitle(title);
                    consentVisualStep.getSection().setDisplayQuestionBody(displayQuestionBody);
                    consentVisualStep.getSection().setSummary(detailText);
                    consentVisualStep.getSection().setCustomLearnMoreButtonTitle(learnMore);
                }
                // show back
                toolbar.setDisplayHomeAsUpEnabled(true);
            } else {
                // show back
                toolbar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Runs after the section is mutated, so the step is displayed with the updated texts and
        // toolbar state.
        super.showStep(step);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Sydalio.wrap(base));
    }
}
