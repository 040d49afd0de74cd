/*
 * Shows one consent disclaimer per checkbox and writes the participant's answers into the shared
 * upload model before moving on. initialize builds a ConsentDisclaimerBody for each non-null
 * disclaimer and restores check times saved earlier in the task. It then attaches a listener that
 * keeps consentBodies in step with each checkbox. Agree runs saveConsent, which compares the
 * number of answered entries with the number of disclaimers before saving. Disagree cancels the
 * step, and back empties the saved disclaimers. setCallbacks has to run before any button is
 * pressed, because every handler calls callbacks.
 */
package com.thread.TURBO.ui.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.body.ConsentDisclaimerBody;
import com.thread.TURBO.model.DocumentModel;
import com.thread.TURBO.model.ParticipantDocumentUploadModel;
import com.thread.widget.DocumentSubmitBar;

import logging.LogTags;
import logging.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.FormatHelper;

import app.prefs.PreferenceStore;

public class DocumentDisclaimerStepLayout extends LinearLayout implements StepLayout
{

    private StepCallbacks callbacks;

    private DocumentDisclaimerStep step;

    private StepResult<Object> stepResult;

    private DocumentSubmitBar submitBar;

    /**
     * Disclaimers from the step, in display order; saveConsent saves answers in this order.
     */
    private List<DocumentModel.ConsentDisclaimerData> consentDisclaimers;

    /**
     * Answered disclaimers keyed by disclaimerId. Optional ones are always present, and required
     * ones only while checked. Stays null when the step has no disclaimers.
     */
    private HashMap<String, ConsentDisclaimerBody> consentBodies;

    public DocumentDisclaimerStepLayout(Context context)
    {
        super(context);
    }

    /**
     * Drops the last "<p>" and then the last "</p>". For "<p>A</p><p>B</p>" this gives
     * "<p>A</p>B". If a tag is missing, the exception is logged and the text is returned with only
     * the removals already made.
     */
    private String stripParagraphTags(String content)
    {
        try {
            content = removeLastOccurrence(content, "<p>");
            content = removeLastOccurrence(content, "</p>");
        } catch (Exception e)
        {
            Log.e(this.getClass().getName(), e.getMessage());
        }
        return content;
    }

    /**
     * Cancels the whole step through the callbacks; the submit bar's input argument is ignored.
     */
    private void onDisagreed(Object participantInput) {
        callbacks.onCancelStep();
        Logger.log(LogTags.CONSENT, "Participant disagreed the consent");
    }

    private void onNextClicked(View view) {
        saveConsent();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Expects toErase to occur in container: lastIndexOf gives -1 otherwise, and
     * StringBuilder.replace then throws.
     */
    private String removeLastOccurrence(String container, String toErase) {
        StringBuilder s = new StringBuilder(container);
        s.replace(container.lastIndexOf(toErase),
                container.lastIndexOf(toErase) + toErase.length(), "");
        return s.toString();
    }

    /**
     * Non-cancelable, so the dialog goes away only through its OK button; the step stays open for
     * more answers.
     */
    private void showValidationDialog() {
        AlertDialog.Builder builder = Sydalio.setDialogMessage(new AlertDialog.Builder(this.getContext()),
                Sydalio.getStringForView(this.getResources(), R.string.disclaimer_validation_and_title_message))
                .setCancelable(false);
        Sydalio.setPositiveButton(builder, Sydalio.getStringForView(this.getResources(), R.string.label_ok),
                (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    private void saveConsent()
    {
        // Example: two required disclaimers and one optional, with one required box checked. The
        // map holds the optional entry plus one, so 2 != 3 and the dialog is shown. With no
        // disclaimers this check is skipped.
        if (consentDisclaimers != null && consentDisclaimers.size() > 0 && consentBodies.size() != consentDisclaimers.size())
        {
            showValidationDialog();
            return;
        }
        // The same task-result lookup is used in initialize and isBackEventConsumed, so all three
        // work on one shared model object.
        ParticipantDocumentUploadModel model = (ParticipantDocumentUploadModel)step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
        model.setConsentDisclaimer(new ArrayList<>());
        List<ConsentDisclaimerBody> disclaimersToBeSaved = null;
        // consentBodies is null when there were no disclaimers, so the model then receives null
        // rather than an empty list.
        if (consentBodies != null)
        {
            disclaimersToBeSaved = new ArrayList<>();
            for (DocumentModel.ConsentDisclaimerData d : consentDisclaimers)
            {
                disclaimersToBeSaved.add(consentBodies.get(d.disclaimerId));
            }
        }
        model.setConsentDisclaimer(disclaimersToBeSaved);
        // The answers travel through the shared model; stepResult itself is passed on unchanged.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    @Override
    public void initialize(Step step, final StepResult result) {

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext())
                .inflate(R.layout.document_layout_disclaimer, this, true);

        this.step = (DocumentDisclaimerStep) step;

        consentDisclaimers = ((DocumentDisclaimerStep) step).getAssociatedConsentDisclaimer();

        // Reuses a result handed back by the framework, or starts a fresh one for this step.
        stepResult = result != null ? result : new StepResult<>(step);

        LinearLayout disclaimerContainer = (LinearLayout) findViewById(R.id.disclaimer_container);

        submitBar = (DocumentSubmitBar) findViewById(R.id.submit_bar);

        // The next button acts as Agree and the skip button as Disagree.
        submitBar.setSkipButtonVisible();

        submitBar.setNextButtonTitle(Sydalio.getStringForView(this.getResources(), R.string.rsb_agree));

        submitBar.setSkipTitle(Sydalio.getStringForView(this.getResources(), R.string.rsb_disagree));

        LinearLayout disclaimerRoot = disclaimerContainer;

        if (consentDisclaimers != null && consentDisclaimers.size() > 0) {
            // Keyed by disclaimerId, so two disclaimers with the same id share one map entry.
            consentBodies = new HashMap<>();
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (DocumentModel.ConsentDisclaimerData data : consentDisclaimers) {
                if (data == null) {
                    continue;
                }
                // Inflated without a parent; it is attached to the container at the end of the
                // loop.
                View view = inflater.inflate(R.layout.item_disclaimer, null);
                String languageId = PreferenceStore.getPrefs(true).getString("languageId", "");
                String displayLanguage = PreferenceStore.getPrefs(true).getString("languageCultureFull", "");
                String studyId = MainApp.storageManager.getBridge().getStudyId();
                ConsentDisclaimerBody bodyToBeSaved = new ConsentDisclaimerBody();
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_disclaimer);
                checkBox.setTag(data.disclaimerId);
                bodyToBeSaved.setDisclaimerId(data.disclaimerId);
                bodyToBeSaved.setDisplayLanguage(displayLanguage);
                bodyToBeSaved.setLanguageId(languageId);
                bodyToBeSaved.setStudyId(studyId);
                bodyToBeSaved.setDeviceId(MainApp.storageManager.getBridge().getDeviceId());
                bodyToBeSaved.setIsDisclaimerRequired(data.isDisclaimerRequired);
                bodyToBeSaved.setParticipantId(MainApp.storageManager.getBridge().getParticipantId());
                bodyToBeSaved.setSiteId(MainApp.storageManager.getBridge().getSiteId());
                ParticipantDocumentUploadModel model1 = (ParticipantDocumentUploadModel)((DocumentDisclaimerStep) step).getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
                // Restore disclaimers that were already checked earlier in this task
                if (model1.getConsentDisclaimer() != null && model1.getConsentDisclaimer().size() > 0) {
                    for (ConsentDisclaimerBody consentInput: model1.getConsentDisclaimer()) {
                        // Only an earlier entry with the same id and a non-empty UTC check time
                        // counts as checked. Its UTC and local times are copied, while the offset
                        // is taken from the current time zone.
                        if (consentInput.getDisclaimerId().equals(data.disclaimerId) && consentInput.getDisclaimerCheckedOnUtc() != null && consentInput.getDisclaimerCheckedOnUtc().length() > 0) {
                            // Checked before the listener is attached below, so restoring does not
                            // fire it and does not overwrite the restored times with the current
                            // time.
                            checkBox.setChecked(true);
                            bodyToBeSaved.setDisclaimerCheckedOnUtc(consentInput.getDisclaimerCheckedOnUtc());
                            bodyToBeSaved.setDisclaimerCheckedOnLocal(consentInput.getDisclaimerCheckedOnLocal());
                            bodyToBeSaved.setDisclaimerCheckedOnOffset(FormatHelper.getLocalTimeZone());
                            consentBodies.put(data.disclaimerId, bodyToBeSaved);
                        }
                    }
                }
                if (!data.isDisclaimerRequired) {
                    // Optional disclaimers count as answered even when left unchecked
                    consentBodies.put(data.disclaimerId, bodyToBeSaved);
                    checkBox.setButtonDrawable(getResources()
                            .getDrawable(R.drawable.checkbox_selector));
                    // Optional disclaimers use the plain selector; required ones get a different
                    // selector and a red asterisk after the text.
                    String sourceString1 = stripParagraphTags(data.disclaimerBody);
                    Sydalio.setText(checkBox, Html.fromHtml(sourceString1));
                } else {
                    checkBox.setButtonDrawable(getResources()
                            .getDrawable(R.drawable.checkbox_selector_required));
                    String sourceString = stripParagraphTags(data.disclaimerBody)
                            + "<font color=\"red\"> *</font>";
                    Sydalio.setText(checkBox, Html.fromHtml(sourceString));
                }
                // The raw body, paragraph tags included, is what is saved, not the stripped text
                // shown on screen.
                bodyToBeSaved.setDisclaimerContent(data.disclaimerBody);
                bodyToBeSaved.setDisplayDisclaimerContent(data.disclaimerBody);
                checkBox.setOnCheckedChangeListener(new DisclaimerCheckedListener(checkBox, bodyToBeSaved));
                disclaimerRoot.addView(view);
            }
        }

        // Tapping Agree runs saveConsent; Disagree cancels.
        submitBar.setSkipAction(participantInput -> onDisagreed(participantInput));
        submitBar.getNextActionView().setOnClickListener(view -> onNextClicked(view));
        // Android drops touches that arrive while another window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean isBackEventConsumed() {
        // Empties the saved disclaimer list so that nothing is restored as checked when the step
        // is opened again.
        ParticipantDocumentUploadModel model1 = (ParticipantDocumentUploadModel)step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
        if (model1.getConsentDisclaimer() != null && model1.getConsentDisclaimer().size() > 0) {
            model1.getConsentDisclaimer().clear();
        }
        // Goes back with a null result; returning false leaves the back event unconsumed.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View getLayout() {
        return this;
    }

    /**
     * Inner class, so it writes straight into the outer consentBodies map. The key is the checkbox
     * tag, which initialize set to the disclaimerId.
     */
    public class DisclaimerCheckedListener implements CompoundButton.OnCheckedChangeListener
    {
        ConsentDisclaimerBody body;

        CheckBox checkBox;

        DisclaimerCheckedListener(CheckBox checkBox, ConsentDisclaimerBody body)
        {
            this.checkBox = checkBox;
            this.body = body;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Checking stamps the UTC time, local time and offset, and records the body as
            // answered.
            if (checkBox.isChecked())
            {
                body.setDisclaimerCheckedOnUtc(FormatHelper.getUTCTime(new Date()));
                body.setDisclaimerCheckedOnLocal(FormatHelper.getCurrentTime());
                body.setDisclaimerCheckedOnOffset(FormatHelper.getLocalTimeZone());
                consentBodies.put(buttonView.getTag().toString(), body);
            } else {
                // Unchecking a required disclaimer removes it, so saveConsent's size check fails.
                // An optional one stays answered but has its times cleared.
                if (body.getIsDisclaimerRequired())
                {
                    consentBodies.remove(buttonView.getTag().toString());
                } else {
                    body.setDisclaimerCheckedOnUtc(null);
                    body.setDisclaimerCheckedOnLocal(null);
                    body.setDisclaimerCheckedOnOffset(null);
                    consentBodies.put(buttonView.getTag().toString(), body);
                }
            }
        }
    }
}
