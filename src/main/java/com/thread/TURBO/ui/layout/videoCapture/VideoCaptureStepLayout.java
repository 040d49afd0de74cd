/*
 * Records video clips while the step is shown and saves them as the step's answer. One button
 * toggles recording, and a non-null recorder marks a recording in progress. Starting opens the
 * camera, unlocks it for a MediaRecorder and writes a randomly named .mp4 into the external cache
 * dir. Stopping, whether by tap, time limit, Next or Back, releases both and adds a VideoModel for
 * the clip when it is usable. Detaching the view releases a running recorder without adding its
 * clip.
 */
package com.thread.TURBO.ui.layout.videoCapture;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.model.validic.VideoModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * Video capture: records .mp4 clips with the camera and microphone into the external cache dir
 * (limited to the step's maximum time when it has one), lists them for playback or deletion, and
 * answers with the recorded clips.
 */
public class VideoCaptureStepLayout extends LinearLayout implements StepLayout, PlaybackListener {

    private final ViewTaskActivity activity;
    private VideoCaptureStep step;
    private StepResult<ArrayList<VideoModel>> result;
    private StepCallbacks callbacks;
    private ArrayList<VideoModel> videos = new ArrayList<>();
    private VideoThumbnailAdapter adapter;
    private SurfaceView preview;
    private Button recordButton;
    private Camera camera;
    private MediaRecorder recorder;
    private File recordingFile;

    public VideoCaptureStepLayout(Context context) {
        super(context);
        // The hosting context must be a ViewTaskActivity, which supplies the permission checks and
        // the cache dir; any other context throws here.
        activity = (ViewTaskActivity) context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initialize(Step step, StepResult result) {
        this.step = (VideoCaptureStep) step;
        this.result = result != null ? result : new StepResult<>(step);
        // A saved list of clips is kept, so earlier recordings show again when the step returns.
        if (this.result.getResult() instanceof ArrayList) {
            videos = this.result.getResult();
        }
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_capture, this, true);

        Sydalio.setText((TextView) findViewById(R.id.tvTitle), this.step.formattedTitle);
        Sydalio.setText((TextView) findViewById(R.id.tvSubTitle), this.step.formattedBody);
        preview = findViewById(R.id.svPreview);

        RecyclerView list = findViewById(R.id.recyclerRecording);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VideoThumbnailAdapter(getContext(), videos, this);
        list.setAdapter(adapter);

        recordButton = findViewById(R.id.btnRecord);
        recordButton.setText(R.string.str_video);
        // A null recorder means idle, so the same button starts and stops.
        recordButton.setOnClickListener(v -> {
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(v -> onNextClicked());
        TextView skipView = findViewById(R.id.tv_skip_question);
        skipView.setVisibility(step.isOptional() ? VISIBLE : GONE);
        skipView.setOnClickListener(v -> callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null));
    }

    private void startRecording() {
        // Both permissions are asked for at once; recording starts on the next tap once granted.
        boolean camera = activity.checkPermission(true);
        boolean microphone = activity.checkPermissionAudio(true);
        if (!camera || !microphone) {
            return;
        }
        // A random UUID name keeps clips from overwriting each other in the shared cache dir.
        recordingFile = new File(activity.getExternalCacheDir(), UUID.randomUUID() + ".mp4");
        this.camera = Camera.open();
        // The camera must be unlocked before MediaRecorder can take it over; releaseRecorder locks
        // it again.
        this.camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(this.camera);
        // MediaRecorder requires this order: sources before the output format, and the format
        // before the encoders and output file.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recordingFile.getAbsolutePath());
        recorder.setPreviewDisplay(preview.getHolder().getSurface());
        if (step.hasMaxTimeLimit) {
            // Minutes and seconds become milliseconds; maxMin 1 and maxSec 30 give (60 + 30) *
            // 1000 = 90000.
            recorder.setMaxDuration((step.maxMin * 60 + step.maxSec) * 1000);
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    // Reaching the limit ends the clip the same way as tapping Done, so it is
                    // still added to the list.
                    stopRecording();
                }
            });
        }
        try {
            recorder.prepare();
        } catch (IOException e) {
            // A failed prepare frees the camera and recorder and leaves the layout idle, with the
            // button still showing the record label.
            releaseRecorder();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        recorder.start();
        preview.setVisibility(VISIBLE);
        recordButton.setText(R.string.done);
    }

    private void stopRecording() {
        boolean recorded = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no usable data was recorded, for
            // example when stopped right after starting; that clip's file is deleted and nothing
            // is added.
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
            recordingFile.delete();
        }
        // The recorder and camera are released whether or not the clip was kept.
        releaseRecorder();
        preview.setVisibility(GONE);
        recordButton.setText(R.string.str_video);
        if (!recorded) {
            return;
        }
        VideoModel video = new VideoModel();
        video.setPath(recordingFile.getAbsolutePath());
        video.setName(recordingFile.getName());
        video.setStepId(step.getIdentifier());
        video.setStepType("VideoRecording");
        videos.add(video);
        adapter.notifyDataSetChanged();
    }

    private void releaseRecorder() {
        // The recorder is released before the camera is locked back and released; both fields must
        // be non-null when this is called.
        recorder.release();
        recorder = null;
        camera.lock();
        camera.release();
        camera = null;
    }

    private void onNextClicked() {
        // A recording in progress is stopped first, so that clip is counted in the check below and
        // saved.
        if (recorder != null) {
            stopRecording();
        }
        if (videos.isEmpty() && !step.isOptional()) {
            Toast.makeText(getContext(), Sydalio.getStringForView(getResources(), R.string.rsb_invalid_answer_choice),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // With no clips the result is null, the same value Skip saves.
        result.setResult(videos.isEmpty() ? null : videos);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    @Override
    public void onPlayStateChanged(int position, boolean isPlaying) {
        // Recording is blocked while a clip plays back.
        recordButton.setEnabled(!isPlaying);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back also ends a running recording first, so the clip is kept in the saved result.
        if (recorder != null) {
            stopRecording();
        }
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a running recorder is released here, without stop, so no VideoModel is added for
        // that clip.
        if (recorder != null) {
            releaseRecorder();
        }
    }
}
