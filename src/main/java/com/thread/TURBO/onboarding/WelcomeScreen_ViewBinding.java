/*
 * Assigns WelcomeScreen's three TextView fields by looking up their ids in the given view. Each
 * lookup is optional, so a missing id leaves that field null instead of failing. unbind does
 * nothing, so the fields keep their view references.
 */
package com.thread.TURBO.onboarding;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class WelcomeScreen_ViewBinding implements Unbinder {
  public WelcomeScreen_ViewBinding(WelcomeScreen target, View source) {
    target.tvEmailConsent = Utils.findOptionalViewAsType(source, R.id.tvEmailConsent, "field 'tvEmailConsent'", TextView.class);
    target.mTvStudyName = Utils.findOptionalViewAsType(source, R.id.tvStudyName, "field 'mTvStudyName'", TextView.class);
    target.mTvStudyDesc = Utils.findOptionalViewAsType(source, R.id.tvStudyDesc, "field 'mTvStudyDesc'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
