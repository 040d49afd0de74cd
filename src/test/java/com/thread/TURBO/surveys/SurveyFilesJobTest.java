/*
 * Robolectric tests of the media diary survey in which camera and microphone are faked:
 * ShadowCamera supplies a camera, permissions are granted up front, and the tests write bytes
 * straight into the files the recording views named. The main test walks from the photo step
 * through a voice note (via toTheVideoStep), a video whose metadata and single frame are
 * registered with the media shadows, and a medication list. It then returns the survey's result to
 * MainActivity so the files and answers get sent, and checks what the backend stored. Every test
 * registers a camera at index 0 before the diary opens.
 */
package com.thread.TURBO.surveys;

import static com.thread.TURBO.login.AppFlow.withText;
import static com.thread.TURBO.surveys.SurveySupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SurveyTaskActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * A survey with a photo, a voice note, a video and medications: the files go up first to the
 * pre-signed URLs, then the survey, whose answers point at the uploaded files.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyFilesJobTest {

    @Test
    public void capturedFilesAreUploadedBeforeTheAnswers() throws Exception {
        // A back-facing camera at index 0 is registered before the survey opens, so the photo and
        // video steps have a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Both permissions are granted in advance, so no permission prompt interrupts the walk.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = startSignedIn();
        openTask(main, "Media diary");
        Intent open = awaitStarted(SurveyTaskActivity.class);
        SurveyTaskActivity survey = Robolectric.buildActivity(SurveyTaskActivity.class, open).setup().get();
        idle(100);

        // The walk in toTheVideoStep starts with a btnNext click on this summary step, so the
        // diary must open here.
        assertEquals("daily_summary_step", SurveyJobTest.stepId(survey));
        // The same twelve bytes serve as the voice note and the video file, so both uploads can be
        // compared with them byte for byte.
        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4'};
        View video = toTheVideoStep(survey, clip);
        click(video.findViewById(R.id.btnRecord));                    // record ...
        // The video view's private recordingFile names where the recording goes. The test writes
        // the clip there between the start and stop clicks.
        File mp4 = ReflectionHelpers.getField(video, "recordingFile");
        Files.write(mp4.toPath(), clip);                              // what the camera recorded
        // The retriever shadow is keyed by the file's absolute path. The frame time is in
        // microseconds, so 500,000 µs is 0.5 s, halfway through the 1000 ms film.
        DataSource film = DataSource.toDataSource(mp4.getAbsolutePath());           // an 8x8, one-second film
        ShadowMediaMetadataRetriever.addMetadata(film, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata(film, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
        ShadowMediaMetadataRetriever.addMetadata(film, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(film, 500_000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The player shadow is keyed by the file's Uri data source instead. MediaInfo(1000, 0)
        // gives a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(mp4)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(video.findViewById(R.id.btnRecord));                    // ... stop
        click(video.findViewById(R.id.btnNext));

        ListView medications = find(SurveyJobTest.step(survey), ListView.class);
        // Both clicks go to the same ListView, so the second click at position 1 depends on the
        // list having switched to dosages after the first.
        medications.performItemClick(null, 0, 0);                    // Ibuprofen,
        medications.performItemClick(null, 1, 1);                    // 400 mg
        click(SurveyJobTest.step(survey).findViewById(R.id.btnNext));
        click(SurveyJobTest.step(survey).findViewById(R.id.btDone));

        // The survey's result intent is fed back to MainActivity as the answer to the intent that
        // opened it, which sets off the uploads. The wait is for exactly one survey record.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(survey).getResultIntent());
        await(() -> participant.records("surveys").size() == 1);

        // Answers are keyed by questionId, so a repeated id would keep only the last one.
        Map<String, JsonObject> answers = new HashMap<>();
        for (JsonElement a : participant.records("surveys").get(0).getAsJsonObject().getAsJsonArray("results")) {
            answers.put(a.getAsJsonObject().get("questionId").getAsString(), a.getAsJsonObject());
        }
        // The photo answer is a bare storage key starting with "studies/", and the backend must
        // hold a file under it.
        String photo = answers.get("photo").get("answerText").getAsString();
        assertTrue(photo, photo.startsWith("studies/") && backend.file(photo) != null);
        // The voice, clip and meds answers are JSON arrays serialised into answerText. The first
        // element's viewPath names the uploaded file.
        JsonObject note = JsonParser.parseString(answers.get("voice").get("answerText").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertArrayEquals(clip, backend.file(note.get("viewPath").getAsString()));
        JsonObject clipAnswer = JsonParser.parseString(answers.get("clip").get("answerText").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertArrayEquals(clip, backend.file(clipAnswer.get("viewPath").getAsString()));
        // The frame registered above must have produced a non-empty thumbnail upload.
        assertTrue(backend.file(clipAnswer.get("thumbnail").getAsString()).length > 0);
        JsonObject pill = JsonParser.parseString(answers.get("meds").get("answerText").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Ibuprofen", pill.get("medicationName").getAsString());
        assertEquals("400", pill.get("medicationDosage").getAsString());
    }

    /** A photo question whose template (not among the app's assets) is named by an address without an extension: the camera screen still opens. */
    @Test
    public void aTemplateAddressWithoutAnExtensionStillOpensTheCamera() throws Exception {
        // A default CameraInfo is enough here, because only the camera screen opening is checked.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = startSignedIn();
        // The photo question titled "Rash photo" gets a templateImageId and a templateImageUrl
        // with no extension. replace changes nothing unless that exact title text is in the file.
        File diary = new File(RuntimeEnvironment.getApplication().getFilesDir(), STUDY + "/" + VERSION + "/assets/json/media_diary.json");
        Files.write(diary.toPath(), new String(Files.readAllBytes(diary.toPath()), "UTF-8").replace("\"title\":\"Rash photo\"",
                "\"title\":\"Rash photo\",\"templateImageId\":\"rash_outline\",\"templateImageUrl\":\"https://cdn.example.com/templates/rash\"").getBytes("UTF-8"));
        openTask(main, "Media diary");
        SurveyTaskActivity survey = Robolectric.buildActivity(SurveyTaskActivity.class, awaitStarted(SurveyTaskActivity.class)).setup().get();
        idle(100);
        click(SurveyJobTest.step(survey).findViewById(R.id.btnNext)); // today's summary
        click(withText(SurveyJobTest.step(survey), "Next"));          // photo instructions
        // isShown is true only if the view and all of its ancestors are visible.
        assertTrue(SurveyJobTest.step(survey).findViewById(R.id.template_image).isShown());
    }

    /** The phone is turned while a video is being recorded: the recording screen goes, and lets go of the camera. */
    @Test
    public void turningThePhoneWhileRecordingFreesTheCamera() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = startSignedIn();
        openTask(main, "Media diary");
        ActivityController<SurveyTaskActivity> screen = Robolectric.buildActivity(SurveyTaskActivity.class, awaitStarted(SurveyTaskActivity.class)).setup();
        SurveyTaskActivity survey = screen.get();
        idle(100);
        View video = toTheVideoStep(survey, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4'});
        click(video.findViewById(R.id.btnRecord));                    // record ...
        // The camera the video view opened is captured before recreation, because the recreated
        // screen builds new views.
        Camera camera = ReflectionHelpers.getField(video, "camera");
        // recreate tears the activity down and builds it again, as a rotation does, so the old
        // camera must be released by the end of it.
        screen.recreate();                                            // ... and turn the phone
        assertTrue(shadowOf(camera).isReleased());
    }

    /** From the diary's start to its video step: the photo taken, and a voice note (clip) recorded. */
    private static View toTheVideoStep(SurveyTaskActivity survey, byte[] clip) throws Exception {
        click(SurveyJobTest.step(survey).findViewById(R.id.btnNext)); // today's summary: none yet
        click(withText(SurveyJobTest.step(survey), "Next"));          // photo instructions
        click(SurveyJobTest.step(survey).findViewById(R.id.btnCam));  // take the photo
        // The photo result arrives asynchronously, so the test waits for both Done and the
        // captured image before pressing btnCam again to move on.
        await(() -> withText(SurveyJobTest.step(survey), "Done") != null && SurveyJobTest.step(survey).findViewById(R.id.capturedImage).isShown());
        click(SurveyJobTest.step(survey).findViewById(R.id.btnCam));

        // The voice step's view is kept so that all three clicks reach the same one button, which
        // cycles through record, stop and next.
        View voice = SurveyJobTest.step(survey);
        click(voice.findViewById(R.id.btnRecord));                    // Record ...
        // The private filePath names where the recorder writes. The clip is written there between
        // start and stop.
        Files.write(new File((String) ReflectionHelpers.getField(voice, "filePath")).toPath(), clip); // what the microphone recorded
        click(voice.findViewById(R.id.btnRecord));                    // ... Stop
        click(voice.findViewById(R.id.btnRecord));                    // Next
        // After the voice step's last click, the current step is the video step.
        return SurveyJobTest.step(survey);
    }
}
