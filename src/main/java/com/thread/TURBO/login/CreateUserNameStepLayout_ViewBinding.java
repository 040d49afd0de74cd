/*
 * Binds a CreateUserNameStepLayout to its views: the constructor finds each required view in
 * source by resource id, checks its type and stores it in the matching field on target. Two views,
 * the resend-code text and the set-username button, also get click listeners that forward to
 * target.onClick, so that one method handles both taps and must tell them apart by the view it
 * receives.
 */
package com.thread.TURBO.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;
import com.thread.widget.PwdTextView;

public class CreateUserNameStepLayout_ViewBinding implements Unbinder {
   public CreateUserNameStepLayout_ViewBinding(final CreateUserNameStepLayout target, View source) {
      // findRequiredViewAsType throws IllegalStateException when the id is absent from source or
      // the view has another type, and the quoted string names the field in that message, so a
      // layout change surfaces here at bind time.
      target.textViewCreateUserNameMessage = Utils.findRequiredViewAsType(source, R.id.textViewCreateUserNameMessage, "field 'textViewCreateUserNameMessage'", TextView.class);
      target.textInputVerificationCode = Utils.findRequiredViewAsType(source, R.id.textInputVerificationCode, "field 'textInputVerificationCode'", TextInputLayout.class);
      target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.etVerificationCode, "field 'etVerificationCode'", EditText.class);
      // The view is fetched and cast in two steps because the same View reference is needed below
      // to attach the click listener.
      View view = Utils.findRequiredView(source, R.id.tvCreateUserNameResendCode, "field 'tvCreateUserNameResendCode' and method 'onClick'");
      target.tvCreateUserNameResendCode = Utils.castView(view, R.id.tvCreateUserNameResendCode, "field 'tvCreateUserNameResendCode'", TextView.class);
      // DebouncingOnClickListener ignores further clicks until the one being handled has been
      // dispatched, so a quick double tap on resend runs onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.textInputCreateUserName = Utils.findRequiredViewAsType(source, R.id.textInputCreateUserName, "field 'textInputCreateUserName'", TextInputLayout.class);
      target.editTextUserName = Utils.findRequiredViewAsType(source, R.id.editTextUserName, "field 'editTextUserName'", EditText.class);
      target.createUserNameMinChar = Utils.findRequiredViewAsType(source, R.id.createUserNameMinChar, "field 'createUserNameMinChar'", PwdTextView.class);
      target.createUserNameSpecialCharacter = Utils.findRequiredViewAsType(source, R.id.createUserNameSpecialCharacter, "field 'createUserNameSpecialCharacter'", PwdTextView.class);
      target.createUserNameNameUnique = Utils.findRequiredViewAsType(source, R.id.createUserNameNameUnique, "field 'createUserNameNameUnique'", PwdTextView.class);
      target.textInputCreateUserNamePassword = Utils.findRequiredViewAsType(source, R.id.textInputCreateUserNamePassword, "field 'textInputCreateUserNamePassword'", TextInputLayout.class);
      target.etCreateUserNameNewPassword = Utils.findRequiredViewAsType(source, R.id.etCreateUserNameNewPassword, "field 'etCreateUserNameNewPassword'", EditText.class);
      target.pTVMin_char = Utils.findRequiredViewAsType(source, R.id.pTVMin_char, "field 'pTVMin_char'", PwdTextView.class);
      // The field name and the resource id differ here, so renaming either one means updating this
      // line by hand.
      target.tvOneLetter = Utils.findRequiredViewAsType(source, R.id.min_oneletter, "field 'tvOneLetter'", PwdTextView.class);
      target.pTVMin_onenumber = Utils.findRequiredViewAsType(source, R.id.pTVMin_onenumber, "field 'pTVMin_onenumber'", PwdTextView.class);
      target.pTVMin_onesymbol = Utils.findRequiredViewAsType(source, R.id.pTVMin_onesymbol, "field 'pTVMin_onesymbol'", PwdTextView.class);
      target.textInputConfirm_password = Utils.findRequiredViewAsType(source, R.id.textInputConfirm_password, "field 'textInputConfirm_password'", TextInputLayout.class);
      target.etConfirm_password = Utils.findRequiredViewAsType(source, R.id.etConfirm_password, "field 'etConfirm_password'", EditText.class);
      // Bound as a plain View with no cast, so the layout may use any view type for the progress
      // indicator.
      target.progressCreateUserName = Utils.findRequiredView(source, R.id.progressCreateUserName, "field 'progressCreateUserName'");
      // Reuses the view variable from the resend binding; the earlier listener is already
      // attached, so reassigning it is harmless.
      view = Utils.findRequiredView(source, R.id.btnSetCreateUserName, "field 'btnSetCreateUserName' and method 'onClick'");
      target.btnSetCreateUserName = Utils.castView(view, R.id.btnSetCreateUserName, "field 'btnSetCreateUserName'", Button.class);
      // Same debounced forwarding as the resend view; target.onClick sees the button itself as v.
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
