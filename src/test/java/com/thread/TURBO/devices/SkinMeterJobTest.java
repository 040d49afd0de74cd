/*
 * Drives the skin-meter screen with Robolectric's Bluetooth shadows. A task is opened for a
 * signed-in participant, and the main looper is advanced by fake seconds to move through the
 * steps. A scan result built from a fixed advertisement is delivered to every registered scan
 * callback, and the current step is read from the activity's private currentStep field by
 * reflection. With location granted, one GATT connection is opened and then fails; with location
 * denied, none is opened and the search continues.
 */
package com.thread.TURBO.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.thread.TURBO.R;
import com.thread.TURBO.ui.GpskinActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.talberia.backbone.step.Step;

/**
 * The skin-measurement task: the meter is found by its advertisement (TSNU light model) and
 * connected; the SDK's licence check refuses, so the connection is dropped and "connection failed"
 * is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinMeterJobTest {

    /** Flags, then manufacturer data: company 0x0059 and the serial "TSNU0042". */
    private static final byte[] ADVERTISEMENT = {2, 0x01, 0x06, 11, (byte) 0xFF, 0x59, 0x00,
            'T', 'S', 'N', 'U', '0', '0', '4', '2'};

    @Test
    public void meterIsFoundAndTheUnlicensedConnectionFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All three location permissions are granted before the screen opens, so the flow is not
        // held up by a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        GpskinActivity activity = DeviceFlow.open(DeviceFlow.signedIn(), "Skin health", GpskinActivity.class);
        // idle(0) runs only what is already due, without moving the clock.
        idle(0);
        activity.findViewById(R.id.next_btn).performClick();
        idle(6); // the setup step hands over to the search after 5 s
        assertEquals("SearchingDevice", currentStep(activity));

        BluetoothDevice meter = advertise(adapter, "C4:4F:33:00:00:42");
        // Hearing the advert made the screen open exactly one GATT connection to this device.
        assertEquals(1, shadowOf(meter).getBluetoothGatts().size());
        shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(1);
        // After the connection reports connected and a second passes, the screen has left the
        // search for the failed-connection step.
        assertEquals("ConnectionFailed", currentStep(activity));
    }

    @Test
    public void foregroundLocationIsAskedAloneAndADenialDoesNotCrashTheSearch() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        GpskinActivity activity = DeviceFlow.open(DeviceFlow.signedIn(), "Skin health", GpskinActivity.class);
        idle(0);
        // The request made on opening lists only coarse and fine location, not background
        // location.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(asked));
        // Both requested permissions are answered as denied.
        activity.onRequestPermissionsResult(1000, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        activity.findViewById(R.id.next_btn).performClick();
        idle(6);
        assertEquals("SearchingDevice", currentStep(activity));

        BluetoothDevice meter = advertise(adapter, "C4:4F:33:00:00:43");
        // Without location, the advert leads to no GATT connection and the screen stays on the
        // search step.
        assertEquals(0, shadowOf(meter).getBluetoothGatts().size());
        assertEquals("SearchingDevice", currentStep(activity));
    }

    /** The meter at MAC advertises, and every running scan hears it. */
    private static BluetoothDevice advertise(BluetoothAdapter adapter, String mac) {
        BluetoothDevice meter = adapter.getRemoteDevice(mac);
        // The scan result carries the parsed advertisement, a signal strength of -50 and a
        // timestamp of 0 nanoseconds.
        ScanResult advert = new ScanResult(meter, ScanRecord.parseFromBytes(ADVERTISEMENT), -50, 0);
        // Only callbacks of scans running now get the result; with no scan started, nothing is
        // delivered.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
        }
        return meter;
    }

    private static String currentStep(GpskinActivity activity) {
        // The private currentStep field is read by reflection and its step identifier returned.
        return ((Step) ReflectionHelpers.getField(activity, "currentStep")).getIdentifier();
    }

    private static void idle(int seconds) {
        // Advances the paused main looper's clock by that many seconds and runs everything that
        // falls due, so delayed posts such as the 5 s handover fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
