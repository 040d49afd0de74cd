/*
 * Binds InvitationCodeStepLayout's code field, next button, progress view, input layout and hint
 * text to the views under a source view by resource id. Taps on the next button and on the
 * question text go to the layout's onClick through debouncing listeners. The question view gets
 * only a listener and no field, so onClick has to tell the two clickable views apart by id.
 */
package com.thread.TURBO.ui.layout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InvitationCodeStepLayout_ViewBinding implements Unbinder {
  public InvitationCodeStepLayout_ViewBinding(final InvitationCodeStepLayout target,
      View source) {
    target.mPinET = Utils.findOptionalViewAsType(source, R.id.pinET, "field 'mPinET'", EditText.class);
    // Fetched as a plain View so the same reference can be cast into mNextBtn and also receive the
    // click listener.
    View view = Utils.findOptionalViewAsType(source, R.id.nextBtn, "field 'mNextBtn' and method 'onClick'", View.class);
    target.mNextBtn = Utils.castView(view, R.id.nextBtn, "field 'mNextBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.progress, "field 'mProgressBar'", View.class);
    target.mTextInputLayout = Utils.findOptionalViewAsType(source, R.id.pinInput, "field 'mTextInputLayout'", TextInputLayout.class);
    target.mTvHint = Utils.findOptionalViewAsType(source, R.id.tvHint, "field 'mTvHint'", TextView.class);
    // The question view is looked up only to attach the listener. onClick's switch sends it to the
    // help dialog.
    view = Utils.findOptionalViewAsType(source, R.id.questionTV, "method 'onClick'", View.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
