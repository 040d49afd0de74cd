package com.thread.TURBO.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.RadioButton;

import com.ellelor.communication.manager.iHealthDevicesManager;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.iHealthActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

/**
 * The blood-pressure task: the monitor's pages, the arm, then the cuff is found and connected; the
 * SDK holds no verified licence, so the connection is refused and "device not detected" follows.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureJobTest {

    @Test
    public void cuffPagesThenTheUnlicensedConnectionIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth must be on, or the flow does not get past its Bluetooth steps to the search.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Set before the activity opens. The address given here is the deviceid checked below.
        iHealthDevicesManager.deviceInRange = new iHealthDevicesManager.DeviceInRange("8C:DE:52:00:00:01",
                "KN-550BT", "{\"data\":[{\"sys\":\"121\",\"dia\":\"79\",\"heartRate\":\"64\",\"time\":\"2024-03-01 08:30\"}]}");
        iHealthActivity activity = DeviceFlow.open(DeviceFlow.signedIn(), "Blood pressure", iHealthActivity.class);

        next(activity); // intro pages
        next(activity); // yes
        next(activity); // preparation
        ((RadioButton) activity.findViewById(R.id.radiobuttonone)).setChecked(true);
        next(activity); // arm
        next(activity); // cuff on the arm
        next(activity); // take the reading
        next(activity); // Bluetooth is on
        next(activity); // Bluetooth ready: the search starts
        // This moves the main looper's clock on by 6 s so the search's and connection's delayed
        // steps run. A shorter wait can leave the flow before DevicenotdetectedStep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        TaskResult result = activity.getTaskResult();
        assertEquals("on", result.getStepResult("CloudClickStep").getResultForIdentifier("getStep"));
        assertEquals("8C:DE:52:00:00:01", result.getStepResult("ConnectPhoneToBluetoothStep").getResultForIdentifier("deviceid"));
        assertEquals("fail", result.getStepResult("ConnectPhoneToBluetoothStep").getResultForIdentifier("getStep"));
        // currentStep is read by reflection, so a renamed field throws here.
        assertEquals("DevicenotdetectedStep", ((Step) ReflectionHelpers.getField(activity, "currentStep")).getIdentifier());
    }

    /**
     * Idling before the click lets the current page settle. Idling after it runs what the click
     * posted.
     */
    private static void next(iHealthActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
