/*
 * Carries what a document step needs through plain accessors: task result, document task, selected
 * document, first input page, transition direction, role and a configured flag. It also picks the
 * layout class that renders the step. Several getters are package-private, so only code in this
 * package reads them.
 */
package com.thread.TURBO.ui.layout;

import com.thread.TURBO.R;
import com.thread.TURBO.model.DocumentModel;
import com.thread.TURBO.ui.layout.documentsign.DocumentStepLayoutOld;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;

public class DocumentStep extends Step {

    public static String forwardDirection = "FORWARD";
    static String backwardDirection = "BACKWARD";
    private TaskResult taskResult;
    private int firstInputPage;
    private Task documentTask;
    private DocumentModel selectedDocument;

    private String transitionWay;
    /**
     * Boxed, so it is null until setIsConfigured is called; getStepLayoutClass treats null like
     * true.
     */
    private Boolean isConfigured;
    /**
     * Public and read directly by other code; setConfiguredDocumentRole writes this same field.
     */
    public String configuredDocumentRole;

    DocumentStep() {

    }

    private Boolean getIsConfigured() {
        return isConfigured;
    }

    Task getDocumentTask() {
        return this.documentTask;
    }

    int getFirstInputPage() {
        return this.firstInputPage;
    }

    public DocumentModel getSelectedDocument() {
        return this.selectedDocument;
    }

    public TaskResult getTaskResult() {
        return taskResult;
    }

    String getTransitionWay() {
        return this.transitionWay;
    }

    public void setIsConfigured(Boolean configured) {
        isConfigured = configured;
    }

    @Override
    public int getStepTitle() {
        return R.string.rsb_consent;
    }

    @Override
    public Class getStepLayoutClass() {
        // The null check comes first, so the unboxing in the else never throws. Null or true gives
        // DocumentStepLayout, and false gives DocumentStepLayoutOld.
        if (getIsConfigured() == null) return DocumentStepLayout.class;
        else return !getIsConfigured() ? DocumentStepLayoutOld.class : DocumentStepLayout.class;
    }

    public void setConfiguredDocumentRole(String role) {
        this.configuredDocumentRole = role;
    }

    public void setDocumentTask(Task documentTask) {
        this.documentTask = documentTask;

    }

    public void setFirstInputPage(int firstInputPage) {
        this.firstInputPage = firstInputPage;
    }

    public void setSelectedDocument(DocumentModel selectedDocument) {
        this.selectedDocument = selectedDocument;
    }

    public void setTaskResult(TaskResult taskResult) {
        this.taskResult = taskResult;
    }

    public void setTransitionWay(String transitionWay) {
        this.transitionWay = transitionWay;
    }

    public DocumentStep(String identifier) {
        super(identifier);
    }

}
