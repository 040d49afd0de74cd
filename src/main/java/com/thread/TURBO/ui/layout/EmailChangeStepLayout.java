/*
 * Lets the user replace the registration email and send it to the server. Each text change
 * revalidates the processed email, restyles the done button and sets whether it is enabled. A tap
 * checks connectivity and the temporary session, fades in a progress view and sends the email with
 * that session and the stored language id. The response or the error then fades the progress out.
 * A successful response records the email under "ID_EMAIL" and advances, and any non-null response
 * message is parsed as JSON and shown in a toast.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.bridge.body.MessageResponse;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.utils.Util;

import app.adapters.SimpleTextWatcher;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import logging.LogTags;
import logging.Logger;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.ObservableUtils;

import rxutil.Subscriptions;

public class EmailChangeStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {
    private StepCallbacks callbacks;
    private Step step;
    private StepResult<Object> stepResult;
    private EditText emailEditText;
    private Button doneButton;
    private View progressView;

    public EmailChangeStepLayout(Context context) {
        super(context);
    }

    public EmailChangeStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailChangeStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fades to transparent and only then sets GONE, so once the fade ends the view takes no layout
     * space and gets no touches.
     */
    private void fadeOutProgress() {
        progressView.animate().alpha(0.0F).withEndAction(() -> {
            hideProgress();
        });
    }

    private void hideProgress() {
        progressView.setVisibility(GONE);
    }

    // The entered email is lowercased unless the app configuration treats it as case sensitive
    private String getETEmail() {
        return !MainApp.appComponents.getResourceBridge().isEmailCaseSensitive() ? emailEditText.getText().toString().toLowerCase().trim() : emailEditText.getText().toString().trim();
    }

    /**
     * When the message is null, nothing happens beyond hiding progress, even for a success. The
     * saved email is read from the field when the response arrives, not when it was sent. The
     * message is parsed as MessageResponse JSON for both success and failure. With localization
     * on, status 200 looks up the string by message key and other statuses by the message text,
     * each with the raw message as the second argument.
     */
    private void onEmailUpdateResponse(DataResponse response) throws Exception {
        fadeOutProgress();
        if (response.getMessage() != null) {
            if (response.isSuccess()) {
                stepResult.setResultForIdentifier("ID_EMAIL", getETEmail());
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
                Logger.info(LogTags.NETWORK, "Posted the updated email address to server");
            } else {
                Logger.d(LogTags.NETWORK, "Status code : %s , %s", response.getStatusCode(), response.getMessage());
            }
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                MessageResponse resp = null;
                Gson gson = new Gson();
                resp = gson.fromJson(response.getMessage(), MessageResponse.class);
                if (response.getStatusCode() == 200) {
                    Toast.makeText(getContext(), Sydalio.getString(resp.getMessage_key(), resp.getMessage()), 0).show();
                } else {
                    Toast.makeText(getContext(), Sydalio.getString(resp.getMessage(), resp.getMessage()), 0).show();
                }
            } else {
                MessageResponse resp = null;
                Gson gson = new Gson();

                resp = gson.fromJson(response.getMessage(), MessageResponse.class);
                Toast.makeText(getContext(), resp.getMessage(), 0).show();


            }

        }
    }

    /**
     * Shows the throwable's message in a long toast and logs the failure; no step save happens, so
     * the user stays on this step.
     */
    private void onEmailUpdateError(Throwable throwable) throws Exception {
        fadeOutProgress();
        Toast.makeText(getContext(), throwable.getMessage(), 1).show();
        Logger.e(LogTags.ERROR, throwable, "Change email exception");
    }

    /**
     * Becomes visible at full transparency so the fade in fadeInProgress starts from nothing.
     */
    private void showProgress() {
        progressView.setVisibility(VISIBLE);
        progressView.setAlpha(0.0F);
    }

    private void fadeInProgress() {
        progressView.animate().alpha(1.0F).withStartAction(() -> {
            showProgress();
        });
    }

    /**
     * Validity is judged on the trimmed, possibly lowercased text from getETEmail, so leading or
     * trailing spaces don't disable the button.
     */
    private void updateDoneButton() {
        if (isValidEmail(getETEmail())) {
            doneButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_active));
            doneButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            doneButton.setEnabled(true);
        } else {
            doneButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_inactive));
            doneButton.setTextColor(ContextCompat.getColor(getContext(), R.color.warm_grey));
            doneButton.setEnabled(false);
        }
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // A missing result is replaced with a fresh one, so a successful response always has a
        // result to write into.
        this.stepResult = result != null ? result : new StepResult<>(step);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_email_change, this, true);
        emailEditText = findViewById(R.id.emailET);
        // textWatcher is a field created at construction, so it already exists when initialize
        // runs.
        emailEditText.addTextChangedListener(textWatcher);
        doneButton = findViewById(R.id.doneBtn);
        progressView = findViewById(R.id.progress);
        doneButton.setOnClickListener(this);
        setFilterTouchesWhenObscured(true);
    }

    /**
     * Goes to the previous step with a null result and leaves the back event unconsumed.
     */
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    private final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateDoneButton();
        }
    };

    public boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String regex = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";
        return email.matches(regex);
    }

    @Override
    public void onClick(View view) {
        // Without a connection, a long toast is shown and nothing is sent.
        if (!Util.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.no_internet, 1).show();
            return;
        }
        SharedPreferences pref = PreferenceStore.getPrefs(true);

        // An unset language id is sent as an empty string.
        String languageId = pref.getString("languageId", "");
        SessionInfo sessionInfo = PreferenceStore.getOrDefault(PrefKeys.REG_TEMP_SESSION, null);
        // Without a temporary session the tap does nothing, and no progress is shown.
        if (sessionInfo == null) {
            return;
        }
        // Progress appears before the request so that the response or error handler can fade it
        // out.
        fadeInProgress();

        // Both outcomes go to handlers that fade the progress out, and the subscription is handed
        // to Subscriptions.
        Subscriptions.add(
                MainApp.storageManager.getBridge().sendSessionEmail(getETEmail(), sessionInfo, languageId).compose(
                        ObservableUtils.applyDefault()
                ).subscribe(resp -> onEmailUpdateResponse(resp), e -> onEmailUpdateError(e))
        );

    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
