/*
 * Collects a first and last name for a step flow and returns them through step callbacks.
 * initialize keeps the step, reuses or creates its StepResult, looks up both input fields and
 * hides the submit bar's negative action. Tapping the positive action runs validateFields. Only
 * when both fields hold text are they stored under FIRST_NAME_KEY and LAST_NAME_KEY and the step
 * saved with ACTION_NEXT. Back navigation saves with ACTION_PREV and a null result, and
 * setCallbacks must run before either action because both dereference callbacks.
 */
package com.thread.TURBO.ui.layout.documentsign;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.views.FixedSubmitBarLayout;
import org.talberia.backbone.ui.views.SubmitBar;
import org.talberia.backbone.utils.TextUtils;

/**
 * Document name capture screen Layout
 */
public class DocumentNameStepLayoutOld extends FixedSubmitBarLayout {
    public static String FIRST_NAME_KEY = "FirstName";
    public static String LAST_NAME_KEY = "LastName";
    private Step step;
    private StepResult<Object> result;
    private StepCallbacks callbacks;
    private TextInputLayout firstNameLayout;
    private EditText firstNameEditText;
    private TextInputLayout lastNameLayout;
    private EditText lastNameEditText;

    public DocumentNameStepLayoutOld(Context context) {
        super(context);
    }


    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // A result passed in from an earlier visit is reused so the names it holds carry over;
        // otherwise a fresh one is bound to this step.
        this.result = (result != null) ? result : new StepResult(step);
        // Views are looked up by id here, so they must already be part of this view's hierarchy
        // when initialize runs.
        firstNameEditText = (EditText) findViewById(R.id.first_name_et);
        lastNameEditText = (EditText) findViewById(R.id.last_name_et);
        SubmitBar submitBar = (SubmitBar) findViewById(R.id.rsb_submit_bar);
        firstNameLayout = findViewById(R.id.input_layout_first_name);
        lastNameLayout = findViewById(R.id.input_layout_last_name);
        submitBar.getNegativeActionView().setVisibility(GONE);
        submitBar.getPositiveActionView().setOnClickListener(v -> onSubmitClicked(step, v));

    }

    private boolean validateFields() {
        // The error text is set on both layouts every time, but setErrorEnabled shows it only for
        // an empty field, so filling a field clears its error on the next submit.
        firstNameLayout.setError(Sydalio.getStringForView(this.getResources(), R.string.error_mandatory_field));
        firstNameLayout.setErrorEnabled(TextUtils.isEmpty(firstNameEditText.getText()));
        lastNameLayout.setError(Sydalio.getStringForView(this.getResources(), R.string.error_mandatory_field));
        lastNameLayout.setErrorEnabled(TextUtils.isEmpty(lastNameEditText.getText()));
        // True only when both fields are non-empty; for example a first name with an empty last
        // name flags just the last-name layout and returns false, so nothing is saved.
        return !(TextUtils.isEmpty(firstNameEditText.getText()) || TextUtils.isEmpty(lastNameEditText.getText()));

    }

    private void onSubmitClicked(Step step, View v) {
        if (validateFields()) {
            result.setResultForIdentifier(FIRST_NAME_KEY, firstNameEditText.getText().toString());
            result.setResultForIdentifier(LAST_NAME_KEY, lastNameEditText.getText().toString());
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
        }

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

    @Override
    public int getContentResourceId() {
        return R.layout.layout_document_name_old;
    }

    @Override
    public View getLayout() {
        return this;
    }
}
