/*
 * Shows a sync icon spinning continuously while a device search is shown; this screen has no
 * control for moving forward. Pressing back reports direction -1 with a null result and lets the
 * framework continue handling the key. The result created in initialize is not kept.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * RelativeLayout that represents a step in the TalbeRia framework.
 */
public class SearchingDeviceStepLayout extends RelativeLayout implements StepLayout
{
	private Step step;
	private StepCallbacks callbacks;

	@BindView(R.id.iv_syncing)
	ImageView mIvSync;

	public SearchingDeviceStepLayout(Context context)
	{
		super(context);
	}

	public SearchingDeviceStepLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SearchingDeviceStepLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void initialize(Step step, StepResult result)
	{
		this.step = step;

		// The created result is not stored in a field.
		if (result == null)
		{
			result = new StepResult(step);
		}

		View mainView = LayoutInflater.from(getContext())
				.inflate(R.layout.layout_searching_device, this, true);

		ButterKnife.bind(this, mainView);

		RotateAnimation mAnimation;
		// The icon rotates a full 360 degrees around its own centre, since both pivots are 0.5 of
		// its size. Each turn takes 1000 ms at a linear rate and repeats without end.
		mAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(1000);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setInterpolator(new LinearInterpolator());

		mIvSync.startAnimation(mAnimation);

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
		// Requires setCallbacks to have been called first.
		callbacks.onSaveStep(-1, step, null);
		return false;
	}

	@Override
	public void setCallbacks(StepCallbacks callbacks)
	{
		this.callbacks = callbacks;
	}
}
