/*
 * Runs a Task inside a StepSwitcher. When PinCodeActivity reports the data ready, it resumes saved
 * progress or picks the first step. From then on, each step layout calls back with an action that
 * stores its StepResult and moves forward, back, refreshes or ends. Finishing returns the result
 * with RESULT_OK, either inline or as a cache file path when it is too large. Leaving early can
 * hand the progress back in single-element lists that a later run picks up from static fields. The
 * activity also starts the skin barrier meter, posts lifecycle and permission strings on the
 * EventBus, and unregisters its subscribers on destroy.
 */
package org.talberia.backbone.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.talberia.backbone.R;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.ui.views.StepSwitcher;
import org.talberia.backbone.utils.StepLayoutHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Runs a {@link Task}: shows each step's layout, collects the step results into a
 * {@link TaskResult}, moves with the task's getStepAfterStep/getStepBeforeStep and hands the
 * result back with RESULT_OK when the task has no step after the current one.
 */
public class ViewTaskActivity extends PinCodeActivity implements StepCallbacks {

    /**
     * Key for the task in the launch intent, the saved state and the handed-back progress.
     */
    public static final String EXTRA_TASK = "ViewTaskActivity.ExtraTask";

    /**
     * In the saved state and the RESULT_OK intent this key holds a TaskResult. In the progress
     * handed back on discard it holds a one-element ArrayList instead.
     */
    public static final String EXTRA_TASK_RESULT = "ViewTaskActivity.ExtraTaskResult";

    /**
     * Holds the absolute path of a cache file containing the serialized TaskResult. The caller
     * must read the file and deserialize it.
     */
    public static final String EXTRA_TASK_RESULT_PATH = "ViewTaskActivity.ExtraTaskResultPath";

    /**
     * Like EXTRA_TASK_RESULT, a Step in the saved state but a one-element list in the handed-back
     * progress.
     */
    public static final String EXTRA_STEP = "ViewTaskActivity.ExtraStep";

    /**
     * A result bigger than this is handed back in a file, as an intent can't carry it.
     */
    private static final int MAX_RESULT_EXTRA_BYTES = 500 * 1024;

    /**
     * The two request codes are the only ones onRequestPermissionsResult turns into events.
     */
    private static final int REQUEST_CAMERA = 1101;

    private static final int REQUEST_AUDIO = 1102;

    /**
     * The running task's activityAllow flag, read by the answer formats and bodies.
     */
    public static boolean is_activityAllow;

    /**
     * Whether a task left before its end hands back its progress to be resumed.
     */
    public static boolean allowSaveProgress;

    /**
     * The progress handed back by the last task left before its end: its result, step and task.
     */
    public static ArrayList taskResult1;

    /**
     * Same one-element shape as the EXTRA_STEP list. resumeSavedProgress clears it once read.
     */
    public static ArrayList currentStep1;

    /**
     * Its single task's identifier must match the running task's for the progress to be used.
     */
    public static ArrayList task1;

    protected Task task;

    protected TaskResult taskResult;

    /**
     * Null on a fresh start until onDataReady picks a step. Restored from the saved state after
     * recreation.
     */
    protected Step currentStep;

    /**
     * Stands in for the action bar's own title, which onCreate hides.
     */
    protected TextView tvTitle;

    public MenuItem itemMenu;

    public boolean isPinRequested;

    public boolean isSkip;

    public boolean isSkipSetting;

    public boolean isFromBack;

    public boolean isDiscarded;

    /**
     * The skin barrier meter of a skin reading step, made by {@link #initGpSkin()}.
     */
    public GpSkinDeviceManager deviceManager;

    public boolean isDeviceConnected;

    public boolean isInitialize;

    private StepSwitcher root;

    private TextView progressText;

    private ProgressBar progressBar;

    /**
     * Direction of the next transition. showStep resets it to left after every show, so
     * showPreviousStep's right shift lasts for one transition only.
     */
    private int shift = StepSwitcher.SHIFT_LEFT;

    /**
     * Only subscribers added through registerEvent, so onDestroy can unregister exactly those.
     */
    private final List<Object> registeredEvents = new ArrayList<>();

    /**
     * Created lazily by getHandler on the main looper.
     */
    private Handler handler;

    public static Intent newIntent(Context context, Task task) {
        Intent intent = new Intent(context, ViewTaskActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so every finish without an explicit result, such as data failure or backing
        // out of the first step, reports a cancel.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.rsb_activity_step_switcher);
        root = findViewById(R.id.rsb_step_switcher);
        progressText = findViewById(R.id.rsb_progress_text);
        progressBar = findViewById(R.id.rsb_progress_bar);

        tvTitle = new TextView(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(tvTitle);
        }

        // A fresh start makes an empty TaskResult stamped with its start date. A recreation
        // restores all three fields, so onDataReady shows the same step again.
        if (savedInstanceState == null) {
            task = (Task) getIntent().getSerializableExtra(EXTRA_TASK);
            if (task != null) {
                taskResult = new TaskResult(task.getIdentifier());
                taskResult.setStartDate(new Date());
            }
        } else {
            task = (Task) savedInstanceState.getSerializable(EXTRA_TASK);
            taskResult = (TaskResult) savedInstanceState.getSerializable(EXTRA_TASK_RESULT);
            currentStep = (Step) savedInstanceState.getSerializable(EXTRA_STEP);
        }

        // Also called with currentStep still null on a fresh start.
        if (task != null) {
            task.validateParameters();
            task.onViewChange(Task.ViewChangeType.ActivityCreate, this, currentStep);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Task, TaskResult and Step must be Serializable for the activity to survive recreation.
        outState.putSerializable(EXTRA_TASK, task);
        outState.putSerializable(EXTRA_TASK_RESULT, taskResult);
        outState.putSerializable(EXTRA_STEP, currentStep);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a StepLayout gets the pause callback. The "onPause" string is posted for any other
        // subscriber.
        View current = findViewById(R.id.rsb_current_step);
        if (current instanceof StepLayout) {
            ((StepLayout) current).onStepPause();
        }
        EventBus.getDefault().post("onPause");
    }

    @Override
    protected void onDestroy() {
        // Subscribers are dropped before the meter disconnects, so its DISCONNECTED event no
        // longer reaches them.
        unRegisterAllEvents();
        if (deviceManager != null) {
            // Only present after initGpSkin. stopScan also closes the GATT client.
            deviceManager.stopScan();
        }
        super.onDestroy();
    }

    @Override
    public void onDataAuth() {
        // Set before super runs, so it is already true during the PIN handling.
        isPinRequested = true;
        super.onDataAuth();
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        EventBus.getDefault().post("onDataReady");
        if (currentStep == null) {
            // Saved progress is looked at only when no step is set yet, so a restored recreation
            // keeps its own step.
            resumeSavedProgress();
        }
        if (currentStep == null) {
            // Passing null asks the task for its first step. This also covers a resumed step
            // identifier that the task no longer has.
            currentStep = task.getStepAfterStep(null, taskResult);
        }
        View current = findViewById(R.id.rsb_current_step);
        // Compares against the tag showStep set. A repeated call for the step already on screen
        // keeps its layout instead of rebuilding it.
        if (current == null || !currentStep.getIdentifier().equals(current.getTag(R.id.rsb_step_layout_id))) {
            showStep(currentStep);
        }
    }

    @Override
    public void onDataFailed() {
        super.onDataFailed();
        // Closes with the RESULT_CANCELED set in onCreate.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rsb_task_menu, menu);
        itemMenu = menu.findItem(R.id.rsb_clear_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The clear item only asks for confirmation. The home button behaves like back.
        if (item.getItemId() == R.id.rsb_clear_menu_item) {
            showConfirmExitDialog();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            notifyStepOfBackPress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so back alone never closes the activity. Any move
        // happens through the shown layout's callbacks.
        notifyStepOfBackPress();
    }

    public Task getTask() {
        return task;
    }

    public TaskResult getTaskResult() {
        return taskResult;
    }

    protected void showStep(Step step) {
        // The static flag is refreshed on every show, so it always matches the task being shown.
        is_activityAllow = task.activityAllow;
        StepLayout layout = getLayoutForStep(step);
        // This tag is what onDataReady compares to tell whether the step is already displayed.
        layout.getLayout().setTag(R.id.rsb_step_layout_id, step.getIdentifier());
        root.show(layout, shift, true);
        shift = StepSwitcher.SHIFT_LEFT;
        currentStep = step;
    }

    protected StepLayout getLayoutForStep(Step step) {
        setActionBarTitle(task.getTitleForStep(this, step));
        // May be null for a step not yet answered. A revisited step gets its earlier answer back.
        StepResult result = taskResult.getStepResult(step.getIdentifier());
        StepLayout stepLayout = StepLayoutHelper.createLayoutFromStep(step, this);
        stepLayout.initialize(step, result);
        stepLayout.setCallbacks(this);
        return stepLayout;
    }

    public void setActionBarTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Shows how far the step is into the task, as the task's showProgressInType asks.
     */
    public void setProgressIndicator(Step step, TaskResult result) {
        // Example: a task whose showProgressInType() is null gets number null and progress -1, so
        // both views are hidden. Otherwise a progress of 42.6 shows as 43.
        boolean shown = task.showProgressInType() != null;
        String number = shown ? task.getNumberForStep(this, step) : null;
        double progress = shown ? task.getProgressForStep(this, step) : -1;
        progressText.setVisibility(number != null ? View.VISIBLE : View.GONE);
        progressText.setText(number);
        progressBar.setVisibility(progress >= 0 ? View.VISIBLE : View.GONE);
        progressBar.setProgress((int) Math.round(progress));
    }

    @Override
    public void onSaveStep(int action, Step step, StepResult result) {
        // The result is stored before the action, so getStepAfterStep and getStepBeforeStep
        // already see this answer.
        onSaveStepResult(step.getIdentifier(), result);
        onExecuteStepAction(action);
    }

    protected void onSaveStepResult(String id, StepResult result) {
        // A null result keeps whatever was stored for that step before.
        if (result != null) {
            taskResult.setStepResultForStepIdentifier(id, result);
        }
    }

    protected void onExecuteStepAction(int action) {
        if (action == ACTION_NEXT) {
            showNextStep();
        } else if (action == ACTION_PREV) {
            showPreviousStep();
        } else if (action == ACTION_END) {
            showConfirmExitDialog();
        } else if (action == ACTION_REFRESH) {
            // Rebuilds the current step's layout from the stored result, sliding in from the left.
            showStep(currentStep);
        } else if (action != ACTION_NONE) {
            // ACTION_NONE stores the result only. Any code not handled here throws.
            throw new IllegalArgumentException("Action with value " + action + " is invalid.");
        }
    }

    @Override
    public void onCancelStep() {
        discardResultsAndFinish();
    }

    protected void showNextStep() {
        Step nextStep = task.getStepAfterStep(currentStep, taskResult);
        // No next step means the task is complete.
        if (nextStep == null) {
            saveAndFinish();
        } else {
            showStep(nextStep);
        }
    }

    protected void showPreviousStep() {
        Step previousStep = task.getStepBeforeStep(currentStep, taskResult);
        // Backing out of the first step closes the activity with a plain cancel, without handing
        // progress back.
        if (previousStep == null) {
            finish();
        } else {
            shift = StepSwitcher.SHIFT_RIGHT;
            showStep(previousStep);
        }
    }

    /**
     * Leaves the task without its result. With allowSaveProgress the result so far, the current
     * step and the task are handed back, to resume the task from there next time.
     */
    protected void discardResultsAndFinish() {
        isDiscarded = true;
        Intent data = null;
        // All three must be present, otherwise data stays null and only the cancel is reported.
        if (allowSaveProgress && taskResult != null && currentStep != null) {
            data = new Intent();
            // Wrapped in single-element ArrayLists, the same shape that resumeSavedProgress reads
            // from the static fields.
            data.putExtra(EXTRA_TASK_RESULT, new ArrayList<>(Collections.singletonList(taskResult)));
            data.putExtra(EXTRA_STEP, new ArrayList<>(Collections.singletonList(currentStep)));
            data.putExtra(EXTRA_TASK, new ArrayList<>(Collections.singletonList(task)));
        }
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * Takes up the progress a left run of this task handed back, once.
     */
    private void resumeSavedProgress() {
        // Example: a run of task "A" left at step "s3" is resumed only by a later run of "A". The
        // saved result is reused, and "s3" is looked up by identifier in the current task.
        if (allowSaveProgress && task1 != null && !task1.isEmpty() && taskResult1 != null
                && currentStep1 != null && task.getIdentifier().equals(((Task) task1.get(0)).getIdentifier())) {
            taskResult = (TaskResult) taskResult1.get(0);
            currentStep = task.getStepWithIdentifier(((Step) currentStep1.get(0)).getIdentifier());
            // Clearing all three makes the saved progress apply to a single later run only.
            task1 = null;
            taskResult1 = null;
            currentStep1 = null;
        }
    }

    private void saveAndFinish() {
        taskResult.setEndDate(new Date());
        Intent resultIntent = new Intent();
        // Serialized once just to measure the size. The inline branch still puts the object itself
        // into the intent.
        byte[] serialized = serialize(taskResult);
        if (serialized.length > MAX_RESULT_EXTRA_BYTES) {
            // The millisecond suffix keeps successive results from sharing a file name.
            File file = new File(getCacheDir(), "task_result_" + System.currentTimeMillis());
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(serialized);
            } catch (IOException e) {
                // A failed write aborts with an unchecked exception rather than returning a
                // partial result.
                throw new IllegalStateException("Cannot save the task result", e);
            }
            resultIntent.putExtra(EXTRA_TASK_RESULT_PATH, file.getAbsolutePath());
        } else {
            resultIntent.putExtra(EXTRA_TASK_RESULT, taskResult);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private static byte[] serialize(TaskResult taskResult) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the object stream flushes it, so toByteArray runs only after all bytes are
        // written.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(taskResult);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save the task result", e);
        }
        return bytes.toByteArray();
    }

    private void showConfirmExitDialog() {
        // OK discards the run, possibly handing progress back. Cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.rsb_are_you_sure)
                .setPositiveButton(R.string.rsb_ok, (dialog, which) -> discardResultsAndFinish())
                .setNegativeButton(R.string.rsb_cancel, null)
                .create()
                .show();
    }

    private void notifyStepOfBackPress() {
        View current = findViewById(R.id.rsb_current_step);
        if (current instanceof StepLayout) {
            ((StepLayout) current).isBackEventConsumed();
        }
    }

    /**
     * Whether the camera may be used; asks for it when request is set, the answer is posted as a
     * "granted" or "notgranted" event.
     */
    public boolean checkPermission(boolean request) {
        return checkPermission(Manifest.permission.CAMERA, REQUEST_CAMERA, request);
    }

    /**
     * Whether the microphone may be used; asks for it when request is set, the answer is posted as
     * a "granted" or "notgranted" event.
     */
    public boolean checkPermissionAudio(boolean request) {
        return checkPermission(Manifest.permission.RECORD_AUDIO, REQUEST_AUDIO, request);
    }

    private boolean checkPermission(String permission, int requestCode, boolean request) {
        // Returns true at once when the permission is held. Otherwise it returns false even after
        // sending a request, because the answer arrives later as an event.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (request) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_AUDIO) {
            // An empty grantResults, as from an interrupted request, counts as not granted. Camera
            // and audio post the same strings, so subscribers cannot tell which request was
            // answered.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            EventBus.getDefault().post(granted ? "granted" : "notgranted");
        }
    }

    public void registerEvent(Object subscriber) {
        // EventBus rejects registering the same subscriber twice, and the check also keeps
        // duplicates out of the list.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
            registeredEvents.add(subscriber);
        }
    }

    public void unRegisterEvent(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
        // Removed from the list even when it was no longer registered.
        registeredEvents.remove(subscriber);
    }

    public void unRegisterAllEvents() {
        // Iterates over a copy because unRegisterEvent removes from registeredEvents while the
        // loop runs.
        for (Object subscriber : new ArrayList<>(registeredEvents)) {
            unRegisterEvent(subscriber);
        }
    }

    public void initGpSkin() {
        // Each call builds a new manager. isInitialize records that one exists.
        deviceManager = new GpSkinDeviceManager(this);
        isInitialize = true;
    }

    /**
     * Looks for the skin barrier meter and connects to the first one found.
     */
    public void scanDevice() {
        // initGpSkin must have run first, otherwise deviceManager is null.
        deviceManager.scan();
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Switches the app's resources to a locale.
     */
    public void setLocale(Locale locale, Context context) {
        // Changes the process-wide default locale as well as the resources of the given context.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * What the skin barrier meter reports, posted on the EventBus.
     */
    public enum GpSkinCallbacks {
        /**
         * Posted by GpSkinDeviceManager: START and READY from the measure callbacks, DONE when the
         * meter turns idle, CONNECTED and DISCONNECTED with the link, FAILED on license expiry,
         * and INVALID_MEASUREMENT for a zero reading.
         */
        START,
        READY,
        DONE,
        CONNECTED,
        DISCONNECTED,
        FAILED,
        INVALID_MEASUREMENT
    }
}
