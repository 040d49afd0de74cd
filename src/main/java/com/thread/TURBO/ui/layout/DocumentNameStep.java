/*
 * Holds the settings for a name-entry step: the document role, the shared task result and a
 * three-state "configured" flag. The flow hands it these values through its setters, and the step
 * uses the flag to choose which layout class shows it. Only an explicit false selects the older
 * layout. Both null and true select DocumentNameStepLayout.
 */
package com.thread.TURBO.ui.layout;

import com.thread.TURBO.R;
import com.thread.TURBO.model.DocumentModel;
import com.thread.TURBO.ui.layout.documentsign.DocumentNameStepLayoutOld;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

public class DocumentNameStep extends Step {

    public String configuredDocumentRole;

    private DocumentModel selectedDocument;
    /**
     * Boxed Boolean so it can be left unset (null); getStepLayoutClass treats null the same as
     * true.
     */
    private Boolean isConfigured;
    /**
     * DocumentNameStepLayout reads the "Id_Document" step result from this object while it
     * initializes, so set it before the layout is created.
     */
    private TaskResult taskResult;

    public DocumentNameStep(String identifier) {
        super(identifier);
    }

    private Boolean getConfigured() {
        return isConfigured;
    }

    public String getConfiguredDocumentRole() {
        return configuredDocumentRole;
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
        // Worked cases: null returns the new layout, false returns DocumentNameStepLayoutOld, and
        // true returns the new layout. Comparing with == false unboxes the value, which is why the
        // null check must come first.
        if(getConfigured() == null){
            return DocumentNameStepLayout.class;
        }else{
            if(getConfigured() == false){
                return DocumentNameStepLayoutOld.class;
            }else{
                return DocumentNameStepLayout.class;
            }
        }
    }

    @Override
    public int getStepTitle() {
        return R.string.rsb_consent;
    }
}
