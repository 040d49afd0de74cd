/*
 * Shows a full-screen dialog that asks for a free-text gender, writes the answer into an EditText
 * supplied by the caller, and then closes. The done button and the keyboard's Enter or Done action
 * both go through saveGender. saveGender rejects input that TextUtils.isEmpty reports as empty and
 * shows an error on the input layout instead. The not-say button and the cancel icon write the
 * R.string.other text instead. ButterKnife sets the bound view fields only inside onCreate, so the
 * click and editor handlers depend on onCreate having run first.
 */
package com.thread.TURBO.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;

import org.talberia.backbone.utils.TextUtils;

public class GenderPreferenceDialog extends Dialog {

    @BindView(R.id.et_gender_pre)
    EditText mEtGender;

    @BindView(R.id.gender_input_layout)
    TextInputLayout mTextInputLayout;

    private TextView.OnEditorActionListener mEditorActionListener = (textView, actionId, keyEvent) ->
            onEditorAction(textView, actionId, keyEvent);

    /**
     * Target for the chosen text. It belongs to the caller and is not part of this dialog's
     * layout.
     */
    private EditText genderField;
    private Context context;

    public GenderPreferenceDialog(@NonNull Context context, EditText genderField) {
        super(context);
        this.context = context;
        this.genderField = genderField;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            saveGender();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs even after a save.
        return false;
    }

    private void saveGender() {
        // Validate gender
        if (TextUtils.isEmpty(mEtGender.getText())) {
            // The error stays on the layout and the dialog stays open, and nothing is written to
            // genderField.
            mTextInputLayout.setError(Sydalio.getStringForView(context , R.string.please_enter_gender));
            return;
        }

        Sydalio.setText(genderField, mEtGender.getText().toString());
        dismiss();
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_done:
                saveGender();
                break;

            case R.id.bt_not_say:
            case R.id.iv_cancel:
                // Both of these exits count as an answer: genderField receives the R.string.other
                // text rather than keeping its previous value.
                Sydalio.setText(genderField, Sydalio.getStringForView(context , R.string.other));
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_other_gender, null);

        setContentView(rootView);

        // Binding has to follow the inflate, because mEtGender and mTextInputLayout stay null
        // until it runs and the next line needs them.
        ButterKnife.bind(this, rootView);

        mEtGender.setOnEditorActionListener(mEditorActionListener);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        if (window != null) {
            params.copyFrom(window.getAttributes());
            // MATCH_PARENT on both axes makes the dialog cover the whole window instead of
            // wrapping its content.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
