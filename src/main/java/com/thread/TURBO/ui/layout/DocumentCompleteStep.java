/*
 * A step that carries the document chosen earlier and the task result to
 * DocumentCompleteStepLayout, titled with the consent string. The layout reads both in initialize,
 * so they must be set before the step is shown.
 */
package com.thread.TURBO.ui.layout;

import com.thread.TURBO.R;
import com.thread.TURBO.model.DocumentModel;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

public class DocumentCompleteStep extends Step {
    /**
     * Read by the layout outside e-signature studies, where it supplies the upload model from an
     * earlier step.
     */
    private TaskResult taskResult;
    public String configuredDocumentRole;

    public DocumentModel getSelectedDocument() {
        return selectedDocument;
    }

    public void setSelectedDocument(DocumentModel selectedDocument) {
        this.selectedDocument = selectedDocument;
    }

    private DocumentModel selectedDocument;


    public DocumentCompleteStep(String identifier){
        super(identifier);
    }

    public TaskResult getTaskResult() {
        return taskResult;
    }

    public void setTaskResult(TaskResult taskResult) {
        this.taskResult = taskResult;
    }

    @Override
    public Class getStepLayoutClass() {
        return DocumentCompleteStepLayout.class;
    }

    @Override
    public int getStepTitle() {
        return R.string.rsb_consent;
    }
}
