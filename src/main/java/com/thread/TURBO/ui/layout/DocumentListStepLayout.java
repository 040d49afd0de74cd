/*
 * Shows the step's documents in a ListView and reports the person's choice through stepResult.
 * Tapping a document stores it under SELECTED_DOCUMENT and moves forward. Refresh sets ACTION_ITEM
 * to "REFRESH_DOCUMENTS" and moves back, and back sets ACTION_ITEM to null and moves back.
 * initialize must run before anything else, because setupViews reads the step's list.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.thread.TURBO.R;
import com.thread.TURBO.model.DocumentModel;

import java.util.List;

import app.adapters.DocumentAdapter;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class DocumentListStepLayout extends LinearLayout implements StepLayout, DocumentAdapter.OnDocumentClickListener {

    private StepCallbacks callbacks;

    private DocumentListStep step;

    private StepResult<Object> stepResult;

    public DocumentListStepLayout(Context context) {
        super(context);
    }

    public DocumentListStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocumentListStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupViews() {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_document_list, this, true);

        final Button refreshButton = (Button) findViewById(R.id.refreshBtn);
        refreshButton.setOnClickListener(view -> onRefreshClicked(view));
        ListView documents = (ListView) findViewById(R.id.documentList);
        List<DocumentModel> documentList = step.getDocumentList();
        // The layout listens for taps and receives them through onDocumentClick.
        DocumentAdapter documentAdapter = new DocumentAdapter(this.getContext(), documentList);
        documentAdapter.setListener(this);
        documents.setAdapter(documentAdapter);

        setFilterTouchesWhenObscured(true);
    }

    private void onRefreshClicked(View view){

        // Refresh and back both report ACTION_PREV, so the ACTION_ITEM value is what tells them
        // apart.
        stepResult.setResultForIdentifier("ACTION_ITEM", "REFRESH_DOCUMENTS");
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, stepResult);
    }

    @Override
    public void onDocumentClick(DocumentModel documentModel) {
        stepResult.setResultForIdentifier("SELECTED_DOCUMENT", documentModel);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = (DocumentListStep) step;
        this.stepResult = result;
        // A result the framework hands back is reused, so keys written on an earlier visit are
        // still present.
        if (this.stepResult == null) {
            this.stepResult = new StepResult<>(this.step);
        }

        setupViews();
    }

    @Override
    public boolean isBackEventConsumed() {
        // Clears the value a previous refresh may have left in the reused result, so that back is
        // not mistaken for a refresh.
        stepResult.setResultForIdentifier("ACTION_ITEM", null);
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, stepResult);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View getLayout() {
        return this;
    }
}
