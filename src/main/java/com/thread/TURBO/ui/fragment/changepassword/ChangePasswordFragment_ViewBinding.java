/*
 * Binding for ChangePasswordFragment that ButterKnife.bind finds and builds. The constructor looks
 * up each required view in the inflated layout, assigns it to the fragment's fields and hooks the
 * confirm button to onClick. A missing id or a wrong view type makes the lookup throw, with the
 * field named in the message.
 */
package com.thread.TURBO.ui.fragment.changepassword;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangePasswordFragment_ViewBinding implements Unbinder {

    public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
        target.mEtOldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'mEtOldPassword'",
                EditText.class);
        target.mEtNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mEtNewPassword'",
                EditText.class);
        target.mEtReEnterPassword = Utils
                .findRequiredViewAsType(source, R.id.re_enter_password, "field 'mEtReEnterPassword'",
                        EditText.class);
        View view;
        // Fetched as a plain View first because it is both cast into mBtConfirm and given the
        // click listener.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtConfirm' and method 'onClick'");
        target.mBtConfirm = Utils.castView(
                view, R.id.btn_confirm, "field 'mBtConfirm'", Button.class);
        // The debouncing listener drops clicks that arrive before the previous click has finished,
        // so a double tap submits only once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        target.mTlReEnterPassword = Utils.findRequiredViewAsType(
                source, R.id.tl_re_enter_password, "field 'mTlReEnterPassword'",
                TextInputLayout.class
        );
        target.mTlNewPassword = Utils.findRequiredViewAsType(source, R.id.tl_new_password,
                "field 'mTlNewPassword'", TextInputLayout.class);
    }

    public void unbind() {
    }

}
