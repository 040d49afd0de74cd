/*
 * ButterKnife-style binder for the password-reset layout that assigns each found view to a field
 * of ResetPasswordStepLayout. Every lookup is required, so an id missing from the layout fails
 * binding at construction time. Only the resend-code text view gets a click listener, which
 * forwards to the target's onClick. The remaining views are assigned without listeners. The
 * imported R and the fully qualified com.thread.TURBO.R name the same class, so the two spellings
 * resolve to the same ids.
 */
package com.thread.TURBO.login;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;
import com.thread.widget.PinCodeEntryEditText;
import com.thread.widget.PwdTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ResetPasswordStepLayout_ViewBinding implements Unbinder {
  public ResetPasswordStepLayout_ViewBinding(final ResetPasswordStepLayout target, View source) {
    // Fields are written directly, so the target's fields must stay non-private for this class to
    // compile.
    target.mTVTitle = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.tv_forgotpswd, "field 'mTVTitle'", TextView.class);
    target.mTILUserName = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.textInput_UserName, "field 'mTILUserName'", TextInputLayout.class);
    target.mETUserName = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.et_UserName, "field 'mETUserName'", EditText.class);
    target.mTILEmail = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.textInput_email, "field 'mTILEmail'", TextInputLayout.class);
    target.mETEmail = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.et_email, "field 'mETEmail'", EditText.class);
    // Both the get-code container and the set-code container are cast to RelativeLayout, so either
    // one's root in the XML must be that type or a subclass.
    target.rrGetOTP = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.rrGetOTP, "field 'rrGetOTP'", RelativeLayout.class);
    target.llSetOTP = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.llSetOTP, "field 'llSetOTP'", RelativeLayout.class);
    // Assigned as a plain View with no cast, so any widget type can sit behind this id.
    target.mProgressBar = Utils.findRequiredView(source, com.thread.TURBO.R.id.progress, "field 'mProgressBar'");
    target.textViewForgotPasswordMessage = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.textViewForgotPasswordMessage, "field 'textViewForgotPasswordMessage'", TextView.class);
    View view;
    // Looked up untyped so the same view can be cast into tvResendCode and also receive the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tvResendCode, "field 'tvResendCode' and method 'onClick'");
    target.tvResendCode = Utils.castView(view, R.id.tvResendCode, "field 'tvResendCode'", TextView.class);
    // Clicks are debounced by ButterKnife's listener before reaching the target's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTILPassword = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.textInput_password, "field 'mTILPassword'", TextInputLayout.class);
    target.mETNewPassword = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.et_new_password, "field 'mETNewPassword'", EditText.class);
    target.mTILConfirmPassword = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.textInput_confirm_password, "field 'mTILConfirmPassword'", TextInputLayout.class);
    target.mETConfirmPassword = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.et_confirm_password, "field 'mETConfirmPassword'", EditText.class);
    target.mTILVerificationCode = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.textInput_verification_code, "field 'mTILVerificationCode'", TextInputLayout.class);
    // The verification-code field must be a PinCodeEntryEditText in the layout, or the cast in
    // castView fails.
    target.mETVerificationCode = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.et_verification_code, "field 'mETVerificationCode'", PinCodeEntryEditText.class);
    // The four PwdTextView fields are bound to the min_char, min_oneletter, min_onenumber and
    // min_onesymbol views, and each must be of that widget type.
    target.tvMinChar = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.min_char, "field 'tvMinChar'", PwdTextView.class);
    target.tvOneLetter = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.min_oneletter, "field 'tvOneLetter'", PwdTextView.class);
    target.tvMinNumber = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.min_onenumber, "field 'tvMinNumber'", PwdTextView.class);
    target.tvMinSymbol = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.min_onesymbol, "field 'tvMinSymbol'", PwdTextView.class);
  }

  @Override
  public void unbind() {
  }
}
