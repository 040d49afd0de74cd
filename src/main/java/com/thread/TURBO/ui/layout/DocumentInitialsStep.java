/*
 * Describes the non-optional step that collects a person's initials; DocumentInitialsStepLayout
 * renders it. configuredDocumentRole picks which participant, caregiver or observer slot of the
 * upload model the layout writes to. The task result is the route by which the layout reaches that
 * model.
 */
package com.thread.TURBO.ui.layout;

import com.thread.TURBO.model.DocumentModel;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

public class DocumentInitialsStep extends Step {

    /**
     * Read directly by the layout and compared with fixed role strings; any other value means
     * nothing is saved or restored.
     */
    public String configuredDocumentRole;

    private DocumentModel selectedDocument;

    private TaskResult taskResult;

    private String signatureDateFormat;

    DocumentInitialsStep() {
        setOptional(false);
    }


    public TaskResult getTaskResult(){
        return this.taskResult;
    }


    public void setConfiguredDocumentRole(String configuredDocumentRole) {
        this.configuredDocumentRole = configuredDocumentRole;
    }

    public void setSelectedDocument(DocumentModel selectedDocument) {
        this.selectedDocument = selectedDocument;
    }
    public void setTaskResult(TaskResult taskResult)
    {
        this.taskResult = taskResult;
    }


    @Override
    public Class getStepLayoutClass() {
        return DocumentInitialsStepLayout.class;
    }

    public DocumentInitialsStep(String identifier) {
        super(identifier);
        setOptional(false);
    }
}
