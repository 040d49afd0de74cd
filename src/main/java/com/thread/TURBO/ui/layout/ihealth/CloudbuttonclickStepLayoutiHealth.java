/*
 * Screen with one next button that, when pressed, records whether Bluetooth is on and moves
 * forward. initialize keeps the result, or a new one if none is given, casts the context to
 * iHealthActivity, and caches the default Bluetooth adapter. onClick reads the adapter's state at
 * click time, writes getStep as off or on, and saves with ACTION_NEXT. A back press saves with
 * ACTION_PREV and no result.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.thread.TURBO.R;
import com.thread.TURBO.ui.iHealthActivity;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.IhealthCallback;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class CloudbuttonclickStepLayoutiHealth extends RelativeLayout
        implements StepLayout, View.OnClickListener {
    /**
     * The constructor's context is kept because initialize casts it to iHealthActivity; a context
     * of any other type makes that cast throw ClassCastException.
     */
    private final Context context;
    private Step step;
    private StepCallbacks callbacks;
    private StepResult<Object> result;
    private BluetoothAdapter bluetoothAdapter;
    private IhealthCallback ihealthCallback;


    public CloudbuttonclickStepLayoutiHealth(Context context) {
        super(context);
        this.context = context;

    }

    public CloudbuttonclickStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public CloudbuttonclickStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        this.result = (result == null) ? new StepResult<>(step) : result;
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_ihealth_cloudclick, this, true);
        Button nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        ihealthCallback = (iHealthActivity) context;
        ihealthCallback.getHandler();


        // Only the adapter reference is cached here; its enabled state is read later, in onClick.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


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

    @Override
    public void onClick(View v) {

        // Only an adapter that exists and reports disabled gives off; everything else goes to the
        // else branch. Example: an adapter that is present but disabled records getStep=off, while
        // a null adapter records getStep=on.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            result.setResultForIdentifier("getStep", "off");
        } else {
            result.setResultForIdentifier("getStep", "on");
        }
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }


    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }


}
