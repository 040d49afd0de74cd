/*
 * Collects a first and last name for one document role and keeps them in a shared
 * ParticipantDocumentUploadModel. That model sits in the task result under the "Id_Document" step
 * result, with identifier "Id_Participant_Configured_Inputs". initialize inflates the form, sets
 * the role heading, disables Next, attaches watchers and prefills the fields from the model. Next
 * writes the trimmed names into the role's slot and reports ACTION_NEXT. Back blanks that slot and
 * reports ACTION_PREV. The step's role and task result must be set before initialize, and
 * callbacks must be set before the user presses Next or Back.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.model.ParticipantDocumentUploadModel;
import com.thread.widget.DocumentSubmitBar;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.TextUtils;

public class DocumentNameStepLayout extends LinearLayout implements StepLayout {
    public static String firstNameKey = "FirstName";
    public static String lastNameKey = "LastName";

    private StepCallbacks callbacks;
    private DocumentNameStep step;
    /**
     * Either the result passed to initialize or a fresh one for this step; saveNameInputs stores
     * the shared model in it before reporting.
     */
    private StepResult<Object> stepResult;

    private EditText firstNameEditText;
    private EditText lastNameEditText;

    private DocumentSubmitBar submitBar;
    private TextView roleTitleView;
    private TextView roleInfoView;

    public DocumentNameStepLayout(Context context) {
        super(context);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        setOrientation(LinearLayout.VERTICAL);
        // Attaches the inflated views to this layout, so every findViewById below depends on this
        // running first.
        LayoutInflater.from(getContext()).inflate(R.layout.document_layout_first_name, this, true);

        this.step = (DocumentNameStep) step;
        // Keeps a result handed back by the framework, such as when the step is shown again, and
        // otherwise starts an empty one.
        this.stepResult = result != null ? result : new StepResult<>(step);

        firstNameEditText = findViewById(R.id.first_name_et);
        lastNameEditText = findViewById(R.id.last_name_et);
        submitBar = findViewById(R.id.submit_bar);
        roleTitleView = findViewById(R.id.tvDocumentUserRole);
        roleInfoView = findViewById(R.id.tvDocumentUserRoleInfo);

        // The watchers are field initializers, so they already exist when initialize runs.
        firstNameEditText.addTextChangedListener(firstNameWatcher);
        lastNameEditText.addTextChangedListener(lastNameWatcher);
        // Throws NullPointerException if the step has no role, because switching on a null String
        // fails.
        setConfiguredRoleTitle(this.step.getConfiguredDocumentRole());
        submitBar.hideDivider();
        // Next starts disabled, and only the watchers turn it on, once both fields hold text.
        submitBar.setNextActionViewEnabled(false);
        // Prefilling comes after the watchers are attached and Next is disabled, so the watchers
        // see any text it places in the fields.
        loadNameInputs();
        submitBar.getNextActionView().setOnClickListener((view)->{
            saveNameInputs(view);
        });
        // Android drops touches that arrive while another window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public View getLayout() {
        return this;
    }

    /**
     * Checks both fields, not just the edited text s. A change in either field therefore gives the
     * same result. For example, first "Ann" with last empty disables Next, and adding last "Lee"
     * enables it.
     */
    TextWatcher firstNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(firstNameEditText.getText()) || TextUtils.isEmpty(lastNameEditText.getText())) {
                submitBar.setNextActionViewEnabled(false);
            } else {
                submitBar.setNextActionViewEnabled(true);
            }
        }
    };


    /**
     * Same check as firstNameWatcher. Keep the two identical, or the Next state will depend on
     * which field was edited last.
     */
    TextWatcher lastNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(firstNameEditText.getText()) || TextUtils.isEmpty(lastNameEditText.getText())) {
                submitBar.setNextActionViewEnabled(false);
            } else {
                submitBar.setNextActionViewEnabled(true);
            }
        }
    };


    @Override
    public boolean isBackEventConsumed() {
        clearNameInputs(); // clear the entered names when navigating back
        // Reports a backward move with no result, so nothing entered on this screen is sent
        // forward.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Role strings are matched exactly and are case-sensitive. An unknown role leaves both views
     * as inflated. Numbered roles get their own heading but share the info text of their base
     * role; for example, "caregiver1" shows label_caregiver_one with label_user_role_caregiver.
     */
    public void setConfiguredRoleTitle(String role) {
        switch(role){
            case "participant":
                Sydalio.setText(roleTitleView, Sydalio.getStringForView(getResources(), R.string.label_participant));
                Sydalio.setText(roleInfoView, Sydalio.getStringForView(getResources(), R.string.label_user_role_participant));
                break;

            case "caregiver":
                Sydalio.setText(roleTitleView, Sydalio.getStringForView(getResources(), R.string.label_caregiver));
                Sydalio.setText(roleInfoView, Sydalio.getStringForView(getResources(), R.string.label_user_role_caregiver));
                break;
            case "caregiver1":
                Sydalio.setText(roleTitleView, Sydalio.getStringForView(getResources(), R.string.label_caregiver_one));
                Sydalio.setText(roleInfoView, Sydalio.getStringForView(getResources(), R.string.label_user_role_caregiver));
                break;
            case "caregiver2":
                Sydalio.setText(roleTitleView, Sydalio.getStringForView(getResources(), R.string.label_caregiver_two));
                Sydalio.setText(roleInfoView, Sydalio.getStringForView(getResources(), R.string.label_user_role_caregiver));
                break;

            case "observer":
                Sydalio.setText(roleTitleView, Sydalio.getStringForView(getResources(), R.string.label_observer));
                Sydalio.setText(roleInfoView, Sydalio.getStringForView(getResources(), R.string.label_user_role_observer));
                break;
            case "observer1":
                Sydalio.setText(roleTitleView, Sydalio.getStringForView(getResources(), R.string.label_observer_one));
                Sydalio.setText(roleInfoView, Sydalio.getStringForView(getResources(), R.string.label_user_role_observer));
                break;
            case "observer2":
                Sydalio.setText(roleTitleView, Sydalio.getStringForView(getResources(), R.string.label_observer_two));
                Sydalio.setText(roleInfoView, Sydalio.getStringForView(getResources(), R.string.label_user_role_observer));
                break;

        }
    }

    /**
     * Edits the shared model in place, setting the role's names to "" rather than null. A missing
     * task result, step result or model, or a null role, causes a NullPointerException.
     */
    private void clearNameInputs(){
        StepResult<ParticipantDocumentUploadModel> setupStepResult =  step.getTaskResult().getStepResult("Id_Document");
        ParticipantDocumentUploadModel uploadModel = setupStepResult.getResultForIdentifier("Id_Participant_Configured_Inputs");
        // The checks are separate ifs, but the role strings differ, so at most one matches. No
        // match clears nothing. The role-to-slot mapping (caregiver→CareGiver0,
        // observer1→Observer1, and so on) must match saveNameInputs and loadNameInputs.
        if(step.configuredDocumentRole.equals("participant")){
            uploadModel.getParticipantConfiguredInputs().firstName = "";
            uploadModel.getParticipantConfiguredInputs().lastName = "";
        }
        if(step.configuredDocumentRole.equals("caregiver")){
            uploadModel.getCareGiver0ConfiguredDocInputs().firstName = "";
            uploadModel.getCareGiver0ConfiguredDocInputs().lastName = "";
        }
        if(step.configuredDocumentRole.equals("caregiver1")){
            uploadModel.getCareGiver1ConfiguredDocInputs().firstName = "";
            uploadModel.getCareGiver1ConfiguredDocInputs().lastName = "";
        }
        if(step.configuredDocumentRole.equals("caregiver2")){
            uploadModel.getCareGiver2ConfiguredDocInputs().firstName = "";
            uploadModel.getCareGiver2ConfiguredDocInputs().lastName = "";
        }
        if(step.configuredDocumentRole.equals("observer")){
            uploadModel.getObserver0ConfiguredDocInputs().firstName = "";
            uploadModel.getObserver0ConfiguredDocInputs().lastName = "";
        }
        if(step.configuredDocumentRole.equals("observer1")){
            uploadModel.getObserver1ConfiguredDocInputs().firstName = "";
            uploadModel.getObserver1ConfiguredDocInputs().lastName = "";
        }
        if(step.configuredDocumentRole.equals("observer2")){
            uploadModel.getObserver2ConfiguredDocInputs().firstName = "";
            uploadModel.getObserver2ConfiguredDocInputs().lastName = "";
        }
    }

    /**
     * Reads the same shared model that loadNameInputs used, rather than this step's own result.
     */
    private void saveNameInputs(View view){
        StepResult<ParticipantDocumentUploadModel> setupStepResult =  step.getTaskResult().getStepResult("Id_Document");
        ParticipantDocumentUploadModel uploadModel = setupStepResult.getResultForIdentifier("Id_Participant_Configured_Inputs");
        if(step.configuredDocumentRole.equals("participant")){
            // Trimmed before storing, so "  Ann " is saved as "Ann".
            uploadModel.getParticipantConfiguredInputs().firstName = firstNameEditText.getText().toString().trim();
            uploadModel.getParticipantConfiguredInputs().lastName = lastNameEditText.getText().toString().trim();
        }
        if(step.configuredDocumentRole.equals("caregiver")){
            uploadModel.getCareGiver0ConfiguredDocInputs().firstName = firstNameEditText.getText().toString().trim();
            uploadModel.getCareGiver0ConfiguredDocInputs().lastName = lastNameEditText.getText().toString().trim();
        }
        if(step.configuredDocumentRole.equals("caregiver1")){
            uploadModel.getCareGiver1ConfiguredDocInputs().firstName = firstNameEditText.getText().toString().trim();
            uploadModel.getCareGiver1ConfiguredDocInputs().lastName = lastNameEditText.getText().toString().trim();
        }
        if(step.configuredDocumentRole.equals("caregiver2")){
            uploadModel.getCareGiver2ConfiguredDocInputs().firstName = firstNameEditText.getText().toString().trim();
            uploadModel.getCareGiver2ConfiguredDocInputs().lastName = lastNameEditText.getText().toString().trim();
        }
        if(step.configuredDocumentRole.equals("observer")){
            uploadModel.getObserver0ConfiguredDocInputs().firstName = firstNameEditText.getText().toString().trim();
            uploadModel.getObserver0ConfiguredDocInputs().lastName = lastNameEditText.getText().toString().trim();
        }
        if(step.configuredDocumentRole.equals("observer1")){
            uploadModel.getObserver1ConfiguredDocInputs().firstName = firstNameEditText.getText().toString().trim();
            uploadModel.getObserver1ConfiguredDocInputs().lastName = lastNameEditText.getText().toString().trim();
        }
        if(step.configuredDocumentRole.equals("observer2")){
            uploadModel.getObserver2ConfiguredDocInputs().firstName = firstNameEditText.getText().toString().trim();
            uploadModel.getObserver2ConfiguredDocInputs().lastName = lastNameEditText.getText().toString().trim();
        }
        // Puts the same model object into this step's result under the identifier used to look it
        // up.
        stepResult.setResultForIdentifier("Id_Participant_Configured_Inputs",uploadModel);
        // Called from the Next button, which the watchers enable only when both fields are
        // non-empty.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    /**
     * Copies the saved names for the current role back into the fields, using the same slot
     * mapping and null preconditions as saveNameInputs.
     */
    private void loadNameInputs(){
        StepResult<ParticipantDocumentUploadModel> setupStepResult = step.getTaskResult().getStepResult("Id_Document");
        ParticipantDocumentUploadModel uploadModel = setupStepResult.getResultForIdentifier("Id_Participant_Configured_Inputs");
        if(step.configuredDocumentRole.equals("participant")){
            Sydalio.setText(firstNameEditText, uploadModel.getParticipantConfiguredInputs().firstName);
            Sydalio.setText(lastNameEditText,  uploadModel.getParticipantConfiguredInputs().lastName);
        }
        if(step.configuredDocumentRole.equals("caregiver")){
            Sydalio.setText(firstNameEditText, uploadModel.getCareGiver0ConfiguredDocInputs().firstName);
            Sydalio.setText(lastNameEditText,  uploadModel.getCareGiver0ConfiguredDocInputs().lastName);
        }
        if(step.configuredDocumentRole.equals("caregiver1")){
            Sydalio.setText(firstNameEditText, uploadModel.getCareGiver1ConfiguredDocInputs().firstName);
            Sydalio.setText(lastNameEditText,  uploadModel.getCareGiver1ConfiguredDocInputs().lastName);
        }
        if(step.configuredDocumentRole.equals("caregiver2")){
            Sydalio.setText(firstNameEditText, uploadModel.getCareGiver2ConfiguredDocInputs().firstName);
            Sydalio.setText(lastNameEditText,  uploadModel.getCareGiver2ConfiguredDocInputs().lastName);
        }
        if(step.configuredDocumentRole.equals("observer")){
            Sydalio.setText(firstNameEditText, uploadModel.getObserver0ConfiguredDocInputs().firstName);
            Sydalio.setText(lastNameEditText,  uploadModel.getObserver0ConfiguredDocInputs().lastName);
        }
        if(step.configuredDocumentRole.equals("observer1")){
            Sydalio.setText(firstNameEditText, uploadModel.getObserver1ConfiguredDocInputs().firstName);
            Sydalio.setText(lastNameEditText,  uploadModel.getObserver1ConfiguredDocInputs().lastName);
        }
        if(step.configuredDocumentRole.equals("observer2")){
            Sydalio.setText(firstNameEditText, uploadModel.getObserver2ConfiguredDocInputs().firstName);
            Sydalio.setText(lastNameEditText,  uploadModel.getObserver2ConfiguredDocInputs().lastName);
        }
    }

}
