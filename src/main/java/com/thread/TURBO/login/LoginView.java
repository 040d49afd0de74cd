/*
 * Callbacks the presenter drives on the login screen: progress, error, warning and plain messages,
 * the current email, a permission prompt and reset completion.
 */
package com.thread.TURBO.login;

import actions.ActionMenu;

import mvp.LoadingView;

public interface LoginView extends LoadingView {


    void showError(String message);

    void hideProgress();

    void requestNotificationPermission(ActionMenu.ActionItem actionItem);

    void showMessage(String resetPasswordCodeHasBeenSent);

    String getCurrentUserEmail();

    void showWarning(String message);

    void onResetSuccess();
}
