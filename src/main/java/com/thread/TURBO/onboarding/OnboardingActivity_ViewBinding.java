/*
 * Wires OnboardingActivity's @BindView fields to views under source by id, using optional lookups
 * that give null instead of throwing when an id is missing. It routes clicks on iv_close to
 * close(). The activity's OnboardingActivity constructor must run this binding before any of these
 * fields is used.
 */
package com.thread.TURBO.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.thread.TURBO.R;

public class OnboardingActivity_ViewBinding implements Unbinder {
  public OnboardingActivity_ViewBinding(final OnboardingActivity target, View source) {
    target.mBtJoinStudy = Utils.findOptionalViewAsType(source, R.id.btJoinStudy, "field 'mBtJoinStudy'", Button.class);
    target.mTvSignIn = Utils.findOptionalViewAsType(source, R.id.tvSignIn, "field 'mTvSignIn'", TextView.class);
    target.mPagerIndicator = Utils.findOptionalViewAsType(source, R.id.viewPagerCountDots, "field 'mPagerIndicator'", LinearLayout.class);
    View view;
    // iv_close is looked up once as a plain View so that the same reference can fill the ImageView
    // field and also receive the click listener.
    view = Utils.findOptionalViewAsType(source, R.id.iv_close, "field 'mIvClose' and method 'close'", View.class);
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    // DebouncingOnClickListener drops repeat clicks that arrive before the next frame, so a double
    // tap calls close only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close(p0);
      }
    });
    target.viewPagerIndicator = Utils.findOptionalViewAsType(source, R.id.viewPagerIndicator, "field 'viewPagerIndicator'", RelativeLayout.class);
    target.viewContainer = Utils.findOptionalViewAsType(source, R.id.rl_view_container, "field 'viewContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
