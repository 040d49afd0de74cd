/*
 * Runs one audio-recording question inside a step-based task. Each take goes from the microphone
 * into its own UUID-named 3GP file in the activity's external cache. While a take runs, a
 * countdown timer shows elapsed time, and a background thread samples the recorder ten times a
 * second to light a six-bar level meter. Button captions double as state: a click compares the
 * caption with the localized record, stop and next strings to decide whether to start, stop or
 * submit. A second panel takes a typed answer when the step allows it or microphone permission is
 * refused. Answers are saved through the step callbacks as a list of AudioModel, and data checks
 * can block or warn on an empty answer.
 */
package com.thread.TURBO.ui.layout.audioCapture;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.model.AudioModel;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.layout.videoCapture.PlaybackListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.prefs.PreferenceStore;
import org.greenrobot.eventbus.Subscribe;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.result.Datacheck;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.StepHelper;
import org.talberia.backbone.utils.TextUtils;
import org.talberia.backbone.utils.ViewUtils;

public class AudioCaptureStepLayout extends LinearLayout implements StepLayout, View.OnClickListener, PlaybackListener {

    RelativeLayout mainLayout;
    LinearLayout audioLayout;
    LinearLayout completionLayout;

    MediaRecorder recorder;
    public Dialog popupDialog;
    CountDownTimer timer;
    ImageView bar1;
    ImageView bar2;
    ImageView bar3;
    ImageView bar4;
    ImageView bar5;
    ImageView bar6;
    ImageView micImage;
    Button btnRecord;
    Button btnRecordCom;
    TextView tvTimer;
    TextView tvTitle;
    TextView tvSubTitle;
    TextView tvSubTitleCom;
    TextView tvTitleCom;
    TextView tvBack;
    TextView tvSkipQuestion;
    TextView tvSkipQuestionCom;
    TextView tvTextResponse;
    EditText etResponse;
    StepCallbacks callbacks;
    StepResult<Object> stepResult;
    AudioCaptureStep step;
    ViewTaskActivity activity;
    /**
     * Static, so one smoothed value is shared by every instance and carries over between takes;
     * nothing in this class resets it.
     */
    private static double smoothedAmplitude = 0;
    /**
     * Set true only after recorder.start() succeeds and cleared in stopRecording, so a failed
     * start leaves it false.
     */
    boolean isRecording = false;
    /**
     * Updated by the recording list's playback callback; while true, the record-another control
     * refuses to start a new take.
     */
    boolean previewPlaying = false;
    /**
     * Path of the take in progress; stopRecording reads it to build the AudioModel for that take.
     */
    String filePath = null;
    /**
     * The same list object is handed to AudioAdapter, so each change here must be followed by a
     * notify call on the adapter.
     */
    ArrayList<AudioModel> recordings = new ArrayList<>();
    /**
     * Starts at -1 because each countdown tick increments before formatting, so the first tick
     * shows 00:00.
     */
    int seconds = -1;
    int minutes;
    /**
     * Created on the thread that builds the view, so meter updates posted from the polling thread
     * run where the views may be touched.
     */
    final Handler handler = new Handler();
    boolean messageEnabled = false;
    /**
     * Together with messageEnabled, this limits the step's popup message to once per layout
     * instance.
     */
    boolean messageShown = false;
    String addMessage;
    int maxMinutes = 0;
    int maxSeconds = 0;
    /**
     * Five minutes, 300000 ms. setupViews replaces it only when the step has its own time limit.
     */
    long maxDurationMillis = DateUtils.MINUTE_IN_MILLIS * 5;
    boolean dataConfigureCheck = false;
    List<DataEditChecks> editChecks = null;
    /**
     * Set from the last SOFT NOT_BLANK check seen; true when that check's value is empty, which
     * makes an empty answer raise the soft warning.
     */
    private boolean softCheckEmpty = false;
    private boolean hardCheckEmpty = false;
    private List<DataEditChecks> softChecks = new ArrayList<>();
    private List<DataEditChecks> hardChecks = new ArrayList<>();
    /**
     * Soft-check results attached to stepResult; each soft-check dialog appends one more entry.
     */
    public List<Datacheck> dataChecks = new ArrayList<>();
    /**
     * Doubles as the polling loop's stop signal: the loop runs only while this field is non-null.
     */
    Thread pollingThread;

    RecyclerView recordingList;

    AudioAdapter recordingAdapter;
    TextView tvRecordAgain;

    /**
     * Each constructor casts the context to ViewTaskActivity, so inflating this view anywhere else
     * throws ClassCastException.
     */
    public AudioCaptureStepLayout(Context context) {
        super(context);
        activity = (ViewTaskActivity) context;
    }

    public AudioCaptureStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ViewTaskActivity) context;
    }

    public AudioCaptureStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (ViewTaskActivity) context;
    }


    /**
     * Builds a fresh MediaRecorder for a new file, tints the mic and the first bar, starts the
     * countdown, and only then prepares and starts the recorder. On failure it rolls the UI back.
     */
    private void startRecording() {


        // A random UUID per take gives each recording its own file, so earlier takes in the list
        // are never overwritten.
        UUID uuid = UUID.randomUUID(); //GUID
        String randomUUIDString = uuid.toString();

        filePath = activity.getExternalCacheDir().getAbsolutePath() + "/" + randomUUIDString + ".3gp";

        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, before the output file and
        // encoder; the bit rate is 32000 bits per second.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(32000);
        micImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        bar1.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);

        // The countdown starts before prepare(), which is why the failure path below has to cancel
        // it.
        startCountdown();
        tvTimer.setVisibility(VISIBLE);

        try {
            // prepare() must finish before start(). If either fails, the recorder and countdown
            // are released and the screen returns to its idle state.
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            timer.cancel();
            // The counters are reset here, as in stopRecording, so the next countdown starts again
            // from 00:00.
            seconds = -1;
            minutes = 0;
            tvTimer.setVisibility(INVISIBLE);
            resetMicColors();
            // The caption is restored on whichever control started the take: tvRecordAgain once
            // any recording exists, otherwise btnRecord.
            if (recordings.size() > 0) {
                Sydalio.setTextFromResource(this.tvRecordAgain, R.string.record_another);
                if(LanguageConfirmationActivity.isLocalizationEnabled())
                    Sydalio.setText(tvRecordAgain,Sydalio.getString("record_another",Sydalio.getStringForView(this.getResources(), R.string.record_another)));
            } else {
                Sydalio.setTextFromResource(this.btnRecord, R.string.record);
                if(LanguageConfirmationActivity.isLocalizationEnabled())
                    Sydalio.setText(btnRecord,Sydalio.getString("str_record",Sydalio.getStringForView(this.getResources(), R.string.record)));
            }
            return;
        }


        isRecording = true;
        // Polling starts only after a successful start, so the meter never samples a recorder that
        // failed to prepare.
        startPolling();
    }


    /**
     * Starts at most one polling thread. The thread sleeps 100 ms and posts updateRunnable, about
     * ten meter updates a second, until stopPolling nulls the field. The interrupt from
     * stopPolling only cuts the sleep short; the catch swallows it and the null check ends the
     * loop.
     */
    private void startPolling() {
        if (pollingThread == null) {
            pollingThread = new Thread() {
                @Override
                public void run() {
                    while (pollingThread != null) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            //NO-OP
                        }
                        // The update is posted instead of run directly because updateMeter changes
                        // views, and that must happen on the handler's thread.
                        handler.post(updateRunnable);
                    }
                }
            };
            pollingThread.start();
        }
    }

    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run()
        {
            updateMeter();
        }
    };

    /**
     * Greys all six bars and the mic icon; used when polling stops, after a failed start, and
     * whenever a late meter update arrives after recording ended.
     */
    private void resetMicColors() {
        bar1.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
        bar2.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
        bar3.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
        bar4.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
        bar5.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
        bar6.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
        micImage.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /**
     * Lights bars 1 to n in the primary color and greys the rest, where n is the smallest whole
     * level the input does not exceed. For example, 2.5 falls in the level-3 branch and lights
     * three bars. Inputs above 6 match no branch and leave the bars as they were.
     */
    private void updateAmplitudeLevel(double amplitaude) {
        if (amplitaude <= 1) {

            bar1.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar2.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
            bar3.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
            bar4.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
            bar5.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
            bar6.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (amplitaude <= 2) {

            bar1.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar2.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar3.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
            bar4.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
            bar5.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
            bar6.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);

        } else if (amplitaude <= 3) {


            bar1.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar2.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar3.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar4.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
            bar5.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
            bar6.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);

        } else if (amplitaude <= 4) {


            bar1.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar2.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar3.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar4.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar5.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
            bar6.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (amplitaude <= 5) {


            bar1.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar2.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar3.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar4.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar5.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar6.setColorFilter(ContextCompat.getColor(activity, R.color.gray_colors_dots), android.graphics.PorterDuff.Mode.SRC_IN);

        } else if (amplitaude <= 6) {


            bar1.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar2.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar3.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar4.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar5.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            bar6.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        }


        // A meter update posted just before polling stopped can still arrive. This resets
        // everything to grey so the meter never shows a level while idle.
        if (!isRecording)
            resetMicColors();
    }

    /**
     * Keeps only NOT_BLANK checks marked SOFT or HARD (case-insensitive) and adds them to their
     * lists. The empty flags follow the last matching check of each kind. The check, type and
     * value fields are dereferenced, so check and value must be non-null. A null or empty list
     * leaves everything unchanged.
     */
    private void parseDataChecks(List<DataEditChecks> dataEditChecks) {
        if (dataEditChecks != null && dataEditChecks.size() > 0) {
            for (DataEditChecks check : dataEditChecks) {
                if (check.check.equalsIgnoreCase("SOFT") && check.type != null && !check.type.isEmpty() && check.type.equalsIgnoreCase("NOT_BLANK")) {

                    softCheckEmpty = check.value.isEmpty();
                    softChecks.add(check);

                }
                if (check.check.equalsIgnoreCase("HARD") && check.type != null && !check.type.isEmpty() && check.type.equalsIgnoreCase("NOT_BLANK")) {

                    hardCheckEmpty = check.value.isEmpty();
                    hardChecks.add(check);

                }
            }

        }
    }

    /**
     * Saves the layout's own stepResult rather than a new one, so the soft-check entry added by
     * showSoftCheckDialog goes with it.
     */
    private void onContinueConfirmed(DialogInterface dialog, int which) {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    /**
     * A take still in progress is stopped first so its file joins the list. Text entries are then
     * dropped so only audio is saved.
     */
    private void saveRecordings() {
        if (isRecording)
            stopRecording();
        for (AudioModel model : recordings) {
            if (model.isTextEnable()) {
                recordings.remove(model);
            }
        }

        // A new StepResult is built here, so data checks attached to stepResult are not part of
        // what this path saves.
        StepResult result = new StepResult(step);
        result.setResult(recordings);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    /**
     * A typed answer replaces all audio: the list is cleared and holds one text-enabled AudioModel
     * carrying the EditText contents.
     */
    private void saveTextResponse() {
        recordings.clear();
        AudioModel model = new AudioModel();
        model.setTextEnable(true);
        model.setText(etResponse.getText().toString());
        recordings.add(model);

        StepResult result = new StepResult(step);
        result.setResult(recordings);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    /**
     * Offers only an OK button, so a hard check keeps the user on this step.
     */
    private void showHardCheckDialog(Context context) {
        Sydalio.setNegativeButton(Sydalio.setDialogMessage(new AlertDialog.Builder(context), R.string.rsb_hard_not_empty_data_check), R.string.rsb_ok, null).create().show();
    }

    /**
     * Records a SOFT Datacheck against the first soft check's id on stepResult before the dialog
     * shows. Continue saves and advances; cancel closes the dialog, but the recorded check stays
     * on stepResult.
     */
    private void showSoftCheckDialog(Context context) {
        dataChecks.add((new Datacheck(softChecks.get(0).id, "SOFT", Sydalio.getStringForView(this.getResources(), R.string.rsb_soft_not_empty_data_check))));
        stepResult.setDataChecks(dataChecks);
        Sydalio.setNegativeButton(Sydalio.setPositiveButton(Sydalio.setDialogMessage(new AlertDialog.Builder(context), R.string.rsb_soft_not_empty_data_check), R.string.label_continue, (dialog, which) -> onContinueConfirmed(dialog, which)), R.string.label_cancel, null).create().show();
    }


    /**
     * Tears down an active take: cancels and resets the timer, releases the recorder, stops
     * polling, and adds the finished file to the list. With no recorder it only reveals
     * tvRecordAgain.
     */
    private void stopRecording() {
        if (recorder != null) {

            Sydalio.setTextFromResource(this.btnRecord, R.string.record);
            if(LanguageConfirmationActivity.isLocalizationEnabled())
            Sydalio.setText(btnRecord,Sydalio.getString("str_record",Sydalio.getStringForView(this.getResources(), R.string.record)));
            timer.cancel();
            seconds = -1;
            minutes = 0;
            tvTimer.setVisibility(INVISIBLE);
            Sydalio.setText(tvTimer,"");
            recorder.release();
            stopPolling();
            isRecording = false;
            recorder = null;
            // The model's name is the file name, the UUID plus .3gp, taken from the path set in
            // startRecording.
            AudioModel model = new AudioModel();
            model.setName(new File(filePath).getName());
            model.setPath(filePath);

            recordings.add(model);

            if (recordings.size() > 0) {

                recordingList.setVisibility(View.VISIBLE);
                tvRecordAgain.setVisibility(View.VISIBLE);
                Sydalio.setTextFromResource(this.tvRecordAgain, R.string.record_another);
                // btnRecord now reads next, so its following click submits the list instead of
                // starting another take; further takes go through tvRecordAgain.
                Sydalio.setTextFromResource(this.btnRecord, R.string.next);
                if(LanguageConfirmationActivity.isLocalizationEnabled())
                {
                    Sydalio.setText(tvRecordAgain,Sydalio.getString("record_another",Sydalio.getStringForView(this.getResources(), R.string.record_another)));
                    Sydalio.setText(btnRecord,Sydalio.getString("next",Sydalio.getStringForView(this.getResources(), R.string.next)));
                }

                recordingAdapter.notifyDataSetChanged();


            } else {

                recordingList.setVisibility(View.GONE);
                tvRecordAgain.setVisibility(View.GONE);

            }

        } else
            tvRecordAgain.setVisibility(View.VISIBLE);


    }

    /**
     * Interrupting wakes the sleeping thread, and nulling the field makes its loop exit. A single
     * post may still slip through, which updateAmplitudeLevel handles by greying the bars.
     */
    private void stopPolling() {
        if (pollingThread != null) {
            pollingThread.interrupt();
            pollingThread = null;
            resetMicColors();
        }
    }


    /**
     * Called by AudioAdapter when a preview starts or stops; only the latest state is kept,
     * whatever the index.
     */
    @Override
    public void onPlayStateChanged(int index, boolean isPlaying) {
        previewPlaying = isPlaying;
    }


    /**
     * MediaRecorder.getMaxAmplitude returns the peak since the previous call, so each 100 ms poll
     * reads the peak of that interval; 0 when no recorder exists.
     */
    public double getAmplitude() {
        if (recorder != null)
            return recorder.getMaxAmplitude();
        else
            return 0;

    }

    /**
     * Exponential moving average weighting the new sample 0.6 and the previous value 0.4. For
     * example, a previous value of 1000 and a peak of 6000 give 3600 + 400 = 4000.
     */
    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        smoothedAmplitude = 0.6 * amp + 0.4 * smoothedAmplitude;
        return smoothedAmplitude;
    }


    @Override
    public View getLayout() {
        return this;
    }

    public Step getStep() {
        return step;
    }

    /**
     * Stores the step and a result, using a new empty one if none was passed. If the activity's
     * skip flag is set, it clears the flag and advances with a null result after 100 ms without
     * building any views. Otherwise it inflates the layout, builds the views, and reconciles them
     * with microphone permission.
     */
    @Override
    public void initialize(Step step, StepResult result) {
        AudioCaptureStep audioStep = (AudioCaptureStep) step;
        this.step = audioStep;
        this.stepResult = result != null ? result : new StepResult(step);

        if (audioStep.isMessageEnabled()) {
            messageEnabled = audioStep.isMessageEnabled();
            addMessage = step.getAddMessage();
        }

        // The 100 ms delay lets initialize return before the save callback runs; callbacks must be
        // set by then.
        if (activity.isSkip) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.isSkip = false;
                    callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                }
            }, 100);
        } else {
            LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_audio_capture, this,
                            true);
            audioLayout = findViewById(R.id.ll_audio);

            completionLayout = findViewById(R.id.rlCompletion);

            mainLayout = findViewById(R.id.rlMain);

            // Views are built once before any permission handling so that the fields used below
            // and by event handlers are never null; the branches below may build them again.
            setupViews(true);

            // A missing preference counts as granted, so the first visit takes this branch.
            boolean isAudioGranted = PreferenceStore.getPrefs(true).getBoolean("isAudioPerGrant", true);

            if (isAudioGranted) {
                // Registers this layout for the activity's event delivery so onEvent receives the
                // permission result that may follow.
                activity.unRegisterAllEvents();
                activity.registerEvent(this);

                if (activity.checkPermissionAudio(false)) {
                    if(!activity.isPinRequested)
                        setupViews(true);

                } else {
                    // If the check called with false fails, it is called again with true. The
                    // outcome arrives later as a granted or notgranted event.
                    activity.checkPermissionAudio(true);
                }
            } else {

                activity.unRegisterAllEvents();
                activity.registerEvent(this);

                // The stored preference says permission was refused. If the check still fails,
                // only the text-answer panel is offered.
                if (!activity.checkPermissionAudio(false)) {

                    setupViews(false);

                } else {
                    if(!activity.isPinRequested)
                         setupViews(true);
                }
            }
        }

    }

    /**
     * Stops a running take so it is kept in the list, sets the activity's from-back flag, and
     * saves stepResult with ACTION_PREV. Returns false every time.
     */
    @Override
    public boolean isBackEventConsumed() {
        if (isRecording)
            stopRecording();
        activity.isFromBack = true;
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, stepResult);
        return false;
    }


    /**
     * Binds every view, fills titles, applies the time limit, wires the adapter, restores any
     * earlier answer, and applies optional, read-only and data-check settings. It can run several
     * times: from initialize and again on each permission event.
     */
    public void setupViews(boolean micGranted) {
        audioLayout.setVisibility(View.VISIBLE);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitleCom = findViewById(R.id.tvTitleCom);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        tvSubTitleCom = findViewById(R.id.tvSubTitleCom);
        tvTimer = findViewById(R.id.tvTimer);
        tvBack = findViewById(R.id.tvBack);
        tvBack.setOnClickListener(this);

        etResponse = findViewById(R.id.etResponse);
        btnRecordCom = findViewById(R.id.btnRecordCom);
        tvSkipQuestion = findViewById(R.id.tv_skip_question);

        tvTextResponse = findViewById(R.id.tvTextResp);
        tvSkipQuestionCom = findViewById(R.id.tv_skip_questionCom);

        btnRecordCom.setOnClickListener(this);
        tvSkipQuestion.setOnClickListener(this);
        tvTextResponse.setOnClickListener(this);
        tvSkipQuestionCom.setOnClickListener(this);

        Sydalio.setText(tvTitle, Html.fromHtml(step.formattedTitle).toString().trim());

        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvSubTitle.setMovementMethod(LinkMovementMethod.getInstance());


        if (step.hasMaxTimeLimit) {
            maxMinutes = step.maxMin;
            maxSeconds = step.maxSec;
            // For example, 1 minute 30 seconds gives (60 + 30) * 1000 = 90000 ms.
            maxDurationMillis = (maxMinutes * 60 + maxSeconds) * 1000; // get in milliseconds

        } else {

            // Note : This is deafult Audio Record Time till its have no End Function
            maxMinutes = 5;
            maxSeconds = 0;

        }


        if (step.formattedTitle != null) {

            Sydalio.setText(tvTitle, step.formattedTitle.toString().length() < 0 ? "" : Html.fromHtml(step.formattedTitle).toString().trim());

            if (!TextUtils.isEmpty(step.formattedTitle) && StepHelper.isTextContainsUrl(step.formattedTitle)) {

                tvTitle.setLinkTextColor(Color.BLUE);
            }
            Sydalio.setText(tvTitleCom, step.formattedTitle.toString().length() < 0 ? "" : Html.fromHtml(step.formattedTitle).toString().trim());

        }

        if (step.formattedBody != null) {

            Sydalio.setText(tvSubTitle, step.formattedBody.toString().length() < 0 ? "" : Html.fromHtml(step.formattedBody).toString().trim());

            if (!TextUtils.isEmpty(step.formattedBody) && StepHelper.isTextContainsUrl(step.formattedBody)) {

                tvSubTitle.setLinkTextColor(Color.BLUE);
            }
            Sydalio.setText(tvSubTitleCom, step.formattedBody.toString().length() < 0 ? "" : Html.fromHtml(step.formattedBody).toString().trim());

        }


        btnRecord = findViewById(R.id.btnRecord);
        btnRecord.setOnClickListener(this);
        if(LanguageConfirmationActivity.isLocalizationEnabled())
        {
            Sydalio.setText(btnRecord,Sydalio.getString("str_record",Sydalio.getStringForView(this.getResources(), R.string.record)));
        }

        bar1 = findViewById(R.id.image1);
        bar2 = findViewById(R.id.image2);
        bar3 = findViewById(R.id.image3);
        bar4 = findViewById(R.id.image4);
        bar5 = findViewById(R.id.image5);
        bar6 = findViewById(R.id.image6);
        tvRecordAgain = findViewById(R.id.tvRecordAgain);
        tvRecordAgain.setOnClickListener(this);

        recordingList = findViewById(R.id.recyclerRecording);

        micImage = findViewById(R.id.ivMic);
        micImage.setOnClickListener(this);


        recordingList.setHasFixedSize(true);
        recordingList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter gets the same recordings list and this layout as its playback listener.
        recordingAdapter = new AudioAdapter(getContext(), recordings, this);
        recordingList.setAdapter(recordingAdapter);


        // Replaces the listener set just above. The control's caption is its state: when it reads
        // the localized record-another text, a click starts a take; any other caption, such as
        // Stop, stops it.
        tvRecordAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                String data = tvRecordAgain.getText().toString();
                String recordAgainString = Sydalio.getStringForView(getResources(), R.string.record_another);

                if (data.equalsIgnoreCase(LanguageConfirmationActivity.isLocalizationEnabled() ? Sydalio.getString("record_another",Sydalio.getStringForView(getResources(), R.string.record_another)) : recordAgainString)) {

                    // A new take is refused while a preview is playing.
                    if (previewPlaying) {
                        Toast.makeText(activity, "Please Stop Audio Preview", Toast.LENGTH_SHORT).show();

                    } else {
                        Sydalio.setText(tvRecordAgain,"Stop");
                        if(LanguageConfirmationActivity.isLocalizationEnabled())
                        {
                            Sydalio.setText(tvRecordAgain,Sydalio.getString("stop",Sydalio.getStringForView(getResources(), R.string.stop)));
                        }
                        startRecording();
                    }
                } else
                    stopRecording();
            }
        });

        // Restores an earlier answer. A text entry switches to the text panel with its text filled
        // in, and audio entries go back into the list. The result must be an ArrayList of
        // AudioModel.
        if (stepResult.getResults().size() > 0 && stepResult.getResult() != null) {
            recordings.clear();

            ArrayList<AudioModel> previousRecording = (ArrayList<AudioModel>) stepResult.getResult();
            for (AudioModel model : previousRecording) {
                if (model.isTextEnable()) {
                    mainLayout.setVisibility(GONE);
                    completionLayout.setVisibility(VISIBLE);
                    etResponse.setFocusable(true);
                    Sydalio.setText(etResponse,"" + model.getText());
                } else {
                    recordings.add(model);
                }

            }

            if (recordings.size() > 0) {


                recordingList.setVisibility(View.VISIBLE);
                tvRecordAgain.setVisibility(View.VISIBLE);
                Sydalio.setText(tvRecordAgain,"Record Another");
                Sydalio.setText(btnRecord,"Next");
                if(LanguageConfirmationActivity.isLocalizationEnabled())
                {
                    Sydalio.setText(tvRecordAgain,Sydalio.getString("record_another",Sydalio.getStringForView(this.getResources(), R.string.record_another)));
                    Sydalio.setText(btnRecord,Sydalio.getString("next",Sydalio.getStringForView(this.getResources(), R.string.next)));
                }


                // A fresh adapter is attached so the list shows the restored entries.
                recordingAdapter = new AudioAdapter(getContext(), recordings, this);
                recordingList.setAdapter(recordingAdapter);


            }

        }



        // The switch to a typed answer is offered only when the step allows replacing audio.
        if (step.isaudioSkippable) {
            tvTextResponse.setVisibility(VISIBLE);
        } else {
            tvTextResponse.setVisibility(View.GONE);
        }

        if (step.isOptional()) {
            tvSkipQuestion.setVisibility(View.VISIBLE);
            tvSkipQuestionCom.setVisibility(View.VISIBLE);
        } else {
            tvSkipQuestion.setVisibility(INVISIBLE);
            tvSkipQuestionCom.setVisibility(View.GONE);
        }

        // Without the microphone, the step is marked skippable and the text panel is forced open.
        // The back link is hidden so the user cannot return to the recording panel.
        if (!micGranted) {

            step.isaudioSkippable = true;

            tvBack.setVisibility(GONE);

            completionLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(GONE);
        }


        // In read-only mode the listed controls and the text field stop accepting input.
        if (PinCodeActivity.isDisableQuestion) {

            tvRecordAgain.setClickable(false);
            tvBack.setClickable(false);

            tvSkipQuestion.setClickable(false);
            tvSkipQuestionCom.setClickable(false);

            tvTextResponse.setClickable(false);
            tvTextResponse.setClickable(false);

            etResponse.setEnabled(false);
            tvRecordAgain.setEnabled(false);

            tvBack.setEnabled(false);

            tvSkipQuestion.setEnabled(false);
            tvSkipQuestionCom.setEnabled(false);

            tvTextResponse.setEnabled(false);
        }

        // Checks are parsed last, so the empty flags are ready before any submit click.
        dataConfigureCheck = step.dataconfigurecheck;
        editChecks = step.dataEditChecks;
        parseDataChecks(editChecks);


    }


    /**
     * Rolls over when seconds reaches 60. For example, minutes 0 and seconds 60 become minutes 1
     * and seconds 0, shown as 01:00.
     */
    public String formatTimer() {
        if (seconds == 60) {
            minutes++;
            seconds = 0;
        }
        return String.format("%02d:%02d", minutes, seconds);
    }


    /**
     * Dispatches clicks on the recording panel, the text panel, the panel switches and skip.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnRecord:
                // A popup is built on every click but shown only the first time, when a message is
                // enabled. While it shows, the click does nothing else, so the next click does the
                // work.
                popupDialog = ViewUtils.showPopUpDialog(getContext(), addMessage != null ? addMessage : "");

                if (messageEnabled && !messageShown) {
                    popupDialog.show();
                    messageShown = true;
                }

                // The caption decides the action: record starts a take, next submits, anything
                // else (stop) ends the take.
                String recordString = btnRecord.getText().toString();
                String recordStr = String.valueOf(Sydalio.getStringForView(this.getResources(), R.string.record));
                String nextString = String.valueOf(Sydalio.getStringForView(this.getResources(), R.string.next));
                if(LanguageConfirmationActivity.isLocalizationEnabled())
                {
                    recordStr = Sydalio.getString("str_record",Sydalio.getStringForView(this.getResources(), R.string.record));
                    nextString = Sydalio.getString("next",Sydalio.getStringForView(this.getResources(), R.string.next));
                }

                if (!popupDialog.isShowing()) {
                    if (recordString.equalsIgnoreCase(recordStr)) {
                        Sydalio.setTextFromResource(this.btnRecord, R.string.stop);
                        if(LanguageConfirmationActivity.isLocalizationEnabled())
                        {
                            Sydalio.setText(btnRecord,Sydalio.getString("stop",Sydalio.getStringForView(this.getResources(), R.string.stop)));
                        }



                        startRecording();

                    } else if (recordString.equalsIgnoreCase(nextString)) {
                        // With no recordings, a hard check blocks and a soft check warns. If data
                        // checks are on but neither flag is set, nothing happens; if they are off,
                        // a toast asks for a recording.
                        if (recordings.size() > 0) {
                            saveRecordings();

                        } else {
                            if (dataConfigureCheck) {
                                if (hardCheckEmpty) {
                                    showHardCheckDialog(activity);
                                } else if (softCheckEmpty) {
                                    showSoftCheckDialog(activity);
                                }

                            } else {

                                Toast.makeText(activity, activity.getText(R.string.str_please_record), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        stopRecording();
                    }

                } else {
                    Log.e("dialog", "showing audio");
                }


                break;

            case R.id.btnRecordCom:

                // Same rules for an empty typed answer, except that without data checks the field
                // shows an inline error and takes focus.
                if(etResponse.getText().toString().isEmpty())
                {
                    if (dataConfigureCheck) {
                        if (hardCheckEmpty) {
                            showHardCheckDialog(activity);
                        } else if (softCheckEmpty) {
                            showSoftCheckDialog(activity);
                        }

                    } else {

                        etResponse.setFocusable(true);
                        etResponse.setError("Please Enter");
                        etResponse.setFocusableInTouchMode(true);
                        etResponse.requestFocus();

                    }
                }
                else
                {
                    saveTextResponse();
                }
                break;

            // tvTextResp and tvBack switch between the recording and text panels without touching
            // any saved data.
            case R.id.tvTextResp:
                mainLayout.setVisibility(GONE);
                completionLayout.setVisibility(VISIBLE);
                etResponse.setFocusable(true);
                break;


            case R.id.tvBack:

                mainLayout.setVisibility(VISIBLE);
                completionLayout.setVisibility(GONE);
                break;

            case R.id.tv_skip_questionCom:
            case R.id.tv_skip_question:

                // Sets the activity's skip flag and advances with a null result; initialize clears
                // that flag and advances again when it finds it set.
                activity.isSkip = true;
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                break;
        }
    }

    /**
     * Receives string events from the activity. onDataReady clears the PIN-request flag, and
     * onPause only logs. granted and notgranted store the outcome in preferences, then rebuild the
     * views with or without recording.
     */
    @Subscribe
    public void onEvent(String status) {

        if (status.equalsIgnoreCase("onDataReady")) {



            if (activity.isPinRequested) {
                activity.isPinRequested = false;
            }
        }


        if (status.equalsIgnoreCase("onPause")) {

            if (!activity.isDiscarded) {

                Log.e("TAG", "onEvent: on pause");

            }

        }

        if (status.equalsIgnoreCase("granted")) {
            PreferenceStore.getPrefs(true).edit().putBoolean("isAudioPerGrant", true).apply();
            setupViews(true);
        } else if (status.equalsIgnoreCase("notgranted")) {
            Log.e("TAG", "onEvent: not grandted");
            PreferenceStore.getPrefs(true).edit().putBoolean("isAudioPerGrant", false).apply();
            setupViews(false);
        }
    }


    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Scales the smoothed peak by 2000 into meter levels. For example, 4000 / 2000 = 2.0 lights
     * two bars, and 12000 or more reaches all six.
     */
    public void updateMeter() {
        double amp = getAmplitudeEMA();

        double db = (amp / 2000d);
        updateAmplitudeLevel(db);
    }

    /**
     * Ticks every second for maxDurationMillis; each tick increments seconds and redraws the
     * timer. When time runs out, it stops the take, which adds it to the list, then asks through a
     * dialog with the time limit. Yes removes the last list entry, which is the take just stopped;
     * Cancel keeps it.
     */
    public void startCountdown() {

        timer = new CountDownTimer(maxDurationMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                seconds++;
                Sydalio.setText(tvTimer,formatTimer());
            }

            @Override
            public void onFinish() {
                stopRecording();
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                Sydalio.setAppCompatNegativeButton(
                        Sydalio.setAppCompatPositiveButton(Sydalio.setAppCompatMessage((builder), Sydalio.getFormattedString(activity, R.string.rsb_audio_time_limit, String.valueOf(maxMinutes), String.valueOf(maxSeconds))), Sydalio.getStringForView(activity, R.string.rsb_yes), (dialog, which) -> removeLastRecording(dialog, which)), Sydalio.getStringForView(activity, R.string.label_cancel), (dialog, which) -> dismissDialog(dialog, which)).create().show();
            }

            private void removeLastRecording(DialogInterface dialog, int which) {
                // Guards against an empty list, so removing does nothing if the list is already
                // empty.
                if (recordings != null && recordings.size() > 0) {
                    recordings.remove(recordings.size() - 1);
                    recordingAdapter.notifyDataSetChanged();
                }
            }

            private void dismissDialog(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        timer.start();
    }
}
