/*
 * Describes the step that confirms a document was sent and chooses its layout class. The study's
 * e-signature setting is checked first. After that, an optional "configured" flag decides between
 * the older and newer layouts. The role and selected document are stored through setters, and the
 * title is a fixed string resource.
 */
package com.thread.TURBO.ui.layout;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.DocumentModel;
import com.thread.TURBO.ui.layout.documentsign.DocumentSentStepLayoutOld;

import org.talberia.backbone.step.Step;

public class DocumentSentStep extends Step {

    public String configuredDocumentRole;

    private DocumentModel selectedDocument;
    private Boolean isConfigured;

    public DocumentSentStep(String identifier) {
        super(identifier);
    }

    private Boolean getConfigured() {
        return isConfigured;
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

    @Override
    public Class getStepLayoutClass() {
        // For e-signature studies the newer layout is used whatever the configured flag holds.
        if (MainApp.appComponents.getResourceBridge().getStudy().isESignature()) {
            return DocumentSentStepLayout.class;
        }
        // Outside e-signature studies, null behaves like true, and only an explicit false selects
        // DocumentSentStepLayoutOld.
        if(getConfigured() == null){
            return DocumentSentStepLayout.class;
        }else{
            if(getConfigured() == false){
                return DocumentSentStepLayoutOld.class;
            }else{
                return DocumentSentStepLayout.class;
            }
        }
    }

    @Override
    public int getStepTitle() {
        return R.string.rsb_consent;
    }
}
