/*
 * Builds the upload payload for a finished survey from a TaskResult and a task instance id. create
 * walks every step result, turns each into a SurveyAnswer, and collects from them the media file
 * names, data checks, question type and QR flag. It then fills in study, participant, device,
 * version and revision fields from the shared bridge storage and SurveyTask's static ids.
 * Completion timestamps and the activity scheduling mode are worked out last, and the scheduling
 * mode can fall back to substrings of the task instance id.
 */
package com.thread.TURBO.bridge.body;

import android.text.TextUtils;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.model.TaskModel;
import com.thread.TURBO.task.SurveyTask;
import com.thread.TURBO.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.talberia.backbone.result.Datacheck;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.utils.FormatHelper;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

public class SurveyBody implements Serializable {

    /**
     * Appended to a question id to name a captured image file; audio and video names come
     * ready-made from each answer's storage lists.
     */
    public static final String IMAGE_TYPE_EXT = ".jpeg";
    public static final String VIDEO_TYPE_EXT = ".mp4";
    public static final String AUDIO_TYPE_EXT = ".3gp";
    public List<String> medicationImageFileNames, imageFileNames,videoFileNames,audioFileNames;
    public String questionType;
    public String revisionId, studyId, surveyId, deviceType, participantId, uuidFromMobile, taskInstanceId, deviceId, studyVersionId,activitySchedulingMode;

    public String completionTimeUtc;
    public String completionTimeLocal;
    public String completionLocalOffset;


    public String activityId;
    public List<SurveyAnswer> results;


    private final static String DEVICE_TYPE = "Android";

    /**
     * Ends up true only when the last ImageCapture answer seen by create reported a QR code.
     */
    public boolean isQrCode=false;
    public List<Datacheck> dataChecks;
    public static SurveyBody create(TaskResult taskResult, String taskInstanceId) {
        List<SurveyAnswer> results = new ArrayList<>();
        List<String> imageFileNames = new ArrayList<>();
        List<String> audioFileNames = new ArrayList<>();
        List<String> videoFileNames = new ArrayList<>();
        List<String> medicationImageFileNames = new ArrayList<>();
        List<Datacheck> dataChecks = new ArrayList<>();
        // Holds the question type of the last answer in the results map's iteration order, not of
        // any particular step.
        String qType=null;
        boolean isQrCode=false;
        for (StepResult stepResult : taskResult.getResults().values()) {
            SurveyAnswer surveyAnswer = SurveyAnswer.create(stepResult);
            results.add(surveyAnswer);
            // Medication image answers take their names from the answer's own list and skip the
            // plain image branch, so they never also get a questionId-based .jpeg name.
            if(surveyAnswer.medicationImageFileNames){
                medicationImageFileNames.addAll(surveyAnswer.listMedicationImageForStorage);
            }
            else if (surveyAnswer.hasImageResponse && !TextUtils.isEmpty(surveyAnswer.answerText)) {
                // image files are named after questionIds
                imageFileNames.add(surveyAnswer.questionId + IMAGE_TYPE_EXT);
            }
            // Audio and video are checked independently of the image branch, so one answer can
            // feed several lists; an answer with empty text adds nothing.
            if(surveyAnswer.hasAudioResponse && !TextUtils.isEmpty(surveyAnswer.answerText)){
                audioFileNames.addAll(surveyAnswer.listAudioForStorage);

            }
            if(surveyAnswer.hasVideoResponse && !TextUtils.isEmpty(surveyAnswer.answerText)){
                videoFileNames.addAll(surveyAnswer.listVideoForStorage);

            }
            // Each later ImageCapture answer overwrites the flag, so only the last one counts.
            if(surveyAnswer.questionType.equalsIgnoreCase("ImageCapture")){
                isQrCode=surveyAnswer.isQrCode;
            }

            if (surveyAnswer.dataChecks != null){
                dataChecks.addAll(surveyAnswer.dataChecks);
            }

            qType=surveyAnswer.questionType;
        }


        SurveyBody totalBody = new SurveyBody();
        totalBody.studyId = MainApp.storageManager.getBridge().getStudyId();
        totalBody.surveyId = taskResult.getIdentifier();
        totalBody.activityId=new TaskModel().activityId;
        totalBody.questionType=qType;
        totalBody.activityId = SurveyTask.activityId;
        totalBody.revisionId = SurveyTask.revisionId;
        totalBody.participantId = MainApp.storageManager.getBridge().getParticipantId();
        totalBody.results = results;
        totalBody.deviceType = DEVICE_TYPE;
        // A new random UUID is made on every call, so building a body twice from the same result
        // gives two different ids.
        totalBody.uuidFromMobile = UUID.randomUUID().toString();
        totalBody.imageFileNames = imageFileNames;
        totalBody.audioFileNames = audioFileNames;
        totalBody.videoFileNames = videoFileNames;
        totalBody.isQrCode=isQrCode;
        totalBody.medicationImageFileNames = medicationImageFileNames;
        totalBody.dataChecks = dataChecks;
        totalBody.taskInstanceId = taskInstanceId;
        totalBody.deviceId = MainApp.storageManager.getBridge().getDeviceId();
        totalBody.studyVersionId = MainApp.storageManager.getBridge().getStudyVersion();
        // When a UAT time-travel start day is stored, the UTC completion time comes from the
        // combined time-travel date instead of the device clock; the local time and offset below
        // come from the resource bridge either way.
        if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY) != null) {
            Date currentTimeTravelDateTime = DateUtils.getUATTimeTravelDateAndTimeCombination();
            totalBody.completionTimeUtc=FormatHelper.getUTCTime(currentTimeTravelDateTime);
        } else
            totalBody.completionTimeUtc = FormatHelper.getUTCTime(new Date());
        totalBody.completionTimeLocal = MainApp.appComponents.getResourceBridge().getFormattedDate();
        totalBody.completionLocalOffset = MainApp.appComponents.getResourceBridge().getTimeZoneOffset();
        // A stored scheduling mode wins; otherwise the task instance id is searched for markers in
        // this order, and "dynamicOnly" must be tested before "dynamic" because it contains it:
        // "t_dynamicOnly_3" gives "dynamicOnly", "t_dynamic_3" gives "dynamic", and an id with no
        // marker gives "both".
        if (MainApp.storageManager.getBridge().getActivitySchedulingMode() != null) {
            totalBody.activitySchedulingMode = MainApp.storageManager.getBridge().getActivitySchedulingMode();
        } else if (totalBody.taskInstanceId.contains("schedule")) {
            totalBody.activitySchedulingMode = "schedule";
        } else if (totalBody.taskInstanceId.contains("on_demand")) {
            totalBody.activitySchedulingMode = "onDemand";
        } else if (totalBody.taskInstanceId.contains("dynamicOnly")) {
            totalBody.activitySchedulingMode = "dynamicOnly";
        } else if (totalBody.taskInstanceId.contains("dynamic")) {
            totalBody.activitySchedulingMode = "dynamic";
        } else
            totalBody.activitySchedulingMode = "both";

        return totalBody;
    }

}
