/*
 * Callbacks the presenter uses to drive the fragment: field errors, button state, error toasts and
 * the success dialog, plus the inherited loading methods.
 */
package com.thread.TURBO.ui.fragment.changepassword;

import mvp.LoadingView;

public interface ChangePasswordView extends LoadingView {

    void setNewPasswordError(boolean setErrorEnable);

    void showErrorText(String errorMessage);

    void setReEnterPasswordError(boolean setErrorEnable);

    /**
     * Passing true disables the confirm button; the fragment inverts the flag.
     */
    void setButtonDisabled(boolean enable);

    void showSuccessDialog(int message);

    void showErrorResource(int message);
}
