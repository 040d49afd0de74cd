/*
 * Collects the participant's first and last name for the agreement step, prefilled from the
 * invitation's participant metadata when there is one. The submit bar's negative action is hidden,
 * so submitting and the back key are the ways to leave. Submit validates both fields, stores them
 * under FirstName and LastName, passes the result to the bridge and saves the step with
 * ACTION_NEXT. Back saves the step with ACTION_PREV without validating.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.InvitationResponse;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.views.FixedSubmitBarLayout;
import org.talberia.backbone.ui.views.SubmitBar;
import org.talberia.backbone.utils.TextUtils;

public class ConsentFormStepLayout extends FixedSubmitBarLayout {

    private Step step;
    private StepResult<Object> result;
    private StepCallbacks callbacks;
    private EditText firstNameField;
    private EditText lastNameField;
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;

    public ConsentFormStepLayout(Context context) {
        super(context);
    }

    /**
     * Nothing is stored or saved while either name is blank; only the fields' error labels change.
     */
    private void onSubmit(Step step, View view) {
        if (validateFields()) {
            result.setResultForIdentifier("FirstName", firstNameField.getText().toString());
            result.setResultForIdentifier("LastName", lastNameField.getText().toString());
            MainApp.storageManager.getBridge().setStepResult(result);
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
        }
    }

    private boolean validateFields() {
        // The error message is always set but is shown only while the field is empty.
        firstNameLayout.setError(Sydalio.getStringForView(getResources(), R.string.error_mandatory_field));
        firstNameLayout.setErrorEnabled(TextUtils.isEmpty(firstNameField.getText()));

        lastNameLayout.setError(Sydalio.getStringForView(getResources(), R.string.error_mandatory_field));
        lastNameLayout.setErrorEnabled(TextUtils.isEmpty(lastNameField.getText()));

        // Names are trimmed before the check, so a field holding only spaces fails.
        return !TextUtils.isEmpty(firstNameField.getText().toString().trim()) &&
                !TextUtils.isEmpty(lastNameField.getText().toString().trim());
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // A new result is created when none is passed, so onSubmit always has one to fill.
        this.result = result == null ? new StepResult<>(step) : result;

        firstNameField = (EditText) findViewById(R.id.first_name_et);
        lastNameField = (EditText) findViewById(R.id.last_name_et);

        SubmitBar submitBar = (SubmitBar) findViewById(R.id.rsb_submit_bar);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first_name);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_last_name);

        submitBar.getNegativeActionView().setVisibility(GONE);
        InvitationResponse response = MainApp.appComponents.getResourceBridge().getInvitation();
        // Prefill happens only with an invitation, and each name only when it is non-null;
        // otherwise the field keeps its text.
        if(response != null) {
            if (response.getParticipantMeta().firstName != null) {
                Sydalio.setText(firstNameField, response.getParticipantMeta().firstName);
            }
            if (response.getParticipantMeta().lastName != null) {
                Sydalio.setText(lastNameField, response.getParticipantMeta().lastName);
            }
        }
        // The click handler submits with the step passed in here, the same one stored in
        // this.step.
        submitBar.getPositiveActionView().setOnClickListener(v -> onSubmit(step, v));
    }

    @Override
    public boolean isBackEventConsumed() {
        // Saves the current result as it stands, names included only if a submit already stored
        // them.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public int getContentResourceId() {
        return R.layout.layout_consent_form;
    }

    @Override
    public View getLayout() {
        return this;
    }
}
