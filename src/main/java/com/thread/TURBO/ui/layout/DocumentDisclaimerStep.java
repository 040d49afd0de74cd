/*
 * A step that carries a task result, the selected document, its associated consent disclaimer
 * entries and a configured document role, and is shown with DocumentDisclaimerStepLayout under the
 * consent title. The values are stored by setters and stay null until set.
 */
package com.thread.TURBO.ui.layout;

import com.thread.TURBO.R;
import com.thread.TURBO.model.DocumentModel;

import java.util.List;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

public class DocumentDisclaimerStep extends Step {
    private TaskResult taskResult;
    /**
     * Public, and also assignable through setConfiguredDocumentRole; both paths write the same
     * field.
     */
    public String configuredDocumentRole;

    public DocumentDisclaimerStep(String identifier){
        super(identifier);
    }

    public TaskResult getTaskResult() {
        return taskResult;
    }

    public void setTaskResult(TaskResult taskResult) {
        this.taskResult = taskResult;
    }

    public void setSelectedDocument(DocumentModel selectedDocument) {
        this.selectedDocument = selectedDocument;
    }

    private DocumentModel selectedDocument;

    /**
     * Returns the stored list itself, or null if setAssociatedConsentDisclaimer has not been
     * called.
     */
    public List<DocumentModel.ConsentDisclaimerData> getAssociatedConsentDisclaimer() {
        return associatedConsentDisclaimer;
    }

    public void setAssociatedConsentDisclaimer(List<DocumentModel.ConsentDisclaimerData> associatedConsentDisclaimer) {
        this.associatedConsentDisclaimer = associatedConsentDisclaimer;
    }

    private List<DocumentModel.ConsentDisclaimerData> associatedConsentDisclaimer;

    @Override
    public Class getStepLayoutClass() {
        return DocumentDisclaimerStepLayout.class;
    }

    @Override
    public int getStepTitle() {
        return R.string.rsb_consent;
    }

    public void setConfiguredDocumentRole(String role) {
        this.configuredDocumentRole = role;
    }
}
