/*
 * Screen contract adding a verification-success callback to phone-verification and loading views.
 */
package com.thread.TURBO.ui.layout

import com.thread.TURBO.login.PhoneVerificationView
import mvp.LoadingView

interface EmailVerificationView : PhoneVerificationView, LoadingView {
    fun onVerificationSuccess()
}
