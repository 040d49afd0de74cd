package com.thread.TURBO.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.thread.TURBO.R;
import com.thread.TURBO.model.SpiroReading;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SpirometerActivity;
import com.zalsaren.spirobanksmartsdk.DeviceManager;
import com.zalsaren.spirobanksmartsdk.SimulatedSpirometer;

import java.time.Duration;

import backend.StudyBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.talberia.backbone.step.Step;

/**
 * The spirometer task: patient details, the spirometer found and connected, then FVC blows whose
 * bars follow the predicted values and whose readings are kept; three good blows finish the test.
 */
@RunWith(RobolectricTestRunner.class)
public class SpirometerJobTest {

    /** Quality flags of a blow the device finds acceptable. */
    private static final int GOOD = 0x41F0;

    /**
     * Set by start(), which every test calls first.
     */
    private SpirometerActivity activity;

    /**
     * Kept so DeviceFlow.finish can bring the app back to the home screen.
     */
    private MainActivity main;

    @Test
    public void fvcBlowsAreReadWithPredictedBarsAndFinishTheTest() throws Exception {
        SimulatedSpirometer spirometer = new SimulatedSpirometer("C8:DF:84:00:00:01", "SM-001  00012345");
        start(spirometer);
        enterPatient();
        idle(1);
        assertEquals("DeviceConnected", currentStep());
        click(R.id.btn_next);
        click(R.id.btn_next); // guidelines
        assertEquals("StartFvcTest", currentStep());
        // The calculator is made off the main thread, so the blow is sent only once it exists.
        AppWait.until(() -> ReflectionHelpers.getField(activity, "spiroCalculator") != null);

        // The second value comes back as the reading's PEF (the "480" checked below).
        spirometer.blow(800, 480, 100, GOOD);
        // One second in, the blow is still going, so this checks the bar while it is live, before
        // the reading ends it.
        idleMillis(1000);
        // The flow bar rises as a share of the flow predicted for this participant.
        assertTrue(activity.findViewById(R.id.imgTarget).getLayoutParams().height > 0);
        idle(10);
        assertEquals("ReadingReceived", currentStep());
        SpiroReading reading = new Gson().fromJson(
                (String) activity.getTaskResult().getStepResult("StartFvcTest").getResult(), SpiroReading.class);
        // Attributes are checked by position: PEF first, FVC third. Reordering them breaks these
        // asserts.
        assertEquals("PEF", reading.attributes.get(0).name);
        assertEquals("480", reading.attributes.get(0).value);
        assertEquals(4.8, Float.parseFloat(reading.attributes.get(2).value), 0.05); // FVC, litres
        assertEquals("Good test", reading.qualityMessage);

        // Blows 2 and 3: Next on the reading step starts another blow, and the third good one ends
        // on the thank-you step.
        for (int blow = 2; blow <= 3; blow++) {
            click(R.id.btn_next);
            spirometer.blow(760, 470, 100, GOOD);
            idle(10);
        }
        assertEquals("ThankYouStep", currentStep());
        String readings = (String) activity.getTaskResult().getStepResult("StartFvcTest").getResult();
        // The kept readings are joined with "|", so three blows give three parts.
        assertEquals(3, readings.split("\\|").length);
        click(R.id.btDone);
        DeviceFlow.finish(main, activity, SpirometerActivity.class);
        StudyBackend.Participant participant = DeviceFlow.participant;
        // The backend stand-in stores what the app uploaded (read while it may still be writing).
        AppWait.until(() -> {
            try {
                // The record list is read while the upload may still be adding to it. A
                // ConcurrentModificationException therefore means "try again", not a failure.
                return participant.records("activities").toString().contains("Good test");
            } catch (java.util.ConcurrentModificationException writing) {
                return false;
            }
        });
    }

    @Test
    public void noSpirometerInRangeShowsNoDeviceFound() throws Exception {
        // null: DeviceManager finds no spirometer at all.
        start(null);
        enterPatient();
        // Eleven seconds of idling outlasts the search, so it must have given up by now.
        idle(11);
        assertEquals("NoDeviceFound", currentStep());
        assertEquals(activity.getString(R.string.label_nodevice_found),
                ((TextView) activity.findViewById(R.id.tv_connected)).getText().toString());
    }

    @Test
    public void aShortBlowIsReadAsBlowOutLonger() throws Exception {
        SimulatedSpirometer spirometer = new SimulatedSpirometer("C8:DF:84:00:00:01", "SM-001  00012345");
        start(spirometer);
        enterPatient();
        idle(1);
        click(R.id.btn_next);
        click(R.id.btn_next);
        AppWait.until(() -> ReflectionHelpers.getField(activity, "spiroCalculator") != null);
        spirometer.blow(700, 300, 100, GOOD & ~0x20); // the device flags an early end
        idle(10);
        assertEquals("ReadingReceived", currentStep());
        SpiroReading reading = new Gson().fromJson(
                (String) activity.getTaskResult().getStepResult("StartFvcTest").getResult(), SpiroReading.class);
        assertEquals("Blow out longer", reading.qualityMessage);
    }

    /**
     * DeviceManager.spirometerInRange is static. Each test sets it, null included, so one test's
     * device never carries into the next.
     */
    private void start(SimulatedSpirometer inRange) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceManager.spirometerInRange = inRange;
        main = DeviceFlow.signedIn();
        activity = DeviceFlow.open(main, "Spirometry", SpirometerActivity.class);
        click(R.id.next_btn);
    }

    private void enterPatient() {
        EditText dob = activity.findViewById(R.id.dob_et);
        // A touch-down comes before the click, as a finger's would; the picker is then the latest
        // dialog.
        dob.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 1, 1, 0));
        dob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: (1984, 2, 15) is 15 March 1984.
        picker.updateDate(1984, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(R.id.gender_et, 0);    // male
        choose(R.id.ethnicity_et, 0); // Caucasian
        ((EditText) activity.findViewById(R.id.height_et)).setText("175");
        ((EditText) activity.findViewById(R.id.weight_et)).setText("70");
        click(R.id.next_btn);
    }

    private void choose(int field, int option) {
        activity.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list position is passed as the item id too.
        dialog.getListView().performItemClick(null, option, option);
        idle(0);
    }

    private String currentStep() {
        return ((Step) ReflectionHelpers.getField(activity, "currentStep")).getIdentifier();
    }

    /**
     * Idling before the tap flushes pending UI work, and idling after runs the tap's effects
     * before the next check.
     */
    private void click(int id) {
        idle(0);
        activity.findViewById(id).performClick();
        idle(0);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void idleMillis(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for work done off the main thread (the calculator's thread, the upload), running the main looper. */
    private static final class AppWait {
        static void until(java.util.function.BooleanSupplier condition) {
            // Ten seconds of wall-clock time, since the awaited work runs on other threads.
            long end = System.currentTimeMillis() + 10000;
            while (!condition.getAsBoolean()) {
                // The main looper is run on every round, so results those threads post to it are
                // handled.
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                SystemClock.sleep(10);
            }
        }
    }
}
