/*
 * Builds the upload record for one finished activity: participant, study and device identifiers
 * come from the storage bridge, and timing and a JSON responseData string come from the
 * TaskResult. create picks a subclass by taskClassName and builds device-specific JSON for the
 * skin, spirometer and iHealth tasks. The two-argument constructor instead serializes every step
 * result as is. Any other class name raises a RuntimeException.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.model.GpSkinResult;
import com.thread.TURBO.model.SpiroReading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.utils.FormatHelper;

public class ActivityAnswer {

  /**
   * Field initializers run before either constructor body, so participantId and studyId are read
   * from the bridge at construction; ActivityBody.create later reads participantId again.
   */
  public String participantId = MainApp.storageManager.getBridge().getParticipantId();
  public String activityId;
  public String startTime;
  public String endTime;
  public String timeTaken;
  public String status;
  public String studyVersionId;
  public String studyId = MainApp.storageManager.getBridge().getStudyId();
  public String studyCode;
  public String responseData;
  public String taskInstanceId;
  public String deviceId;
  public String activitySchedulingMode;
  public String activityKey;
  public String activityName;

  public ActivityAnswer(TaskResult taskResult, String taskInstanceId) {
    this.activityId = taskResult.getIdentifier();
    // Elapsed time is truncated to whole seconds, so 90,900 ms becomes "90".
    this.timeTaken = String.valueOf(TimeUnit.SECONDS.convert(
        taskResult.getEndDate().getTime() - taskResult.getStartDate().getTime(),
        TimeUnit.MILLISECONDS));
    this.startTime = FormatHelper.DEFAULT_FORMAT.format(taskResult.getStartDate());
    this.endTime = FormatHelper.DEFAULT_FORMAT.format(taskResult.getEndDate());
    this.status = "Completed";
    this.studyCode = "";
    // Default path: responseData is the Gson JSON of the whole step-result collection, while the
    // other constructor takes prebuilt JSON.
    this.responseData = new Gson().toJson(taskResult.getResults());
    this.taskInstanceId = taskInstanceId;
    this.deviceId = MainApp.storageManager.getBridge().getDeviceId();
    this.studyVersionId = MainApp.storageManager.getBridge().getStudyVersion();
    this.activitySchedulingMode = MainApp.storageManager.getBridge().getActivitySchedulingMode();
  }

  /**
   * The three subclasses differ only by type; each goes through the finalResult constructor and
   * sets activityKey and activityName, which the base constructors leave null.
   */
  public static class iHealth extends ActivityAnswer {
    iHealth(TaskResult taskResult, String finalResult, String taskClassName, String taskTitle,
        String taskInstanceId) {
      super(taskResult, finalResult, taskInstanceId);
      this.activityKey = taskClassName;
      this.activityName = taskTitle;
    }
  }

  public static class Spirometer extends ActivityAnswer {
    Spirometer(TaskResult taskResult, String finalResult, String taskClassName, String taskTitle,
        String taskInstanceId) {
      super(taskResult, finalResult, taskInstanceId);
      this.activityKey = taskClassName;
      this.activityName = taskTitle;
    }
  }

  public static class GpSkinActivity extends ActivityAnswer {
    GpSkinActivity(TaskResult taskResult, String finalResult, String taskClassName, String taskTitle,
        String taskInstanceId) {
      super(taskResult, finalResult, taskInstanceId);
      this.activityKey = taskClassName;
      this.activityName = taskTitle;
    }
  }

  /**
   * Each supported branch first reads taskTitle from the schedule found by the task identifier. A
   * null taskClassName throws NullPointerException from the String switch, and names that differ
   * only in case fall to default.
   */
  public static ActivityAnswer create(TaskResult taskResult, String taskClassName,
      String taskInstanceId) {
    switch (taskClassName) {
      case "Skin Health Activity": {
        String taskTitle = MainApp.appComponents.getResourceBridge()
                                                .getTaskSchedule(
                                                    taskResult.getIdentifier()).taskTitle;

        HashMap<String, Object> finalResult = new HashMap<>();
        // Only the first step result is read
        Iterator<StepResult> iterator = taskResult.getResults().values().iterator();
        // With no steps, or a null first result, the JSON carries only timestamp and deviceName.
        if (iterator.hasNext()) {
          StepResult stepResult = iterator.next();
          if (stepResult.getResult() != null) {
            // The result is turned into text with toString and parsed as GpSkinResult, so that
            // text must be GpSkinResult JSON.
            GpSkinResult gpskinResult =
                new Gson().fromJson(stepResult.getResult().toString(), GpSkinResult.class);
            finalResult.put("gpskin", gpskinResult.gpskin);
          }
        }
        // Integer division gives whole seconds: an end time of 12,999 ms gives 12.
        finalResult.put("timestamp", taskResult.getEndDate().getTime() / 1000);
        finalResult.put("deviceName", "gpskin Barrier PRO");

        return new GpSkinActivity(taskResult,
            new GsonBuilder().disableHtmlEscaping().create().toJson(finalResult), taskClassName,
            taskTitle, taskInstanceId);
      }
      case "MirSpirometer":
      case "MirSpirometerFVC":
      case "MirSpirometerFEV1": {
        String taskTitle = MainApp.appComponents.getResourceBridge()
                                                .getTaskSchedule(
                                                    taskResult.getIdentifier()).taskTitle;

        HashMap<String, Object> finalResult = new HashMap<String, Object>();

        // Every step is scanned and matched case-insensitively by identifier; if two steps match
        // the same key, the later one in iteration order replaces the earlier.
        for (StepResult stepResult : taskResult.getResults().values()) {
          if (stepResult.getIdentifier().equalsIgnoreCase("PatientInfo")) {
            // patient_info keeps the step result object as is, without parsing.
            finalResult.put("patient_info", stepResult.getResult());
          }
          if (stepResult.getIdentifier().equalsIgnoreCase("StartFvcTest")) {
            finalResult.put("fvc", result(stepResult));
            continue;
          }
          if (stepResult.getIdentifier().equalsIgnoreCase("StartPefTest")) {
            finalResult.put("pef_fev1", result(stepResult));
          }
        }
        finalResult.put("timestamp", taskResult.getEndDate().getTime() / 1000);
        finalResult.put("deviceName", "MIR Spirometer SmartBank");

        return new Spirometer(taskResult,
            new GsonBuilder().disableHtmlEscaping().create().toJson(finalResult), taskClassName,
            taskTitle, taskInstanceId);
      }
      case "iHealth Track BPM": {
        String taskTitle = MainApp.appComponents.getResourceBridge()
                                                .getTaskSchedule(
                                                    taskResult.getIdentifier()).taskTitle;

        // The iHealth response JSON is not built here; it is the finalresult value of the
        // UploaddataStep step, only turned into text.
        StepResult stepResult = taskResult.getStepResult("UploaddataStep");
        String finalResult = String.valueOf(
            stepResult.getResultForIdentifier("finalresult"));
        return new iHealth(taskResult, finalResult, taskClassName, taskTitle, taskInstanceId);
      }
      default:
        throw new RuntimeException("Not supported Activity type " + taskClassName);
    }
  }

  /**
   * Splits the step's String result on '|' and parses each piece as a SpiroReading, numbered from
   * 1: "a|b" yields [{reading:"1",result:a},{reading:"2",result:b}].
   */
  private static ArrayList<HashMap<String, Object>> result(StepResult stepResult) {
    // The cast throws ClassCastException for a non-String result, and split throws
    // NullPointerException on null.
    String resultStr = (String) stepResult.getResult();
    // Readings are separated by '|'
    String[] resultCollection = resultStr.split("\\|");

    ArrayList<HashMap<String, Object>> resultList = new ArrayList<>();
    for (int i = 0; i < resultCollection.length; ++i) {
      HashMap<String, Object> eachResult = new HashMap<>();
      eachResult.put("reading", String.valueOf(i + 1));
      String result = resultCollection[i];
      SpiroReading spiroresult = new GsonBuilder().disableHtmlEscaping()
                                                  .create()
                                                  .fromJson(result, SpiroReading.class);
      eachResult.put("result", spiroresult);
      resultList.add(eachResult);
    }
    return resultList;
  }

  /**
   * Like the other constructor, this one reads activitySchedulingMode from the session.
   */
  public ActivityAnswer(TaskResult taskResult, String finalResult, String taskInstanceId) {
    this.activityId = taskResult.getIdentifier();
    this.timeTaken = String.valueOf(TimeUnit.SECONDS.convert(
        taskResult.getEndDate().getTime() - taskResult.getStartDate().getTime(),
        TimeUnit.MILLISECONDS));
    this.startTime = FormatHelper.DEFAULT_FORMAT.format(taskResult.getStartDate());
    this.endTime = FormatHelper.DEFAULT_FORMAT.format(taskResult.getEndDate());
    this.status = "Completed";
    this.studyCode = "";
    // responseData is the finalResult string unchanged, so the caller decides its JSON format.
    this.responseData = finalResult;
    this.taskInstanceId = taskInstanceId;
    this.deviceId = MainApp.storageManager.getBridge().getDeviceId();
    this.studyVersionId = MainApp.storageManager.getBridge().getStudyVersion();
    this.activitySchedulingMode = MainApp.storageManager.getBridge().getActivitySchedulingMode();
  }
}
