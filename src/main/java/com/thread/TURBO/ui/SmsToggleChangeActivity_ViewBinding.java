/*
 * Looks up two SwitchCompat views by resource id in a supplied root view and assigns them to
 * fields of the target activity, all during construction.
 */
package com.thread.TURBO.ui;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.thread.TURBO.R;

public class SmsToggleChangeActivity_ViewBinding implements Unbinder {
  public SmsToggleChangeActivity_ViewBinding(final SmsToggleChangeActivity target, View source) {
    // Throws if either id is absent or the view is not a SwitchCompat; the quoted field name
    // appears in that error.
    target.switchMessageToggleButton = Utils.findRequiredViewAsType(source, R.id.switchMessageToggleButton, "field 'switchMessageToggleButton'", SwitchCompat.class);
    target.switchVPMessageToggleButton = Utils.findRequiredViewAsType(source, R.id.switchVPMessageToggleButton, "field 'switchVPMessageToggleButton'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
  }
}
