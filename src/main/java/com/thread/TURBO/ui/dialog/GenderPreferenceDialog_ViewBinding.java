/*
 * Wires GenderPreferenceDialog's two view fields and its onClick handler to views found under the
 * given root. Each lookup is required, so construction throws if an ID is absent or, for the
 * fields, has the wrong type. All three buttons share one handler, which tells them apart by view
 * ID, and each is wrapped in ButterKnife's DebouncingOnClickListener, which filters rapid repeat
 * clicks.
 */
package com.thread.TURBO.ui.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GenderPreferenceDialog_ViewBinding implements Unbinder {
    public GenderPreferenceDialog_ViewBinding(GenderPreferenceDialog target, View source) {
        // The quoted description names the field in the exception message if the view cannot be
        // found or cast.
        target.mEtGender = Utils.findRequiredViewAsType(source, R.id.et_gender_pre, "field 'mEtGender'", EditText.class);
        target.mTextInputLayout = Utils.findRequiredViewAsType(source, R.id.gender_input_layout, "field 'mTextInputLayout'", TextInputLayout.class);
        Utils.findRequiredView(source, R.id.bt_done, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        Utils.findRequiredView(source, R.id.bt_not_say, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

  @Override
  public void unbind() {
  }
}
