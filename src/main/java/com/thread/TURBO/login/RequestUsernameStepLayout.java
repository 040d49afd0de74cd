/*
 * Drives the screen where a user asks for a forgotten username by email, inside a step flow.
 * initialize must run first. It takes the step and result, inflates and binds the views, creates
 * the presenter and attaches itself as the presenter's view. The host must also call setCallbacks
 * before any back or navigation path, because those paths call callbacks directly. Typing runs the
 * email watcher, which updates the button, and a button click hands the text to the presenter,
 * whose replies return through the LoginView methods. Confirming a warning sends the request to
 * the storage bridge, and the reply sets usernameExists, which decides where the dialog's OK
 * button leads.
 */
package com.thread.TURBO.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.utils.Util;

import logging.Logger;
import logging.LogTags;

import app.adapters.SimpleTextWatcher;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

import app.prefs.PreferenceStore;

/**
 * The switch in onClick compares against resource ids, and this suppression silences the lint
 * warning that those ids may not be constant.
 */
@SuppressLint("NonConstantResourceId")
public class RequestUsernameStepLayout extends RelativeLayout implements StepLayout, LoginView {

    /**
     * Kept from the constructor and used for dialogs and the network check; onUsernameDialogClick
     * casts it to Activity, so on that path it must be one.
     */
    private final Context context;
    public static String pendingTitle;
    public static String pendingMessage;
    public static String pendingAction;
    /**
     * Static, so it is shared by every instance; onYesClick writes it just before requesting.
     */
    public static String submittedEmail;
    /**
     * The annotated view fields are filled by ButterKnife.bind in initialize through the generated
     * binding class, and they are null before that runs.
     */
    @BindView(R.id.tilEmailForUserName)
    TextInputLayout tilEmailForUserName;
    @BindView(R.id.tv_retrieve_username_with_verification_phone)
    TextView tvRetrieveUsernameWithVerificationPhone;
    @BindView(R.id.et_emailForUserName)
    EditText mETEmail;
    @BindView(R.id.bt_retrieve_username_button)
    Button mBTReset;
    @BindView(R.id.progressForUserName)
    View mProgressBar;
    private StepCallbacks callbacks;
    /**
     * boundStep and requestStep both point at the same step after initialize; the back paths pass
     * boundStep and the forward path passes requestStep.
     */
    private RequestUsernameStep boundStep;
    private RequestUsernameStep requestStep;
    private LoginPresenter presenter;
    /**
     * The result given to initialize, or a fresh one; navigateToResetPassword writes its route
     * flags into it.
     */
    private StepResult<Object> stepResult;
    /**
     * Written by onUsernameResponse and read when the dialog's OK is pressed; while false, OK
     * opens the create-username task.
     */
    private boolean usernameExists = false;

    /**
     * Each constructor keeps its context so dialogs and the final Activity cast use the one the
     * layout was created with.
     */
    public RequestUsernameStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public RequestUsernameStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RequestUsernameStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        // Throws ClassCastException if the flow hands over any other step type.
        requestStep = (RequestUsernameStep) step;
        // A null result is replaced with a new one for this step, so the flag writes in
        // navigateToResetPassword have a target.
        if (result == null) {
            result = new StepResult(step);
        }
        stepResult = result;
        boundStep = requestStep;
        // Attaching to this layout makes the inflated views its children, and bind then looks them
        // up inside it.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_forgotusername, this, true);
        ButterKnife.bind(this, view);
        this.presenter = new LoginPresenterImpl(this.getContext());
        // The presenter needs the view attached before any click reaches it, or it has nowhere to
        // send progress, errors and warnings.
        presenter.attachView(this);
        // The watcher is attached before the saved email is put in the field, so text written by
        // that call can go through the same validation.
        mETEmail.addTextChangedListener(emailWatcher);
        Sydalio.setText(mETEmail, boundStep.getEmail());
        // The phone-verification link is offered only when the resource bridge reports mobile
        // study verification.
        if (MainApp.appComponents.getResourceBridge().isStudyVerificationMobile()) {
            tvRetrieveUsernameWithVerificationPhone.setVisibility(View.VISIBLE);
        } else {
            tvRetrieveUsernameWithVerificationPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isBackEventConsumed() {
        // Saves the step with the previous-action and a null result, then returns false to report
        // the back event as not consumed.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, boundStep, null);
        return false;
    }

    @Override
    public void onResetSuccess() {
        // Shared exit back to the previous step; used by the username-exists OK, the message OK
        // and the warning's cancel button.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, boundStep, null);
    }

    // Moves on to retrieving the username through a verification code sent to the phone.
    public void navigateToResetPassword() {
        // All five route flags are written, with only the get-username verification flag true, so
        // none keeps a value from an earlier visit that reused this result.
        stepResult.setResultForIdentifier("resetpassword", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_SIGN_IN", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_GET_USERNAME", true);
        stepResult.setResultForIdentifier("RESET_PASSWORD_VERIFICATION_PHONE", false);
        stepResult.setResultForIdentifier("requestusername", false);
        // Moves forward with the flagged result; callbacks must already be set.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, requestStep, stepResult);
    }
    /**
     * The subscription returned by subscribe is not kept, and the suppression silences the lint
     * warning about that ignored value.
     */
    @SuppressLint("CheckResult")
    public void requestUsername(String email) {
        // The progress dialog is shown only after the network check passes, so with no network
        // only the alert appears.
        if (checkNetwork()) {
            Util.showProgressDialog(context, Sydalio.getStringForView(getResources(), R.string.please_wait), false);
            // The email goes to the bridge's resendPhoneCode; success goes to onUsernameResponse
            // and failure to onUsernameError, and both close the progress dialog first.
            MainApp.storageManager.getBridge().resendPhoneCode(email)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe((response) -> onUsernameResponse(response), (error) -> onUsernameError(error));
        }
    }

    /**
     * Offline, shows the no-internet alert and returns false so no request is made.
     */
    private boolean checkNetwork() {
        if (!Util.isNetworkAvailable(context)) {
            Util.showAlertDialog(context, Sydalio.getStringForView(context.getResources(), R.string.no_internet));
            return false;
        }
        return true;
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_retrieve_username_button:
                // An unset language id reaches the presenter as an empty string.
                String currentLanguageId = PreferenceStore.getPrefs(true).getString("languageId", "");
                // The presenter gets the field's raw text; validation here happens only in
                // updateResetButtonState.
                presenter.requestUsername(mETEmail.getText().toString(), currentLanguageId);
                break;
            case R.id.tv_retrieve_username_with_verification_phone:
                navigateToResetPassword();
                break;
        }
    }

    /**
     * Returns quietly when there is no context; the OK button's action depends on usernameExists
     * at the moment it is pressed.
     */
    private void showDialog(String message) {
        if (this.getContext() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        Sydalio.setAppCompatMessage(builder, message);
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) -> onUsernameDialogClick(dialog, which));

        builder.create().show();
    }

    // An existing username sends the user back; otherwise the create-username task is started.
    private void onUsernameDialogClick(DialogInterface dialog, int which) {
        if (usernameExists) {
            dialog.dismiss();
            onResetSuccess();
        } else {
            dialog.dismiss();
            // Builds the create-username intent from the task the localizer returns for that key,
            // starts it, then finishes the hosting activity so back does not return here.
            Intent createUserNameIntent =
                    CreateUserNameTaskActivity.newIntent(
                            getContext(), MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_CREATE_USER_NAME"));
            context.startActivity(createUserNameIntent);
            ((Activity) context).finish();
        }
    }

    @Override
    public void showProgress() {
        // The start action makes the bar visible at alpha 0 just as the animation begins, so it
        // fades in from 0 to 1 rather than popping up.
        mProgressBar.animate().alpha(1.0f).withStartAction(() -> showProgressBar());
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(VISIBLE);
        mProgressBar.setAlpha(0.0f);
    }

    @Override
    public void showError(String message) {
        if (this.getContext() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        Sydalio.setAppCompatMessage(builder, message);
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) -> dismissDialog(dialog, which));

        builder.create().show();
    }

    @Override
    public void hideProgress() {

    }

    public void fadeOutProgress() {
        // Fades to alpha 0, and only then does the end action set GONE, so the bar does not vanish
        // before the fade.
        mProgressBar.animate().alpha(0.0f).withEndAction(() -> hideProgressBar());
    }

    @Override
    public void showMessage(String message) {
        // Pressing OK on a message returns to the previous step through onResetSuccess.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Sydalio.setAppCompatMessage(builder, message);
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) -> onDialogCancel(dialog, which));
        builder.create().show();
    }

    @Override
    public void showWarning(String message) {
        // Yes sends the request for whatever the field holds at that moment; Cancel returns to the
        // previous step.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        Sydalio.setAppCompatMessage(builder, message);
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.yes), (dialog, which) -> onYesClick(dialog, which));
        Sydalio.setAppCompatNegativeButton(builder, Sydalio.getStringForView(getResources(), R.string.label_cancel), (dialog, which) -> onNoClick(dialog, which));
        builder.create().show();
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Static because it only dismisses the dialog it is given and needs no layout state.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onDialogCancel(DialogInterface dialog, int which) {
        onResetSuccess();
    }

    private void onYesClick(DialogInterface dialog, int which) {
        // Reads the field again at confirm time, so edits made while the warning was open are
        // included.
        submittedEmail = mETEmail.getText().toString();
        requestUsername(submittedEmail);
    }

    @Override
    public String getCurrentUserEmail() {
        return null;
    }

    private void onNoClick(DialogInterface dialog, int which) {
        onResetSuccess();
    }

    @Override
    public void requestNotificationPermission(actions.ActionMenu.ActionItem actionItem){
    }
    /**
     * Closes the progress dialog and logs the failure; nothing is shown to the user.
     */
    private void onUsernameError(Throwable error) throws Exception {
        Util.hideProgressDialog();
        LogExt.e(getClass(), error);
    }

    /**
     * Traced cases: status 200 with error "USERNAME_EXISTS" (in any case) sets the flag true and
     * shows the already-has-username dialog. Status 200 with no error sets it false and shows the
     * code-sent dialog. Status 200 with any other error shows no dialog and leaves the flag as it
     * was. Any other status only closes the progress dialog.
     */
    private void onUsernameResponse(DataResponse response) throws Exception {
        Util.hideProgressDialog();
        if (response.getStatusCode() == 200) {
            if (response.getErrorMessage() != null) {
                if (response.getErrorMessage().equalsIgnoreCase("USERNAME_EXISTS")) {
                    usernameExists = true;
                    showDialog(Sydalio.getStringForView(context.getResources(), R.string.label_user_already_has_username));
                }
            } else {
                usernameExists = false;
                showDialog(Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_has_been_sent));
            }
            // Logged for every 200 reply, whichever branch ran.
            Logger.log(LogTags.USERNAME, response.getMessage());
        }
    }

    private void hideProgressBar() {
        mProgressBar.setVisibility(GONE);
    }

    private final SimpleTextWatcher emailWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Empty text is skipped, so clearing the field shows no error and leaves the button as
            // it last was.
            if (charSequence.length() != 0) {
                updateResetButtonState();
            }
        }
    };

    /**
     * Valid input clears the error and styles and enables the button; invalid input shows the
     * error text and greys out and disables the button. The validity rule belongs to the
     * presenter.
     */
    private void updateResetButtonState() {
        String email = mETEmail.getText().toString();
        if (presenter.isValidEmail(email)) {
            tilEmailForUserName.setError("");
            mBTReset.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_active));
            mBTReset.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.white));
            mBTReset.setEnabled(true);
        } else {
            tilEmailForUserName.setError(Sydalio.getStringForView(getResources(), R.string.label_please_enter_valid_email_address));
            mBTReset.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_inactive));
            mBTReset.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.warm_grey));
            mBTReset.setEnabled(false);
        }
    }

}
