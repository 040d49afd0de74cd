/*
 * Runs the change-password screen. The three text fields send every edit to the presenter, which
 * validates them and calls back through ChangePasswordView to set field errors and to enable or
 * disable the confirm button. Pressing confirm checks the new password's rules and the match
 * again, then submits through the Cognito path or the API path, chosen by the bridge's flag. The
 * presenter answers with progress, error toasts or a success dialog whose OK button finishes the
 * host activity. The generated binding fills the fields in onViewCreated, so nothing may touch
 * them before that.
 */
package com.thread.TURBO.ui.fragment.changepassword;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.SnackbarFragment;
import com.thread.TURBO.utils.Util;

import app.adapters.SimpleTextWatcher;

public class ChangePasswordFragment extends SnackbarFragment implements ChangePasswordView {

    @BindView(R.id.old_password)
    EditText mEtOldPassword;
    @BindView(R.id.new_password)
    EditText mEtNewPassword;
    @BindView(R.id.re_enter_password)
    EditText mEtReEnterPassword;
    @BindView(R.id.btn_confirm)
    Button mBtConfirm;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.tl_re_enter_password)
    TextInputLayout mTlReEnterPassword;
    @BindView(R.id.tl_new_password)
    TextInputLayout mTlNewPassword;
    /**
     * Created and attached in onViewCreated; every text change is forwarded to it.
     */
    private ChangePasswordPresenter presenter;

    /**
     * All three fields share one watcher, so editing any of them revalidates the whole form.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onPasswordChanged();
        }
    };

    /**
     * The enabled state and the look change together: the active drawable with white text, or the
     * inactive drawable with grey text and clicks refused.
     */
    private void updateConfirmButton(boolean enabled) {
        if (enabled) {
            mBtConfirm.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_active));
            mBtConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mBtConfirm.setEnabled(true);
        } else {
            mBtConfirm.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_inactive));
            mBtConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.warm_grey));
            mBtConfirm.setEnabled(false);
        }
    }

    private void submitPasswordChange() {
        // Both paths get the new-password field as their second argument; onClick has already made
        // sure it equals the re-entered value.
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            presenter.changePasswordCognito(mEtOldPassword.getText().toString(), mEtNewPassword.getText().toString(), getContext());
        } else {
            presenter.changePasswordApi(mEtOldPassword.getText().toString(), mEtNewPassword.getText().toString(), getContext());
        }
    }

    private void setupNewPasswordTouch() {
        mEtNewPassword.setOnTouchListener((view, event) -> onNewPasswordTouch(view, event));
    }

    /**
     * Returns true only when the finger lifts over the question icon, which consumes the event so
     * the field does not handle it; every other event returns false and the EditText behaves
     * normally.
     */
    private boolean onNewPasswordTouch(View view, MotionEvent event) {
        // Account for the drawable
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // In RTL the icon is the start drawable at index 0, installed in onViewCreated; in LTR
            // it is the end drawable at index 2. For example, with a 600 px wide field and a 48 px
            // icon, an LTR lift at X 552 or more shows the password rules.
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // RTL compares the view-local X against left padding plus icon width, while LTR
                // below compares it against the view's width less the icon width.
                if (event.getX() <= mEtNewPassword.getPaddingLeft() + mEtNewPassword.getCompoundDrawables()[0].getBounds()
                        .width()) {
                    showMessageDialog(Sydalio.getStringForView(getResources(), R.string.password_change_description),
                            false);
                    return true;
                }
            } else if (event.getX() >= (mEtNewPassword.getWidth() - mEtNewPassword.getCompoundDrawables()[2].getBounds()
                    .width())) {
                showMessageDialog(Sydalio.getStringForView(getResources(), R.string.password_change_description),
                        false);
                return true;
            }
        }
        return false;
    }

    private void hideProgressView() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Only the success dialog passes true, so only that dialog closes the host activity; the
     * message-only dialogs just dismiss.
     */
    private void onDialogOk(boolean finishActivity, DialogInterface dialogInterface, int i) {
        if (finishActivity) {
            getActivity().finish();
        }
    }

    /**
     * Runs as the start action of the fade-in, so the view is made visible before its alpha
     * animates.
     */
    private void showProgressView() {
        progress.setVisibility(View.VISIBLE);
        progress.setAlpha(0f);
    }

    /**
     * The dialog is not cancelable, so back or outside taps cannot dismiss it; the only way out is
     * OK, which goes through onDialogOk.
     */
    private void showMessageDialog(String message, boolean finishActivity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Sydalio.setAppCompatMessage(builder, message);
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialogInterface, i) -> onDialogOk(finishActivity, dialogInterface, i));
        final Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void onPasswordChanged() {
        // Disabled first so that a stale enabled state never outlives an edit; the presenter
        // enables it again through setButtonDisabled(false) once all fields pass.
        updateConfirmButton(false);
        presenter.validateInputs(mEtOldPassword.getText().toString(), mEtNewPassword.getText()
                .toString(), mEtReEnterPassword.getText().toString());
    }

    @Override
    public void showErrorResource(int resourceId) {
        Toast.makeText(getContext(), Sydalio.getStringForView(getContext().getResources(), resourceId), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void setNewPasswordError(boolean errorEnable) {
        // Clearing turns the error slot off; the requirements text is set only when the error is
        // enabled.
        mTlNewPassword.setErrorEnabled(errorEnable);
        if (errorEnable)
            mTlNewPassword.setError(Sydalio.getStringForView(getResources(), R.string.password_requirements));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because the bound fields are null until the generated binding fills
        // them.
        ButterKnife.bind(this, view);
        mEtOldPassword.addTextChangedListener(textWatcher);
        mEtNewPassword.addTextChangedListener(textWatcher);
        mEtReEnterPassword.addTextChangedListener(textWatcher);
        setupNewPasswordTouch();
        // Attached here so the presenter can reach this view for every later callback.
        presenter = new ChangePasswordPresenterImpl();
        presenter.attachView(this);
        // RTL puts the question icon at the start position, which matches the index-0 check in
        // onNewPasswordTouch.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mEtNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_question, 0, 0, 0);
        }
        // START aligns text to the leading edge of the reading direction, in LTR and RTL alike.
        mEtOldPassword.setGravity(Gravity.START);
        mEtNewPassword.setGravity(Gravity.START);
        mEtReEnterPassword.setGravity(Gravity.START);
    }

    @Override
    public void showErrorText(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * With no id given, the generated binding wires this only to the confirm button, wrapped in a
     * debouncing listener.
     */
    @OnClick
    public void onClick(View view) {
        // Checks again on submit: a new password that fails the rules blocks submission with the
        // requirements error; only when it passes is the re-entered copy compared, and only a
        // match submits.
        if (!Util.isValidPassword(mEtNewPassword.getText().toString())) {
            mTlNewPassword.setError(Sydalio.getStringForView(getResources(), R.string.password_requirements));
        } else if (!mEtNewPassword.getText().toString().equals(mEtReEnterPassword.getText().toString())) {
            mTlReEnterPassword.setError(Sydalio.getStringForView(getResources(), R.string.passwords_match));
        } else {
            submitPasswordChange();
        }
    }

    @Override
    public void showProgress() {
        // Fades in, with the view made visible by the start action.
        progress.animate().alpha(1f).withStartAction(() -> showProgressView());
    }

    @Override
    public void hideProgress() {
        // GONE is set only when the fade-out ends, so the view disappears after it has become
        // fully transparent.
        progress.animate().alpha(0f).withEndAction(() -> hideProgressView());
    }

    @Override
    public void setButtonDisabled(boolean disabled) {
        // Inverts the flag, because the view contract talks about disabling while
        // updateConfirmButton takes an enabled state.
        updateConfirmButton(!disabled);
    }

    @Override
    public void setReEnterPasswordError(boolean errorEnable) {
        mTlReEnterPassword.setErrorEnabled(errorEnable);
        if (errorEnable)
            mTlReEnterPassword.setError(Sydalio.getStringForView(getResources(), R.string.passwords_match));
    }

    @Override
    public void showSuccessDialog(int message) {
        // Passing true makes OK finish the activity after a successful change.
        showMessageDialog(Sydalio.getStringForView(getContext().getResources(), message), true);
    }

}
