/*
 * Finds each view of the sign-in form by its resource id inside the inflated layout and assigns it
 * to the matching SignInStepLayout field, which is how ButterKnife.bind fills them before
 * initialize wires listeners.
 */
package com.thread.TURBO.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;

import butterknife.internal.Utils;

/**
 * Binding happens in the constructor; the instance does not keep the target or the source view.
 */
public class SignInStepLayout_ViewBinding implements Unbinder {
  /**
   * Each lookup is optional, so an id missing from the layout leaves its field null rather than
   * failing; the quoted field name is used in the error raised when a found view has the wrong
   * type.
   */
  public SignInStepLayout_ViewBinding(SignInStepLayout target, View source) {
    target.mBTNext = Utils.findOptionalViewAsType(source, R.id.bt_next, "field 'mBTNext'", Button.class);
    target.mTVForgotPassword = Utils.findOptionalViewAsType(source, R.id.tv_forgotpswd, "field 'mTVForgotPassword'", TextView.class);
    target.mTVSignWithVerificationPhone = Utils.findOptionalViewAsType(source, R.id.tv_sign_with_verification_phone, "field 'mTVSignWithVerificationPhone'", TextView.class);
    target.mETEmail = Utils.findOptionalViewAsType(source, R.id.et_email, "field 'mETEmail'", EditText.class);
    target.mETPassword = Utils.findOptionalViewAsType(source, R.id.et_pswd, "field 'mETPassword'", EditText.class);
    target.progress = Utils.findOptionalViewAsType(source, R.id.progress, "field 'progress'", View.class);
    target.mTiEmail = Utils.findOptionalViewAsType(source, R.id.input_layout_email, "field 'mTiEmail'", TextInputLayout.class);
    target.mTiUserName = Utils.findOptionalViewAsType(source, R.id.input_layout_user_name, "field 'mTiUserName'", TextInputLayout.class);
    target.mETUserName = Utils.findOptionalViewAsType(source, R.id.et_userName, "field 'mETUserName'", EditText.class);
    target.mTVForgotUserName = Utils.findOptionalViewAsType(source, R.id.tv_forgotUsername, "field 'mTVForgotUserName'", TextView.class);
  }

  /**
   * Leaves every field as it is, so the target keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
