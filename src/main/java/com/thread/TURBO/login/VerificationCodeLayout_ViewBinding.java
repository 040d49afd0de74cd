/*
 * Wires a VerificationCodeLayout to its views. Each required view is looked up by id and cast to
 * its field type, and taps on the resend-code text go to the layout's onClick.
 */
package com.thread.TURBO.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;
import com.thread.widget.PinCodeEntryEditText;

public final class VerificationCodeLayout_ViewBinding implements Unbinder {
  public VerificationCodeLayout_ViewBinding(VerificationCodeLayout target, View source) {
    // findViewById leaves the field null when the layout has no progress view, whereas the
    // required lookups throw when a view is missing or has the wrong type.
    target.mProgressBar = source.findViewById(R.id.progress);
    View view;
    view = Utils.findRequiredView(source, R.id.tvResendCode, "method 'onClick'");
    target.tvResendCode = Utils.castView(view, R.id.tvResendCode, "field 'tvResendCode'", TextView.class);
    // A debouncing listener wraps the click, so rapid repeated taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) { target.onClick(p0); } });
    target.tvPhoneVerificationCode = Utils.findRequiredViewAsType(source, R.id.tv_phone_verification_code, "field 'tvPhoneVerificationCode'", TextView.class);
    target.mETTxtPinEntry = Utils.findRequiredViewAsType(source, R.id.txt_pin_entry, "field 'mETTxtPinEntry'", PinCodeEntryEditText.class);
    target.mTILVerificationCode = Utils.findRequiredViewAsType(source, R.id.textInput_phone_code, "field 'mTILVerificationCode'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
  }
}
