/*
 * Contract the fragment drives: validateInputs runs on every edit, and exactly one of the two
 * change methods runs for each confirmed submit, chosen by the fragment.
 */
package com.thread.TURBO.ui.fragment.changepassword;

import android.content.Context;

import mvp.BasePresenter;

public interface ChangePasswordPresenter extends BasePresenter<ChangePasswordView> {

    void validateInputs(String oldPassword, String newPassword, String reEnterPassword);

    void changePasswordApi(String oldPassword, String reEnterPassword, Context context);

    void changePasswordCognito(String oldPassword, String reEnterPassword, Context context);
}
