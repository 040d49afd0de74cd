/*
 * Callbacks a verification screen offers on top of LoadingView: network checks, credential and
 * code events, errors and resends.
 */
package com.thread.TURBO.login

import mvp.LoadingView

interface VerificationCallbacks : LoadingView {
    fun isNetworkAvailable(): Boolean
    fun onCredentialsChecked(username: String?, password: String?)
    fun onPhoneCodeSent()
    fun showError(message: String?)
    fun onResendRequested()
}
