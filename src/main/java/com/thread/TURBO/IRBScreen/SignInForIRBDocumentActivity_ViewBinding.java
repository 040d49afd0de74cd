/*
 * Connects SignInForIRBDocumentActivity's fields to views in the inflated layout: the constructor
 * looks up each id under source and assigns the view straight into the activity's package-visible
 * fields.
 */
package com.thread.TURBO.IRBScreen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class SignInForIRBDocumentActivity_ViewBinding implements Unbinder {
    public SignInForIRBDocumentActivity_ViewBinding(SignInForIRBDocumentActivity target, View source) {

        // Each lookup throws if the id is absent or the view is not of the given class; the quoted
        // text names the field in that error.
        target.mBTNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'mBTNext'", Button.class);
        target.mTVForgotPassword = Utils.findRequiredViewAsType(source, R.id.tv_forgotpswd, "field 'mTVForgotPassword'", TextView.class);
        target.mETEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mETEmail'", EditText.class);
        target.mETPassword = Utils.findRequiredViewAsType(source, R.id.et_pswd, "field 'mETPassword'", EditText.class);
        target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");


    }

    @Override
    public void unbind() {
    }

}
