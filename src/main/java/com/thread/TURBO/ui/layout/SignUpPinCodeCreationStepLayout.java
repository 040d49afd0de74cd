package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * The passcode view. PinCodeGateActivity lays it over the window to unlock the app and checks the
 * typed PIN itself; as the layout of PassCodeCreationStep it asks for a new PIN twice and hands
 * the PIN on as the step result once both entries match.
 */
public class SignUpPinCodeCreationStepLayout extends LinearLayout implements StepLayout {

    /** Creation states; PassCodeCreationStep.stateOrdinal may name the one to start in. */
    private static final int STATE_CREATE = 0;
    private static final int STATE_CONFIRM = 1;
    /**
     * RETRY follows a mismatch. The next PIN is taken as a new first entry and leads on to
     * CONFIRM.
     */
    private static final int STATE_RETRY = 2;

    private final TextView title;
    private final TextView summary;
    private final EditText pinCode;
    private final TextView forgotPasscodeButton;
    private final View progress;

    private PassCodeCreationStep step;
    private StepResult<String> result;
    private StepCallbacks callbacks;
    private int state;
    private String firstPin;
    private int summaryRes;

    public SignUpPinCodeCreationStepLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_pin_code, this, true);
        title = findViewById(R.id.title);
        summary = findViewById(R.id.text);
        pinCode = findViewById(R.id.pincode);
        forgotPasscodeButton = findViewById(R.id.rsb_forgot_passcode_button);
        progress = findViewById(R.id.progress);
        int pinLength = MainApp.storageManager.getStorageAccess().getPinCodeConfig().getPinLength();
        // Caps the field at the configured length, so the watcher below never sees more than
        // pinLength characters.
        pinCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
    }

    public View getForgotPasscodeButton() {
        return forgotPasscodeButton;
    }

    /**
     * Puts back the current state's summary; an id of 0 means an empty summary.
     */
    public void resetSummaryText() {
        if (summaryRes == 0) {
            summary.setText("");
        } else {
            summary.setText(summaryRes);
        }
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = (PassCodeCreationStep) step;
        // A result passed in is reused, so the PIN is written into the caller's object.
        this.result = result == null ? new StepResult<>(step) : result;
        forgotPasscodeButton.setVisibility(View.GONE);
        summary.setVisibility(View.VISIBLE);
        // A negative stateOrdinal means no starting state was given, so creation starts at
        // STATE_CREATE.
        setState(this.step.getStateOrdinal() >= 0 ? this.step.getStateOrdinal() : STATE_CREATE);
        int pinLength = MainApp.storageManager.getStorageAccess().getPinCodeConfig().getPinLength();
        pinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submits as soon as the field is full. Example: with length 4, typing the fourth
                // digit enters the PIN.
                if (s.length() == pinLength) {
                    onPinEntered(s.toString());
                }
            }
        });
    }

    private void onPinEntered(String pin) {
        if (state == STATE_CONFIRM) {
            // Only a matching second entry ends the step, with the PIN as the result.
            if (pin.equals(firstPin)) {
                result.setResult(pin);
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
                return;
            }
            // On a mismatch the first PIN is forgotten, so both entries are asked for again.
            firstPin = null;
            setState(STATE_RETRY);
        } else {
            firstPin = pin;
            setState(STATE_CONFIRM);
        }
        // Posted so the field is cleared after this watcher callback returns. Clearing fires the
        // watcher again with length 0, which the length check passes over.
        pinCode.post(() -> pinCode.setText(""));
    }

    private void setState(int state) {
        this.state = state;
        // CREATE and RETRY share the create title.
        title.setText(state == STATE_CONFIRM ? R.string.login_pin_confirm : R.string.login_pin_create);
        // Only RETRY has a summary text.
        summaryRes = state == STATE_RETRY ? R.string.login_pin_mismatch : 0;
        resetSummaryText();
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
