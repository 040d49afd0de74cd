/*
 * Connects an EmailVerificationCognitoStepLayout to its inflated views. It looks up the required
 * views, stores the email text, the wrong-email link and the progress view in the target's fields,
 * and routes clicks on the wrong-email link, the resend link and the Continue button to the
 * target's onClick through debouncing listeners.
 */
package com.thread.TURBO.ui.cognito;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.thread.TURBO.R;

public class EmailVerificationCognitoStepLayout_ViewBinding implements Unbinder {
    public EmailVerificationCognitoStepLayout_ViewBinding(EmailVerificationCognitoStepLayout target, View view) {
        target.mTvEmail = Utils.findRequiredViewAsType(view, R.id.tvEmail, "field 'mTvEmail'", TextView.class);
        // Each required lookup throws an exception naming the field or method when its id is
        // absent from the layout.
        View tvWrongEmail = Utils.findRequiredView(view, R.id.tvWrongEmail, "field 'mTvWrongEmail' and method 'onClick'");
        target.mTvWrongEmail = Utils.castView(tvWrongEmail, R.id.tvWrongEmail, "field 'mTvWrongEmail'", TextView.class);
        // Debouncing drops clicks that arrive in quick succession, so one tap does not reach
        // onClick twice.
        tvWrongEmail.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.progress = Utils.findRequiredView(view, R.id.progress, "field 'progress'");
        View tvResendEmail = Utils.findRequiredView(view, R.id.tvResendEmail, "method 'onClick'");
        tvResendEmail.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View debouncingOnClickListener) {
                target.onClick(debouncingOnClickListener);
            }
        });
        View btnContinue = Utils.findRequiredView(view, R.id.btnContinue, "method 'onClick'");
        btnContinue.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View debouncingOnClickListener) {
                target.onClick(debouncingOnClickListener);
            }
        });
    }

    /**
     * The binding keeps no references of its own, so unbinding has nothing to release.
     */
    @Override
    public void unbind() {
    }
}
