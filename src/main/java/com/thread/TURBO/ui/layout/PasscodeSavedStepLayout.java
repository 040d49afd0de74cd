/*
 * Shows a passcode-saved screen with a single submit button that advances the step flow. The host
 * calls initialize, which stores the step and a result and inflates the layout, and setCallbacks,
 * whose callbacks both the submit and back handlers use.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 *This class is about Passcode saved step layout
 */
public class PasscodeSavedStepLayout extends LinearLayout implements StepLayout {

	protected PasscodeSavedStep step;
	protected StepResult<String> result;
	protected StepCallbacks callbacks;

	public PasscodeSavedStepLayout(Context context) {
		super(context);
	}

	/**
	 * This method sets up the click listener
	 */
	private void setupView() {

		LayoutInflater inflater = LayoutInflater.from(getContext());

		inflater.inflate(R.layout.passcode_saved_layout, this, true);

		Button submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(
				view -> onSubmitClicked(view)
		);
	}

	private void onSubmitClicked(View view) {
		// Advances with the result as initialize left it; nothing in this class writes to it.
		callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
	}

	/**
	 * Initialize this view with Step and StepResult
	 */
	@Override
	public void initialize(Step step, StepResult result) {
		this.step = (PasscodeSavedStep) step;
		// A null result is replaced by an empty one so the submit handler never passes null.
		this.result = (result == null) ? new StepResult<>(step) : result;

		setupView();
	}

	/**
	 * Check if back event consumed
	 *
	 * @return boolean
	 */
	@Override
	public boolean isBackEventConsumed() {
		callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
		// Returning true reports the back press as handled, after asking the host to move back
		// with a null result.
		return true;
	}

	/**
	 * Return the layout view
	 *
	 * @return View this
	 */
	@Override
	public View getLayout() {
		return this;
	}

	/**
	 * Set StepCallback
	 */
	@Override
	public void setCallbacks(StepCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public PasscodeSavedStepLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasscodeSavedStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
