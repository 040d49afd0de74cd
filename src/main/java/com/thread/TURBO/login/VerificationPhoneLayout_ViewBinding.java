/*
 * Wires a VerificationPhoneLayout to its views. The flag icon, phone number input and label, input
 * layout and country-code input are required and cast to their field types, while the progress bar
 * is optional. Taps on the country-code input go to the layout's onClick.
 */
package com.thread.TURBO.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;

public final class VerificationPhoneLayout_ViewBinding implements Unbinder {
  public VerificationPhoneLayout_ViewBinding(VerificationPhoneLayout target, View source) {
    target.flagIconView = Utils.findRequiredViewAsType(source, R.id.flag_icon, "field 'flagIconView'", AppCompatImageView.class);
    target.mETInputVerificarionPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_input_verification_phone_number, "field 'mETInputVerificarionPhoneNumber'", EditText.class);
    target.tvPhoneVerificationNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_verification, "field 'tvPhoneVerificationNumber'", TextView.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'inputLayout'", TextInputLayout.class);
    // The progress field stays null when the layout lacks that view, while a missing required view
    // throws.
    target.mProgressBar = source.findViewById(R.id.progress);
    View view;
    // The country-code input is stored as a field and also made clickable, and a debouncing
    // listener lets rapid repeated taps reach onClick only once.
    view = Utils.findRequiredView(source, R.id.et_country_code_input, "method 'onClick'");
    target.countryCodeView = Utils.castView(view, R.id.et_country_code_input, "field 'countryCodeView'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) { target.onClick(p0); } });
  }

  @Override
  public void unbind() {
  }
}
