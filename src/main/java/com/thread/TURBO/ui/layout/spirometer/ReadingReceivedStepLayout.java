/*
 * Shows a "reading received" screen with a Continue button and an "unable" link. Continue advances
 * the flow with no result. The unable link marks the result with UNABLE_TO_CONTINUE and asks for
 * confirmation, and a yes advances with that marked result. Back is not consumed and reports
 * nothing through the callbacks.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;

public class ReadingReceivedStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener
{
	private Step step;
	private StepResult<Object> result;
	private StepCallbacks callbacks;

	@BindView(R.id.btn_next)
	Button mBtNext;

	@BindView(R.id.tv_smart)
	TextView mTvSmart;

	@BindView(R.id.tv_connected)
	TextView mTvConnected;

	@BindView(R.id.unable_tv)
	TextView mTvUnable;

	public ReadingReceivedStepLayout(Context context)
	{
		super(context);
	}

	public ReadingReceivedStepLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ReadingReceivedStepLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void initialize(Step step, StepResult result)
	{
		this.step = step;

		// showUnableDialog writes into this result, so it must exist.
		if (result == null)
		{
			result = new StepResult(step);
		}
		this.result = result;

		View mainView = LayoutInflater.from(getContext())
				.inflate(R.layout.layout_reading_received, this, true);

		ButterKnife.bind(this, mainView);

		// All three texts come from the application context's resources.
		Sydalio.setText(mTvSmart, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.reading_received));
		Sydalio.setText(mTvConnected, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.reading_received_desc));
		Sydalio.setText(mBtNext, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.label_continue));

		mBtNext.setOnClickListener(this);
		mTvUnable.setOnClickListener(this);

		// prevent overlay attacks
		setFilterTouchesWhenObscured(true);
	}

	@Override
	public View getLayout()
	{
		return this;
	}

	@Override
	public boolean isBackEventConsumed()
	{
		return false;
	}

	@Override public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_next:
				// Passes null, so this path stores nothing for the step.
				callbacks.onSaveStep(1, step, null);
				break;
			case R.id.unable_tv:
				showUnableDialog();
				break;
			default:
				LogExt.d(getClass(), "No option is Selected");
				break;
		}
	}

	/**
	 * The mark is written before the dialog appears, so answering No leaves it in result; a later
	 * Continue still passes null.
	 */
	private void showUnableDialog()
	{
		// Mark the step as unable to continue
		result.setResultForIdentifier("UNABLE_TO_CONTINUE", "UNABLE");

		// Ask for confirmation; on yes save and move on
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog = Sydalio.setAppCompatMessage(dialog, R.string.unable_to_continue_message);
		dialog = Sydalio.setAppCompatPositiveButton(dialog, R.string.yes, (dialog1, which) -> {
			onContinueConfirmed(dialog1, which);
		});
		// A null listener means No just closes the dialog.
		dialog = Sydalio.setAppCompatNegativeButton(dialog, R.string.no, null);
		dialog.create().show();
	}

	/**
	 * Advances with the marked result.
	 */
	private void onContinueConfirmed(DialogInterface dialog, int which)
	{

		// Move to the next step
		callbacks.onSaveStep(1, step, result);
	}

	@Override
	public void setCallbacks(StepCallbacks callbacks)
	{
		this.callbacks = callbacks;
	}
}
