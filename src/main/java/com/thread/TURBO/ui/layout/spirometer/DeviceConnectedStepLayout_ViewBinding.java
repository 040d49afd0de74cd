/*
 * Looks up the next button for DeviceConnectedStepLayout when ButterKnife.bind runs; the lookup
 * throws if btn_next is missing.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.thread.TURBO.R;

public class DeviceConnectedStepLayout_ViewBinding implements Unbinder {

  public DeviceConnectedStepLayout_ViewBinding(DeviceConnectedStepLayout target, View source) {
    target.mBtNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mBtNext'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
