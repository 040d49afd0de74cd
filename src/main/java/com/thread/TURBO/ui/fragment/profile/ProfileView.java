/*
 * Screen callbacks the profile presenter drives: progress, messages, home navigation, withdrawal
 * results, the signed-in email, and an authentication prompt that reports back through ActionItem.
 */
package com.thread.TURBO.ui.fragment.profile;

import mvp.LoadingView;

import actions.ActionMenu;

public interface ProfileView extends LoadingView {

    void showWithdrawSuccess();

    void showMessage(String errMessage);

    void navigateHome();

    void requestAuthentication(ActionMenu.ActionItem actionItem);

    String getCurrentUserEmail();

    void showWithdrawn();

    void showError(int messageId);


}
