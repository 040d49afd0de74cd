/*
 * Screen callbacks for phone verification: message display variants, navigation and reset, plus
 * isActive, which presenters check before starting any request.
 */
package com.thread.TURBO.login

import mvp.LoadingView

interface PhoneVerificationView : LoadingView {

    fun showInfo(message: String?)

    fun showError(message: String?)

    fun showUsernameSent(message: String?)

    fun navigateNext()

    fun showUsernameError(message: String?)

    fun isActive(): Boolean

    fun showWarning(message: String?)

    fun reset()

    fun showSuccess(message: String?)

}
