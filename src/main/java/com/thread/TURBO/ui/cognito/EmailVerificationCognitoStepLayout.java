/*
 * Confirms a pending email address. It shows the address from the EmailVerificationStep, checks
 * verification status on Continue, can resend the verification mail, and can send the user back to
 * enter a different address. A positive status writes the new address into the stored profile and
 * its participant metadata, moves the account record from the previous address, and finishes the
 * activity. Network calls fade a progress view in and out, and while that view is VISIBLE,
 * Continue ignores taps. emailVerified records success, so that later Continue taps and dialog OKs
 * just close the screen.
 */
package com.thread.TURBO.ui.cognito;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.accounts.model.Account;
import com.thread.TURBO.bridge.body.MessageResponse;
import com.thread.TURBO.bridge.body.VerifyOTPBody;
import com.thread.TURBO.model.ParticipantMeta;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.layout.EmailVerificationStep;
import com.thread.TURBO.utils.Util;

import logging.Logger;
import logging.LogTags;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.ObservableUtils;

import app.prefs.PreferenceStore;

@SuppressLint("NonConstantResourceId")
public class EmailVerificationCognitoStepLayout extends LinearLayout implements StepLayout {

    private Step step;

    private StepResult<Object> result;

    private Profile profile;

    private String email;

    private final Context context;

    private StepCallbacks callbacks;

    @BindView(R.id.tvEmail)
    TextView mTvEmail;

    @BindView(R.id.tvWrongEmail)
    TextView mTvWrongEmail;

    @BindView(R.id.progress)
    View progress;

    /**
     * Set only in onVerifyStatus after a positive status. Once true, Continue and dialog OK finish
     * the activity instead of calling the server.
     */
    private boolean emailVerified = false;


    public EmailVerificationCognitoStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public EmailVerificationCognitoStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EmailVerificationCognitoStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Fades to transparent and only sets GONE when the fade ends, so the view stays VISIBLE, and
     * keeps blocking Continue, until then.
     */
    private void fadeOutProgress() {
        progress.animate().alpha(0f).withEndAction(this::hideProgressBar);
    }

    /**
     * On a negative answer the user is told to check their inbox and can tap Continue again.
     */
    private void onVerifyStatus(VerifyOTPBody responseBody) throws Exception {
        fadeOutProgress();
        if (responseBody.emailVerified) {
            // Captured before setEmail overwrites it, because updateAccountWithCognito is given
            // the old address alongside the new account.
            String previousEmail = profile.getEmail();
            profile.setEmail(email);
            ParticipantMeta participantMeta = profile.getParticipantMeta();
            // The participant metadata gets the same address and is set back on the profile before
            // saving, so both copies match.
            participantMeta.email = email;
            profile.setParticipantMeta(participantMeta);
            MainApp.appComponents.getAccountManager().saveProfile(profile);
            // The new account takes the latest account's name and the profile's Cognito username,
            // with the new email.
            Account account = new Account(profile.getEmail(), MainApp.appComponents.getAccountManager().getLatestAccount().getName(), profile.getCognitoUsername());
            MainApp.appComponents.getAccountManager().updateAccountWithCognito(account, previousEmail);
            emailVerified = true;
            ((Activity) context).finish();
        } else {
            showDialog(Sydalio.getStringForView(getResources(), R.string.label_check_inbox_validate_your_email));
        }
        Logger.info(LogTags.DEFAULT, "Getting Email Status." + responseBody.emailVerified);

    }

    /**
     * Logs only the throwable's message at debug level, without the stack trace.
     */
    private void onStatusError(Throwable throwable) throws Exception{
        fadeOutProgress();
        showDialog(Sydalio.getStringForView(getResources(), R.string.label_server_problem));
        Logger.debug(LogTags.DEFAULT, throwable.getMessage());
    }

    private void hideProgressBar() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Same handling as the change screen: a null message is ignored, 200 shows the mail-sent text,
     * and any other code shows the server's message.
     */
    private void onResendResponse(DataResponse resendEmailResponse)  throws Exception{
        fadeOutProgress();
        if (resendEmailResponse.getMessage() != null) {
            MessageResponse envelope = new Gson().fromJson(resendEmailResponse.getMessage(), MessageResponse.class);
            if (resendEmailResponse.getStatusCode() == 200){
                showDialog(Sydalio.getStringForView(getResources(), R.string.VERIFICATION_MAIL_SENT));
            } else {
                showDialog(envelope.getMessage());
            }
            Logger.info(LogTags.DEFAULT, "Status code : %s, %s", resendEmailResponse.getStatusCode(), resendEmailResponse.getMessage());
        }
    }

    private void onResendError(Throwable resendEmailError) throws Exception{
        fadeOutProgress();
        // With localization enabled, the error message is passed to Sydalio.getString as both
        // arguments; otherwise it is shown unchanged.
        if (LanguageConfirmationActivity.isLocalizationEnabled()){
            Toast.makeText(getContext(), Sydalio.getString(resendEmailError.getMessage(), resendEmailError.getMessage()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), resendEmailError.getMessage(), Toast.LENGTH_LONG).show();
        }
        Logger.error(LogTags.DEFAULT, resendEmailError, "Resend Email verification exception");
    }

    /**
     * The OK handler of every dialog from showDialog. The dialogs cannot be cancelled, so this is
     * the only way to close them.
     */
    private void onDialogDismiss(DialogInterface dialog, int which) {
        if (emailVerified){
            ((Activity)context).finish();
        }
    }

    /**
     * Start action of fadeInProgress: the view becomes VISIBLE at alpha 0, so the fade starts from
     * transparent.
     */
    private void showProgressBar(){
        progress.setVisibility(View.VISIBLE);
        progress.setAlpha(0f);
    }

    /**
     * Resends to the address shown on screen, not the profile's, with the stored language id and
     * the profile's Cognito username. When offline, only a toast appears.
     */
    @SuppressLint("CheckResult")
    private void resendEmail() {
        String languageId = PreferenceStore.getPrefs(true).getString("languageId", "");
        var username = profile.getCognitoUsername();

        if (!Util.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
            return;
        }
        fadeInProgress();
        MainApp.storageManager.getBridge().sendEmailVerification(email, languageId,username)
                .compose(ObservableUtils.applyDefault())
                .subscribe(this::onResendResponse, this::onResendError);
    }


    private void showDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        Sydalio.setAppCompatMessage(builder, message);
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), this::onDialogDismiss);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void fadeInProgress() {
        progress.animate().alpha(1f).withStartAction(this::showProgressBar);
    }

    /**
     * The network is checked first, so the progress view appears only when a request is made. The
     * response goes to onVerifyStatus or onStatusError, and each fades the view out again.
     */
    @SuppressLint("CheckResult")
    public void getEmailStatus() {
        if (!Util.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
            return;
        }

        fadeInProgress();
        MainApp.storageManager.getBridge().fetchOtpStatus()
                .compose(ObservableUtils.applyDefault())
                .subscribe(this::onVerifyStatus, this::onStatusError);

    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        this.result = (result == null) ? new StepResult<>(step) : result;

        int layoutId = R.layout.layout_email_verification_cognito;
        View layout = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        // Binding runs against the inflated layout, which must contain every bound view and
        // clickable id.
        ButterKnife.bind(this, layout);
        // The step must be an EmailVerificationStep carrying a non-null email, or these lines
        // throw.
        EmailVerificationStep emailStep = (EmailVerificationStep) step;
        String emailStr = emailStep.getEmail();

        // Trimmed and lower-cased once here. This form is displayed, used for resends and written
        // into the profile.
        email = emailStr.trim().toLowerCase();
        Sydalio.setText(mTvEmail, email);
        // Loaded after inflation and before any click can run, because every handler reads or
        // updates this profile.
        profile = MainApp.appComponents.getAccountManager().loadProfile();

    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Saves with a null result, so nothing from this screen goes back to the previous step;
        // callbacks must be set first.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                // A VISIBLE progress view means a request or a fade is still running, so the tap
                // is dropped rather than starting a second status check.
                if (progress.getVisibility() != View.VISIBLE) {
                    if (emailVerified) {
                        ((Activity) context).finish();
                    } else {
                        getEmailStatus();
                    }
                }
                break;
            case R.id.tvWrongEmail:
                // Records change_email in this step's result, then replaces this screen with the
                // email-change activity running the TASK_ID_EMAIL task.
                result.setResultForIdentifier("change_email", true);
                Intent intent = NewEmailChangeActivity.newIntent(getContext(), MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_EMAIL"));
                context.startActivity(intent);
                ((Activity) context).finish();
                break;
            // Unlike Continue, resend is not held back by the progress view.
            case R.id.tvResendEmail:
                resendEmail();
                break;
        }
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
