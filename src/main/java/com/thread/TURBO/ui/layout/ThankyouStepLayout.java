/*
 * Step layout for a closing screen with a single start button, plus a second mode for the step
 * whose identifier is "VerificationConfirmationStep". In the plain mode, a tap saves the step with
 * ACTION_NEXT through the callbacks. In verification mode, initialize reads three credential
 * strings from the step and swaps the image, title and button text. A tap then hands those strings
 * to an EmailVerificationPresenter, and its onVerificationSuccess callback saves the step forward.
 * initialize must run before any other method, since it binds the views, and setCallbacks must run
 * before the button, back or reset paths are used.
 */
package com.thread.TURBO.ui.layout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.utils.Util;
import com.thread.widget.DocumentSubmitBar;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

import app.prefs.ResourceUtils;

public class ThankyouStepLayout extends RelativeLayout implements StepLayout, EmailVerificationView {
	
	private DocumentSubmitBar submitBar;
	private StepCallbacks     callbacks;
	private Step              step;
	private StepResult        result;
	
	/**
	 * Set only when the identifier matches, so it is null in the plain mode.
	 */
	private VerificationConfirmationStep verificationStep;
	
	private Context                  context;
	private PinVerificationPresenter presenter;
	
	/**
	 * These three are filled only in verification mode and passed unchanged to the presenter.
	 */
	private String token;
	private String email;
	private String userId;
	
	@BindView(R.id.title)
	TextView mTitle;
	
	@BindView(R.id.image)
	ImageView mImage;
	
	@BindView(R.id.progress)
	View mProgressBar;
	
	public ThankyouStepLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	public ThankyouStepLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ThankyouStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	
	@Override
	public void initialize(Step step, StepResult result) {
		this.step   = step;
		// A missing result is replaced by a fresh StepResult for this step, so reset and
		// onVerificationSuccess never save a null result.
		this.result = result != null ? result : new StepResult<>(step);
		
		if(isVerificationStep(step)) {
			this.verificationStep = (VerificationConfirmationStep) step;
		}
		// With attachToRoot true, inflate returns this layout itself, and binding must happen
		// before mImage or mTitle is touched below.
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_thankyou, this, true);
		
		ButterKnife.bind(this, layout);
		
		submitBar = layout.findViewById(R.id.startBtn);
		submitBar.hideDivider();
		submitBar.hideTopDivider();
		submitBar.setNextButtonVisible();
		submitBar.setNextActionViewEnabled(true);
		submitBar.setNextButtonTitle(ResourceUtils.getString(R.string.start));
		// The lambda captures the step given to initialize, so later taps act on that step even if
		// the field changes.
		submitBar.getNextActionView().setOnClickListener(view -> onStartClicked(step, view));
		// Touches are discarded while another window covers this view.
		setFilterTouchesWhenObscured(true);
		
		if(isVerificationStep(step)) {
			
			presenter = new EmailVerificationPresenter(context);
			presenter.attachView(this);
			// Each value comes from the getter shown and is handed to signInWithCredentials in the
			// order email, token, userId.
			email  = verificationStep.getCountryCode();
			token  = verificationStep.getPhoneNumber();
			userId = verificationStep.getPinCode();
			mImage.setImageResource(com.thread.TURBO.R.drawable.checkboxselected);
			Sydalio.setText(mTitle,ResourceUtils.getString(R.string.label_verification_confirmation));
			submitBar.setNextButtonTitle(ResourceUtils.getString(R.string.label_continue));
		}
		
	}
	
	/**
	 * A step with a null identifier would throw here.
	 */
	private boolean isVerificationStep(Step step) {
		return step.getIdentifier()
				.equals("VerificationConfirmationStep");
	}
	
	private void hideProgressBar() {
		mProgressBar.setVisibility(GONE);
	}
	
	private void onStartClicked(Step step, View view) {
		proceedStep(step);
	}
	
	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	private static void dismissErrorDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	/**
	 * The bar becomes visible at alpha 0 so the fade-in started by showProgress begins fully
	 * transparent.
	 */
	private void showProgressBar() {
		mProgressBar.setVisibility(VISIBLE);
		mProgressBar.setAlpha(0.0f);
	}
	
	private void proceedStep(Step step) {
		// In verification mode, moving on waits for the presenter, which calls
		// onVerificationSuccess.
		if(isVerificationStep(step)) {
			presenter.signInWithCredentials(email, token, userId);
		}else {
			callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
		}
	}
	
	@Override
	public void reset() {
		// In verification mode, "change_email" is recorded as false before the step is saved
		// forward.
		hideProgress();
		if(isVerificationStep(step)) {
			result.setResultForIdentifier("change_email", false);
		}
		callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
	}
	
	@Override
	public boolean isBackEventConsumed() {
		// Going back is saved as ACTION_PREV with no result, and returning false leaves the back
		// event unconsumed.
		callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
		return false;
	}
	
	@Override
	public void onStepPause() {
	
	}
	
	@Override
	public void setCallbacks(StepCallbacks callbacks) {
		this.callbacks = callbacks;
	}
	
	@Override
	public View getLayout() {
		return this;
	}
	
	@Override
	public boolean isActive() {
		// Without a network an error dialog is shown and false is returned.
		if(!Util.isNetworkAvailable(context)) {
			showError(ResourceUtils.getString(R.string.no_internet));
			return false;
		}else {
			return true;
		}
	}
	
	@Override
	public void showInfo(String message) {
		// The dialog cannot be cancelled, so only the OK button closes it; the listener adds
		// nothing to the button's default dismissal.
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
		Sydalio.setAppCompatMessage(builder, message);
		Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), ThankyouStepLayout::ignoreDialogClick);
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private static void ignoreDialogClick(DialogInterface dialogInterface, int i) {
		// Do nothing
	}
	
	@Override
	public void navigateNext() {
	
	}

	@Override
	public void onVerificationSuccess() {
		callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
	}
	
	
	@Override
	public void showError(String message) {
		// The message helper returns the builder, which lets the positive button, create and show
		// be chained on it.
		Sydalio.setAppCompatPositiveButton(Sydalio.setAppCompatMessage(new androidx.appcompat.app.AlertDialog.Builder(context), message),
				Sydalio.getStringForView(getResources(), R.string.label_ok), ThankyouStepLayout::dismissErrorDialog)
				.create()
				.show();
	}
	
	public Boolean getLegacyLoginStatus() {
		return null;
	}
	
	public void setLegacyLoginStatus(Boolean loginStatus) {
	
	}
	
	public String getCurrentUserEmail() {
		return null;
	}
	
	@Override
	public void showWarning(String message) {
		// Unlike showError, this uses the framework AlertDialog and does nothing when there is no
		// context.
		if(null == context) {
			return;
		}
		Sydalio.setPositiveButton(Sydalio.setDialogMessage(new AlertDialog.Builder(context), message),
				Sydalio.getStringForView(getResources(), R.string.label_ok), ThankyouStepLayout::dismissDialog)
				.create()
				.show();
	}
	
	@Override
	public void showUsernameSent(String username) {
	
	}
	
	@Override
	public void showUsernameError(String usernameSent) {
	
	}
	
	@Override
	public void showSuccess(String successMessage) {
	
	}
	
	@Override
	public void showProgress() {
		// Fades the bar in to full opacity, first making it visible at alpha 0.
		mProgressBar.animate()
				.alpha(1.0f)
				.withStartAction(this::showProgressBar);
	}
	
	@Override
	public void hideProgress() {
		// Fades the bar out, and it becomes GONE only when the fade ends.
		mProgressBar.animate()
				.alpha(0.0f)
				.withEndAction(this::hideProgressBar);
	}
}
