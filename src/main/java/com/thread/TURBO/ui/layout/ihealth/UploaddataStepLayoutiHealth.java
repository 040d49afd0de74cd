/*
 * Collects stored blood-pressure readings from a BP550 device and turns them into a JSON step
 * result. initialize registers deviceCallback with the shared iHealthDevicesManager and reads the
 * device MAC from the task's "ConnectPhoneToBluetoothStep" result. It then asks that device's
 * control for offline data. The callback builds the result, unregisters itself and saves the step
 * as NEXT 3000 ms later. If no control exists, initialize records "fail" and makes the same
 * delayed save. stepResult is shared by initialize, the callback and the back handler, and
 * setCallbacks must run before any save is posted.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ellelor.communication.control.Bp550BTControl;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.thread.TURBO.R;
import com.thread.TURBO.model.iHealthResult;
import com.thread.TURBO.ui.iHealthActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.IhealthCallback;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class UploaddataStepLayoutiHealth extends RelativeLayout implements StepLayout, View.OnClickListener {

    /**
     * Kept so initialize can cast it to iHealthActivity; any other context type throws
     * ClassCastException there.
     */
    private final Context context;
    private StepCallbacks callbacks;
    private Step step;
    private StepResult<Object> stepResult;
    private Handler handler;
    private ProgressBar progressBar;

    /**
     * ID returned by registerClientCallback and used for all three unregister calls: on a missing
     * control, after handling data, and on back.
     */
    private int callbackId;
    /**
     * Text form of the earlier step's "deviceid" result; String.valueOf turns a null result into
     * the text "null". onDeviceNotify drops notifications whose mac differs from it.
     */
    private String deviceMac;
    private IhealthCallback ihealthCallback;

    public UploaddataStepLayoutiHealth(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // Without a result from the framework, a fresh one is made so the later
        // setResultForIdentifier calls have a target.
        if (result == null) {
            result = new StepResult(step);
            stepResult = result;
        } else {
            stepResult = result;
        }

        LayoutInflater.from(getContext()).inflate(R.layout.activity_i_health_upload_data, this, true);
        // The handler comes from the hosting activity, so both delayed saves are posted to it.
        ihealthCallback = (iHealthActivity) context;
        handler = ihealthCallback.getHandler();

        // Registered before getOfflineData so the reply is not missed; deviceCallback unregisters
        // it once it has handled the offline data.
        callbackId = iHealthDevicesManager.getInstance().registerClientCallback(deviceCallback);

        progressBar = findViewById(R.id.progressBar);

        // Needs the task result to already hold a "ConnectPhoneToBluetoothStep" entry, since the
        // chain dereferences it directly.
        deviceMac = String.valueOf(((ViewTaskActivity) getContext()).getTaskResult().getStepResult("ConnectPhoneToBluetoothStep").getResultForIdentifier("deviceid"));

        Bp550BTControl bp550BTControl = iHealthDevicesManager.getInstance().getBp550BTControl(deviceMac);
        if (bp550BTControl != null) {
            bp550BTControl.getOfflineData();
        } else {
            iHealthDevicesManager.getInstance().unRegisterClientCallback(callbackId);
            stepResult.setResultForIdentifier("uploadstep", "fail");
            Runnable runnable1 = () -> saveStep(step);
            handler.postDelayed(runnable1, 3000);
        }
    }

    /**
     * Advances with whatever stepResult currently holds; callbacks must already be set.
     */
    private void saveStep(Step step) {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    @Override
    public boolean isBackEventConsumed() {
        // Unregistering before leaving stops a late notification from posting a forward save for a
        // step the user already left.
        iHealthDevicesManager.getInstance().unRegisterClientCallback(callbackId);
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, stepResult);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Handles the offline data of the chosen device only; other notifications, and those of other
     * devices, are ignored. The offline data ends the step as "success", unless it fails to parse,
     * which ends it as "fail".
     */
    private final iHealthDevicesCallback deviceCallback = new iHealthDevicesCallback() {

        @Override
        public void onDeviceNotify(String mac, String deviceType, String action, String message) {
            // Only historical BP data for the selected MAC is handled; everything else returns
            // before touching stepResult.
            if (!Bp550BTControl.ACTION_HISTORICAL_DATA_BP.equals(action) || !deviceMac.equals(mac)) {
                return;
            }

            // Only a JSONException sets this, so a null message still ends the step as "success",
            // with no "readings" or "finalresult".
            boolean failed = false;
            if (message != null) {

                if (stepResult == null) {
                    stepResult = new StepResult(step);

                }
                // The raw message is stored before parsing, so it survives even when parsing
                // fails.
                stepResult.setResultForIdentifier("readings", message);

                List<iHealthResult> mDatas = new ArrayList<>();

                try {
                    // Expects {"data":[{"sys","dia","heartRate","time"},...]}. Any missing key
                    // throws, and "finalresult" is then never set.
                    JSONObject jsonObj = new JSONObject(message);
                    JSONArray jsonArray_data = jsonObj.getJSONArray("data");

                    for (int i = 0; i < jsonArray_data.length(); i++) {
                        JSONObject userDataObj = jsonArray_data.getJSONObject(i);
                        mDatas.add(new iHealthResult(userDataObj.getString("sys"), userDataObj.getString("dia"), userDataObj.getString("heartRate"), userDataObj.getString("time")));

                    }

                    // One upload time is computed once and shared by every entry in the array.
                    String getTimeStamp = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH).format(new Date());

                    JSONArray jsonArray = new JSONArray();
                    // Each parsed reading becomes one object, numbered from 1: index 0 gives
                    // "reading" "1", index 2 gives "3".
                    for (int i = 0; i < mDatas.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        iHealthResult data = mDatas.get(i);
                        jsonObject.put("deviceType", "Android");
                        jsonObject.put("activityName", "iHealth Track BPM");
                        jsonObject.put("deviceName", ((ViewTaskActivity) getContext()).getTaskResult().getStepResult("ConnectPhoneToBluetoothStep").getResultForIdentifier("devicetype"));
                        jsonObject.put("deviceID", ((ViewTaskActivity) getContext()).getTaskResult().getStepResult("ConnectPhoneToBluetoothStep").getResultForIdentifier("deviceid"));
                        jsonObject.put("timestampDevice", data.getTimestamp());
                        jsonObject.put("reading", String.valueOf(i + 1));

                        // Only the first reading carries the arm from "SelectArmStep", "Real Time"
                        // and "Manual". With three readings, entries 2 and 3 get empty arm and
                        // bodyPart, "Delayed" and "Automatic".
                        if (i == 0)
                            jsonObject.put("bodyPart", ((ViewTaskActivity) getContext()).getTaskResult().getStepResult("SelectArmStep").getResultForIdentifier("arm"));
                        else
                            jsonObject.put("bodyPart", "");
                        jsonObject.put("systolic", data.getSYS());
                        jsonObject.put("diastolic", data.getDIA());

                        jsonObject.put("timestamp", getTimeStamp);
                        if (i == 0) {
                            jsonObject.put("arm", ((ViewTaskActivity) getContext()).getTaskResult().getStepResult("SelectArmStep").getResultForIdentifier("arm"));
                            jsonObject.put("connectionStatus", "Real Time");
                            jsonObject.put("testIndicator", "Manual");
                        } else {
                            jsonObject.put("arm", "");
                            jsonObject.put("connectionStatus", "Delayed");
                            jsonObject.put("testIndicator", "Automatic");
                        }
                        jsonObject.put("unitHeartRate", "BPM");
                        jsonObject.put("heartRate", data.getHeartRate());
                        jsonObject.put("unit", "mmHg");
                        jsonArray.put(jsonObject);
                    }
                    // Progress is set to full only when parsing succeeds.
                    int progress = 100;
                    progressBar.setProgress(progress);
                    // Stored as the array's JSON text. An empty "data" array gives "[]" and still
                    // counts as success.
                    stepResult.setResultForIdentifier("finalresult", String.valueOf(jsonArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                    failed = true;
                }
            }

            // Runs whether or not message was null or parsing failed; a parse failure is marked
            // "fail".
            stepResult.setResultForIdentifier("uploadstep", failed ? "fail" : "success");
            Runnable runnable = () -> {
                finishStep();
            };
            // The save waits 3000 ms while the callback is unregistered immediately.
            handler.postDelayed(runnable, 3000);
            iHealthDevicesManager.getInstance().unRegisterClientCallback(callbackId);
        }

        private void finishStep() {
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
        }

    };

    /**
     * Layout-inflation constructor; like the others, it keeps the context for the cast in
     * initialize.
     */
    public UploaddataStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UploaddataStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
