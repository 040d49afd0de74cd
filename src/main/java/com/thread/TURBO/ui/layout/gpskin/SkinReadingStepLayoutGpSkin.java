/*
 * Runs a page that takes the user through six skin readings: three on the left forearm, then three
 * on the right. The title, subtitle, picture and instruction change as device events arrive.
 * initialize inflates the views and takes the host context as both GpSkinCallback and
 * GpskinActivity. It hands this layout to registerEvent, and if the activity already holds
 * readings it resumes at the next scan. The three @Subscribe handlers then drive the page: a
 * device status of 2 redraws the current scan, a GpSkinMeasurement starts the timed progress bar,
 * and a Measurement shows completion. After the sixth reading, the Measurement handler writes the
 * activity's result as JSON into the step result and saves the step. The activity's
 * measurementCount is the shared state that selects which scan is shown; this class reads it but
 * never changes it.
 */
package com.thread.TURBO.ui.layout.gpskin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.thread.TURBO.R;
import com.thread.TURBO.model.GpSkinDeviceStatus;
import com.thread.TURBO.model.GpSkinMeasurement;
import com.thread.TURBO.ui.GpskinActivity;

import obtetro.sdk.Measurement;

import org.greenrobot.eventbus.Subscribe;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.GpSkinCallback;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;

public class SkinReadingStepLayoutGpSkin extends RelativeLayout implements StepLayout, View.OnClickListener {
    private Step step;
    private StepResult<Object> stepResult;
    private StepCallbacks callbacks;
    private GpSkinCallback gpSkinCallback;

    /**
     * Counts Measurement events handled; it starts from the activity's count when resuming. Within
     * this class it is only updated, never used to choose what is shown.
     */
    int scanCount = 0;
    /**
     * Rises on each GpSkinMeasurement and falls on each status-2 event, so a reading that starts
     * and then gets status 2 leaves it where it was.
     */
    int scanIndex = 0;

    TextView subtitleView;
    TextView messageView;
    TextView titleView;
    ImageView imageView;
    ProgressBar progressBar;

    /**
     * Shared between the worker thread in startProgress, which counts it up, and the main-thread
     * handlers, which set it back to 0.
     */
    private int progress = 0;

    public SkinReadingStepLayoutGpSkin(Context context) {
        super(context);
    }

    public SkinReadingStepLayoutGpSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinReadingStepLayoutGpSkin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // A null result is replaced by a fresh one, so the final setResult call always has an
        // object to fill.
        this.stepResult = result == null ? new StepResult<>(step) : result;
        // Set the layout for the step's page
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The views are attached to this layout, so the findViewById calls below depend on this
        // line running first.
        inflater.inflate(R.layout.layout_gpskin_reading, this, true);
        // The counters start from zero and are overwritten below only when the activity already
        // holds readings.
        this.scanCount = 0;
        this.scanIndex = 0;
        this.progress = 0;
        // Both casts depend on the context type. Lines below use gpSkinCallback and activity
        // without a null check, so the host must be a GpskinActivity that also implements
        // GpSkinCallback.
        if (getContext() instanceof GpSkinCallback) {
            gpSkinCallback = (GpSkinCallback) getContext();
        }
        if (getContext() instanceof GpskinActivity) {
            activity = (GpskinActivity) getContext();
        }
        // Registers this layout with the host; the @Subscribe methods below receive the events.
        gpSkinCallback.registerEvent(this);
        titleView = findViewById(R.id.assessment_title_tv);
        subtitleView = findViewById(R.id.assessment_sub_title_tv);
        messageView = findViewById(R.id.assessmenttv);
        imageView = findViewById(R.id.assessmentIv);
        progressBar = findViewById(R.id.progressBar);
        // These are the default prompts for the first left-forearm scan, used when nothing has
        // been measured yet.
        Sydalio.setText(subtitleView, Sydalio.getStringForView(getResources(), R.string.subtitle_gpskin_first_scan));
        Sydalio.setText(titleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_left_fore_arm));
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_skin_health_scan_left_one));
        Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_message_bottom_gpskin_first_scan));

        /* If Measurement already exists */
        if(activity.measurementCount != 0){
            scanCount = activity.measurementCount;
            scanIndex = activity.measurementCount;
            showScanStep(activity.measurementCount + 1);
            showInstruction(activity.measurementCount + 1);
        }

        // Touches are discarded while another window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean isBackEventConsumed() {
        return false;
    }

    @Override
    public View getLayout() {
        return this;
    }

    private GpskinActivity activity;

    /**
     * The progress bar advances on a timer, not from device data. 101 steps of 100 ms fill it from
     * 0 to 100 in about 10 seconds. Each value is posted to the host's handler because views may
     * only change on the UI thread. If progress is set back to 0 elsewhere, a running loop counts
     * up again from 0.
     */
    public void startProgress(){
        Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_reading_in_progress));
        progress = 0;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress <= 100) {
                    // Update the progress bar
                    gpSkinCallback.getHandler().post(new Runnable() {
                        public void run() {
                            // Reads progress when the post runs, which may be a later value than
                            // when it was posted.
                            progressBar.setProgress(progress);
                        }
                    });
                    try {
// Sleep for 100 milliseconds.
//Just to display the progress slowly
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop carries on counting.
                        e.printStackTrace();
                    }
                    progress++;
                }
            }
        });
        thread.start();
    }

    /**
     * Maps scan numbers 1–3 to the left forearm and 4–6 to the right, each with its own subtitle
     * and picture. For example, measurementCount 4 gives step 5: right forearm, second scan. Any
     * other number leaves the views as they are.
     */
    private void showScanStep(int step){
        switch (step) {
            case 1 :
                Sydalio.setText(subtitleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_first_scan));
                Sydalio.setText(titleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_left_fore_arm));
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_skin_health_scan_left_one));
                break;
            case 2 :
                Sydalio.setText(subtitleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_second_scan));
                Sydalio.setText(titleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_left_fore_arm));
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_skin_health_scan_left_two));
                break;
            case 3 :
                Sydalio.setText(subtitleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_third_scan));
                Sydalio.setText(titleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_left_fore_arm));
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_skin_health_scan_left_three));
                break;
            case 4 :
                Sydalio.setText(titleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_right_fore_arm));
                Sydalio.setText(subtitleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_first_scan));
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_skin_health_scan_right_one));
                break;
            case 5 :
                Sydalio.setText(titleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_right_fore_arm));
                Sydalio.setText(subtitleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_second_scan));
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_skin_health_scan_right_two));
                break;
            case 6 :
                Sydalio.setText(titleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_right_fore_arm));
                Sydalio.setText(subtitleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_third_scan));
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_skin_health_scan_right_three));
                break;
            default:
                break;
        }
    }

    /**
     * Steps 1 and 4, 2 and 5, and 3 and 6 share the same text. Any other number, such as 7 after
     * six readings, gets the general instruction.
     */
    private void showInstruction(int step){
        switch (step) {
            case 1 :
                Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_message_bottom_gpskin_first_scan));
                break;
            case 2 :
                Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_scan_instruction_two));
                break;
            case 3 :
                Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_scan_instruction_three));
                break;
            case 4 :
                Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_message_bottom_gpskin_first_scan));
                break;
            case 5 :
                Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_scan_instruction_two));
                break;
            case 6 :
                Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_scan_instruction_three));
                break;
            default:
                Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_scan_instruction));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Saves the step with ACTION_NEXT and no result.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Subscribe
    public void onEvent(final GpSkinDeviceStatus status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if(status.getStatus() == 2){
                    messageView.setTextColor(getResources().getColor(R.color.greyish_brown));
                    Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_scan_instruction));
                    showScanStep(activity.measurementCount + 1);
                    showInstruction(activity.measurementCount + 1);
                    progress = 0;
                    progressBar.setProgress(progress);
                    scanIndex = scanIndex - 1;
                }
            }
        });
    }
    @Subscribe
    public void onEvent(final GpSkinMeasurement measurement) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                startProgress();
                scanIndex = scanIndex + 1;
                messageView.setTextColor(getResources().getColor(R.color.greyish_brown));
                Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_reading_in_progress));
                showScanStep(activity.measurementCount + 1);
            }
        });
        LogExt.d("READING", "Final Result : " + measurement);
    }

    @Subscribe
    public void onEvent(final Measurement measurement) {
        messageView.setTextColor(getResources().getColor(R.color.green));
        Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_scan_complete));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                messageView.setTextColor(getResources().getColor(R.color.greyish_brown));
                Sydalio.setText(messageView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_scan_instruction));
                showInstruction(activity.measurementCount + 1);
                // After the third reading the page moves to the right forearm using a subtitle of
                // its own, rather than the one showScanStep(4) would set.
                if(activity.measurementCount == 3){
                    Sydalio.setText(titleView, Sydalio.getStringForView(getResources(), R.string.label_gpskin_right_fore_arm));
                    Sydalio.setText(subtitleView, Sydalio.getStringForView(getResources(), R.string.subtitle_gpskin_first_scan_right));
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_skin_health_scan_right_one));
                }else {
                    showScanStep(activity.measurementCount + 1);
                }
                progress = 0;
                progressBar.setProgress(progress);
            }
        }, 300);
        // Incremented once for each Measurement event.
        scanCount = scanCount + 1;

        // This post is queued immediately, so after the sixth reading the step can be saved before
        // the 300 ms prompt update runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // When the count reaches 6, the activity's result is converted to JSON with Gson,
                // stored as this step's result and saved with action code 0.
                if(activity.measurementCount == 6){
                    Gson gson = new Gson();
                    String result = gson.toJson(activity.result);
                    stepResult.setResult(result);
                    callbacks.onSaveStep(0, step, stepResult);
                }
            }
        });
    }
}
