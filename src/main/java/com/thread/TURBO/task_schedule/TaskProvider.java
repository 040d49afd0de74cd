package com.thread.TURBO.task_schedule;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.zalsaren.spirobanksmartsdk.Device;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.model.TaskModel;
import com.thread.TURBO.model.TeleHealthTaskModel;
import com.thread.TURBO.task.GpskinTask;
import com.thread.TURBO.task.SpirometerTask;
import com.thread.TURBO.task.SurveyTask;
import com.thread.TURBO.task.TeleHealthTask;
import com.thread.TURBO.task.iHealthTask;

import logging.LogTags;
import logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.talberia.backbone.task.Task;

/**
 * This class will hold the task map whose keys are the task identifiers
 * and perform task load based on the task type in schedule
 */
public class TaskProvider {

    /**
     * Shared by all callers and not synchronized. Only survey and epro tasks are put here, so
     * getTask returns null for other types or before loadTask has run for that id.
     */
    private static final Map<String, Task> taskMap = new HashMap<>();

    public static Task getTask(String taskId) {
        return taskMap.get(taskId);
    }

    /**
     * Checks if the device is a tablet.
     *
     * @param context The context.
     * @return true if the device is a tablet, false otherwise.
     */
    public static boolean isTablet(Context context) {
        // The value 4 is compared against the masked screen layout in place of a named constant;
        // both xlarge and large layouts count as tablet.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Checks the participant can complete the task. If task cannot be completed, it displays a generated
     * message based on the device the task should be performed.
     *
     * @param context  The context.
     * @param schedule The task schedule.
     */
    private static Task loadSurveyTask(Context context, TaskSchedule schedule) {
        // Stays null when the task is not allowed on this device or when loading fails, so callers
        // must handle a null task.
        Task surveyTask = null;
        //Verify how the task can complete
        try {
            // The task model is rebuilt from storage on each load, so the SkinAnalyser removal
            // below changes only this copy.
            TaskModel taskModel = (TaskModel) MainApp.storageManager.getResourceManager().getTask(schedule.getTaskFileName()).create(context);
            StudyModel studyModel = (StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(context);

            if (taskModel != null) {
                //Remove question type skin analyser from tasks
                removeSkinAnalyserQuestionType(taskModel);

                //verify device the task can complete
                boolean supportDevice = false;
                String deviceType = null;
                // Collects the allowed device names for the message when no match is found, e.g. "
                // phone web" for phone and web entries.
                String taskCompleteDevice = "";

                //Get the device the participant is using
                if (isTablet(context)) {
                    deviceType = "tablet";

                } else {
                    deviceType = "phone";
                }
                //Task is restricted to the selected devices
                if (taskModel.allowDevicesForCompletion) {
                    //get the devices for task completion
                    for (TaskModel.SelectedDevices selectedDevice : taskModel.selectedDevices) {
                        //if the device type matches survey can be completed, return Survey Task
                        if (selectedDevice.value.contains(deviceType)) {
                            taskCompleteDevice = selectedDevice.value;
                            supportDevice = true;
                            surveyTask = new SurveyTask(context, taskModel, studyModel);
                            break;
                        } else {
                            // Only filled for entries checked before a match; after a break the
                            // loop stops, and the value is not used because supportDevice is true.
                            taskCompleteDevice = taskCompleteDevice + " " + selectedDevice.value;
                        }
                    }

                    //check the task complete device and construct response based on selection and device type of participant
                    notSupportResponse(context, supportDevice, taskCompleteDevice, deviceType);
                } else {
                    //Participant can complete on any device, return survey task
                    surveyTask = new SurveyTask(context, taskModel, studyModel);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing task or study file, ends with a null task rather
            // than an exception.
            Logger.d(LogTags.TASK, "Load survey task: %s ", e);
        }

        return surveyTask;
    }

    /**
     * Returns null for unknown task types and for unknown activity class names. Telehealth
     * creation is not inside a try block, so its failures reach the caller.
     */
    public static Task loadTask(Context context, TaskSchedule schedule) {
        switch (schedule.getTaskType()) {
            case "activity":
                switch (schedule.getTaskClassName()) {
                    case "MirSpirometer":
                    case "MirSpirometerFVC":
                        SpirometerTask spirometerTask = new SpirometerTask(context, schedule.getTaskId());
                        spirometerTask.setTestType(Device.TestType.Fvc);
                        return spirometerTask;
                    case "MirSpirometerFEV1":
                        SpirometerTask spirometerFEV1Task = new SpirometerTask(context, schedule.getTaskId());
                        spirometerFEV1Task.setTestType(Device.TestType.PefFev1);
                        return spirometerFEV1Task;
                    case "iHealth Track BPM":
                        return new iHealthTask(context, schedule.getTaskId());
                    case "Skin Health Activity":
                        return new GpskinTask(context, schedule.getTaskId());
                    default:
                        return null;
                }

            case "telehealth":
                TeleHealthTaskModel teleHealthTaskModel = (TeleHealthTaskModel) MainApp.storageManager.getResourceManager().getTeleHealthTask(schedule.getTaskId()).create(context);
                return new TeleHealthTask(schedule.getTaskId(), teleHealthTaskModel);

            case "epro":
            case "survey":
                //Cache the loaded survey task by its task id
                Task task = loadSurveyTask(context, schedule);
                // A null result is stored too, replacing any earlier task for this id.
                taskMap.put(schedule.getTaskId(), task);
                return task;
        }

        return null;
    }

    /**
     * Constructs response based on the task completion device and device of participant
     *
     * @param context         context
     * @param supportDevice   boolean indicating whether the participant device supports completion of task
     * @param taskCompleteDev device for completing task
     * @param deviceType      the device the participant is using
     */
    private static void notSupportResponse(Context context, boolean supportDevice, String taskCompleteDev, String deviceType) {

        if (!supportDevice) {
            // Compares references, not contents; it works because the device type is always one of
            // the two literals set in loadSurveyTask.
            if (deviceType == "tablet") {
                // Phone and web together are checked first; if that order changed, the
                // single-device message would hide the combined one.
                if (taskCompleteDev.contains("phone") && taskCompleteDev.contains("web")) {

                    // Toasts are posted to the UI thread because the load may run on a background
                    // thread.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.activity_load_response_phone_web_tab, Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (taskCompleteDev.contains("phone")) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.activity_load_response_phone_tab, Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (taskCompleteDev.contains("web")) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.activity_load_response_web_tab, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            if (deviceType == "phone") {
                if (taskCompleteDev.contains("tablet") && taskCompleteDev.contains("web")) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.activity_load_response_tab_web_phone, Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (taskCompleteDev.contains("tablet")) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.activity_load_response_tab_phone, Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (taskCompleteDev.contains("web")) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.activity_load_response_web_phone, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Remove SkinAnalyser selection
     *
     * @param taskModel {@link TaskModel} to check for question type
     */
    private static void removeSkinAnalyserQuestionType(TaskModel taskModel) {
        //Remove SkinAnalyser steps from elements
        Iterator<TaskModel.StepModel> elements = taskModel.elements.iterator();
        while (elements.hasNext()) {
            TaskModel.StepModel stepModel = elements.next();
            // Throws if a step has a null type; that is caught by the try block in loadSurveyTask.
            if (stepModel.type.equals("SkinAnalyser")) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping.
                elements.remove();
            }
        }
    }

}
