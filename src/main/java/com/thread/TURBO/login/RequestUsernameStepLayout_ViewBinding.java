/*
 * Generated-style ButterKnife binder for the username screen. It looks up each view by id in the
 * inflated layout and assigns it to the layout's package-visible fields. The link and the button
 * both forward clicks to onClick, which tells them apart by id.
 */
package com.thread.TURBO.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RequestUsernameStepLayout_ViewBinding implements Unbinder {
  /**
   * findRequiredView throws when an id is absent from the layout, so every bound view must exist
   * in the inflated XML.
   */
  public RequestUsernameStepLayout_ViewBinding(final RequestUsernameStepLayout target, View source) {
    target.tilEmailForUserName = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.tilEmailForUserName, "field 'tilEmailForUserName'", TextInputLayout.class);
    View view;
    // The text view is looked up untyped first, so the same reference can be cast into the field
    // and also given a click listener.
    view = Utils.findRequiredView(source, com.thread.TURBO.R.id.tv_retrieve_username_with_verification_phone, "field 'tvRetrieveUsernameWithVerificationPhone' and method 'onClick'");
    target.tvRetrieveUsernameWithVerificationPhone = Utils.castView(view, com.thread.TURBO.R.id.tv_retrieve_username_with_verification_phone, "field 'tvRetrieveUsernameWithVerificationPhone'", TextView.class);
    // ButterKnife's debouncing listener drops a repeated click that arrives while the previous one
    // is still being handled, and forwards the rest to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mETEmail = Utils.findRequiredViewAsType(source, com.thread.TURBO.R.id.et_emailForUserName, "field 'mETEmail'", EditText.class);
    // The button follows the same pattern: one lookup serves both the cast field assignment and
    // the click wiring.
    view = Utils.findRequiredView(source, com.thread.TURBO.R.id.bt_retrieve_username_button, "field 'mBTReset' and method 'onClick'");
    target.mBTReset = Utils.castView(view, com.thread.TURBO.R.id.bt_retrieve_username_button, "field 'mBTReset'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mProgressBar = Utils.findRequiredView(source, com.thread.TURBO.R.id.progressForUserName, "field 'mProgressBar'");
  }

  @Override
  public void unbind() {
  }
}
