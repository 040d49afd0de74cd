/*
 * Describes the signature step: it stores the document role, the shared task result, a date-format
 * value and an optional "configured" flag. Both constructors mark the step as required (not
 * optional). getStepLayoutClass uses the same three-way rule as the name step. An explicit false
 * gives DocumentSignatureStepLayoutOld, and null or true gives DocumentSignatureStepLayout.
 */
package com.thread.TURBO.ui.layout;

import com.thread.TURBO.model.DocumentModel;
import com.thread.TURBO.ui.layout.documentsign.DocumentSignatureStepLayoutOld;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

public class DocumentSignatureStep extends Step {

    public String configuredDocumentRole;

    private DocumentModel selectedDocument;
    private Boolean isConfigured;
    private TaskResult taskResult;

    private String signatureDateFormat;

    /**
     * Package-private constructor with no identifier; it still marks the step as required.
     */
    DocumentSignatureStep() {
       this.setOptional(false);
    }

    public DocumentSignatureStep(String identifier) {

        super(identifier);
        this.setOptional(false);
    }

    private Boolean getConfigured() {
        return isConfigured;
    }

    public TaskResult getTaskResult() {
        return taskResult;
    }

    public void setConfigured(Boolean configured) {
        isConfigured = configured;
    }

    public void setConfiguredDocumentRole(String configuredDocumentRole) {
        this.configuredDocumentRole = configuredDocumentRole;
    }

    public void setSelectedDocument(DocumentModel document){
        selectedDocument = document;
    }
    public void setTaskResult(TaskResult taskResult){
        this.taskResult = taskResult;
    }


    @Override
    public Class getStepLayoutClass() {
        // The null check must come first, because the == false comparison unboxes the value and
        // would throw on null.
        if(getConfigured() == null){
            return DocumentSignatureStepLayout.class;
        }else{
            if(getConfigured() == false){
                return DocumentSignatureStepLayoutOld.class;
            }else{
                return DocumentSignatureStepLayout.class;
            }

        }
    }
}
