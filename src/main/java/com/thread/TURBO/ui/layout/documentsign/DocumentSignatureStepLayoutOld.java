/*
 * Captures a handwritten signature and uploads it with the signer's name and the chosen document,
 * advancing the step flow only after the upload succeeds. setupViews wires a SignatureView whose
 * callbacks fade the clear button in and out. Submit checks that a signature is drawn, and then
 * sendDocument shows a progress dialog. It reads the name and selected document from earlier step
 * results in the task, encodes the signature as Base64 PNG and subscribes to the upload.
 * onSendSuccess and onSendError both hide the dialog, and only a successful HTTP response saves
 * the step with ACTION_NEXT.
 */
package com.thread.TURBO.ui.layout.documentsign;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.DocumentModel;
import com.thread.TURBO.ui.layout.DocumentNameStepLayout;
import com.thread.TURBO.ui.layout.DocumentSignatureStep;
import com.thread.TURBO.utils.Util;

import logging.LogTags;
import logging.Logger;

import java.io.ByteArrayOutputStream;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.SignatureCallbacks;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.ui.views.SignatureView;
import org.talberia.backbone.ui.views.SubmitBar;
import org.talberia.backbone.utils.ObservableUtils;

import retrofit2.Response;

import cynovo.Clicks;

/**
 * Document Signature Step Layout Screen
 */


public class DocumentSignatureStepLayoutOld extends RelativeLayout implements StepLayout
{
    private Step step;
    private StepResult<String> result;
    private StepCallbacks callbacks;
    private SignatureView signatureView;

    public DocumentSignatureStepLayoutOld(Context context) {
        super(context);
    }

    public DocumentSignatureStepLayoutOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocumentSignatureStepLayoutOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        this.result = (result != null) ? result : new StepResult(step);

        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_document_signature_old, this, true);

        View clearButton = findViewById(R.id.layout_consent_review_signature_clear);
        signatureView = (SignatureView) findViewById(R.id.layout_consent_review_signature);
        // The clear button stays in the layout but turns transparent and unclickable while nothing
        // is drawn, rather than changing its visibility.
        signatureView.setCallbacks(new SignatureCallbacks() {
            @Override
            public void onSignatureStarted() {
                clearButton.setClickable(true);
                clearButton.animate().alpha(1f);
            }

            @Override
            public void onSignatureCleared() {
                clearButton.setClickable(false);
                clearButton.animate().alpha(0f);
            }
        });

        Clicks.clicks(clearButton).subscribe(this::onClearClicked);

        // The callbacks react to changes, so the button's starting state is set here from whether
        // the view already holds a signature.
        clearButton.setClickable(signatureView.isSignatureDrawn());
        clearButton.animate().alpha((signatureView.isSignatureDrawn()) ? 1f : 0f);

        SubmitBar submitBar = (SubmitBar) findViewById(R.id.submit_bar);
        submitBar.getNegativeActionView().setVisibility(GONE);
        submitBar.setPositiveTitle(R.string.rsb_submit);
        submitBar.setPositiveAction(this::onSubmitClicked);
    }

    private void onClearClicked(Void v) {
        signatureView.clearSignature();
    }

    /**
     * Renders the drawing to a bitmap, compresses it to PNG in memory and Base64-encodes the
     * bytes; Base64.DEFAULT output includes line breaks. Returns null when no bitmap is produced.
     */
    private String getBase64EncodedImage() {
        Bitmap signatureBitmap = signatureView.createSignatureBitmap();
        if (signatureBitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
        return null;
    }

    private void onSubmitClicked(Object o) {
        // Without a drawn signature no upload starts, and a short toast asks for a valid
        // signature.
        if (signatureView.isSignatureDrawn()) {
            sendDocument();
        } else {
            Toast.makeText(getContext(), Sydalio.getStringForView(this.getResources(), R.string.rsb_error_invalid_signature), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isBackEventConsumed() {
        // A back press discards the signature: the step is saved backwards with a null result.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    //Send Signed document details to Server
    private void sendDocument() {
        Util.showProgressDialog(getContext(), Sydalio.getStringForView(this.getResources(), R.string.progress_message), false);
        // The cast assumes a DocumentSignatureStep, and the lookups below assume the task already
        // holds results for the Id_Form and Id_Document_List steps.
        TaskResult taskResult = ((DocumentSignatureStep) step).getTaskResult();
        String firstName = (String) taskResult.getStepResult("Id_Form").getResultForIdentifier(DocumentNameStepLayout.firstNameKey);
        String lastName = (String) taskResult.getStepResult("Id_Form").getResultForIdentifier(DocumentNameStepLayout.lastNameKey);
        DocumentModel selectedDocument = (DocumentModel) (taskResult.getStepResult("Id_Document_List").getResultForIdentifier("SELECTED_DOCUMENT"));
        String signatureBitMapString = getBase64EncodedImage();
        // The server receives the document id, the full name joined with one space (first Jo and
        // last Lee give Jo Lee), and the encoded signature; applyDefault is composed onto the
        // observable before subscribing.
        MainApp.storageManager.getBridge()
                .uploadDocumentSignature(selectedDocument.docId, firstName + " " + lastName, signatureBitMapString)
                .compose(ObservableUtils.applyDefault())
                .subscribe(this::onSendSuccess, this::onSendError);
        setFilterTouchesWhenObscured(true);
    }

    /**
     * Retrofit delivers HTTP error statuses here as well, so the status code and message are
     * logged before the success check below.
     */
    private void onSendSuccess(Response response) throws Exception {
        Logger.info(LogTags.DEFAULT, "Status code : %s, %s", response.code(), response.message());
        Util.hideProgressDialog();
        // The task advances only after the server accepts the upload; otherwise the user stays here
        // and may submit again.
        if (!response.isSuccessful()) {
            Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
            return;
        }
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    private void onSendError(Throwable throwable) {
        // The dialog is dismissed and the step is left unsaved, so the user stays on this screen
        // and can submit again after a failed request.
        Util.hideProgressDialog();
        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        Logger.error(LogTags.DEFAULT, throwable, "Send Signed document exception");
    }
}
