/*
 * Assigns the next button and the step list of GuidelinesStepLayout when ButterKnife.bind runs;
 * either lookup throws if its id is missing from the inflated view.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.thread.TURBO.R;

public class GuidelinesStepLayout_ViewBinding implements Unbinder {

  public GuidelinesStepLayout_ViewBinding(GuidelinesStepLayout target, View source) {
    target.mBtNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mBtNext'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.steps_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
