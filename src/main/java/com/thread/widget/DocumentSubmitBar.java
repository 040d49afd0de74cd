/*
 * Builds a bottom bar with next and skip buttons plus an optional checkbox, label, instruction and
 * text-response field, all taken from one inflated layout. Two sources drive whether next is
 * enabled. Typing non-blank text enables it and clearing the text disables it, while ticking or
 * unticking the checkbox does the same, so whichever changed last decides. Disabled buttons are
 * dimmed to disabledOpacity. Callers show or hide the optional parts through the visibility
 * methods and attach Rx actions for clicks.
 */
package com.thread.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;

import cynovo.Clicks;

import java.util.concurrent.TimeUnit;

import org.talberia.backbone.utils.TextUtils;

import rx.functions.Action1;

/**
 * View that is a button bar with one negative action and one positive action.
 */

public class DocumentSubmitBar extends LinearLayout {

    private final AppCompatButton nextButton;
    private final AppCompatButton skipButton;
    private final AppCompatCheckBox checkBox;
    private final AppCompatTextView textLabel;
    private final AppCompatEditText responseEditText;
    private final TextInputLayout inputLayout;
    private final TextInputLayout labelLayout;
    private final AppCompatTextView instructionText;
    /**
     * Alpha for a disabled button, 0.4 unless changed; it is read at each enable call, so a new
     * value only affects buttons toggled afterwards.
     */
    private float disabledOpacity = 0.4f;
    private final TextInputLayout instructionLayout;
    private final View divider;
    private final View instructionDivider;
    private final View topDivider;

    public DocumentSubmitBar(Context context) {
        this(context, null);
    }

    public DocumentSubmitBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocumentSubmitBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.rsb_view_document_submitbar, this, true);
          nextButton = findViewById(R.id.nextBtn);
          skipButton = findViewById(R.id.skipBtn);
          checkBox = findViewById(R.id.checkbox_option);
          textLabel = findViewById(R.id.text_label);
          responseEditText = findViewById(R.id.text_response);
          inputLayout = findViewById(R.id.input_layout_input);
          labelLayout = findViewById(R.id.input_layout_label);
          instructionLayout = findViewById(R.id.instruction_input);
          instructionText = findViewById(R.id.instruction_text);
         divider = findViewById(R.id.divider_view);
         instructionDivider = findViewById(R.id.divider_view_instruction);
         topDivider = findViewById(R.id.topDivider);


        // Instance initializers such as textWatcher run before the constructor body, so the
        // watcher is already set here even though it is declared below.
        responseEditText.addTextChangedListener(textWatcher);
        checkBox.setOnClickListener(view->onCheckBoxClicked(view));

        // Touches are discarded while another visible window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after){

        }

        public void onTextChanged(CharSequence s, int start, int before, int count){

        }

        // Trimming first means whitespace-only input, such as three spaces, counts as empty and
        // disables next.
        public void afterTextChanged(Editable s){
            if(!TextUtils.isEmpty(responseEditText.getText().toString().trim())){
                setNextActionViewEnabled(true);
            }else {
                setNextActionViewEnabled(false);
            }
        }
    };

    /**
     * The checked state is read after the click, so ticking enables next and unticking disables
     * it, whatever the text field holds.
     */
    private void onCheckBoxClicked(View view) {
        if (checkBox.isChecked()) {
            setNextActionViewEnabled(true);
        } else {
            setNextActionViewEnabled(false);
        }
    }

    public void hideInstructionDivider() {
        instructionDivider.setVisibility(GONE);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    public void hideTopDivider() {
        topDivider.setVisibility(GONE);
    }

    /**
     * Returns the text without leading or trailing spaces, the same value the watcher tests for
     * emptiness.
     */
    public String getInputResponse() {
        return responseEditText.getText().toString().trim();
    }

    public View getNextActionView () {
        return nextButton;
    }

    public View getSkipActionView () {
        return skipButton;
    }

    public void setCheckBoxAction (Action1 action)
    {
        // throttleFirst passes the first click and drops further ones within the next 500 ms, so a
        // double tap runs the action once.
        Clicks.clicks(checkBox).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(action);
    }

    public void setCheckBoxGone() {
        checkBox.setVisibility(GONE);
    }

    public void setCheckBoxLabel(String label) {
        Sydalio.setText(checkBox, label);
    }

    public void setCheckBoxVisible(boolean checked) {
        checkBox.setChecked(checked);
        checkBox.setVisibility(VISIBLE);
    }

    public void setDisabledOpacity(float disabledOpacity) {
        this.disabledOpacity = disabledOpacity;
    }

    /**
     * Also hides the instruction layout, which setEditBoxVisible does not bring back;
     * setInstructionBox does.
     */
    public void setEditBoxGone() {
        inputLayout.setVisibility(GONE);
        labelLayout.setVisibility(GONE);
        instructionLayout.setVisibility(GONE);
    }

    public void setEditBoxVisible(String hint) {
        // A null hint is replaced with an empty string before it is written into the response
        // field.
        if(hint != null)
        Sydalio.setText(responseEditText, hint);
        else {
            Sydalio.setText(responseEditText, "");

        }
        inputLayout.setVisibility(VISIBLE);
        labelLayout.setVisibility(VISIBLE);
    }

    public void setInstruction(String hint) {
        Sydalio.setText(instructionText, hint);
    }

    public void setInstructionBox() {
        instructionLayout.setVisibility(VISIBLE);
    }

    public void setNextActionViewEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        // Enabled buttons are fully opaque; disabled ones take disabledOpacity, 0.4 by default.
        nextButton.setAlpha(enabled ? 1.0f : disabledOpacity);
    }

    public void setNextButtonAction (Action1 action)
    {
        // Same 500 ms throttle as the checkbox action.
        Clicks.clicks(nextButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(action);
    }

    public void setNextButtonTitle(String text) {
        Sydalio.setText(nextButton, text);
    }

    public void setNextButtonTitle(int stringRes) {
        setNextButtonTitle(Sydalio.getStringForView(getResources(), stringRes));
    }

    public void setNextButtonVisible() {
        nextButton.setVisibility(VISIBLE);
    }

    public void setSkipAction(Action1 action) {
        // Skip clicks are not throttled, unlike next and checkbox clicks.
        Clicks.clicks(skipButton).subscribe(action);
    }

    public void setSkipActionViewEnabled(boolean enabled) {
        skipButton.setEnabled(enabled);
        // Shares disabledOpacity with the next button, so both dim alike.
        skipButton.setAlpha(enabled ? 1.0f : disabledOpacity);
    }

    public void setSkipButtonBackground(Drawable backgroundDrawable, int color) {
        skipButton.setBackgroundDrawable(backgroundDrawable);
        skipButton.setTextColor(color);
    }

    /**
     * Uses GONE like setSkipButtonVisibilityGone, so the button gives up its layout space rather
     * than keeping it while invisible.
     */
    public void setSkipButtonInVisible() {
        skipButton.setVisibility(GONE);
    }

    public void setSkipButtonVisibilityGone() {
        skipButton.setVisibility(GONE);
    }

    public void setSkipButtonVisible() {
        skipButton.setVisibility(VISIBLE);
    }

    public void setSkipTitle(String text) {
        Sydalio.setText(skipButton, text);
    }

    public void setSkipTitle(int stringRes) {
        setSkipTitle(Sydalio.getStringForView(getResources(), stringRes));
    }

    /**
     * Sets the text directly, bypassing the Sydalio wrapper used by setNextButtonTitle.
     */
    public void setText(String text) {
        nextButton.setText(text);
    }

    public void setTextLabel(String label) {
        Sydalio.setText(textLabel, label);
    }

}
