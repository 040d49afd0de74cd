/*
 * Screen shown after a device connection, with a next button, that also listens for connection
 * state changes while it is open. initialize keeps the result, takes the handler from the
 * iHealthActivity context, and registers deviceCallback with iHealthDevicesManager, keeping its
 * client id. A click writes getStep=next and saves with ACTION_NEXT unless a delayed move is
 * already pending. A connection state of 2, 3 or 4 writes getStep=fail, then stores and posts an
 * ACTION_NEXT save delayed by 3000 ms. The click and back paths both unregister the client id
 * after saving.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.iHealthActivity;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.IhealthCallback;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class ConnectionSucessfulStepLayoutiHealth extends RelativeLayout
        implements StepLayout, View.OnClickListener {
    private final Context context;
    private Step step;
    private StepCallbacks callbacks;
    private StepResult<Object> result;
    int clientId;
    private Handler handler;
    private IhealthCallback ihealthCallback;
    /**
     * Set once a connection change schedules a delayed move, and never cleared afterwards. While
     * it is non-null, onClick does nothing, so the button cannot send a second ACTION_NEXT
     * alongside the delayed one. Being volatile, a write from any thread is seen by later reads.
     */
    private volatile Runnable pendingProceed;


    public ConnectionSucessfulStepLayoutiHealth(Context context) {
        super(context);
        this.context = context;

    }

    public ConnectionSucessfulStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public ConnectionSucessfulStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        this.result = (result == null) ? new StepResult<>(step) : result;
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.activity_i_health_connection_established, this, true);


        ihealthCallback = (iHealthActivity) context;
        handler = ihealthCallback.getHandler();
        Button nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        // The listener stays registered for as long as this screen is shown; the click, back and
        // state-change paths each release it with this clientId.
        clientId = iHealthDevicesManager.getInstance().registerClientCallback(deviceCallback);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        iHealthDevicesManager.getInstance().unRegisterClientCallback(clientId);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Example: status 3 arrives, pendingProceed is set, and any later click returns here,
        // leaving the delayed runnable to make the save.
        if (pendingProceed != null) {
            return;
        }
        result.setResultForIdentifier("getStep", "next");
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
        iHealthDevicesManager.getInstance().unRegisterClientCallback(clientId);
    }


    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }


    public iHealthDevicesCallback deviceCallback = new iHealthDevicesCallback() {


        @Override
        public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID) {
            // After the superclass handler, only status 2, 3 or 4 acts; any other value, 1
            // included, leaves result, pendingProceed and the registration as they were.
            super.onDeviceConnectionStateChange(mac, deviceType, status, errorID);
            if (status == 2) {
                result.setResultForIdentifier("getStep", "fail");
                // The runnable is stored before posting so onClick can see that a move is pending.
                // Each helper makes the same ACTION_NEXT save with getStep=fail.
                pendingProceed = this::proceedAfterConnect;
                handler.postDelayed(pendingProceed, 3000);
                iHealthDevicesManager.getInstance().unRegisterClientCallback(clientId);
            } else if (status == 3) {
                result.setResultForIdentifier("getStep", "fail");
                pendingProceed = this::proceedAfterFailure;
                handler.postDelayed(pendingProceed, 3000);
                iHealthDevicesManager.getInstance().unRegisterClientCallback(clientId);
            } else if (status == 4) {
                result.setResultForIdentifier("getStep", "fail");
                pendingProceed = this::proceedAfterTimeout;
                handler.postDelayed(pendingProceed, 3000);
                iHealthDevicesManager.getInstance().unRegisterClientCallback(clientId);
            }
        }

        private void proceedAfterConnect() {
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
        }

        private void proceedAfterFailure() {
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
        }

        private void proceedAfterTimeout() {
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
        }
    };


}
