/*
 * Actions a host activity implements for consent, sign-up and permission requests.
 */
package org.talberia.backbone.ui.callbacks;

public interface ActivityCallback
{
    @Deprecated
    void startConsentTask();

    void starSignUpActivity(int id);
    void onRequestPermission(String permission);
    void startMultipleConsentActivity();
}
