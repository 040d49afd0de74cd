/*
 * Lets one person draw their initials and stores them in the upload model slot chosen by the
 * step's configuredDocumentRole. initialize keeps the step and result, and then setupViews
 * inflates the views, wires the buttons and restores any earlier drawing for that role. Next
 * stores the drawing both as a Base64 PNG and as saved view state. Back clears only the saved view
 * state. The Next button is enabled only while something is drawn or has been restored.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.model.ParticipantDocumentUploadModel;
import com.thread.widget.DocumentSubmitBar;

import java.io.ByteArrayOutputStream;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.SignatureCallbacks;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.ui.views.SignatureView;

import cynovo.Clicks;

public class DocumentInitialsStepLayout extends LinearLayout implements StepLayout
{

    private StepCallbacks callbacks;

    private DocumentInitialsStep step;

    private StepResult<String> stepResult;

    private DocumentSubmitBar submitBar;

    private TextView titleView, summaryView;

    private SignatureView signatureView;

    public DocumentInitialsStepLayout(Context context) {
        super(context);
    }

    /**
     * Only initialImgData, the saved view state, is cleared; initialImageData keeps its Base64
     * text. If the role matches no string, nothing changes.
     */
    private void clearInitialImages()
    {
        ParticipantDocumentUploadModel model = (ParticipantDocumentUploadModel)step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");

        if(step.configuredDocumentRole.equals("participant"))
        {
            model.getParticipantConfiguredInputs().initialImgData =null;
        }
        if(step.configuredDocumentRole.equals("caregiver"))
        {
            model.getCareGiver0ConfiguredDocInputs().initialImgData =null;
        }
        if(step.configuredDocumentRole.equals("caregiver1"))
        {
            model.getCareGiver1ConfiguredDocInputs().initialImgData =null;
        }
        if(step.configuredDocumentRole.equals("caregiver2"))
        {
            model.getCareGiver2ConfiguredDocInputs().initialImgData =null;
        }

        if(step.configuredDocumentRole.equals("observer"))
        {
            model.getObserver0ConfiguredDocInputs().initialImgData = null;
        }
        if(step.configuredDocumentRole.equals("observer1"))
        {
            model.getObserver1ConfiguredDocInputs().initialImgData = null;
        }
        if(step.configuredDocumentRole.equals("observer2"))
        {
            model.getObserver2ConfiguredDocInputs().initialImgData = null;
        }
    }

    private void setupViews()
    {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_document_initial_signature, this, true);

        AppCompatTextView clearButton = (AppCompatTextView) findViewById(R.id.layout_consent_review_signature_clear);
        signatureView = (SignatureView) findViewById(R.id.layout_consent_review_signature);
        titleView = (TextView) findViewById(R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
        Sydalio.setText(titleView, Sydalio.getStringForView(this.getResources(), R.string.label_initials));
        Sydalio.setText(summaryView,Sydalio.getStringForView(this.getResources(), R.string.label_initials_content));
        // These callbacks read submitBar only when they fire, after it has been assigned below.
        signatureView.setCallbacks(new SignatureCallbacks()
        {
            @Override
            public void onSignatureCleared() {
                submitBar.setNextActionViewEnabled(false);
            }

            @Override public void onSignatureStarted() {
                submitBar.setNextActionViewEnabled(true);
            }
        });
        
        Clicks.clicks(clearButton)
                .subscribe(aVoid -> onClearClicked(aVoid));

        // Must be assigned before restoreSignature, which enables the Next button.
        submitBar = (DocumentSubmitBar) findViewById(R.id.submit_bar);
        submitBar.hideDivider();

        // Disabled until the person starts drawing or an earlier drawing is restored.
        submitBar.setNextActionViewEnabled(false);

        restoreSignature();

        submitBar.getNextActionView().setOnClickListener(view -> onNextClicked(view));
        setFilterTouchesWhenObscured(true);
    }

    private void onClearClicked(Void v)
    {
        resetSignature();
    }
    private String getBase64EncodedImage()
    {
        // Scaled to exactly 100x100 regardless of aspect ratio, without filtering.
        Bitmap signatureBitmapScaledDown = Bitmap.createScaledBitmap(this.signatureView.createSignatureBitmap(), 100, 100, false);
        if(signatureBitmapScaledDown != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 100 here.
            signatureBitmapScaledDown.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks in the output.
            String base64String = Base64.encodeToString(bytes, Base64.DEFAULT);
            return base64String;
        }
        return  null;
    }

    private void onNextClicked(View view)
    {

        // The Base64 PNG is the value to upload; the view state saved below lets restoreSignature
        // show the same drawing again.
        String base64String = getBase64EncodedImage();
        ParticipantDocumentUploadModel model = (ParticipantDocumentUploadModel)step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");

        if(step.configuredDocumentRole.equals("participant")) {
            model.getParticipantConfiguredInputs().initialImageData = base64String;
            model.getParticipantConfiguredInputs().initialImgData = signatureView.onSaveInstanceState();
        }
        if(step.configuredDocumentRole.equals("caregiver"))
        {
            model.getCareGiver0ConfiguredDocInputs().initialImageData = base64String;
            model.getCareGiver0ConfiguredDocInputs().initialImgData = signatureView.onSaveInstanceState();
        }
        if(step.configuredDocumentRole.equals("caregiver1"))
        {
            model.getCareGiver1ConfiguredDocInputs().initialImageData = base64String;
            model.getCareGiver1ConfiguredDocInputs().initialImgData = signatureView.onSaveInstanceState();
        }
        if(step.configuredDocumentRole.equals("caregiver2"))
        {
            model.getCareGiver2ConfiguredDocInputs().initialImageData = base64String;
            model.getCareGiver2ConfiguredDocInputs().initialImgData = signatureView.onSaveInstanceState();
        }
        if(step.configuredDocumentRole.equals("observer"))
        {
            model.getObserver0ConfiguredDocInputs().initialImageData = base64String;
            model.getObserver0ConfiguredDocInputs().initialImgData = signatureView.onSaveInstanceState();
        }
        if(step.configuredDocumentRole.equals("observer1"))
        {
            model.getObserver1ConfiguredDocInputs().initialImageData = base64String;
            model.getObserver1ConfiguredDocInputs().initialImgData = signatureView.onSaveInstanceState();
        }
        if(step.configuredDocumentRole.equals("observer2"))
        {
            model.getObserver2ConfiguredDocInputs().initialImageData = base64String;
            model.getObserver2ConfiguredDocInputs().initialImgData = signatureView.onSaveInstanceState();
        }
        // The initials reach the model directly; stepResult is passed on unchanged.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    /**
     * Role strings are distinct, so at most one branch applies. A match restores the drawing and
     * enables Next.
     */
    private void restoreSignature() {
        ParticipantDocumentUploadModel model = (ParticipantDocumentUploadModel)step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");

        if(step.configuredDocumentRole.equals("participant") && model.getParticipantConfiguredInputs().initialImgData != null)
        {
            signatureView.onRestoreInstanceState(model.getParticipantConfiguredInputs().initialImgData);
            submitBar.setNextActionViewEnabled(true);
        }
        if(step.configuredDocumentRole.equals("caregiver") && model.getCareGiver0ConfiguredDocInputs().initialImgData != null)
        {
            signatureView.onRestoreInstanceState(model.getCareGiver0ConfiguredDocInputs().initialImgData);
            submitBar.setNextActionViewEnabled(true);
        }
        if(step.configuredDocumentRole.equals("caregiver1") && model.getCareGiver1ConfiguredDocInputs().initialImgData != null)
        {
            signatureView.onRestoreInstanceState(model.getCareGiver1ConfiguredDocInputs().initialImgData);
            submitBar.setNextActionViewEnabled(true);
        }
        if(step.configuredDocumentRole.equals("caregiver2") && model.getCareGiver2ConfiguredDocInputs().initialImgData != null)
        {
            signatureView.onRestoreInstanceState(model.getCareGiver2ConfiguredDocInputs().initialImgData);
            submitBar.setNextActionViewEnabled(true);
        }
        if(step.configuredDocumentRole.equals("observer") && model.getObserver0ConfiguredDocInputs().initialImgData != null)
        {
            signatureView.onRestoreInstanceState(model.getObserver0ConfiguredDocInputs().initialImgData);
            submitBar.setNextActionViewEnabled(true);
        }
        if(step.configuredDocumentRole.equals("observer1") && model.getObserver1ConfiguredDocInputs().initialImgData != null)
        {
            signatureView.onRestoreInstanceState(model.getObserver1ConfiguredDocInputs().initialImgData);
            submitBar.setNextActionViewEnabled(true);
        }
        if(step.configuredDocumentRole.equals("observer2") && model.getObserver2ConfiguredDocInputs().initialImgData != null)
        {
            signatureView.onRestoreInstanceState(model.getObserver2ConfiguredDocInputs().initialImgData);
            submitBar.setNextActionViewEnabled(true);
        }
    }

    /**
     * Clears only what is on screen and disables Next; the model keeps its earlier values until
     * Next is pressed again.
     */
    public void resetSignature()
    {
        signatureView.clearSignature();
        submitBar.setNextActionViewEnabled(false);
    }

    @Override
    public void initialize(Step step, StepResult result) {

        setOrientation(LinearLayout.VERTICAL);
        this.step = (DocumentInitialsStep) step;
        // Both fields must be set before setupViews, because restoreSignature reads step.
        this.stepResult = result != null ? result : new StepResult<>(step);

        setupViews();
    }

    @Override
    public boolean isBackEventConsumed() {
        // Coming back to this step later starts with a blank pad, since the saved view state was
        // cleared.
        clearInitialImages();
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
}
