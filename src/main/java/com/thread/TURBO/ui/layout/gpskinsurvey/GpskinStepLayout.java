/*
 * Runs one skin measurement with a Bluetooth device as a survey step and saves the reading as a
 * JSON result. initialize builds the views and loads the HTML title and body. It then either
 * searches for the device or, if the activity already has one connected, starts measuring at once.
 * Device events reach the @Subscribe handlers, which post to the main-thread handler and call
 * updateLayout, a switch over seven screen states. A received Measurement becomes surveyResult,
 * and the next button on the COMPLETE screen serializes it with Gson and saves it through the step
 * callbacks.
 */
package com.thread.TURBO.ui.layout.gpskinsurvey;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.thread.TURBO.R;
import com.thread.TURBO.model.GpSkinMeasurement;
import com.thread.TURBO.model.GpskinSurveyResult;
import com.wang.avi.AVLoadingIndicatorView;

import logging.Logger;
import logging.LogTags;

import obtetro.sdk.Measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ResUtils;
import org.talberia.backbone.utils.ViewUtils;

public class GpskinStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener{

    private static final String TAG = GpskinStepLayout.class.getName();
    private StepCallbacks callbacks;
    private GpskinStep step;
    private StepResult<Object> stepResult;

    RelativeLayout bluetoothLayout;
    RelativeLayout readingLayout;
    RelativeLayout failedLayout;
    RelativeLayout openBluetoothLayout;
    TextView progressText;
    Button nextButton;
    Button nextSurveyButton;
    BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    WebView bodyWebView;
    WebView titleWebView;
    ViewTaskActivity activity;
    TextView searchingText;
    ImageView imageView;
    ImageView checkmarkImage;
    AVLoadingIndicatorView loadingIndicator;
    ProgressBar progressBar;
    /**
     * Pending search timeout, which moves the screen to FAILED; replaced on every SEARCH call.
     */
    Runnable timeoutRunnable;
    /**
     * Built by buildSurveyResult from the latest Measurement and serialized when the survey button
     * is clicked.
     */
    public GpskinSurveyResult surveyResult;

    /**
     * Progress bar value from 0 to 100, written by the worker thread in startProgressAnimation and
     * reset by READING.
     */
    private int progress = 0;
    /**
     * Bound to the main looper so every posted runnable, including those from background threads,
     * updates views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Search timeout of 30000 ms, which is 30 seconds before the FAILED screen appears.
     */
    private long timeoutMillis = 30000L;
    /**
     * Set once the invalid-measurement dialog has been shown, so repeated INVALID_MEASUREMENT
     * events show it only once; cleared by the dialog's OK button.
     */
    boolean invalidMeasurementShown;
    boolean messageEnabled = false;
    boolean messageShown = false;
    String message;
    /**
     * Cached by showInvalidMeasurementDialog so later invalid measurements reuse the same dialog
     * setup.
     */
    AlertDialog.Builder dialogBuilder;

    enum BluetoothLayoutType {
        SEARCH,
        CONNECTED,
        DISCONNECTED,
        FAILED,
        READING,
        COMPLETE,
        DEFAULT
    }

    public GpskinStepLayout(Context context) {
        super(context);
    }

    public GpskinStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GpskinStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = (GpskinStep)step;
        // Reuses the result passed in, so a previous answer is kept; otherwise it starts an empty
        // result for this step.
        this.stepResult = (result != null) ? result : new StepResult<Object>(step);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gpskin_survey, this, true);

        if (((GpskinStep) step).isMessageEnabled()) {
            messageEnabled = ((GpskinStep) step).isMessageEnabled();
            message = step.getAddMessage();
        }

        // The context must be a ViewTaskActivity, or this cast throws ClassCastException.
        activity = (ViewTaskActivity) this.getContext();
        // Registration is undone in isBackEventConsumed and in the survey button's click handler.
        activity.registerEvent(this);
        activity.setLocale(new Locale("en"),getContext());

        bluetoothLayout = findViewById(R.id.rl_gpskin_bluetooth);
        readingLayout = findViewById(R.id.rl_gpskin_reading);
        failedLayout = findViewById(R.id.rl_gpskin_connection_failed);
        openBluetoothLayout = findViewById(R.id.rl_open_bluetooth);
        // All panels but the reading panel start hidden; updateLayout then shows exactly one of
        // the four.
        openBluetoothLayout.setVisibility(GONE);
        bluetoothLayout.setVisibility(GONE);
        failedLayout.setVisibility(GONE);

        nextSurveyButton = findViewById(R.id.next_btn_survey);
        nextButton = findViewById(R.id.next_btn);

        nextButton.setOnClickListener(this);
        nextSurveyButton.setOnClickListener(this);

        titleWebView = findViewById(R.id.assessment_title_wv);
        bodyWebView = findViewById(R.id.webview);
        progressText = findViewById(R.id.tv_progress);
        imageView = findViewById(R.id.assessmentIv);

        if(((GpskinStep) step).getImage() != null) {
            Drawable image = ResUtils.getDrawableFromAssets(getContext(),(((GpskinStep) step).getImage()));
            if(image != null)
                imageView.setImageDrawable(image);
        }

        progressBar = findViewById(R.id.progressBar);
        // Scales the bar to 60 % of its height; it stays hidden until startProgressAnimation shows
        // it.
        progressBar.setScaleY(0.6f);
        progressBar.setVisibility(INVISIBLE);

        searchingText = findViewById(R.id.searching_tv);
        checkmarkImage = findViewById(R.id.checkbox_iv);
        loadingIndicator = findViewById(R.id.avi);
        loadingIndicator.setIndicator("BallSpinFadeLoaderIndicator");

        titleWebView.setVisibility(VISIBLE);
        WebSettings titleWebSettings = titleWebView.getSettings();
        titleWebSettings.setJavaScriptEnabled(true);
        // loadHtml calls contains on its input, so formattedTitle must not be null.
        loadHtml(this.step.formattedTitle, titleWebView);

        bodyWebView.setVisibility(VISIBLE);
        WebSettings webSettings = bodyWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        loadHtml(step.getFormattedBody(), bodyWebView);

        // messageShown is per instance, so the pop-up appears once for each layout that is
        // created.
        if (messageEnabled && !messageShown) {
            ViewUtils.showPopUpDialog(getContext(), message).show();
            messageShown = true;
        }

        //Initialize bluetooth adapter
        if (!activity.isDeviceConnected) {
            // When no device is connected, the search screen and its 30 s timeout go up before the
            // device is initialized and scanned for.
            updateLayout(BluetoothLayoutType.SEARCH);
            activity.initGpSkin();
            setupDevice();
        } else {
            // With a device already connected there is no search or timeout; measuring starts at
            // once.
            updateLayout(BluetoothLayoutType.READING);
            activity.deviceManager.startMeasure();
        }

        // Drops touches that arrive while another visible window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    /**
     * Each call first resets the shared widgets: it hides the status text, restores the searching
     * text and hides the survey button. Each case then sets all four panels, so exactly one of
     * bluetooth, failed, open-bluetooth or reading is visible afterwards.
     */
    private void updateLayout(BluetoothLayoutType type) {
        progressText.setVisibility(GONE);
        Sydalio.setText(searchingText, Sydalio.getStringForView(getResources(), R.string.searching_for_device_gp_skin));
        nextSurveyButton.setVisibility(INVISIBLE);

        // releaseWebViews sets bodyWebView to null, so it is looked up again before use.
        if (bodyWebView == null) {
            bodyWebView = findViewById(R.id.webview);
        }

        bodyWebView.setVisibility(VISIBLE);

        progressText .setTextColor(getResources().getColor(R.color.greyish_brown));
        Sydalio.setText(progressText, Sydalio.getStringForView(getResources(), R.string.label_gpskin_reading_in_progress));

        switch (type) {
            case SEARCH:
                bluetoothLayout.setVisibility(VISIBLE);
                failedLayout.setVisibility(GONE);
                openBluetoothLayout.setVisibility(GONE);
                readingLayout.setVisibility(GONE);
                loadingIndicator.setVisibility(VISIBLE);
                checkmarkImage.setVisibility(GONE);

                //If timeout, connection failed
                timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateLayout(BluetoothLayoutType.FAILED);
                    }
                };
                // Unless CONNECTED or the back path clears the handler first, FAILED is shown
                // 30000 ms after this call.
                handler.postDelayed(timeoutRunnable, timeoutMillis);

                break;
            case CONNECTED:
                Sydalio.setText(searchingText, Sydalio.getStringForView(getResources(), R.string.device_connected_gp_skin));
                openBluetoothLayout.setVisibility(GONE);
                bluetoothLayout.setVisibility(VISIBLE);
                failedLayout.setVisibility(GONE);
                readingLayout.setVisibility(GONE);
                loadingIndicator.setVisibility(GONE);
                checkmarkImage.setVisibility(VISIBLE);

                handler.removeCallbacks(timeoutRunnable);
                // Also drops every other runnable still queued on this handler, such as older
                // timeouts or pending progress-bar updates.
                handler.removeCallbacksAndMessages(null);

                // Shows the check mark for 3000 ms, then moves on to the reading screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateLayout(BluetoothLayoutType.READING);
                    }
                }, 3000);
                break;
            case FAILED:
                bluetoothLayout.setVisibility(GONE);
                openBluetoothLayout.setVisibility(GONE);
                failedLayout.setVisibility(VISIBLE);
                readingLayout.setVisibility(GONE);
                break;
            case DISCONNECTED:
                bluetoothLayout.setVisibility(GONE);
                failedLayout.setVisibility(GONE);
                openBluetoothLayout.setVisibility(VISIBLE);
                readingLayout.setVisibility(GONE);
                break;
            case READING:
                openBluetoothLayout.setVisibility(GONE);
                progressBar.setVisibility(INVISIBLE);
                bodyWebView.setVisibility(VISIBLE);
                progressText .setTextColor(getResources().getColor(R.color.greyish_brown));
                Sydalio.setText(progressText, Sydalio.getStringForView(getResources(), R.string.label_gpskin_reading_in_progress));
                bluetoothLayout.setVisibility(GONE);
                failedLayout.setVisibility(GONE);
                readingLayout.setVisibility(VISIBLE);

                // Resets progress so a later animation starts again from 0.
                progress = 0;
                progressBar.setProgress(0);
                break;
            case COMPLETE:
                openBluetoothLayout.setVisibility(GONE);
                bluetoothLayout.setVisibility(GONE);
                failedLayout.setVisibility(GONE);
                readingLayout.setVisibility(VISIBLE);
                // Hides the instructions so the green completion text and the survey button are
                // the main content.
                bodyWebView.setVisibility(GONE);
                progressText .setTextColor(getResources().getColor(R.color.green));
                Sydalio.setText(progressText, Sydalio.getStringForView(getResources(), R.string.label_gpskin_scan_complete));
                progressText .setVisibility(VISIBLE);
                nextSurveyButton.setVisibility(VISIBLE);
                break;
            case DEFAULT:
                openBluetoothLayout.setVisibility(GONE);
                bluetoothLayout.setVisibility(GONE);
                failedLayout.setVisibility(GONE);
                readingLayout.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public boolean isBackEventConsumed() {
        // Releases the web views, unregisters, and cancels every pending timeout or delayed state
        // change, so nothing runs on this layout after it leaves. The step is then saved as a move
        // back with no result.
        releaseWebViews();
        activity.unRegisterEvent(this);
        handler.removeCallbacksAndMessages(null);
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        // Returning false leaves the back event unconsumed.
        return false;
    }

    /**
     * A background thread counts progress from 0 to 100 with a 100 ms sleep per step, so the bar
     * fills in about 101 × 100 ms, roughly 10 seconds. Each value is posted to the main handler
     * because views may only be changed on the UI thread.
     */
    public void startProgressAnimation() {
        progressBar.setVisibility(VISIBLE);
        progressText.setVisibility(VISIBLE);

        Sydalio.setText(progressText, Sydalio.getStringForView(getResources(), R.string.label_gpskin_reading_in_progress));

        progress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress <= 100) {
                    // Update the progress bar
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Reaching 101 ends the loop, so the last posted value is 100.
                    progress++;
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next_btn) {
            // setupDevice picks CONNECTED or SEARCH itself; the following SEARCH call then shows
            // the search screen either way.
            setupDevice();
            updateLayout(BluetoothLayoutType.SEARCH);
        } else if (id == R.id.next_btn_survey) {
            Gson gson = new Gson();
            // The survey button only becomes visible in COMPLETE, which onEvent(Measurement)
            // reaches right after building surveyResult.
            String json = gson.toJson(surveyResult);
            stepResult.setResult(json);
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
            // Unregistered here and on the back path.
            activity.unRegisterEvent(this);
        }
    }

    @Subscribe
    public void onEvent(final Measurement measurement) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                buildSurveyResult(measurement);
                updateLayout(BluetoothLayoutType.COMPLETE);
                activity.deviceManager.finishMeasure();
            }
        });
    }

    @Subscribe
    public void onEvent(final GpSkinMeasurement measurement) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Four attributes in fixed order: SCH (the hydration display value), TEWL, Temperature, Humidity.
     */
    private List<GpskinSurveyResult.GpskinBean.ResultBean.AttributesBean> createAttributes(Measurement measurement) {
        List<GpskinSurveyResult.GpskinBean.ResultBean.AttributesBean> attributesBeanList = new ArrayList<>();

        GpskinSurveyResult.GpskinBean.ResultBean.AttributesBean sweatBean = new GpskinSurveyResult.GpskinBean.ResultBean.AttributesBean(measurement.getDisplayValue(), "SCH", "Count");
        attributesBeanList.add(sweatBean);

        GpskinSurveyResult.GpskinBean.ResultBean.AttributesBean tewlBean = new GpskinSurveyResult.GpskinBean.ResultBean.AttributesBean(measurement.getTewl(), "TEWL", "Count");
        attributesBeanList.add(tewlBean);

        GpskinSurveyResult.GpskinBean.ResultBean.AttributesBean temperatureBean = new GpskinSurveyResult.GpskinBean.ResultBean.AttributesBean(measurement.getFirstValue(), "Temperature", "Celsius");
        attributesBeanList.add(temperatureBean);

        GpskinSurveyResult.GpskinBean.ResultBean.AttributesBean humidityBean = new GpskinSurveyResult.GpskinBean.ResultBean.AttributesBean(measurement.getSecondValue(), "Humidity", "Percentage");
        attributesBeanList.add(humidityBean);
        return attributesBeanList;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setupDevice() {
        if(activity.isDeviceConnected) {
            updateLayout(BluetoothLayoutType.CONNECTED);
        } else {
            updateLayout(BluetoothLayoutType.SEARCH);

            bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter != null) {
                    if (bluetoothAdapter.isEnabled() && activity.isInitialize) {
                        activity.scanDevice();
                    } else {
                        bluetoothAdapter.enable();
                    }
                } else {
                    Log.d(TAG, "Bluetooth Adapter is not initiated.");
                }
            } else {
                Log.d(TAG, "Bluetooth Manager is not initiated.");
            }
        }
    }

    /**
     * Adds width="400" to every <img tag by plain text replacement; for example "<img src=a>"
     * becomes "<img width=\"400\" src=a>". The HTML is loaded with no base URL as UTF-8 text/html,
     * and html must not be null.
     */
    private void loadHtml(String html, WebView webView) {
        if (html.contains("<img")) {
            html = html.replace("<img", "<img width=\"400\"");
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    /**
     * Loads about:blank, clears the cache and detaches the chrome client on both web views, then
     * drops the references. Only bodyWebView is looked up again later, in updateLayout.
     */
    private void releaseWebViews() {
        titleWebView.removeAllViews();
        titleWebView.loadUrl("about:blank");
        titleWebView.stopLoading();
        titleWebView.clearCache(true);
        titleWebView.setWebChromeClient(null);
        titleWebView = null;

        bodyWebView.removeAllViews();
        bodyWebView.loadUrl("about:blank");
        bodyWebView.stopLoading();
        bodyWebView.clearCache(true);
        bodyWebView.setWebChromeClient(null);
        bodyWebView = null;
    }

    /**
     * Replaces any earlier surveyResult with one wrapping the four attributes and the step
     * result's display question text.
     */
    private void buildSurveyResult(Measurement measurement) {
        surveyResult = new GpskinSurveyResult();
        GpskinSurveyResult.GpskinBean.ResultBean resultBean = new GpskinSurveyResult.GpskinBean.ResultBean(createAttributes(measurement));
        GpskinSurveyResult.GpskinBean gpskinBean = new GpskinSurveyResult.GpskinBean(resultBean, 1, stepResult.getDisplayQuestionText());
        surveyResult.gpskin = gpskinBean;
    }

    @Subscribe
    public void onEvent(final ViewTaskActivity.GpSkinCallbacks event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case START:
                        updateLayout(BluetoothLayoutType.READING);
                        bodyWebView.setVisibility(GONE);
                        startProgressAnimation();
                        LogExt.d("START","START");
                        break;
                    case READY:
                        LogExt.d("READY","READY");
                        break;
                    case DONE:
                        LogExt.d("DONE","DONE");
                        // bluetoothAdapter is only set in setupDevice, so when a device was
                        // already connected at initialize, nothing is disabled here.
                        if(bluetoothAdapter != null)
                            bluetoothAdapter.disable();
                        break;
                    case CONNECTED:
                        LogExt.d("CONNECTED","CONNECTED");
                        updateLayout(BluetoothLayoutType.CONNECTED);
                        break;
                    case DISCONNECTED:
                        updateLayout(BluetoothLayoutType.DISCONNECTED);
                        LogExt.d("DISCONNECTED", "DISCONNECTED");
                        break;
                    case FAILED:
                        updateLayout(BluetoothLayoutType.FAILED);
                        LogExt.d("DISCONNECTED", "DISCONNECTED");
                        break;
                    case INVALID_MEASUREMENT:
                        // The first INVALID_MEASUREMENT builds and shows the dialog and finishes
                        // the measurement. A later one, after OK has been pressed, shows the
                        // cached builder again.
                        if(!invalidMeasurementShown) {
                            if(dialogBuilder != null) {
                                AlertDialog alert = dialogBuilder.create();
                                alert.show();
                            } else {
                                try {
                                    showInvalidMeasurementDialog();
                                    // Runs only after the dialog is built; an exception from
                                    // either call is logged rather than thrown.
                                    activity.deviceManager.finishMeasure();
                                } catch (Exception e) {
                                    Logger.error(LogTags.DEVICE, "Exception on device manager finish measure", e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            invalidMeasurementShown = true;
                        }
                        break;
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so OK is its only way out. OK restarts the reading screen
     * and the measurement, and clears the flag so the next invalid measurement shows it again.
     */
    private void showInvalidMeasurementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        Sydalio.setDialogTitle(builder, Sydalio.getStringForView(getResources(), R.string.label_gpskin_invalid_measurement));
        builder.setCancelable(false);

        Sydalio.setPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateLayout(BluetoothLayoutType.READING);
                activity.deviceManager.startMeasure();
                invalidMeasurementShown = false;
            }
        });

        dialogBuilder = builder;
        AlertDialog alert = builder.create();
        alert.show();
    }
}
