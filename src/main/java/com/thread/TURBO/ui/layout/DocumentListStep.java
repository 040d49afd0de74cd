/*
 * Describes the step that lists documents to sign, with R.string.sign_documents as its title.
 * DocumentListStepLayout reads the list given through setDocumentList when it builds the adapter.
 */
package com.thread.TURBO.ui.layout;

import com.thread.TURBO.R;
import com.thread.TURBO.model.DocumentModel;

import java.util.List;

import org.talberia.backbone.step.Step;

public class DocumentListStep extends Step
{

    private List<DocumentModel> documentList;

    DocumentListStep() {

    }

    /**
     * Returns null until setDocumentList has been called.
     */
    List<DocumentModel> getDocumentList()
    {
        return documentList;
    }


    public void setDocumentList(List<DocumentModel> documentList)
    {
        this.documentList = documentList;
    }

    @Override
    public Class getStepLayoutClass() {
        return DocumentListStepLayout.class;
    }
    @Override
    public int getStepTitle() {
        return R.string.sign_documents;
    }
    public DocumentListStep(String identifier) {
        super(identifier);
    }
}
