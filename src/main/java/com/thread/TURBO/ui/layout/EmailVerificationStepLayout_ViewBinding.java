/*
 * Wires an EmailVerificationStepLayout to the views under a source view. Each target field is
 * filled by looking up one resource id and checking the type. The resend and wrong-email text
 * views both send taps to the target's single onClick handler through debouncing listeners. All
 * binding happens in the constructor, so every field is set once construction returns.
 */
package com.thread.TURBO.ui.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EmailVerificationStepLayout_ViewBinding implements Unbinder {
  public EmailVerificationStepLayout_ViewBinding(final EmailVerificationStepLayout target,
      View source) {
    target.mTvEmail = Utils.findOptionalViewAsType(source, R.id.tvEmail, "field 'mTvEmail'", TextView.class);
    target.mTvtextViewDesc = Utils.findOptionalViewAsType(source, R.id.textViewDesc, "field 'mTvtextViewDesc'", TextView.class);
    // The resend view is first fetched as a plain View so that one reference can be cast into the
    // field and also get the click listener.
    View view = Utils.findOptionalViewAsType(source, R.id.tvResendEmail, "field 'mTvtvResendEmail' and method 'onClick'", View.class);
    target.mTvtvResendEmail = Utils.castView(view, R.id.tvResendEmail, "field 'mTvtvResendEmail'", TextView.class);
    // The debouncing listener stops a rapid double tap from reaching target.onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvtextMessage = Utils.findOptionalViewAsType(source, R.id.textMessage, "field 'mTvtextMessage'", TextView.class);
    target.mTvFname = Utils.findOptionalViewAsType(source, R.id.fname, "field 'mTvFname'", TextView.class);
    target.mTvLname = Utils.findOptionalViewAsType(source, R.id.lname, "field 'mTvLname'", TextView.class);
    target.tvFooter = Utils.findOptionalViewAsType(source, R.id.tvFooter, "field 'tvFooter'", TextView.class);
    target.divider = Utils.findOptionalViewAsType(source, R.id.divider, "field 'divider'", View.class);
    // The view variable is reused here, and both listeners call the same onClick, so the target
    // has to tell resend and wrong-email apart by view id.
    view = Utils.findOptionalViewAsType(source, R.id.tvWrongEmail, "field 'mTvWrongEmail' and method 'onClick'", View.class);
    target.mTvWrongEmail = Utils.castView(view, R.id.tvWrongEmail, "field 'mTvWrongEmail'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progress = Utils.findOptionalViewAsType(source, R.id.progress, "field 'progress'", View.class);
  }

  @Override
  public void unbind() {
  }
}
