/*
 * Validates the change-password form and performs the change, either through the storage bridge's
 * API call or through the Cognito user pool. Both submit paths first check that a network is
 * available and then show progress. Results come back asynchronously, to onChangeResponse and
 * onChangeError for the API and to changeHandler for Cognito, and each one reports to the attached
 * view. attachView must be called before any other method, since every path dereferences view.
 */
package com.thread.TURBO.ui.fragment.changepassword;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.auth2.CognitoHelper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.utils.Util;

import logging.LogTags;
import logging.Logger;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.utils.ObservableUtils;

public class ChangePasswordPresenterImpl implements ChangePasswordPresenter {

    private ChangePasswordView view;

    /**
     * Cognito result callback: both outcomes hide progress, and a failure logs the mapped error
     * code and shows a generic message.
     */
    GenericHandler changeHandler = new GenericHandler() {
        @Override
        public void onSuccess() {
            view.hideProgress();
            view.showSuccessDialog(R.string.password_updated);
        }

        @Override
        public void onFailure(Exception exception) {
            view.hideProgress();
            view.showErrorResource(R.string.unable_to_change);
            Logger.error(LogTags.COGNITO, "onFailure: Change Password" + CognitoHelper.mapErrorCode(exception));
        }
    };

    /**
     * A false result has already shown the no-internet error, so callers just skip the request and
     * never show progress.
     */
    private boolean checkNetworkAvailable(Context context) {
        if (!Util.isNetworkAvailable(context)) {
            view.showErrorResource(R.string.no_internet);
            return false;
        } else {
            return true;
        }
    }

    private void onChangeResponse(DataResponse dataResponse) throws Exception {
        // Progress stays up on success; the success dialog cannot be cancelled and its OK finishes
        // the activity.
        if (dataResponse.isSuccess()) {
            view.showSuccessDialog(R.string.password_updated);
            Logger.info(LogTags.ACCOUNT, "Participant password updated successfully.");
        } else {
            Logger.error(LogTags.ACCOUNT, "Status code : %s, %s", dataResponse.getStatusCode(),
                    dataResponse.getMessage());
            view.hideProgress();
            view.showErrorResource(R.string.unable_to_change);
        }
    }

    private void onChangeError(Throwable throwable) throws Exception {
        Logger.exception(LogTags.ACCOUNT, throwable, "Change password exception");
        view.hideProgress();
        // Shows the exception's own message rather than a fixed resource.
        view.showErrorText(throwable.getMessage());
    }

    @Override
    public void validateInputs(String oldPassword, String newPassword, String reEnterPassword) {
        // The checks run in order and stop at the first failure. A non-empty new password that
        // fails Util.isValidPassword sets its error and disables the button, leaving the re-enter
        // error as it was. Empty fields raise no error and only keep the button disabled. With all
        // three filled, valid and matching, the button is enabled.
        boolean invalid;
        invalid = !TextUtils.isEmpty(newPassword) && !Util.isValidPassword(newPassword);
        view.setNewPasswordError(invalid);
        if (invalid) {
            view.setButtonDisabled(true);
            return;
        }
        invalid = !TextUtils.isEmpty(reEnterPassword) && !newPassword.equals(reEnterPassword);
        view.setReEnterPasswordError(invalid);
        if (invalid) {
            view.setButtonDisabled(true);
            return;
        }
        invalid = TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils
                .isEmpty(reEnterPassword);
        view.setButtonDisabled(invalid);
    }

    /**
     * CheckResult is suppressed because the subscription's Disposable is not kept; the outcome
     * arrives through the two method references.
     */
    @SuppressLint("CheckResult")
    @Override
    public void changePasswordApi(String oldPassword, String reEnterPassword, Context context) {
        if (checkNetworkAvailable(context)) {
            view.showProgress();
            MainApp.storageManager.getBridge().changePassword(oldPassword, reEnterPassword)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(this::onChangeResponse, this::onChangeError);
        }
    }

    @Override
    public void attachView(ChangePasswordView view) {
        this.view = view;
    }

    @Override
    public void changePasswordCognito(String oldPassword, String reEnterPassword, Context context) {
        if (checkNetworkAvailable(context)) {
            view.showProgress();
            // The pool is initialised before getUserPool is read, and the user is found by the
            // stored profile's Cognito username.
            CognitoHelper.initUserPool(context, false);
            Profile profile = MainApp.appComponents.getAccountManager().loadProfile();
            CognitoUser user = CognitoHelper.getUserPool().getUser(profile.getCognitoUsername());
            user.changePasswordInBackground(oldPassword, reEnterPassword, changeHandler);
        }
    }
}
