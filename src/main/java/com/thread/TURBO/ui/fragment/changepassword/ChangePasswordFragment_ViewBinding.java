package com.thread.TURBO.ui.fragment.changepassword;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;

import j2.b_2;
import j2.c_2;

/**
 * Looks up each bound view by id and connects the confirm button's click to
 * ChangePasswordFragment.onClick.
 */
public class ChangePasswordFragment_ViewBinding implements Unbinder {

    public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
        target.mEtOldPassword = c_2.e(source, R.id.old_password, "field 'mEtOldPassword'",
                EditText.class);
        target.mEtNewPassword = c_2.e(source, R.id.new_password, "field 'mEtNewPassword'",
                EditText.class);
        target.mEtReEnterPassword = c_2
                .e(source, R.id.re_enter_password, "field 'mEtReEnterPassword'",
                        EditText.class);
        View view;
        // The confirm view is read once and used both as the field and as the click target.
        view = c_2.d(source, R.id.btn_confirm, "field 'mBtConfirm' and method 'onClick'");
        target.mBtConfirm = c_2.b(
                view, R.id.btn_confirm, "field 'mBtConfirm'", Button.class);
        view.setOnClickListener(new b_2() {

            public void b(View p0) {
                target.onClick(p0);
            }
        });
        target.progress = c_2.d(source, R.id.progress, "field 'progress'");
        target.mTlReEnterPassword = c_2.e(
                source, R.id.tl_re_enter_password, "field 'mTlReEnterPassword'",
                TextInputLayout.class
        );
        target.mTlNewPassword = c_2.e(source, R.id.tl_new_password,
                "field 'mTlNewPassword'", TextInputLayout.class);
    }

    /**
     * Leaves the fragment's references and the click listener in place.
     */
    public void unbind() {
    }

}
