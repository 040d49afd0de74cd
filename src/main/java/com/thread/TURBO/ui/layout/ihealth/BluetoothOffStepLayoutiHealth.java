/*
 * Screen shown when Bluetooth is off, offering two ways forward: a next button that turns on the
 * default Bluetooth adapter, and a text link to carry on without it. Each choice writes one key
 * into the step result and then saves the step with ACTION_NEXT. The next button writes
 * getStep=on, and the link writes actionforclick=continueclick. The result object is kept from
 * initialize, so anything it already held travels along. A back press saves with ACTION_PREV and a
 * null result.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class BluetoothOffStepLayoutiHealth extends RelativeLayout
    implements StepLayout, View.OnClickListener {
  private Step                 step;
  private StepResult<Object>   result;
  private StepCallbacks callbacks;
  private BluetoothAdapter bluetoothAdapter;

  public BluetoothOffStepLayoutiHealth(Context context) {
    super(context);
  }

  public BluetoothOffStepLayoutiHealth(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BluetoothOffStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void initialize(Step step, StepResult result) {
    this.step = step;
    // A result that is passed in is reused as is; a fresh StepResult is made only when none is
    // given, so onClick always has a result to write into.
    this.result = (result == null) ? new StepResult<>(step) : result;
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.activity_i_health_bluetooth_off, this, true);
    Button nextButton = (Button) findViewById(R.id.next_btn);
      TextView continuewithoutbluetooth = (TextView) findViewById(R.id.continuewithoutbluetooth);

    nextButton.setOnClickListener(this);
      continuewithoutbluetooth.setOnClickListener(this);

  }

  @Override
  public View getLayout() {
    return this;
  }

  @Override
  public boolean isBackEventConsumed() {
    callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
    return false;
  }

  /**
   * Dispatches on the clicked view's id; a view with any other id does nothing.
   */
  public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.continuewithoutbluetooth) {
               result.setResultForIdentifier("actionforclick","continueclick");
              callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
      } else if (id == R.id.next_btn) {
              // The adapter is fetched at click time, not in initialize; enable() asks the system
              // to switch Bluetooth on, and the step advances at once without waiting for the
              // adapter state to change.
              bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
              bluetoothAdapter.enable();
              result.setResultForIdentifier("getStep","on");
              callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
      }

  }

  public void setCallbacks(StepCallbacks callbacks) {
    this.callbacks = callbacks;
  }

}
