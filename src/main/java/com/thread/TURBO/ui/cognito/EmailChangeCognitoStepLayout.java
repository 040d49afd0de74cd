/*
 * Lets the user type a new address for the signed-in profile and asks the backend to send a
 * verification mail to it. initialize stores the step and result and inflates the views, and each
 * non-empty edit runs updateNextButton, which enables Next only for a well-formed address that
 * differs from the profile's current one. Next calls requestEmailChange, and onEmailResponse or
 * onEmailError handles the outcome. When the backend accepts the change, the address goes into the
 * static newEmail, which EmailVerificationTask reads to build its step, and the verification
 * screen replaces this one.
 */
package com.thread.TURBO.ui.cognito;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.body.MessageResponse;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.utils.Util;

import logging.Logger;
import logging.LogTags;

import app.adapters.SimpleTextWatcher;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.ObservableUtils;

import app.prefs.PreferenceStore;

public class EmailChangeCognitoStepLayout extends LinearLayout implements StepLayout, View.OnClickListener {

    private EmailStep step;

    private EditText emailInput;

    /**
     * Shared across screens: written only after the backend accepts a change, and read by
     * EmailVerificationTask when it builds its verification step.
     */
    public static String newEmail;

    private StepResult<Boolean> result;

    TextInputLayout emailLayout;

    private Button nextButton;

    private StepCallbacks callbacks;

    private StepResult<Object> stepResult;


    private Profile profile;

    /**
     * Clearing the field skips the check, so the button and the error keep whatever state the last
     * non-empty text produced.
     */
    private final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() != 0) {
                updateNextButton();
            }
        }
    };

    private final Context context;


    public EmailChangeCognitoStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public EmailChangeCognitoStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EmailChangeCognitoStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    private void initViews() {

        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cognito_change_email, this, true);
        emailLayout = findViewById(R.id.tilChangeEmail);
        emailInput = findViewById(R.id.et_new_email);

        TextView tvEmail = findViewById(R.id.tv_email);
        // updateNextButton reads this profile for the current address, and requestEmailChange
        // reads it for the Cognito username, so initialize must run before any typing or click.
        profile = MainApp.appComponents.getAccountManager().loadProfile();
        Sydalio.setText(tvEmail, profile.getEmail());

        emailInput.addTextChangedListener(textWatcher);


        nextButton = findViewById(R.id.btCognitoNext);
        nextButton.setOnClickListener(this);

    }

    /**
     * Hides the progress dialog shown by requestEmailChange before anything else. A response with
     * a null message is ignored entirely, with no dialog, navigation or log line.
     */
    private void onEmailResponse(DataResponse emailResponse)  throws Exception{
        Util.hideProgressDialog();

        if (emailResponse.getMessage() != null) {
            MessageResponse envelope = new Gson().fromJson(emailResponse.getMessage(), MessageResponse.class);

            // Only status 200 counts as accepted; any other code shows the server's message in a
            // dialog and keeps the user on this screen.
            if (emailResponse.getStatusCode() == 200){
                stepResult.setResultForIdentifier("ID_EMAIL", emailInput.getText().toString());
                // Must be set before the verification activity starts, because its task reads this
                // field to fill in the address.
                newEmail = emailInput.getText().toString();
                Intent intent = EmailVerificationTaskActivity.newIntent(getContext(), MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_VERIFICATION_EMAIL"));
                // The context is cast to Activity, so this view must sit in an Activity; finishing
                // it takes the change screen off the back stack.
                context.startActivity(intent);
                ((Activity)context).finish();

            } else {
                showDialog(envelope.getMessage());
            }
            Logger.info(LogTags.DEFAULT, "Status code : %s, %s", emailResponse.getStatusCode(), emailResponse.getMessage());
        }
    }

    private void onEmailError(Throwable error)  throws Exception{
        Util.hideProgressDialog();
        showDialog(Sydalio.getStringForView(getResources(), R.string.label_server_problem));
        Logger.error(LogTags.DEFAULT, error, "Resend Email verification exception");
    }

    @SuppressLint("CheckResult")
    private void requestEmailChange(final String email) {

        // The language id comes from preferences, with an empty default when it is unset, and is
        // sent along with the address and the profile's Cognito username.
        String languageId = PreferenceStore.getPrefs(true).getString("languageId", "");
        var username = profile.getCognitoUsername();

        // When offline, a toast appears and no request is made, so there is no progress dialog to
        // hide.
        if (!Util.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog stays up until onEmailResponse or onEmailError hides it.
        Util.showProgressDialog(context, Sydalio.getStringForView(getResources(), R.string.please_wait), false);
        MainApp.storageManager.getBridge().sendEmailVerification(email, languageId,username)
                .compose(ObservableUtils.applyDefault())
                .subscribe(this::onEmailResponse, this::onEmailError);

    }


    /**
     * The dialog cannot be cancelled, so only its OK button closes it, and that button's handler
     * does nothing beyond the dismissal.
     */
    private void showDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        Sydalio.setAppCompatMessage(builder, message);
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), EmailChangeCognitoStepLayout::onDialogOk);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void onDialogOk(DialogInterface dialog, int which) {

    }

    private void updateNextButton() {
        if (isValidEmail(emailInput.getText().toString())){

            String email = emailInput.getText().toString();

            if (profile.getEmail().equals(email)){
                emailLayout.setError(Sydalio.getStringForView(getResources(), R.string.label_please_enter_new_email_address));
                nextButton.setBackground(ContextCompat.getDrawable(context, R.drawable.invitation_buttons_inactive));
                nextButton.setTextColor(ContextCompat.getColor(context, R.color.warm_grey));
                nextButton.setEnabled(false);
            } else {
                emailLayout.setError("");
                nextButton.setBackground(ContextCompat.getDrawable(context, R.drawable.invitation_buttons_active));
                nextButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                nextButton.setEnabled(true);
            }
        } else{
                emailLayout.setError(Sydalio.getStringForView(getResources(), R.string.label_please_enter_valid_email_address));
                nextButton.setBackground(ContextCompat.getDrawable(context, R.drawable.invitation_buttons_inactive));
                nextButton.setTextColor(ContextCompat.getColor(context, R.color.warm_grey));
                nextButton.setEnabled(false);
        }
    }

    @Override
    public void initialize(Step step, StepResult result) {
        // The step must be an EmailStep or this cast throws. For a null argument, result and
        // stepResult each get their own fresh StepResult. The address is written to stepResult,
        // while back navigation saves result.
        this.step = (EmailStep) step;
        this.result = result;

        if (result == null) {
            this.result = new StepResult<>(step);
        }
        this.stepResult = (result == null) ? new StepResult<>(step) : result;
        initViews();
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // callbacks must be set through setCallbacks before any back press. Returning false
        // reports the event as not consumed.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, this.result);
        return false;
    }

    public boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && email.matches("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btCognitoNext) {
            if(isValidEmail(emailInput.getText().toString())){
                // Validation runs on the raw text, and the request carries the trimmed,
                // lower-cased form. onEmailResponse stores the raw field text in newEmail, and the
                // verification screen lower-cases it again.
                requestEmailChange(emailInput.getText().toString().trim().toLowerCase());
            }
        }
    }



    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }




}
