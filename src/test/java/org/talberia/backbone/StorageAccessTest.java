package org.talberia.backbone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talberia.backbone.answerformat.InstructionAnswerFormat;
import org.talberia.backbone.step.InstructionStep;
import org.talberia.backbone.storage.database.sqlite.DatabaseHelper;
import org.talberia.backbone.storage.file.FileAccess;
import org.talberia.backbone.storage.file.PinCodeConfig;
import org.talberia.backbone.storage.file.SimpleFileAccess;
import org.talberia.backbone.storage.file.StorageAccessListener;
import org.talberia.backbone.storage.file.aes.AesProvider;
import org.talberia.backbone.task.OrderedTask;
import org.talberia.backbone.ui.ViewTaskActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The PIN code locks the participant's data: it is created, asked for after a restart, a wrong
 * one is refused, and the files it locks are stored encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageAccessTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final FileAccess fileAccess = new SimpleFileAccess();

    /**
     * A process-wide singleton; startApp() sets it up again to act as a restart.
     */
    private final StorageAccess storageAccess = StorageAccess.getInstance();

    private String lastEvent;

    private final StorageAccessListener listener = new StorageAccessListener() {
        @Override
        public void onDataReady() {
            lastEvent = "ready";
        }

        @Override
        public void onDataFailed() {
            lastEvent = "failed";
        }

        @Override
        public void onDataAuth() {
            lastEvent = "auth";
        }
    };

    /**
     * Each test starts from a fresh init, with no data key in memory.
     */
    @Before
    public void setUp() {
        startApp();
    }

    @Test
    public void pinCodeLocksTheDataAfterARestart() throws Exception {
        // No PIN yet, so access is granted at once.
        assertEquals("ready", requestAccess());
        storageAccess.createPinCode(context, "2468");
        byte[] secret = "blood pressure 120/80".getBytes(StandardCharsets.UTF_8);
        fileAccess.writeData(context, "answers/q1", secret);

        File stored = new File(context.getFilesDir(), "data/answers/q1");
        // ISO-8859-1 maps every byte to a char, so any file decodes and the plain text must not
        // appear.
        assertFalse(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.ISO_8859_1).contains("120/80"));

        // The restart forgets the key, so the PIN must be asked for again.
        startApp();
        assertTrue(storageAccess.hasPinCode(context));
        assertEquals("auth", requestAccess());
        // A wrong PIN throws IllegalArgumentException and leaves the data locked.
        try {
            storageAccess.authenticate(context, "1111");
            fail("a wrong PIN code unlocked the data");
        } catch (IllegalArgumentException expected) {
            assertEquals("auth", requestAccess());
        }

        storageAccess.authenticate(context, "2468");
        assertEquals("ready", requestAccess());
        assertArrayEquals(secret, fileAccess.readData(context, "answers/q1"));

        storageAccess.removePinCode(context);
        assertFalse(storageAccess.hasPinCode(context));
        // Removing the PIN also deletes the files it locked.
        assertFalse(stored.exists());
    }

    @Test
    public void taskScreenAsksForThePinCodeFirst() {
        // The PIN is made before the restart, so the task screen opens locked.
        storageAccess.createPinCode(context, "2468");
        startApp();
        OrderedTask task = new OrderedTask("task",
                new InstructionStep("intro", "Welcome", "Hello", null, new InstructionAnswerFormat()));
        ViewTaskActivity activity = Robolectric.buildActivity(ViewTaskActivity.class,
                ViewTaskActivity.newIntent(context, task)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.findViewById(R.id.rsb_current_step));
        View forgot = activity.findViewById(R.id.rsb_forgot_passcode_button);
        // The PIN field is taken as the second child of the forgot button's parent, so this
        // depends on that layout order.
        EditText pin = (EditText) ((android.view.ViewGroup) forgot.getParent()).getChildAt(1);
        pin.setText("1357");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.rsb_current_step));

        pin.setText("2468");
        shadowOf(Looper.getMainLooper()).idle();
        // The right PIN removes the lock screen and shows the task's first step.
        assertNull(activity.findViewById(R.id.rsb_forgot_passcode_button));
        assertEquals("intro", activity.findViewById(R.id.rsb_current_step).getTag(R.id.rsb_step_layout_id));
    }

    /**
     * A fresh process: the storage is set up again and the data key is not in memory.
     */
    private void startApp() {
        storageAccess.init(new PinCodeConfig(1000L), new AesProvider(), fileAccess, new DatabaseHelper(context));
    }

    /**
     * Reset to null so a request that fires no event gives null; only events fired during the
     * request are seen.
     */
    private String requestAccess() {
        lastEvent = null;
        storageAccess.register(listener);
        storageAccess.requestStorageAccess(context);
        storageAccess.unregister(listener);
        return lastEvent;
    }
}
