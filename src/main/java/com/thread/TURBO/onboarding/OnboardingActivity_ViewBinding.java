package com.thread.TURBO.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.DebouncedClickListener;
import app.binding.ViewFinder;

import butterknife.Unbinder;

import com.thread.TURBO.R;

/**
 * Binds the onboarding views to their fields and wires the close icon to close(). A missing view
 * or wrong type fails at bind time, and the message names the field.
 */
public class OnboardingActivity_ViewBinding implements Unbinder {
  public OnboardingActivity_ViewBinding(final OnboardingActivity target, View source) {
    target.mBtJoinStudy = ViewFinder.findViewAsType(source, R.id.btJoinStudy, "field 'mBtJoinStudy'", Button.class);
    target.mTvSignIn = ViewFinder.findViewAsType(source, R.id.tvSignIn, "field 'mTvSignIn'", TextView.class);
    target.mPagerIndicator = ViewFinder.findViewAsType(source, R.id.viewPagerCountDots, "field 'mPagerIndicator'", LinearLayout.class);
    View view;
    view = ViewFinder.findView(source, R.id.iv_close, "field 'mIvClose' and method 'close'");
    target.mIvClose = ViewFinder.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    // A debounced listener stops rapid repeated taps from calling close() more than once.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View p0) {
        target.close(p0);
      }
    });
    target.viewPagerIndicator = ViewFinder.findViewAsType(source, R.id.viewPagerIndicator, "field 'viewPagerIndicator'", RelativeLayout.class);
    target.viewContainer = ViewFinder.findViewAsType(source, R.id.rl_view_container, "field 'viewContainer'", RelativeLayout.class);
  }
}
