/*
 * Runs a spirometer test flow: showing the "SearchingDevice" step starts a Bluetooth scan with a
 * 10 second limit, a discovered device is connected, and its samples and results are posted on the
 * EventBus for the step views. Device callbacks only write shared fields (flowValue, volumeValue,
 * resultJson, connectedDevice) and post a numbered message, which messageHandler turns into an
 * EventBus post or a step change on the main looper. A PatientData event must arrive before any
 * sample or result, because each conversion goes through the PredictionCalculator built from it.
 * FVC results rated at quality index 4 are counted, and onSaveStep marks the activity complete
 * once three have been counted.
 */
package com.thread.TURBO.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.sydalio.android.Sydalio;
import com.google.gson.GsonBuilder;
import com.zalsaren.spirobanksmartsdk.Device;
import com.zalsaren.spirobanksmartsdk.DeviceManager;
import com.zalsaren.spirobanksmartsdk.CurveData;
import com.zalsaren.spirobanksmartsdk.DeviceInfo;
import com.zalsaren.spirobanksmartsdk.DeviceListener;
import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.TestResult;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.PatientData;
import com.thread.TURBO.model.SpiroData;
import com.thread.TURBO.model.SpiroReading;
import com.thread.TURBO.model.SpiroResult;
import com.thread.TURBO.task.SpirometerTask;
import com.thread.TURBO.ui.layout.spirometer.StartFvcTestStep;

import java.util.ArrayList;
import java.util.List;

import logging.LogTags;
import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.SpiroMeterCallback;

public class SpirometerActivity extends ViewTaskActivity implements SpiroMeterCallback {

    /**
     * Set by showStep, so discardResultsAndFinish can tell whether the FVC step was on screen.
     */
    private Step currentStep;
    private DeviceManager deviceManager;
    private PredictionCalculator spiroCalculator;
    private Device connectedDevice;
    private BluetoothAdapter bluetoothAdapter;

    private Context context;
    /**
     * Counts FVC results whose quality index is 4; read by onSaveStep.
     */
    private int successfulTestCount = 0;
    /**
     * Indexed by qualityIndex, so the calculator's classification must stay within this array's
     * bounds.
     */
    private String[] qualityMessages;
    /**
     * Both are overwritten by each FVC or PEF result before its JSON is built.
     */
    private int qualityCode, qualityIndex;
    private String resultJson;
    /**
     * Written by device callbacks and read only when message 1 is handled, so the pair posted is
     * whatever was last written, not necessarily the pair that queued the message.
     */
    private Float volumeValue, flowValue;
    /**
     * Built in onCreate on the thread's looper, handed out through getHandler, and cleared in
     * onDestroy.
     */
    private Handler handler;
    private List<Object> registeredEvents;


    /**
     * Bound to the main looper, so step changes and EventBus posts happen on the UI thread
     * whatever thread a device callback uses.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Messages still queued after finish() are dropped.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1: // flow/volume update
                    EventBus.getDefault().post(new SpiroData(flowValue, volumeValue));
                    break;

                case 2: // test result ready
                    EventBus.getDefault().post(new SpiroResult(resultJson));
                    break;

                case 3: // device connected
                    showStep(((SpirometerTask) getTask()).getDeviceConnectedStep());
                    break;

                case 4: // scan timed out or device lost
                    // Clears any other pending 4, such as the scan timeout after a disconnect
                    // already posted one, so NoDeviceFound is not shown twice.
                    messageHandler.removeMessages(4);
                    // Connecting does not cancel the scan timeout, so this check lets the timeout
                    // pass without effect when a device is already connected.
                    if (connectedDevice == null) {
                        deviceManager.disconnect();
                        showStep(((SpirometerTask) getTask()).getNoDeviceFoundStep());
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public static Intent newIntent(Context context, Task task) {
        Intent intent = new Intent(context, SpirometerActivity.class);
        intent.putExtra("ViewTaskActivity.ExtraTask", task);
        return intent;
    }

    /**
     * Uses the context field set in onCreate, so it works only after onCreate.
     */
    public void showAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        Sydalio.setPositiveButton(Sydalio.setDialogMessage(alertDialogBuilder, message), Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, id) -> dismissDialog(dialog, id))
                .create().show();
    }

    @Override
    protected void discardResultsAndFinish() {
        Logger.logMessage(LogTags.MAIN, "MIR: Participant discarded the Spiro meter Activity");
        // The unregister string is posted only when the FVC step is the current one.
        if (currentStep instanceof StartFvcTestStep) {
            EventBus.getDefault().post("UNREGISTER_FVCEVENT");
        }
        super.discardResultsAndFinish();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize registered event list
        registeredEvents = new ArrayList<>();
        handler = new Handler();
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If Bluetooth is not enabled and it is supported in this device then show alert
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            showBluetoothPermissionDialog();
        }
        qualityMessages = Sydalio.getStringArray(getResources(), R.array.spiro_quality_messages);

        // The callback is set here, before any scan, because scans start later from showStep.
        deviceManager = DeviceManager.getInstance(this);
        deviceManager.setDeviceManagerCallback(deviceManagerCallback);
    }

    @Override
    public void onDataAuth() {
        // With a PIN code set the base class handles authentication; otherwise data is treated as
        // ready at once.
        if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
            super.onDataAuth();
        } else {
            onDataReady();
        }
    }

    @Override
    protected void onDestroy() {
        deviceManager.disconnect();
        messageHandler.removeMessages(4);
        handler.removeCallbacksAndMessages(null);
        unRegisterAllEvents();
        super.onDestroy();
    }

    /**
     * Creates the calculator used for the zalsaren data on a background thread
     * when a PatientData event arrives.
     *
     * @param patientData patient data used for the spiro calculations.
     */
    @Subscribe
    public void onEvent(final PatientData patientData) {
        // Until this thread finishes, spiroCalculator keeps its previous value.
        new Thread(() -> createSpiroCalculator(patientData)).start();
    }

    private PredictionCalculator getSpiroCalculator() {
        return spiroCalculator;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Same request code as accessCoarseLocationPermissionRequired passes, so a grant
            // restarts discovery.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deviceManager.startDiscovery(this);
                } else {
                    showAlert("Can't scan without Location authorization on Android M");
                }
                break;
        }
    }

    @Override
    public void onSaveStep(int action, Step step, StepResult result) {
        if (step.getIdentifier().equalsIgnoreCase("StartFvcTest")) {
            // For example, two counted tests give false and a third gives true.
            if (successfulTestCount >= 3) {
                result.setResultForIdentifier("COMPLETE_ACTIVITY", true);
            } else result.setResultForIdentifier("COMPLETE_ACTIVITY", false);
        }

        super.onSaveStep(action, step, result);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check in registerEvent stops this from registering twice when onStart
        // runs again after the activity was stopped.
        registerEvent(this);
    }

    @Override
    public void registerEvent(Object object) {
        if (!EventBus.getDefault().isRegistered(object)) {
            // Track the events registered for this activity
            registeredEvents.add(object);
            EventBus.getDefault().register(object);
        }
    }

    @Override
    protected void showStep(Step step) {
        // Recorded before the action bar check, so currentStep is tracked even without an action
        // bar.
        this.currentStep = step;
        
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            switch (step.getIdentifier()) {
                case "ReadingReceived":
                case "StartPefTest":
                case "ThankYouStep":
                case "StartFvcTest":
                case "DeviceConnected":
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    break;

                case "VideoStep":
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    break;

                case "NoDeviceFound":
                case "PatientInfo":
                    // Cancels the pending scan timeout so it cannot switch to NoDeviceFound after
                    // the user has moved on.
                    messageHandler.removeMessages(4);
                    stopDeviceScan();
                    break;
                case "SearchingDevice":
                    startDeviceScan();
                    // Give up the scan after 10 seconds
                    messageHandler.sendEmptyMessageDelayed(4, 10000L);
                    break;
            }
        }
        super.showStep(step);
    }

    @Override
    public void unRegisterAllEvents() {
        // Entries stay in the list after they are unregistered.
        for (Object object : registeredEvents) {
            unRegisterEvent(object);
        }
    }

    @Override
    public void unRegisterEvent(Object object) {
        EventBus.getDefault().unregister(object);
    }

    @Override
    protected void attachBaseContext(Context ctx) {
        // The base context is wrapped before anything reads resources, so strings resolve through
        // Sydalio.
        super.attachBaseContext(Sydalio.wrap(ctx));
    }

    private void createSpiroCalculator(PatientData patientData) {
        // The calculator depends only on these five patient fields; a new PatientData event
        // replaces it.
        spiroCalculator = new PredictionCalculator(patientData.getBirthdate(), patientData.getHeightCm(),
                patientData.getWeightKg(), patientData.getGender(), patientData.getEthnicity());
    }

    private void enableBluetooth(final DialogInterface dialog, int id) {
        bluetoothAdapter.enable();
    }

    private void finishActivity(final DialogInterface dialog, int id) {
        finish();
    }

    private static void dismissDialog(final DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The code becomes msg.what and selects the matching branch in messageHandler.
     */
    private void postStateMessage(int notificationExtraType) {
        Message message = new Message();
        message.what = notificationExtraType;
        messageHandler.sendMessage(message);
    }

    private String buildFvcResultJson(TestResult result) {
        // The FVC quality code is taken from getFef75 and shown later as hex.
        qualityCode = result.getFef75();
        qualityIndex = getSpiroCalculator().classifyResult(result);
        // Only FVC results are counted, and the count is never reset while the activity lives.
        // onSaveStep completes the activity once it reaches 3, so further good tests keep it
        // complete.
        if (qualityIndex == 4) successfulTestCount++;

        // Gson serializes the reading's public fields, so changes to SpiroReading alter the JSON
        // shape.
        SpiroReading spiroReading = new SpiroReading();
        GsonBuilder gsonBuilder = new GsonBuilder();
        spiroReading.attributes = new ArrayList<>();
        // For example, getPef() = 500 gives 500 * 60 / 100 = 300 L/m.
        spiroReading.attributes.add(new SpiroReading.Attribute("PEF", String.valueOf(result.getPef() * 60 / 100), "L/m"));
        // Volumes are divided by 100. For example, getFev1() = 350 gives 3.5 L.
        spiroReading.attributes.add(new SpiroReading.Attribute("FEV1", String.valueOf(result.getFev1() / 100.0f), "L"));
        spiroReading.attributes.add(new SpiroReading.Attribute("FVC", String.valueOf(result.getFvc() / 100.0f), "L"));
        // The ratio is rounded at two decimals, then to a whole number, for example 81.23 gives
        // 8123, then 81.23, then 81.
        spiroReading.attributes.add(new SpiroReading.Attribute("FEV1/FVC", String.valueOf(Math.round((Math.round(result.getFev1FvcRatio() * 100)) / 100.0f)), "%"));
        spiroReading.attributes.add(new SpiroReading.Attribute("FEV6", String.valueOf(result.getFef50() / 100.0f), "L"));
        spiroReading.attributes.add(new SpiroReading.Attribute("FEF2575", String.valueOf(result.getFef2575() / 100.0f), "L/s"));

        // Stored as lowercase hex, for example 255 becomes "ff".
        spiroReading.qualityCode = Integer.toHexString(qualityCode);
        spiroReading.qualityMessage = qualityMessages[qualityIndex];
        // disableHtmlEscaping leaves characters such as '<', '&' and '=' in the messages as they
        // are.
        return gsonBuilder.disableHtmlEscaping().create().toJson(spiroReading);
    }

    private String buildPefResultJson(CurveData result) {
        qualityCode = result.getQualityFlags();
        // PEF curves are classified by classifyCurve and carry their own quality flags; they do
        // not change successfulTestCount.
        qualityIndex = getSpiroCalculator().classifyCurve(result);
        SpiroReading spiroReading = new SpiroReading();
        GsonBuilder gsonBuilder = new GsonBuilder();
        spiroReading.attributes = new ArrayList<>();
        spiroReading.attributes.add(new SpiroReading.Attribute("PEF", String.valueOf(result.getPef() * 60 / 100), "L/m"));
        spiroReading.attributes.add(new SpiroReading.Attribute("FEV1", String.valueOf(result.getFev1() / 100.0f), "L"));
        // PefTime and Evol are passed through unscaled, in the device's milliseconds and
        // millilitres.
        spiroReading.attributes.add(new SpiroReading.Attribute("PefTime", String.valueOf(result.getPefTime()), "ms"));
        spiroReading.attributes.add(new SpiroReading.Attribute("Evol", String.valueOf(result.getExtrapolatedVolume()), "ml"));
        spiroReading.qualityCode = Integer.toHexString(qualityCode);
        spiroReading.qualityMessage = qualityMessages[qualityIndex];
        return gsonBuilder.disableHtmlEscaping().create().toJson(spiroReading);
    }

    private void showBluetoothPermissionDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled: "yes" turns Bluetooth on and "no" finishes the activity.
        Sydalio.setNegativeButton(Sydalio.setPositiveButton(Sydalio.setDialogMessage(Sydalio.setDialogTitle(alertDialogBuilder,
                Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.bluetooth_permission_request)),
                Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.dialog_enable_bluetooth)),
                Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.yes), (dialog, id) -> enableBluetooth(dialog, id)),
                Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.no), (dialog, id) -> finishActivity(dialog, id))
                .setCancelable(false)
                .create().show();
    }

    private void startDeviceScan() {
        // Discovery is started right after enable() is requested, without waiting for the adapter
        // to turn on.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        deviceManager.startDiscovery(this);
    }

    private void stopDeviceScan() {
        deviceManager.stopDiscovery();
    }

    private void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        // Acts only when an EditText outside android.webkit has focus and a finger is lifted.
        if (view != null && ev.getAction() == MotionEvent.ACTION_UP && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int[] scrCoords = new int[2];
            view.getLocationOnScreen(scrCoords);
            // Maps the raw screen point into the view's parent coordinates, for example left 20,
            // screen x 100 and raw x 90 give 10, which is left of 20, so the tap is outside and
            // the keyboard is hidden.
            float x = ev.getRawX() + view.getLeft() - scrCoords[0];
            float y = ev.getRawY() + view.getTop() - scrCoords[1];
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom()) {
                hideKeyboard(this);
            }
        }
        // The event is always passed on, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe
    public void onEvent(Device.TestType testType) {
        // Round trip through the name yields the same constant as testType.
        Device.TestType testName = Device.TestType.valueOf(testType.name());
        switch (testName) {
            case Fvc:
                // A start request is ignored while no device is connected.
                if (connectedDevice != null)
                    connectedDevice.startTest(getApplicationContext(), Device.TestType.Fvc);
                break;
            case PefFev1:
                if (connectedDevice != null)
                    connectedDevice.startTest(getApplicationContext(), Device.TestType.PefFev1);
                break;
        }
    }

    /**
     * Attached to a device in deviceConnected, so it reports only for the connected device.
     */
    DeviceListener deviceCallback = new DeviceListener() {
        @Override
        public void onUpdate(float progress, Device.UpdateStatus status, String description) {
        }

        @Override
        public void onSample(Device device, float value, int atTime, boolean isPeak) {
            Logger.logFormat(LogTags.MAIN, "MIR: FlowUpdated %s ", String.valueOf(value));
            // Flow and volume are both derived from the same sample value and time, only through
            // different calculator methods.
            flowValue = getSpiroCalculator().computeFlowPercent(value, atTime, isPeak);
            volumeValue = getSpiroCalculator().computeVolumePercent(value, atTime, isPeak);
            postStateMessage(1);
        }

        @Override
        public void onTestEnd(Device device) {
            // Reset all the flow and volume information for a fresh start
            flowValue = (float) 1.0;
            volumeValue = (float) 1.0;
            // Post a message
            postStateMessage(1);
        }

        @Override
        public void onTestResult(TestResult result) {
            // resultJson is shared with onCurveData; the message-2 handler posts whichever string
            // was set last.
            resultJson = buildFvcResultJson(result);
            postStateMessage(2);
        }

        @Override
        public void onCurveData(CurveData curveData) {
            resultJson = buildPefResultJson(curveData);
            postStateMessage(2);
        }

        @Override
        public void onRetest(Device device) {
            // Reset all the flow and volume information for a fresh start
            flowValue = (float) 1.0;
            volumeValue = (float) 1.0;
            // Post a message
            postStateMessage(1);
        }

    };

    /**
     * Registered in onCreate; each state change here becomes message 3 or 4 for messageHandler.
     */
    DeviceManager.DeviceManagerCallback deviceManagerCallback = new DeviceManager.DeviceManagerCallback() {

        @Override
        public void bleSupportError() {
            showAlert("Bluetooth Low Energy is not supported");
        }

        @Override
        public void deviceDiscovered(DeviceInfo device) {
            Logger.logFormat(LogTags.MAIN, "MIR: deviceDiscovered: %s %s", device.getName(), device.getAddress());
            // Connects to each reported device and then stops discovery.
            deviceManager.connect(getApplicationContext(), device);
            deviceManager.stopDiscovery();
        }

        @Override
        public void deviceDisconnected(Device device) {
            Logger.logFormat(LogTags.MAIN, "MIR: deviceDisconnected: %s", device.getDeviceInfo().getName());
            // Clearing the device lets the message-4 handler treat the loss as no device and show
            // NoDeviceFound.
            connectedDevice = null;
            postStateMessage(4);
        }

        @Override
        public void deviceConnected(Device device) {
            Logger.logFormat(LogTags.MAIN, "MIR: deviceConnected: %s", device.getDeviceInfo().getName());
            connectedDevice = device;
            connectedDevice.setListener(deviceCallback);
            postStateMessage(3);
        }

        @Override
        public void deviceConnectionFailed(DeviceInfo device) {
            Logger.logFormat(LogTags.MAIN, "MIR: deviceConnectionFailed: %s", device.getName());
            connectedDevice = null;
            postStateMessage(4);
        }

        @Override
        public void scanStopped() {
        }

        @Override
        public void accessCoarseLocationPermissionRequired() {
            // Request code 1 routes the answer to onRequestPermissionsResult, which starts
            // discovery on a grant.
            deviceManager.requestPermission(SpirometerActivity.this, 1);
        }
    };
}
