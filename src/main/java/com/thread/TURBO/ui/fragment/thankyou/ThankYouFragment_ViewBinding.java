/*
 * Assigns the Done button by id to the fragment's field, failing with the field name if it is
 * missing or is not a Button; unbind does nothing.
 */
package com.thread.TURBO.ui.fragment.thankyou;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.thread.TURBO.R;

public class ThankYouFragment_ViewBinding implements Unbinder {
  public ThankYouFragment_ViewBinding(ThankYouFragment target, View source) {
    target.mBtDone = Utils.findRequiredViewAsType(source, R.id.btDone, "field 'mBtDone'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
