/*
 * Captures a handwritten signature for one document role and keeps it in a shared upload model
 * rather than in its own step result. initialize stores the step and result, then builds the
 * views. Building the views restores any pad state already saved for the step's role and enables
 * the next action if such state exists. Done scales the drawing to a 100 by 100 PNG and
 * Base64-encodes it. It stores both the encoded image and the pad state in the role's inputs, then
 * advances. Back drops only the saved pad state and moves to the previous step. All three paths
 * look up the same model object from the task result.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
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

/**
 * setCallbacks must be called before the user taps done or presses back, since both paths use
 * callbacks without a null check.
 */
public class DocumentSignatureStepLayout extends RelativeLayout implements StepLayout {

    public DocumentSignatureStepLayout(Context context) {
        super(context);
    }

    /**
     * Nulls the saved pad state for the step's role so the pad opens empty next time; the encoded
     * image in signatureImageData is left as it was. Roles are matched by exact string against
     * seven values, so an unmatched role changes nothing, and a null role throws on equals.
     */
    private void clearConfiguredSignatures() {
        // The model is fetched from the step result "Id_Document" under
        // "Id_Participant_Configured_Inputs" and cast. The same lookup in onDoneClicked and
        // restoreSignature reaches the same object, so writes made in one are seen by the others.
        ParticipantDocumentUploadModel participantDocumentUploadModel =
                (ParticipantDocumentUploadModel)
                        step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
        if (step.configuredDocumentRole.equals("participant")) {
            participantDocumentUploadModel.getParticipantConfiguredInputs().signatureImgData = null;
        }
        if (step.configuredDocumentRole.equals("caregiver")) {
            participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().signatureImgData = null;
        }
        if (step.configuredDocumentRole.equals("caregiver1")) {
            participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().signatureImgData = null;
        }
        if (step.configuredDocumentRole.equals("caregiver2")) {
            participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().signatureImgData = null;
        }
        if (step.configuredDocumentRole.equals("observer")) {
            participantDocumentUploadModel.getObserver0ConfiguredDocInputs().signatureImgData = null;
        }
        if (step.configuredDocumentRole.equals("observer1")) {
            participantDocumentUploadModel.getObserver1ConfiguredDocInputs().signatureImgData = null;
        }
        if (step.configuredDocumentRole.equals("observer2")) {
            participantDocumentUploadModel.getObserver2ConfiguredDocInputs().signatureImgData = null;
        }
    }

    /**
     * Set and cast in initialize; initViews and every handler read it, so initialize must run
     * before any view is built.
     */
    private DocumentSignatureStep step;

    /**
     * Passed on unchanged when advancing; the signature itself travels through the upload model,
     * not through this result.
     */
    private StepResult<String> stepResult;
    private StepCallbacks callbacks;

    private SignatureView signatureView;
    private DocumentSubmitBar submitBar;

    public DocumentSignatureStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocumentSignatureStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Attaching to this layout makes the inflated children reachable with findViewById below.
        layoutInflater.inflate(R.layout.layout_document_initial_signature, this, true);
        AppCompatTextView clearButton = findViewById(R.id.layout_consent_review_signature_clear);

        signatureView = findViewById(R.id.layout_consent_review_signature);

        TextView titleView = findViewById(R.id.title);
        TextView summaryView = findViewById(R.id.summary);


        String title_text = Sydalio.getStringForView(getResources(), R.string.rsb_consent_signature_title);
        String summary_text = Sydalio.getStringForView(getResources(), R.string.label_signature_content);

        Sydalio.setText(titleView, title_text);
        Sydalio.setText(summaryView, summary_text);


        // The pad drives the next action: clearing disables it and starting a stroke enables it.
        // These fire only on user input, which comes after submitBar has been assigned further
        // down.
        signatureView.setCallbacks(new SignatureCallbacks() {

            @Override
            public void onSignatureCleared() {
                submitBar.setNextActionViewEnabled(false);
            }

            @Override
            public void onSignatureStarted() {
                submitBar.setNextActionViewEnabled(true);
            }

        });

        // Clear taps arrive as an observable of Void; the value is ignored, and each tap clears
        // both the pad and the next action.
        Clicks.clicks(clearButton).subscribe(this::onClearClicked);

        submitBar = findViewById(R.id.submit_bar);
        submitBar.hideDivider();
        // Next stays disabled until a stroke starts or a saved signature is restored.
        submitBar.setNextActionViewEnabled(false);

        // Must follow the submitBar lookup, since a successful restore enables its next action.
        restoreSignature();

        submitBar.getNextActionView().setOnClickListener(this::onDoneClicked);

        // Touches are discarded while another window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    private void onClearClicked(Void v) {
        clearSignature();
    }

    /**
     * Scales the drawing to exactly 100 by 100 pixels, ignoring aspect ratio and without
     * filtering, so a 600 by 200 drawing is squeezed horizontally and stretched vertically. PNG is
     * lossless, so the quality value 100 has no effect, and Base64.DEFAULT wraps the encoded text
     * with line breaks.
     */
    private String getBase64EncodedImage() {
        Bitmap srcBitmap = signatureView.createSignatureBitmap();
        Bitmap bitmap = Bitmap.createScaledBitmap(srcBitmap, 100, 100, false);
        if (bitmap != null) {
            ByteArrayOutputStream digitalSignatureStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, digitalSignatureStream);
            return Base64.encodeToString(digitalSignatureStream.toByteArray(), Base64.DEFAULT);
        }
        return null;
    }

    /**
     * At most one role branch matches, since the seven role strings differ. That branch stores the
     * encoded image and the pad's saved state, which restoreSignature uses to redraw it. A role
     * outside the seven stores nothing but still advances.
     */
    private void onDoneClicked(View view) {
        String imageData = getBase64EncodedImage();

        ParticipantDocumentUploadModel participantDocumentUploadModel =
                (ParticipantDocumentUploadModel)
                        step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");

        if (step.configuredDocumentRole.equals("participant")) {
            participantDocumentUploadModel.getParticipantConfiguredInputs().signatureImageData = imageData;
            participantDocumentUploadModel.getParticipantConfiguredInputs().signatureImgData = signatureView.onSaveInstanceState();
        }
        if (step.configuredDocumentRole.equals("caregiver")) {
            participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().signatureImageData = imageData;
            participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().signatureImgData = signatureView.onSaveInstanceState();
        }
        if (step.configuredDocumentRole.equals("caregiver1")) {
            participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().signatureImageData = imageData;
            participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().signatureImgData = signatureView.onSaveInstanceState();
        }
        if (step.configuredDocumentRole.equals("caregiver2")) {
            participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().signatureImageData = imageData;
            participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().signatureImgData = signatureView.onSaveInstanceState();
        }
        if (step.configuredDocumentRole.equals("observer")) {
            participantDocumentUploadModel.getObserver0ConfiguredDocInputs().signatureImageData = imageData;
            participantDocumentUploadModel.getObserver0ConfiguredDocInputs().signatureImgData = signatureView.onSaveInstanceState();
        }
        if (step.configuredDocumentRole.equals("observer1")) {
            participantDocumentUploadModel.getObserver1ConfiguredDocInputs().signatureImageData = imageData;
            participantDocumentUploadModel.getObserver1ConfiguredDocInputs().signatureImgData = signatureView.onSaveInstanceState();
        }
        if (step.configuredDocumentRole.equals("observer2")) {
            participantDocumentUploadModel.getObserver2ConfiguredDocInputs().signatureImageData = imageData;
            participantDocumentUploadModel.getObserver2ConfiguredDocInputs().signatureImgData = signatureView.onSaveInstanceState();
        }

        // stepResult goes forward exactly as initialize left it.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    /**
     * For the step's role, replays the saved pad state and enables next. When that state is null,
     * the pad stays empty and next stays disabled. Only signatureImgData is read, so an encoded
     * image without pad state is not shown.
     */
    private void restoreSignature() {

        ParticipantDocumentUploadModel participantDocumentUploadModel =
                (ParticipantDocumentUploadModel)
                        step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");

        if (step.configuredDocumentRole.equals("participant") && participantDocumentUploadModel.getParticipantConfiguredInputs().signatureImgData != null) {
            signatureView.onRestoreInstanceState(participantDocumentUploadModel.getParticipantConfiguredInputs().signatureImgData);
            submitBar.setNextActionViewEnabled(true);
        }

        if (step.configuredDocumentRole.equals("caregiver") && participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().signatureImgData != null) {
            signatureView.onRestoreInstanceState(participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().signatureImgData);
            submitBar.setNextActionViewEnabled(true);
        }
        if (step.configuredDocumentRole.equals("caregiver1") && participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().signatureImgData != null) {
            signatureView.onRestoreInstanceState(participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().signatureImgData);
            submitBar.setNextActionViewEnabled(true);
        }
        if (step.configuredDocumentRole.equals("caregiver2") && participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().signatureImgData != null) {
            signatureView.onRestoreInstanceState(participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().signatureImgData);
            submitBar.setNextActionViewEnabled(true);
        }
        if (step.configuredDocumentRole.equals("observer") && participantDocumentUploadModel.getObserver0ConfiguredDocInputs().signatureImgData != null) {
            signatureView.onRestoreInstanceState(participantDocumentUploadModel.getObserver0ConfiguredDocInputs().signatureImgData);
            submitBar.setNextActionViewEnabled(true);
        }
        if (step.configuredDocumentRole.equals("observer1") && participantDocumentUploadModel.getObserver1ConfiguredDocInputs().signatureImgData != null) {
            signatureView.onRestoreInstanceState(participantDocumentUploadModel.getObserver1ConfiguredDocInputs().signatureImgData);
            submitBar.setNextActionViewEnabled(true);
        }
        if (step.configuredDocumentRole.equals("observer2") && participantDocumentUploadModel.getObserver2ConfiguredDocInputs().signatureImgData != null) {
            signatureView.onRestoreInstanceState(participantDocumentUploadModel.getObserver2ConfiguredDocInputs().signatureImgData);
            submitBar.setNextActionViewEnabled(true);
        }
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = (DocumentSignatureStep) step;
        // A missing result is replaced with a fresh one for this step, so stepResult is never null
        // when done is tapped. initViews reads this.step, so the step must be assigned first.
        this.stepResult = result != null ? result : new StepResult<>(step);
        initViews();
    }

    /**
     * Clears the role's saved pad state before leaving, so coming forward again shows an empty
     * pad. The previous-step save carries a null result, and returning false leaves the back event
     * unconsumed.
     */
    @Override
    public boolean isBackEventConsumed() {
        clearConfiguredSignatures();
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Public entry point also used by the clear button; it disables next because the pad is now
     * empty.
     */
    public void clearSignature() {
        signatureView.clearSignature();
        submitBar.setNextActionViewEnabled(false);
    }

}
