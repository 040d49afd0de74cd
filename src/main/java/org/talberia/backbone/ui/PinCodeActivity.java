package org.talberia.backbone.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.talberia.backbone.R;
import org.talberia.backbone.StorageAccess;
import org.talberia.backbone.storage.file.StorageAccessListener;

/**
 * An activity whose content needs the participant's data: on resume it asks
 * {@link StorageAccess} for it and, when the data is locked, shows a PIN code entry over the
 * screen until the right PIN code is entered.
 */
public class PinCodeActivity extends AppCompatActivity implements StorageAccessListener {

    /**
     * Set while the questions of a survey are shown read-only.
     */
    public static boolean isDisableQuestion;

    /**
     * Culture code of the language the participant chose, e.g. "en-US".
     */
    public static String module_language;

    /**
     * The invitation code last entered during sign up.
     */
    public static String savedInvitationCode;

    /**
     * The PIN code overlay; non-null only while it is shown.
     */
    private View pinCodeView;

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume, because onPause unregisters and removes the overlay.
        requestStorageAccess();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StorageAccess.getInstance().logAccessTime();
        storageAccessUnregister();
        removePinCodeView();
    }

    protected void requestStorageAccess() {
        // Registers first, so a callback made during the request isn't missed.
        StorageAccess.getInstance().register(this);
        StorageAccess.getInstance().requestStorageAccess(this);
    }

    protected void storageAccessUnregister() {
        StorageAccess.getInstance().unregister(this);
    }

    @Override
    public void onDataReady() {
        // Each request registers anew, so every answer unregisters.
        storageAccessUnregister();
    }

    @Override
    public void onDataFailed() {
        storageAccessUnregister();
    }

    @Override
    public void onDataAuth() {
        storageAccessUnregister();
        // At most one overlay at a time.
        if (pinCodeView == null) {
            showPinCodeView();
        }
    }

    /**
     * The participant forgot the PIN code: the PIN code is removed with the data it locked, and the
     * screen goes on without it.
     */
    public void forgotPasscodeClicked(View view) {
        // The request after this is answered with the PIN code gone.
        StorageAccess.getInstance().removePinCode(this);
        removePinCodeView();
        requestStorageAccess();
    }

    private void showPinCodeView() {
        int pinLength = StorageAccess.getInstance().getPinCodeConfig().getPinLength();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        // Clickable so touches don't reach the screen underneath.
        layout.setClickable(true);

        TextView title = new TextView(this);
        title.setText(R.string.label_passcode);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        EditText pinEdit = new EditText(this);
        pinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Input is capped at the PIN length, and the check runs as soon as that length is reached,
        // so there is no submit button.
        pinEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
        pinEdit.setGravity(Gravity.CENTER);
        layout.addView(pinEdit);

        TextView forgot = new TextView(this);
        forgot.setId(R.id.rsb_forgot_passcode_button);
        forgot.setText(R.string.forgot_password);
        forgot.setGravity(Gravity.CENTER);
        forgot.setOnClickListener(this::forgotPasscodeClicked);
        layout.addView(forgot);

        pinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == pinLength) {
                    checkPin(s.toString(), pinEdit, title);
                }
            }
        });

        pinCodeView = layout;
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pinEdit.requestFocus();
    }

    private void checkPin(String pin, EditText pinEdit, TextView title) {
        try {
            StorageAccess.getInstance().authenticate(this, pin);
        } catch (RuntimeException e) {
            title.setTextColor(ContextCompat.getColor(this, R.color.rsb_error));
            pinEdit.setText("");
            return;
        }
        // The data is unlocked now; asking again gets the data-ready answer.
        removePinCodeView();
        requestStorageAccess();
    }

    private void removePinCodeView() {
        if (pinCodeView != null) {
            ((ViewGroup) pinCodeView.getParent()).removeView(pinCodeView);
            pinCodeView = null;
        }
    }
}
