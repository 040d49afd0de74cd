/*
 * Searches for a health device over Bluetooth and advances on its own once the outcome is known;
 * it has no button. initialize picks one of two paths. If the default adapter exists and is off,
 * it writes getStep=off and schedules the next step. Otherwise it registers deviceCallback with
 * the shared iHealthDevicesManager and starts discovery of all device types. The callback records
 * the first scanned device, asks the manager to connect to it, and when the scan ends or the
 * connection state changes it writes getStep and posts an ACTION_NEXT save 3000 ms later on the
 * activity's handler. A back press uses the client id and callbackRegistered to stop discovery.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellelor.communication.manager.DiscoveryTypeEnum;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.iHealthActivity;
import com.wang.avi.AVLoadingIndicatorView;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.IhealthCallback;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class ConnectMobiletobluetoothStepLayoutiHealth extends RelativeLayout
        implements StepLayout, View.OnClickListener {
    private final Context context;
    private Step step;
    private StepCallbacks callbacks;
    private StepResult<Object> result;
    /**
     * Id returned by registerClientCallback and needed by unRegisterClientCallback; it only holds
     * a real value after the discovery branch of initialize has run.
     */
    int clientId;
    private BluetoothAdapter bluetoothAdapter;
    private Handler handler;
    /**
     * Set on the first usable scan hit; it blocks later hits and tells onScanFinish whether to
     * report fail.
     */
    private Boolean deviceFound = false;
    private IhealthCallback ihealthCallback;
    /**
     * True only from registration in initialize until the first back press; it stops the back path
     * from calling stopDiscovery or unregistering when the Bluetooth-off branch ran and nothing
     * was registered.
     */
    private boolean callbackRegistered = false;


    public ConnectMobiletobluetoothStepLayoutiHealth(Context context) {
        super(context);
        this.context = context;

    }

    public ConnectMobiletobluetoothStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public ConnectMobiletobluetoothStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        this.result = (result == null) ? new StepResult<>(step) : result;
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_ihealth_bluetoothsearch, this, true);
        AVLoadingIndicatorView imageView = findViewById(R.id.avi);
        imageView.setIndicator("BallSpinFadeLoaderIndicator");

        // The context must be an iHealthActivity; its handler runs every delayed move to the next
        // step on this screen.
        ihealthCallback = (iHealthActivity) context;
        handler = ihealthCallback.getHandler();




        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            // Bluetooth is off: report it and move on after a short delay
            this.result.setResultForIdentifier("getStep", "off");
            handler.postDelayed(() -> proceedToNextStep(step), 3000);
        } else {
            // Registration comes before startDiscovery so that deviceCallback is already in place
            // when discovery begins reporting.
            clientId = iHealthDevicesManager.getInstance().registerClientCallback(deviceCallback);
            callbackRegistered = true;
            iHealthDevicesManager.getInstance().startDiscovery(DiscoveryTypeEnum.All);
        }


    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // The flag is cleared before the calls, so a second back press neither stops discovery nor
        // unregisters the same client id again.
        if (callbackRegistered) {
            callbackRegistered = false;
            iHealthDevicesManager.getInstance().stopDiscovery();
            iHealthDevicesManager.getInstance().unRegisterClientCallback(clientId);
        }
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void onClick(View v) {

    }


    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Called only from the Bluetooth-off branch, so the result it saves carries getStep=off.
     */
    private void proceedToNextStep(Step step) {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    /**
     * A field initializer, so the callback exists before initialize registers it; its methods read
     * and write result, handler, step and callbacks of the enclosing layout.
     */
    private final iHealthDevicesCallback deviceCallback = new iHealthDevicesCallback() {
        @Override
        public void onScanDevice(String mac, String deviceType, int rssi) {
            // A null address or an earlier hit returns before deviceFound is set. Example: hits
            // with addresses null, A, then B record and connect only A.
            if (deviceFound || mac == null) {
                return;
            }
            deviceFound = true;
            if (mac != null) {
                result.setResultForIdentifier("deviceid", mac);
            }
            if (deviceType != null) {
                result.setResultForIdentifier("devicetype", deviceType);
            }

            // Connects only to the first device reported with an address, and the first argument
            // is a fixed user name. Later scan hits are ignored.
            iHealthDevicesManager.getInstance().connectDevice("SampleUser", mac, deviceType);


        }



        @Override
        public void onScanFinish() {
            // When a device was found this does nothing, and the outcome comes from
            // onDeviceConnectionStateChange; otherwise it writes getStep=fail, delays the move by
            // 3000 ms and unregisters the client.
            if (!deviceFound) {
                result.setResultForIdentifier("getStep", "fail");
                handler.postDelayed(this::proceedAfterScanFinish, 3000);
                iHealthDevicesManager.getInstance().unRegisterClientCallback(clientId);
            }
        }

        @Override
        public void onDeviceConnectionStateChange(String mac, String deviceType, int status,
                                                  int errorID) {
            // Status 1 writes success, while statuses 2, 3 and 4 write fail. Each schedules its
            // own helper and unregisters right after posting. Any other status changes nothing and
            // leaves the callback registered.
            if (status == 1) {
                result.setResultForIdentifier("getStep", "success");
                handler.postDelayed(this::proceedAfterConnect, 3000);
                iHealthDevicesManager.getInstance().unRegisterClientCallback(clientId);
            } else if (status == 2) {
                result.setResultForIdentifier("getStep", "fail");
                handler.postDelayed(this::proceedAfterFailure, 3000);
                iHealthDevicesManager.getInstance().unRegisterClientCallback(clientId);
            } else if (status == 3) {
                result.setResultForIdentifier("getStep", "fail");
                handler.postDelayed(this::proceedAfterTimeout, 3000);
                iHealthDevicesManager.getInstance().unRegisterClientCallback(clientId);
            } else if (status == 4) {
                result.setResultForIdentifier("getStep", "fail");
                handler.postDelayed(this::proceedAfterError, 3000);
                iHealthDevicesManager.getInstance().unRegisterClientCallback(clientId);
            }
        }

        // All five proceed helpers make the same ACTION_NEXT save; only getStep in the result
        // tells the outcomes apart.
        private void proceedAfterScanFinish() {
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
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

        private void proceedAfterError() {
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
        }

    };


}
