/*
 * Runs a guided skin-measurement task with a Bluetooth LE device, moving the user between task
 * steps by their identifiers. After location permission is granted, init creates a GattManager and
 * an empty result; ensureBluetoothReady then scans for a device whose manufacturer data the
 * manager accepts, connects once, and hands every GATT callback to the manager. The manager's
 * listener callbacks drive a chain of reads: services discovered, device name, manufacturer name,
 * serial number, model number, then notifications are enabled. Readings taken while the measuring
 * flag is set are stored, six valid ones covering three positions on each forearm, and the sixth
 * leads to the thank-you step. currentStep, connected and gatt are shared between the Bluetooth
 * callbacks and the step logic, and UI changes are posted to the main looper.
 */
package com.thread.TURBO.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sydalio.android.Sydalio;
import com.zalsaren.spirobanksmartsdk.Device;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.GpSkinDeviceStatus;
import com.thread.TURBO.model.GpSkinMeasurement;
import com.thread.TURBO.model.GpSkinResult;
import com.thread.TURBO.task.GpskinTask;

import obtetro.sdk.DeviceListener;
import obtetro.sdk.MeasureListener;
import obtetro.sdk.MeasuredDevice;
import obtetro.sdk.State;
import obtetro.sdk.GattManager;
import obtetro.sdk.Measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.GpSkinCallback;

public class GpskinActivity extends ViewTaskActivity implements DeviceListener, MeasureListener, GpSkinCallback
{
    private static final String logTag = GpskinActivity.class.getName();
    BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    private Handler handler;
    private List<Object> registeredEvents;
    public GattManager gpSkinManager;
    /**
     * Non-null once a connection has been started; both scan callbacks check it, so only the first
     * matching advertisement connects.
     */
    BluetoothGatt gatt = null;
    /**
     * Number of accepted readings, from 0 after init up to 6; it is also passed to addMeasurement
     * as the 1-based reading number.
     */
    public int measurementCount = 0;
    public GpSkinResult result;
    /**
     * measuring is set by onMeasureStart and cleared once onMeasureDone has handled a reading;
     * invalidMeasurement stays true while the invalid-reading dialog is open and blocks new
     * starts.
     */
    boolean measuring;
    boolean invalidMeasurement;
    /**
     * Last step passed to showStep; the Bluetooth callbacks read its identifier to decide whether
     * to change screens.
     */
    Step currentStep;
    public boolean connected;
    /**
     * Position number and arm written with the most recently stored reading; addMeasurement
     * overwrites both.
     */
    int positionIndex = 0;
    String arm = "leftForeArm";
    ScanCallback scanCallback = new ScanCallback()
    {
        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // The manager decides from the raw scan record whether this is the wanted device;
                // on the first match the scan is stopped so no further results arrive.
                if (gpSkinManager != null && gpSkinManager.parseManufacturerData(result.getScanRecord().getBytes()) && gatt == null)
                {
                    gatt = result.getDevice().connectGatt(GpskinActivity.this, false, gattCallback);
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(this);
                }
            }
        }
    };
    /**
     * Legacy scan path used below Lollipop, with the same match-once rule as scanCallback.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback()
    {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            if(gpSkinManager != null && gpSkinManager.parseManufacturerData(scanRecord) && gatt == null)
            {
                gatt = device.connectGatt(GpskinActivity.this,false, gattCallback);
                bluetoothAdapter.stopLeScan(this);
            }
        }
    };
    /**
     * Every GATT event goes straight to gpSkinManager, which is non-null here because connectGatt
     * runs only after a scan callback checked it; the manager then reports back through the
     * DeviceListener and MeasureListener methods below.
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            gpSkinManager.onCharacteristicChanged(gatt, characteristic);
        }
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            gpSkinManager.onCharacteristicRead(gatt, characteristic, status);
        }
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            gpSkinManager.onCharacteristicWrite(gatt, characteristic, status);
        }
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            gpSkinManager.onConnectionStateChange(gatt, status, newState);
        }
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            gpSkinManager.onDescriptorWrite(gatt, descriptor, status);
        }
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            gpSkinManager.handleServicesDiscovered(gatt, status);
        }
    };
    /**
     * TEWL and the hydration (SCH) display value, with the temperature and humidity.
     */
    private List<GpSkinResult.GpskinBean.ResultBean.AttributesBean> createAttributes(Measurement measurement) {

        List<GpSkinResult.GpskinBean.ResultBean.AttributesBean> list = new ArrayList<>();
        list.add(new GpSkinResult.GpskinBean.ResultBean.AttributesBean(measurement.getTewl(), "TEWL", "Count"));
        list.add(new GpSkinResult.GpskinBean.ResultBean.AttributesBean(measurement.getDisplayValue(), "SCH", "Count"));
        list.add(new GpSkinResult.GpskinBean.ResultBean.AttributesBean(measurement.getFirstValue(), "Temperature", "Celsius"));
        list.add(new GpSkinResult.GpskinBean.ResultBean.AttributesBean(measurement.getSecondValue(), "Humidity", "Percentage"));
        return list;
    }
    private void addMeasurement(int positionIndex, Measurement measurement)
    {

        // Reading numbers 1 to 3 map to positions 1 to 3 on "leftForeArm", and 4 to 6 map to
        // positions 1 to 3 on "rightForeArm"; for example, reading 5 is stored as position 2 on
        // the right arm. Any other number keeps the previous position and arm.
        if (positionIndex == 1)
        {
            this.positionIndex = 1;
            this.arm = "leftForeArm";
        } else if (positionIndex == 2)
        {
            this.positionIndex = 2;
            this.arm = "leftForeArm";
        } else if (positionIndex == 3)
        {
            this.positionIndex = 3;
            this.arm = "leftForeArm";
        } else if (positionIndex == 4)
        {
            this.positionIndex = 1;
            this.arm = "rightForeArm";
        } else if (positionIndex == 5)
        {
            this.positionIndex = 2;
            this.arm = "rightForeArm";
        } else if (positionIndex == 6)
        {
            this.positionIndex = 3;
            this.arm = "rightForeArm";
        }
        GpSkinResult.GpskinBean.ResultBean mResultBean = new GpSkinResult.GpskinBean.ResultBean(createAttributes(measurement));
        // result is created in init, so readings can only be stored after permission has been
        // granted.
        result.gpskin.add( new GpSkinResult.GpskinBean(mResultBean,this.positionIndex, this.arm));

    }
    private void showInvalidMeasurementDialog(){
        // Set before the dialog shows, so onMeasureStart ignores the device until the user presses
        // OK.
        invalidMeasurement = true;
        Sydalio.setPositiveButton(Sydalio.setDialogTitle(new AlertDialog.Builder(this),R.string.label_gpskin_invalid_measurement),
                R.string.label_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                invalidMeasurement = false;
                // After OK, measurement restarts on the existing manager, or on a newly built one
                // wired to this activity if none exists, and a GpSkinDeviceStatus with value 2 is
                // posted in both cases.
                if (gpSkinManager != null) {
                    gpSkinManager.startMeasurement();
                    EventBus.getDefault().post(new GpSkinDeviceStatus(2));
                } else {
                    gpSkinManager = new GattManager(GpskinActivity.this);
                    gpSkinManager.setDeviceListener(GpskinActivity.this);
                    gpSkinManager.setMeasureListener(GpskinActivity.this);
                    gpSkinManager.startMeasurement();
                    EventBus.getDefault().post(new GpSkinDeviceStatus(2));
                }
            }
        }).setCancelable(false).create().show();
    }
    private void startBleScan() {
        // The Lollipop-and-later scanner uses scanCallback and older versions use leScanCallback;
        // stopBleScan must pass the same callback object to stop the matching scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
        } else {
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }
    private void stopBleScan() {
        // bluetoothAdapter is only assigned in ensureBluetoothReady, so it can still be null when
        // the activity is destroyed before that ran.
        if (bluetoothAdapter == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (bluetoothAdapter.getBluetoothLeScanner() != null)
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        } else {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCharacteristicNotifyEnabled()
    {
        Log.d(logTag, "onCharacteristicNotifyEnabled");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before onStart calls registerEvent.
        this.registeredEvents = new ArrayList<Object>();
        this.handler = new Handler();
        // The screen stays on for the whole task, since readings arrive only while the activity
        // runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered for adapter state changes here and unregistered in onDestroy.
        registerReceiver(bluetoothStateReceiver, bluetoothFilter);

        // On Android Q, background location is requested along with coarse and fine location;
        // from Android R on, only coarse and fine location are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // init runs at once only when every needed permission is already held; otherwise it
            // waits for onRequestPermissionsResult with request code 1000. Below Q only coarse
            // location is checked and requested.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED))
            {
                ActivityCompat.requestPermissions(this,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        }
                        : new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        }, 1000);
            } else
                init();
        }

        else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED)
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        }, 1000);
            } else
                init();
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);

        switch (requestCode) {
            case 1000:
                // Only the first grant result is checked, which is coarse location in every
                // request made here; on denial init never runs, so gpSkinManager and result stay
                // null.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) // permission was granted
                {
                    Log.d(logTag, permissions[0] + " is granted.");
                    init();
                }
                else  // permission denied
                {
                    Log.d(logTag, (permissions.length > 0 ? permissions[0] : "Permission") + " is denied.");
                }
                return;
        }
    }
    private void init()
    {
        setLocale(new Locale("en"), this);
        // Each init starts a new session: the count returns to 0 and a new result gets an empty
        // list and the current time as its timestamp.
        measurementCount = 0;
        result = new GpSkinResult("gpSkin");
        result.gpskin = new ArrayList<>();
        result.timestamp = System.currentTimeMillis();
        gpSkinManager = new GattManager(this);
        gpSkinManager.setDeviceListener(this);
        gpSkinManager.setMeasureListener(this);

    }

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only a change to STATE_ON is handled, and only while the open-Bluetooth step is
            // showing, so turning Bluetooth on moves the task forward without user input.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                        == BluetoothAdapter.STATE_ON) {
                    if (currentStep != null && currentStep.getIdentifier().equals("OpenBluetoothStep")) {
                        ensureBluetoothReady();
                    }
                }
            }
        }
    };

    public static Intent newIntent(Context context, Task task)
    {
        Intent intent = new Intent(context, GpskinActivity.class);
        intent.putExtra("ViewTaskActivity.ExtraTask", task);
        return intent;
    }

    public void checkBluetoothAfterSetup()
    {
        // currentStep must already be set, since its identifier is read without a null check.
        if (currentStep.getIdentifier().equals("DeviceSetupStep"))
        {
            ensureBluetoothReady();
        }
    }

    /**
     * Already connected leads to the connected step; otherwise an enabled adapter starts a scan
     * and shows the searching step, and a disabled one shows the open-Bluetooth step unless
     * searching is already on screen.
     */
    public void ensureBluetoothReady()
    {
        // Device is already connected
        if (connected)
        {
            showStep(((GpskinTask) getTask()).getDeviceConnectedStep());
        }
        else
        {
            // Ensures Bluetooth is available on the device and it is enabled. If not,
            // shows the open Bluetooth step.
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null)
            {
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter != null)
                {
                    // Try to run searching device or go to open bluetooth step
                    if (bluetoothAdapter.isEnabled())
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // showStep for SearchingDevice calls back into this method, but
                                // currentStep is set first, so when this posted check runs it sees
                                // SearchingDevice and does not show the step again.
                                if (currentStep != null && !currentStep.getIdentifier().equals("SearchingDevice"))
                                {
                                    showStep(((GpskinTask) getTask()).getSearchingDeviceStep());
                                }
                            }
                        });
                        startBleScan();
                    }
                    else
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(!currentStep.getIdentifier().equals("SearchingDevice"))
                                    showStep(((GpskinTask) getTask()).getOpenBluetoothStep());
                            }
                        });

                }
                else
                    Log.d(logTag, "Bluetooth Adapter is not initiated.");
            }
            else
                Log.d(logTag, "Bluetooth Manager is not initiated.");
        }
    }
    public void showDeviceStep()
    {
        // Shows the connection-failed step of the task.
        showStep(((GpskinTask) getTask()).getConnectionFailedStep());
    }
    @Override
    protected void showStep(Step step)
    {
        ActionBar actionBar = getSupportActionBar();
        // Assigned before the switch so that nested calls, such as ensureBluetoothReady from the
        // SearchingDevice case, already see the new step.
        currentStep = step;

        if (actionBar != null)
        {
            switch (step.getIdentifier())
            {
                case "DeviceSetupStep":
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    break;
                case "DeviceConnected":
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    break;
                case "InitialStepGpSkin":
                    actionBar.setDisplayHomeAsUpEnabled(MainApp.appComponents.getResourceBridge().isInitialStepHomeEnabled());
                    break;
                case "ReadingStep":
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    // Entering the reading step starts a measurement on the device when a manager
                    // exists.
                    if (gpSkinManager != null)
                        gpSkinManager.startMeasurement();
                    break;
                case "SearchingDevice":
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    ensureBluetoothReady();
                    break;
                case "ThankYouStep":
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    break;
            }
        }

        if (step != null)
            super.showStep(step);
    }
    @Override
    public void onDeviceConnected() {
        connected = true;
        Log.d(logTag, "onDeviceConnected");
        // Discovery starts the read chain that ends with notifications enabled in
        // onModelNumberRead.
        gpSkinManager.discoverServices();
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // The screen only moves to the connected step from the searching step; a
                // connection reported during any other step leaves the screen as it is.
                if (currentStep != null && currentStep.getIdentifier().equals("SearchingDevice"))
                    showStep(((GpskinTask) getTask()).getDeviceConnectedStep());
            }
        });
    }

    @Override
    public void onDeviceDisconnected() {
        Log.d(logTag, "onDeviceDisconnected");

        connected = false;

        gatt.disconnect();
        gatt.close();
        // Clearing gatt lets a later scan match and connect again.
        gatt = null;

        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // Skipped when the activity is finishing; otherwise a still-enabled adapter means
                // the device dropped out (connection-failed step), and a disabled one leads to the
                // open-Bluetooth step.
                if (!isFinishing())
                {
                    if (bluetoothAdapter.isEnabled())
                    {
                        showStep(((GpskinTask) getTask()).getConnectionFailedStep());
                    } else
                    {
                        showStep(((GpskinTask) getTask()).getOpenBluetoothStep());
                    }
                }
            }
        });

    }

    @Override
    public void onDeviceNameRead(String deviceName) {
        Log.d(logTag, "onDeviceNameRead(): " + deviceName);
        // Second link of the read chain: the device name is followed by the manufacturer name.
        gpSkinManager.readManufacturerName();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
            }
        });
    }

    @Subscribe
    public void onEvent(Device.TestType type) {
        Device.TestType.valueOf(type.name());
    }

    @Override
    public void onLicenseExpired() {
        Log.d(logTag, "license is expired.");
    }

    @Override
    public void onManufacturerNameRead(String stringValue) {
        Log.d(logTag, "onManufacturerNameRead(): " + stringValue);
        gpSkinManager.readSerialNumber();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onMeasureDone(final Measurement measurement,MeasuredDevice device) {


        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                // Readings that arrive while no measurement was started are ignored; a reading
                // with a zero display value or zero TEWL is treated as invalid and opens the
                // dialog instead of being stored.
                if(measuring)
                {
                    if (measurement.getDisplayValue()!=0.0 && measurement.getTewl()!=0.0) {
                        // The count is raised before storing, so the first valid reading is number
                        // 1; for example, the fourth becomes position 1 on the right arm.
                        addMeasurement(++measurementCount, measurement);

                        // The sixth valid reading completes both arms and moves to the thank-you
                        // step.
                        if (measurementCount == 6)
                        {
                            String resultt = GpskinActivity.this.result.getGpskin().toString();
                            showStep(((GpskinTask) getTask()).getThankYouStep());
                        }
                        Log.d(logTag, "##onMeasureDone Count =" + measurementCount);
                        // The reading and the device are posted on the default EventBus for any
                        // subscribers.
                        EventBus.getDefault().post(measurement);
                        EventBus.getDefault().post(device);
                        Log.d("result", measurement.getDisplayValue().toString());
                    }
                    else
                    {
                        if(!isFinishing())
                            showInvalidMeasurementDialog();
                    }
                    // Cleared in both branches so the next onMeasureStart can begin a new reading.
                    measuring = false;
                }
            }
        });
    }

    @Override
    public void onMeasureReady() {
        Log.d(logTag, "onMeasureReady");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onMeasureStart()
    {
        Log.d(logTag, "##onMeasureStart");

        if(!invalidMeasurement)
        {
            // A start that comes while a reading is already in progress is ignored, so each
            // reading posts only one start status.
            if(!measuring)
            {
                GpSkinMeasurement measurementStatus = new GpSkinMeasurement("onMeasureStart");
                EventBus.getDefault().post(measurementStatus);
                measuring = true;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    @Override
    public void onModelNumberRead(String stringValue) {
        Log.d(logTag, "onModelNumberRead(): " + stringValue);
        // Last link of the read chain: after the model number, notifications are enabled, after
        // which the manager reports onCharacteristicNotifyEnabled.
        gpSkinManager.enableNotifications();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onSerialNumberRead(String stringValue) {
        // Fourth link of the read chain: the serial number is followed by the model number.
        gpSkinManager.readModelNumber();
        Log.d(logTag, "onSerialNumberRead(): " + stringValue);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onServicesDiscovered() {
        Log.d(logTag, "onServicesDiscovered");
        // First link of the read chain: services discovered, then the device name.
        gpSkinManager.readDeviceName();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times, but registerEvent only registers an object that is not yet
        // registered.
        registerEvent(this);
    }

    @Override
    public void onStateChanged(State state) {
        Log.d(logTag, "onStateChanged: " + state.value);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    @Override
    public void registerEvent(Object event)
    {
        // Only objects registered through this method are recorded, so unRegisterAllEvents touches
        // only those.
        if (!EventBus.getDefault().isRegistered(event))
        {
            this.registeredEvents.add(event);
            EventBus.getDefault().register(event);
        }
    }

    @Override
    public void unRegisterAllEvents()
    {
        for (Object event : this.registeredEvents)
        {
            unRegisterEvent(event);
        }
    }

    @Override
    public void unRegisterEvent(Object event)
    {
        EventBus.getDefault().unregister(event);
    }

    /**
     * Pending handler work, event subscriptions and the Bluetooth state receiver are released
     * before teardown. Any running scan is stopped and the GATT connection is disconnected here.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        unRegisterAllEvents();
        unregisterReceiver(bluetoothStateReceiver);
        stopBleScan();
        // gatt is null when no connection was ever started or after a disconnect cleared it.
        if (gatt != null)
            gatt.disconnect();
        super.onDestroy();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Sydalio.wrap(newBase));
    }
}
