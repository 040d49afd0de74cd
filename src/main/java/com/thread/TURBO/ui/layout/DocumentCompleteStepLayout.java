/*
 * Final document step: it shows the selected document as a PDF and, on submit, uploads an upload
 * model through the storage bridge before moving on. In e-signature studies the model is built
 * from the selected document, and the PDF is read from local storage or downloaded first; signed
 * modes use the file named docId plus "_signed". Otherwise the model comes from an earlier step's
 * result, and the PDF is shown only when it is already stored locally. Submitting disables the
 * button and shows progress; success records the signature status and saves with the next action,
 * while failure restores the button and the PDF.
 */
package com.thread.TURBO.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.ParticipantDocumentUploadModel;
import com.thread.TURBO.utils.DocUtils;
import com.thread.widget.DocumentSubmitBar;

import app.settings.FileDownloader;

import logging.LogTags;
import logging.Logger;

import java.io.File;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.ObservableUtils;

public class DocumentCompleteStepLayout extends RelativeLayout implements
        StepLayout {
    private StepCallbacks callbacks;

    private DocumentCompleteStep step;
    private StepResult<Object> result;

    private PDFView pdfView;
    private DocumentSubmitBar submitBar;
    private ParticipantDocumentUploadModel uploadModel;
    private View progressView;

    public DocumentCompleteStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocumentCompleteStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DocumentCompleteStepLayout(Context context) {
        super(context);
    }


    private boolean documentFileExists(String docId){
        return DocUtils.checkParticipantDocumentFileExits(getContext(), docId);
    }

    private void showPdf(File file){
        // Renders from page 0, with 10 as the spacing between pages.
        pdfView.fromFile(file).defaultPage(0).enableAnnotationRendering(true).spacing(10).load();
    }

    /**
     * Any download already running on the shared downloader is cancelled first. The file is saved
     * in the participant document directory under docId, and onComplete reopens it by the same
     * docId, so the name passed here must match the later path lookup.
     */
    @SuppressLint("CheckResult")
    private void uploadDocument(String fileURL, String docId){
        pdfView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        String destinationDir = DocUtils.getParticipantDocumentDir(getContext());
        FileDownloader downloader = MainApp.appComponents.getFileDownloader();
        downloader.cancelDownload();
        downloader.startDownload(fileURL, destinationDir, docId, new FileDownloader.DownloadListener() {
            @Override
            public void onComplete() {
                progressView.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
                showPdf(new File(getDocumentPath(docId)));
            }

            @Override
            public void onError(String error) {
                progressView.setVisibility(View.GONE);

                pdfView.setVisibility(View.GONE);
                Toast.makeText(getContext(), "" + error, Toast.LENGTH_SHORT).show();
                Logger.d(LogTags.DOWNLOAD, error);
            }
        });

    }
    private String getDocumentPath(String docId){
        return DocUtils.getParticipantDocumentPath(getContext(), docId);
    }

    /**
     * Reverses what submitSignature changed, so the participant can see the document and tap
     * submit again.
     */
    private void onUploadError(Throwable e) {
        submitBar.setNextActionViewEnabled(true);
        progressView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        Logger.e(LogTags.DOCUMENT, e, "Send Signed document exception");
    }


    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_document_complete, this, true);
        progressView = findViewById(R.id.progress_view);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.setBackgroundColor(Color.LTGRAY);
        submitBar = (DocumentSubmitBar) findViewById(R.id.submit_bar);
        submitBar.hideDivider();
        submitBar.setNextButtonTitle(R.string.dashboard_complete_title);
        submitBar.getNextActionView().setOnClickListener(v -> onSubmitClicked(v));
        // E-signature studies relabel the button as Next and can fetch the document when no local
        // copy exists.
        if(MainApp.appComponents.getResourceBridge().getStudy().isESignature()) {
            submitBar.setNextButtonTitle(R.string.rsb_BUTTON_NEXT);
            String docId = step.getSelectedDocument().docId;
            // The mode is matched case-insensitively; for docId "42" in a signed mode the PDF is
            // read from, or downloaded to, the file named "42_signed".
            if(step.getSelectedDocument().mode.equalsIgnoreCase("signedbyparticipant")
                    || step.getSelectedDocument().mode.equalsIgnoreCase("signedbypi")) {
                if(documentFileExists(docId + "_signed"))
                    showPdf(new File(getDocumentPath(docId + "_signed")));
                else
                    uploadDocument(step.getSelectedDocument().fileURL, docId + "_signed");
            }else {
                if (documentFileExists(docId)) {
                    showPdf(new File(getDocumentPath(docId)));
                } else {
                    uploadDocument(step.getSelectedDocument().fileURL, docId);
                }
            }
        } else if (documentFileExists(step.getSelectedDocument().docId)){
            showPdf(new File(getDocumentPath(step.getSelectedDocument().docId)));
        }

        // Touches are dropped while another window covers this view, so a hidden overlay cannot
        // pass taps through to the submit button.
        setFilterTouchesWhenObscured(true);
    }

    private void onSubmitClicked(View v) {
        submitSignature();

    }

    /**
     * E-signature studies store true and the response message as the web view URL; other studies
     * store only false. The result is passed on with the next action.
     */
    private void onSignatureResponse(DataResponse o) throws Exception {
        progressView.setVisibility(View.GONE);
        if(MainApp.appComponents.getResourceBridge().getStudy().isESignature()){
            result.setResultForIdentifier("E_SIGNATURE_STATUS", true);
            result.setResultForIdentifier("E_SIGNATURE_URL_WEB_VIEW", o.getMessage());
        }else {
            result.setResultForIdentifier("E_SIGNATURE_STATUS", false);
        }
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    /**
     * CheckResult is suppressed because the subscription returned here is not kept.
     */
    @SuppressLint("CheckResult")
    private void submitSignature() {
        submitBar.setNextActionViewEnabled(false);
        pdfView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        DocumentCompleteStepLayout layout = this;
                MainApp.storageManager.getBridge().uploadDocument(uploadModel)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(response -> layout.onSignatureResponse(response), e -> layout.onUploadError(e));
    }

    @Override
    public void initialize(Step step, StepResult result) {
        // A null incoming result is replaced with a fresh one, so onSignatureResponse can always
        // write to it.
        this.step = (DocumentCompleteStep) step;
        this.result = result != null ? result : new StepResult<>(step);
        TaskResult taskResult = this.step.getTaskResult();
        // Outside e-signature studies the upload model is cast from the "Id_Document" step
        // result's "Id_Participant_Configured_Inputs" entry; inside them it is built from the
        // selected document with the bridge's participant id and no consent disclaimer.
        if(!MainApp.appComponents.getResourceBridge().getStudy().isESignature()) {
            uploadModel = (ParticipantDocumentUploadModel) taskResult.getStepResult("Id_Document")
                    .getResultForIdentifier("Id_Participant_Configured_Inputs");
        }else{
            uploadModel = new ParticipantDocumentUploadModel();
            uploadModel.docId = this.step.getSelectedDocument().docId;
            uploadModel.docName = this.step.getSelectedDocument().fileName;
            uploadModel.participantId = MainApp.storageManager.getBridge().getParticipantId();
            uploadModel.setConsentDisclaimer(null);
        }
        // Runs last because initViews reads the step's selected document, and submitting later
        // needs uploadModel.
        initViews();

    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
