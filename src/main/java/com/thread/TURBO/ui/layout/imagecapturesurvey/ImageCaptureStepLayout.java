/*
 * Presents one survey step as a camera screen: a CameraX preview, still capture to a JPEG file,
 * and continuous QR scanning whose URL can replace the photo as the answer. initialize either
 * auto-advances when the host activity's skip flag is set, shows the camera once camera permission
 * is confirmed, or shows a settings panel; permission outcomes arrive later as string events
 * through onEvent. The capture button and skip text labels act as the screen's state: onClick
 * reads them to pick an action, and updateButtonState and initStepLayout rewrite them as the user
 * moves between live preview, captured image and restored answer. submitResult packs either the QR
 * URL or the saved image path into an ImageModel and hands it to the step callbacks, unless the
 * configured NOT_BLANK data checks stop it. Camera binding and capture saving are asynchronous and
 * come back to the UI thread before views change.
 */
package com.thread.TURBO.ui.layout.imagecapturesurvey;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.Image;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.sydalio.android.Sydalio;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.utils.Util;

import logging.LogTags;
import logging.Logger;
import app.prefs.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.result.Datacheck;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ResUtils;
import org.talberia.backbone.utils.TextUtils;
import org.talberia.backbone.utils.ViewUtils;

public class ImageCaptureStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {
    /**
     * Suffix added to the step identifier to name the image file, used by both saveBitmapToFile
     * and captureImage; being public and non-final, it can be reassigned from anywhere.
     */
    public static String IMAGE_EXTENSION = ".jpeg";
    /**
     * ImageCaptureStepLayout constructor.
     */
    public ImageCaptureStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a ViewTaskActivity, otherwise this cast throws ClassCastException;
        // the layout depends on that activity's flags, permission check and event registration.
        taskActivity = (ViewTaskActivity) context;
    }

    /**
     * Host activity whose isSkip, isPinRequested, isFromBack and isDiscarded flags steer this
     * layout's flow.
     */
    private ViewTaskActivity taskActivity;

    /**
     * ImageCaptureStepLayout constructor.
     */
    public ImageCaptureStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        taskActivity = (ViewTaskActivity) context;
    }

    /**
     * Holds the scanned QR URL; any text here makes submitResult save the URL instead of the image
     * path.
     */
    private TextView urlText;
    private ImageCaptureStep step;
    private StepCallbacks callbacks;
    /**
     * Previous result from initialize, or a fresh empty one; it receives the soft-check Datacheck
     * and is what back navigation and the soft-check Continue save.
     */
    private StepResult<Object> stepResult;
    /**
     * Static, so shared by all instances and refreshed on every initialize; gates showing scanned
     * URLs and restoring QR answers.
     */
    public static boolean activityAllowed;

    /**
     * Null until the provider future completes, which is why back and submit check it before
     * unbinding.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * Rebuilt on each bind in bindCameraUseCases; captureImage needs a completed bind first.
     */
    private ImageCapture imageCapture;
    private PreviewView previewView;
    private Button captureButton;
    private FrameLayout captureLayout;
    private TextView skipText;
    private ImageButton switchCameraButton;
    private LinearLayout cameraBackground;
    private ProgressBar progressBar;
    private ImageView templateImage;
    private ImageView capturedImageView;
    private LinearLayout qrUrlLayout;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture = null;

    /**
     * Toggled between 0 (back lens) and 1 (front lens) by the switch button; initStepLayout passes
     * it straight to startCamera, where only the value 2 selects the front lens, so a restart
     * always uses the back lens.
     */
    private int cameraType;
    /**
     * Replaced by the restored result in initStepLayout; submitResult builds its own ImageModel
     * rather than using this one.
     */
    private ImageModel imageModel = new ImageModel();
    /**
     * Only set by showBitmap when a restored image loads and cleared on recapture; the confirm tap
     * writes it to file only while it is non-null.
     */
    private Bitmap bitmap;
    /**
     * Absolute path of the captured or restored image, set by handleSavedImage, saveBitmapToFile
     * or a restored http URL; empty or null counts as nothing captured in submitResult.
     */
    private String imagePath;
    /**
     * Base file name, set to the step identifier when initStepLayout starts the camera.
     */
    private String fileName;
    boolean dataConfigureCheck;
    boolean messageEnabled = false;
    /**
     * Keeps the add-message popup to at most one showing per layout instance.
     */
    boolean popupShown = false;
    private String addMessage;

    private List<DataEditChecks> dataEditChecks;

    /**
     * Both flags come from NOT_BLANK data checks in initialize and are true when the matching
     * check's value string is empty.
     */
    private boolean softCheckEmpty = false;
    private boolean hardCheckEmpty = false;
    /**
     * Id of the last SOFT NOT_BLANK check seen, sent with the soft-check Datacheck.
     */
    private String checkId = "";
    /**
     * Lens chosen by the last bindCameraUseCases; captureImage flags the saved image as
     * horizontally reversed when it is the front lens.
     */
    private int lensFacing;


    @Override
    public View getLayout() {
        return this;
    }

    public Step getStep() {
        return step;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(final Step step, StepResult result) {
        // The cast means initialize must receive an ImageCaptureStep.
        this.step = (ImageCaptureStep) step;
        // A null result is replaced by an empty one so back navigation and the soft check always
        // have a result to save.
        this.stepResult = result != null ? result : new StepResult<>(step);

        StudyModel model = (StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(getContext());
        // Read fresh on every initialize, overwriting the static value left by any earlier
        // instance.
        activityAllowed = model.isActivityAllowed();

        // With the skip flag set, no views are inflated: the step saves a null result and advances
        // after 100 ms, which runs after initialize has returned. Clearing the flag first keeps
        // the next initialize from skipping as well.
        if (taskActivity.isSkip) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    taskActivity.isSkip = false;
                    callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                }
            }, 100);
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(R.layout.layout_image_capture, this, true);
            captureLayout = findViewById(R.id.capture_layout);
            skipText = findViewById(R.id.skip_tv);
            // The skip text always gets this listener; what a tap does depends on its label.
            skipText.setOnClickListener(this);
            if (this.step.isOptional()) {
                skipText.setVisibility(VISIBLE);
            } else {
                skipText.setVisibility(GONE);
            }
            // isPerGrant defaults to true, so until onEvent stores a denial, a missing permission
            // leads to checkPermission(true); after a stored denial the settings panel is shown
            // straight away.
            if (PreferenceStore.getPrefs(true).getBoolean("isPerGrant", true)) {
                taskActivity.unRegisterAllEvents();
                // Registration makes onEvent receive the activity's string events such as
                // 'granted' and 'onPause'.
                taskActivity.registerEvent(this);
                if (taskActivity.checkPermission(false)) {
                    // While a PIN is pending the camera is not started here; onEvent's
                    // 'onDataReady' only clears isPinRequested.
                    if (!taskActivity.isPinRequested) {
                        captureLayout.setVisibility(View.VISIBLE);
                        initStepLayout(true);
                    }
                } else {
                    taskActivity.checkPermission(true);
                }
            } else {
                taskActivity.unRegisterAllEvents();
                taskActivity.registerEvent(this);
                if (!taskActivity.checkPermission(false)) {
                    captureLayout.setVisibility(View.GONE);
                    setupSettingsViews();
                } else {
                    if (!taskActivity.isPinRequested) {
                        initStepLayout(true);
                    }
                }
            }
        }
        // Touches are discarded while another window obscures this view.
        setFilterTouchesWhenObscured(true);

        // messageEnabled keeps its false default unless the step enables the popup.
        if (((ImageCaptureStep) step).isMessageEnabled()) {
            messageEnabled = ((ImageCaptureStep) step).isMessageEnabled();
            addMessage = step.getAddMessage();
        }
        dataEditChecks = this.step.getDataEditChecks();
        dataConfigureCheck = this.step.isDataconfigurecheck();
        // Only NOT_BLANK checks matter, and with several of one kind the last one wins; e.g. a
        // SOFT NOT_BLANK check with value "" sets softCheckEmpty to true and records its id.
        if (dataConfigureCheck) {
            if (dataEditChecks != null && dataEditChecks.size() > 0) {
                for (DataEditChecks check : dataEditChecks) {
                    if (check.check.equalsIgnoreCase("SOFT") && check.type != null && !check.type.isEmpty() && check.type.equalsIgnoreCase("NOT_BLANK")) {
                        softCheckEmpty = check.value.isEmpty();
                        checkId = check.id;
                    }
                    if (check.check.equalsIgnoreCase("HARD") && check.type != null && !check.type.isEmpty() && check.type.equalsIgnoreCase("NOT_BLANK")) {
                        hardCheckEmpty = check.value.isEmpty();
                    }
                }
            }
        }
    }

    /**
     * Going back unregisters events and releases the camera, then saves the current stepResult
     * with ACTION_PREV; returning false reports the back event as not consumed.
     */
    @Override
    public boolean isBackEventConsumed() {
        taskActivity.unRegisterEvent(this);
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        taskActivity.isFromBack = true;
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, stepResult);
        return false;
    }


    /**
     * Actions are chosen by view id and, for the capture button and skip text, by the current
     * label, so the comparisons must use the same localized strings that set the labels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCam:
                // Confirm state: a restored bitmap is first written to the step's JPEG so
                // imagePath points at a local file, then the answer is submitted.
                if (captureButton.getText().toString().equals(getString(R.string.done)) || captureButton.getText().toString().equals(getString(R.string.image_capture_use_this_image))) {
                    if (null != bitmap) saveBitmapToFile();
                    submitResult();
                } else if (captureButton.getText().toString().equals(getString(R.string.capture_image_text))) {
                    updateButtonState(false);
                    templateImage.setVisibility(GONE);
                    if (messageEnabled && !popupShown) {
                        ViewUtils.showPopUpDialog(getContext(), addMessage).show();
                        popupShown = true;
                    }
                }
                break;

            case R.id.switch_camera:
                // camera type 2 selects the front lens, any other value the back lens
                if (cameraType == 0) {
                    // cameraType records the lens now showing, 0 for back and 1 for front.
                    startCamera(2);
                    cameraType = 1;
                } else {
                    startCamera(1);
                    cameraType = 0;
                }
                break;

            case R.id.llQRUrl:
                //open url
                try {
                    // Opens the URL text in whichever activity handles VIEW; with none available
                    // the exception is only logged.
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(urlText.getText().toString()));
                    taskActivity.startActivity(browse);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.skip_tv:
                // Skip state saves a null result and advances.
                if (skipText.getText().equals(getString(R.string.skip_this_question))) {
                    skipText.setVisibility(VISIBLE);
                    StepResult result = new StepResult<>(step);
                    result.setResult(null);
                    callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
                } else if (skipText.getText().equals(getString(R.string.recapture_image_text))) {
                    // With the skip text reading 'recapture', updateButtonState(false) takes its
                    // reset branch, restoring 'skip' and 'capture' labels without capturing.
                    updateButtonState(false);
                    bitmap = null;
                    if (step.isOptional()) {
                        skipText.setVisibility(VISIBLE);
                    } else {
                        skipText.setVisibility(GONE);
                    }

                    if (step.getImage() != null && !step.getImage().equalsIgnoreCase("")) {
                        templateImage.setVisibility(VISIBLE);
                        templateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Drawable d = ResUtils.getDrawableFromAssets(getContext(), step.getImage());
                        templateImage.setImageDrawable(d);
                    } else {
                        templateImage.setVisibility(GONE);
                    }
                    // false keeps initStepLayout from reloading the saved result, so the fresh
                    // preview is not replaced by the old image.
                    initStepLayout(false);
                }
                break;

            case R.id.tv_skip_question_setting:
                // isSkip makes the next initialize of this layout type save a null result and
                // advance without inflating.
                taskActivity.isSkip = true;
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                break;

            case R.id.next_btn_setting:
                // Opens the system app-details settings for this package so the user can turn the
                // camera permission on.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                getContext().startActivity(intent);
                break;

            default:
                // Do nothing
        }
    }

    /**
     * With no checks configured, an empty answer only shows the recapture toast. With checks, a
     * hard check blocks behind a Cancel-only dialog, a soft check asks whether to continue, and if
     * neither flag is set the empty answer is saved.
     */
    protected void submitResult() {
        // Nothing captured and no QR url: apply the configured data checks
        if (TextUtils.isEmpty(urlText.getText().toString()) && TextUtils.isEmpty(imagePath)) {
            if (!dataConfigureCheck) {
                Toast.makeText(getContext(), getString(R.string.recapture_image_text), Toast.LENGTH_LONG).show();
                return;
            } else if (hardCheckEmpty){
                showHardCheckDialog(taskActivity);
                return;
            } else if (softCheckEmpty) {
                showSoftCheckDialog(taskActivity);
                return;
            }
        }
        // Without callbacks nothing is saved and the camera stays bound.
        if (callbacks != null) {
            if (cameraProvider != null) {
                cameraProvider.unbindAll();
            }
            StepResult result = new StepResult<ImageModel>(step);
            ImageModel imageModel = new ImageModel();
            // A URL takes precedence: any text in urlText makes the answer the trimmed URL with
            // isQRPath true, even when an image was captured.
            if (TextUtils.isEmpty(urlText.getText().toString())) {
                imageModel.setImagePath(imagePath);
                imageModel.isQRPath = false;
                result.setResult(imageModel);
            } else {
                imageModel.isQRPath = true;
                imageModel.setImagePath(urlText.getText().toString().trim());
                result.setResult(imageModel);
            }

            Logger.log(LogTags.STEP, "Image captured successfully! Path: %s", imagePath);
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
        }
    }

    /**
     * Writes the restored bitmap to <files path>/<dir name>/<step id>.jpeg, creating the directory
     * if needed; if compression or closing throws, imagePath keeps its earlier value.
     */
    private void saveBitmapToFile() {
        String filePath = Util.getFilePath() + "/" + step.getDirName() + "/";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File imageFile = new File(filePath, fileName + IMAGE_EXTENSION);
        try {
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            // The JPEG is written (quality 98) and the stream closed before imagePath is set.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 98, out);
            out.close();
            imagePath = imageFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before any saving action, since the delayed skip, back and onClick paths call
     * the callbacks without a null check.
     */
    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }


    /**
     * Shows a hard NOT_EMPTY data edit check dialog
     *
     * <p>
     * This shows a dialog with a Cancel button, and upon pressing the button,
     * it will dismiss the dialog and not allow the step result to be saved.
     * This data check is required.
     *
     * @param context context to create the dialog with
     */
    private void showHardCheckDialog(Context context) {
        AlertDialog.Builder builder = Sydalio.setDialogMessage(new AlertDialog.Builder(context), R.string.rsb_hard_not_empty_data_check);

        AlertDialog dialog = Sydalio.setNegativeButton(builder, R.string.label_cancel, null).create();
        dialog.show();
    }

    /**
     * Shows a soft NOT_EMPTY data edit check dialog
     *
     * <p>
     * This shows a dialog with Cancel and Continue buttons. Upon pressing the
     * Continue button, it will attempt to save the step result again, much like
     * a normal save step call. Upon pressing the Cancel button, it will
     * dismiss the dialog.
     *
     * @param context context to create the dialog with
     */
    private void showSoftCheckDialog(Context context) {
        // The Datacheck is attached to stepResult itself, which is the object Continue later
        // saves, not an ImageModel result.
        List<Datacheck> datacheckList = new ArrayList<>();
        Datacheck datacheckitem = new Datacheck(checkId, "SOFT", Sydalio.getStringForView(getResources(), R.string.rsb_soft_not_empty_data_check));
        datacheckList.add(datacheckitem);
        stepResult.setDataChecks(datacheckList);
        AlertDialog.Builder builder = Sydalio.setDialogMessage(new AlertDialog.Builder(context), R.string.rsb_soft_not_empty_data_check);

        DialogInterface.OnClickListener onContinueButton = this::onSoftCheckContinue;
        builder = Sydalio.setPositiveButton(builder, R.string.label_continue, onContinueButton);

        AlertDialog dialog = Sydalio.setNegativeButton(builder, R.string.label_cancel, null).create();
        dialog.show();
    }

    /**
     * Continue saves stepResult, carrying the soft Datacheck, and advances.
     */
    private void onSoftCheckContinue(DialogInterface dialogInterface, int i) {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    /**
     * Resolves a string resource through the text helper; onClick compares labels against these
     * values.
     */
    public String getString(int key) {
        return Sydalio.getStringForView(getResources(), key);
    }

    /**
     * Binding is asynchronous: the provider future's listener runs on the main executor, then
     * posts to previewView so the use cases are built from the view's message queue.
     */
    private void bindCamera(int cameraType) {
        cameraProviderFuture = ProcessCameraProvider.getInstance(taskActivity);
        cameraProviderFuture.addListener(() -> bindCameraAsync(cameraType), ContextCompat.getMainExecutor(taskActivity));
    }

    /**
     * Failing to get the provider is ignored, leaving cameraProvider as it was and no use cases
     * bound.
     */
    private void bindCameraAsync(int cameraType) {
        try {
            cameraProvider = cameraProviderFuture.get();
            previewView.post(() -> applyCamera(cameraType));

        } catch (ExecutionException | InterruptedException ignored) {
        }
    }

    private void applyCamera(int cameraType) {
        bindCameraUseCases(cameraProvider, cameraType);
    }

    /**
     * One background thread shared by QR analysis and capture callbacks, so frame scans and save
     * callbacks run one at a time.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Recreates <files path>/<dir name>/<step id>.jpeg and asks CameraX to write the still there.
     * Success posts handleSavedImage to the UI thread; an error only hides the progress dialog and
     * leaves imagePath unchanged. imageCapture must exist from an earlier bind.
     */
    void captureImage() {
        String filePath = Util.getFilePath() + "/" + step.getDirName() + "/";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File imageFile = new File(file, fileName + IMAGE_EXTENSION);

        try {
            // An earlier image for this step is deleted so the new capture replaces it at the same
            // path.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageCapture.Metadata metadata = new ImageCapture.Metadata();
        // Front-lens captures are saved horizontally reversed, as set in this metadata.
        metadata.setReversedHorizontal(lensFacing == CameraSelector.LENS_FACING_FRONT);

        ImageCapture.OutputFileOptions outputFileOptions =
                new ImageCapture.OutputFileOptions.Builder(imageFile)
                        .setMetadata(metadata)
                        .build();

        imageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                ThreadUtils.runOnUiThread(() -> handleSavedImage(imageFile));
            }

            @Override
            public void onError(@NonNull ImageCaptureException error) {
                Util.hideProgressDialog();
                error.printStackTrace();
            }
        });
    }

    /**
     * The on-screen thumbnail is the preview's current frame, not the saved file; the file only
     * supplies imagePath.
     */
    private void handleSavedImage(File file) {
        Util.hideProgressDialog();
        Bitmap bitmap = previewView.getBitmap();
        capturedImageView.setVisibility(VISIBLE);
        capturedImageView.setImageBitmap(bitmap);
        previewView.setVisibility(GONE);
        imagePath = file.getAbsolutePath();
        Log.v("", "imagePath " + imagePath);
    }

    /**
     * Moves the screen between label states. With cameraIsOff false and the skip text not yet
     * 'recapture', it captures and switches to 'recapture'/'done' with a wait dialog; with
     * 'recapture' already shown it resets to 'skip'/'capture'. With cameraIsOff true it only sets
     * 'recapture'/'use this image' without capturing.
     */
    private void updateButtonState(Boolean cameraIsOff) {
        this.switchCameraButton.setVisibility(VISIBLE);
        if (!cameraIsOff) {
            if (!skipText.getText().toString().equals(getString(R.string.recapture_image_text))) {

                int marginTop = getResources().getDimensionPixelSize(R.dimen.d_30dp);
                int marginLeft = getResources().getDimensionPixelSize(R.dimen.d_15dp);
                int marginBottom = getResources().getDimensionPixelSize(R.dimen.d_120dp);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(marginLeft, marginTop, marginLeft, marginBottom);
                this.cameraBackground.setPadding(marginLeft, marginTop, marginLeft, marginLeft);
                this.skipText.setVisibility(VISIBLE);
                // The capture request is sent before the labels change and the wait dialog opens.
                captureImage();
                Sydalio.setText(this.skipText, getString(R.string.recapture_image_text));
                Sydalio.setText(this.captureButton, getString(R.string.done));
                this.switchCameraButton.setVisibility(View.GONE);
                Util.showProgressDialog(getContext(), getString(R.string.please_wait), false);
            } else {
                // The reset gives the camera frame no padding and a d_110dp bottom margin.
                int marginTop = getResources().getDimensionPixelSize(R.dimen.d_110dp);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, marginTop);
                this.cameraBackground.setPadding(0, 0, 0, 0);
                this.cameraBackground.setLayoutParams(layoutParams);
                Sydalio.setText(this.skipText, getString(R.string.skip_this_question));
                Sydalio.setText(this.captureButton, getString(R.string.capture_image_text));
            }
        } else {
            int marginTop = getResources().getDimensionPixelSize(R.dimen.d_30dp);
            int marginLeft = getResources().getDimensionPixelSize(R.dimen.d_15dp);
            int marginBottom = getResources().getDimensionPixelSize(R.dimen.d_120dp);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(marginLeft, marginTop, marginLeft, marginBottom);
            this.cameraBackground.setPadding(marginLeft, marginTop, marginLeft, marginLeft);
            this.skipText.setVisibility(VISIBLE);
            Sydalio.setText(this.skipText, getString(R.string.recapture_image_text));
            Sydalio.setText(this.captureButton, getString(R.string.image_capture_use_this_image));
            this.switchCameraButton.setVisibility(View.GONE);
        }
    }

    /**
     * Receives decoded text from QrAnalyzer; an empty string stands for a barcode that is not a
     * valid URL.
     */
    interface UrlListener {
        void onUrl(String qrUrl);
    }

    //QR URl analyzer code

    static class QrAnalyzer implements ImageAnalysis.Analyzer {
        /**
         * One ML Kit barcode client per analyzer, reused for every frame.
         */
        private BarcodeScanner scanner = BarcodeScanning.getClient();
        UrlListener callback;

        public QrAnalyzer(UrlListener callback) {
            this.callback = callback;
        }

        /**
         * Each frame is wrapped with its rotation and scanned; the complete listener closes the
         * proxy whatever the outcome, letting CameraX deliver the next frame.
         */
        @Override
        @OptIn(markerClass = androidx.camera.core.ExperimentalGetImage.class)
        public void analyze(@NonNull ImageProxy imageProxy) {
            Image mediaImage = imageProxy.getImage();
            if (mediaImage != null) {
                InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
                scanner.process(image)
                        .addOnCompleteListener(task -> closeImageProxy(imageProxy, task))
                        .addOnSuccessListener(this::handleBarcodes)
                        .addOnFailureListener(Throwable::printStackTrace);
            }
        }

        /**
         * Closes the frame regardless of the scan's task result.
         */
        private static void closeImageProxy(ImageProxy imageProxy, Task<List<Barcode>> task) {
            imageProxy.close();
        }

        /**
         * Calls back once per detected barcode: its raw value when it is a valid URL, otherwise an
         * empty string; an empty list makes no call.
         */
        private void handleBarcodes(List<Barcode> barcodes) {
            for (Barcode barcode : barcodes) {
                if (!TextUtils.isEmpty(barcode.getRawValue()) && URLUtil.isValidUrl(barcode.getRawValue())) {
                    callback.onUrl(barcode.getRawValue());
                } else {
                    callback.onUrl("");
                }
            }
        }
    }

    /**
     * Builds preview, analysis and capture use cases with the display's current rotation and
     * rebinds all three to the activity lifecycle. Only cameraType 2 picks the front lens:
     * startCamera(2) binds the front, startCamera(0) or (1) the back. previewView must be
     * attached, since its display is read.
     */
    void bindCameraUseCases(@NonNull ProcessCameraProvider cameraProvider, int cameraType) {
        Log.v("Image", "Image cameraType " + cameraType);
        Preview preview = new Preview.Builder()
                .setTargetRotation(previewView.getDisplay().getRotation())
                .build();
        lensFacing = CameraSelector.LENS_FACING_BACK;
        if (cameraType == 2) {
            lensFacing = CameraSelector.LENS_FACING_FRONT;
        }
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build();
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setTargetRotation(previewView.getDisplay().getRotation())
                .build();
        // Analyzer results reach the UI only through postUrl.
        imageAnalysis.setAnalyzer(executor, new QrAnalyzer(this::postUrl));
        imageCapture = new ImageCapture.Builder()
                .setTargetRotation(previewView.getDisplay().getRotation())
                .build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        // Unbinding first lets a lens switch replace the previous session.
        cameraProvider.unbindAll();
        cameraProvider.bindToLifecycle(taskActivity, cameraSelector, preview, imageAnalysis, imageCapture);
    }

    /**
     * Only the first value from the analyzer reaches showQrUrl, whether a URL or an empty string;
     * nothing in this class resets it.
     */
    private final AtomicBoolean urlPosted = new AtomicBoolean(false);

    /**
     * Runs on the analysis thread; compareAndSet lets exactly one call through, which is then
     * posted to the UI thread.
     */
    private void postUrl(String url) {
        if (urlPosted.compareAndSet(false, true)) {
            ThreadUtils.runOnUiThread(() -> showQrUrl(url));
        }
    }

    /**
     * Shows the live preview in place of any captured image, then binds asynchronously.
     */
    private void startCamera(int cameraType) {
        previewView.setVisibility(VISIBLE);
        capturedImageView.setVisibility(GONE);
        bindCamera(cameraType);
    }

    /**
     * Invalid URLs, including empty strings, and studies without activity allowed show nothing; a
     * valid URL switches the button to 'done' so the next tap submits it.
     */
    private void showQrUrl(String url) {
        if (URLUtil.isValidUrl(url) && activityAllowed) {
            qrUrlLayout.setVisibility(VISIBLE);
            Sydalio.setText(urlText, url);
            Sydalio.setText(captureButton, getString(R.string.done));
        }
    }

    /**
     * Looks up views, shows the template, starts the camera with the current lens and resets URL
     * and labels. With setImage true and a saved result, it restores that answer: a QR URL as
     * text, or an image path or http URL loaded through Glide with buttons disabled until the load
     * ends. Called from initialize, the 'granted' event and recapture.
     */
    public void initStepLayout(boolean setImage) {
        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        LogExt.i(getClass(), "initStepLayout()");

        urlText = findViewById(R.id.tvUrl);
        qrUrlLayout = findViewById(R.id.llQRUrl);
        previewView = findViewById(R.id.cPreview);
        cameraBackground = findViewById(R.id.ll_camera_bg);
        captureButton = findViewById(R.id.btnCam);
        captureButton.setOnClickListener(this);
        switchCameraButton = findViewById(R.id.switch_camera);
        switchCameraButton.setOnClickListener(this);

        TextView pageNo = findViewById(R.id.page_no);
        Sydalio.setText(pageNo, "2 " + getString(R.string.image_capture_page_no) + " 2");

        templateImage = findViewById(R.id.template_image);
        capturedImageView = findViewById(R.id.capturedImage);
        qrUrlLayout.setOnClickListener(this);

        // A template needs both an asset name and a template URL; if the named asset is missing, a
        // name taken from the URL is tried.
        if (step.getImage() != null && !step.getImage().equalsIgnoreCase("") && step.getTemplateImageUrl() != null) {
            templateImage.setVisibility(VISIBLE);
            templateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Drawable d = ResUtils.getDrawableFromAssets(getContext(), step.getImage());
            if (d == null) {
                // Fallback name: the last path segment of the template url without its extension,
                // e.g. ".../img/tpl.png" gives "tpl". Without a '.' after the last '/', the whole
                // segment is used.
                String templateUrl = step.getTemplateImageUrl();
                int nameStart = templateUrl.lastIndexOf('/') + 1;
                int nameEnd = templateUrl.lastIndexOf('.');
                // e.g. "/a.b/tpl" has its last '.' before the last '/', so nameEnd (2) is not
                // above nameStart (5) and the whole segment "tpl" is used.
                String imageName = templateUrl.substring(nameStart, nameEnd > nameStart ? nameEnd : templateUrl.length());
                d = ResUtils.getDrawableFromAssets(getContext(), imageName);
            }
            templateImage.setImageDrawable(d);
        } else {
            templateImage.setVisibility(GONE);
        }
        if (step != null) {
            startCamera(cameraType);
            // The step identifier names the JPEG for both capture and bitmap save.
            fileName = step.getIdentifier();
        }
        qrUrlLayout.setVisibility(View.GONE);
        Sydalio.setText(urlText, "");
        Sydalio.setText(captureButton, getString(R.string.capture_image_text));

        // Restoring needs setImage true and at least one stored result.
        if (setImage && null != stepResult && 0 < stepResult.getResults().size()) {
            try {
                imageModel = (ImageModel) stepResult.getResult();
            } catch (Exception e) {
                imageModel.setImagePath((String) stepResult.getResult());
                if (null != imageModel.getImagePath() && !imageModel.getImagePath().isEmpty() && imageModel.getImagePath().length() < 30 && activityAllowed) {
                    imageModel.setQRPath(true);
                }
            }

            if (imageModel != null && activityAllowed) {
                if (imageModel.isQRPath) {
                    qrUrlLayout.setVisibility(VISIBLE);
                    Sydalio.setText(urlText, imageModel.getImagePath());
                    Sydalio.setText(captureButton, getString(R.string.done));
                } else {
                    templateImage.setVisibility(GONE);
                    previewView.setVisibility(View.GONE);
                    progressBar.setVisibility(VISIBLE);

                    // Buttons stay disabled and dimmed until Glide reports failure or showBitmap
                    // runs, both of which call enableButtons.
                    captureButton.setEnabled(false);
                    captureButton.setFocusable(false);
                    skipText.setEnabled(false);
                    skipText.setFocusable(false);
                    captureButton.setAlpha(0.5f);
                    skipText.setAlpha(0.5f);

                    String filePath = imageModel.getImagePath();
                    if (!TextUtils.isEmpty(filePath)) {
                        // Any path containing "http" is loaded as a remote URL; others are read as
                        // local files.
                        if (filePath.contains("http")) {
                            // Once the bitmap loads, the confirm tap's saveBitmapToFile replaces
                            // this URL with the local JPEG path.
                            imagePath = imageModel.getImagePath();
                            Glide.with(this.getContext())
                                    .asBitmap()
                                    .load(filePath)
                                    .listener(new RequestListener<Bitmap>() {
                                        // Returning false in both listener methods lets Glide go
                                        // on to the target's normal handling.
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            enableButtons();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            showBitmap(resource);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });
                        } else {
                            File file = new File(imageModel.getImagePath());
                            Uri fileUri = Uri.fromFile(file);
                            // The file's modification time is the cache signature, so a newer file
                            // at the same path is not served from Glide's cache.
                            Glide
                                    .with(this.getContext())
                                    .asBitmap()
                                    .load(fileUri)
                                    .signature(new ObjectKey(file.lastModified()))
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            enableButtons();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            showBitmap(resource);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });
                        }
                        // Puts the screen in the same confirm state as updateButtonState(true), so
                        // the next button tap saves the loaded bitmap and submits.
                        int marginTop = getResources().getDimensionPixelSize(R.dimen.d_30dp);
                        int marginLeft = getResources().getDimensionPixelSize(R.dimen.d_15dp);
                        int marginBottom = getResources().getDimensionPixelSize(R.dimen.d_120dp);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(marginLeft, marginTop, marginLeft, marginBottom);
                        this.cameraBackground.setPadding(marginLeft, marginTop, marginLeft, marginLeft);
                        this.skipText.setVisibility(VISIBLE);
                        Sydalio.setText(this.skipText, getString(R.string.recapture_image_text));
                        Sydalio.setText(this.captureButton, getString(R.string.image_capture_use_this_image));
                        this.switchCameraButton.setVisibility(View.GONE);
                    } else {
                        previewView.setVisibility(VISIBLE);
                        // Setting 'recapture' first makes updateButtonState(false) take its reset
                        // branch, so an empty stored path ends with 'skip'/'capture' labels and
                        // the live preview.
                        Sydalio.setText(this.skipText, getString(R.string.recapture_image_text));
                        Sydalio.setText(this.captureButton, getString(R.string.capture_image_text));
                        updateButtonState(false);
                        Sydalio.setText(this.skipText, getString(R.string.skip_this_question));
                        templateImage.setVisibility(VISIBLE);
                        templateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Drawable d = ResUtils.getDrawableFromAssets(getContext(), step.getImage());
                        templateImage.setImageDrawable(d);
                    }
                }
            }
        }
        // While questions are disabled from the PIN screen, the skip text takes no taps.
        if (PinCodeActivity.isDisableQuestion) {
            skipText.setClickable(false);
            skipText.setEnabled(false);
        }
    }

    /**
     * Undoes the disabled, dimmed state set while a restored image loads.
     */
    private void enableButtons() {
        progressBar.setVisibility(GONE);
        captureButton.setEnabled(true);
        captureButton.setFocusable(true);
        skipText.setEnabled(true);
        skipText.setFocusable(true);
        captureButton.setAlpha(1F);
        skipText.setAlpha(1F);
    }

    /**
     * Keeps the loaded bitmap so the confirm tap can write it to the step's JPEG file.
     */
    private void showBitmap(Bitmap resource) {
        capturedImageView.setVisibility(VISIBLE);
        capturedImageView.setImageBitmap(resource);

        bitmap = resource;
        enableButtons();
    }

    public ImageCaptureStepLayout(Context context) {
        super(context);
        // Same cast requirement as the other constructors.
        taskActivity = (ViewTaskActivity) context;
    }

    /**
     * 'onDataReady' clears the PIN flag; 'onPause' while the settings panel is showing and the
     * task is not discarded goes back a step after 100 ms; 'granted' and 'notgranted' store the
     * outcome and show the camera or the settings panel.
     */
    @Subscribe
    public void onEvent(String event) {

        if (event.equalsIgnoreCase("onDataReady")) {
            if (taskActivity.isPinRequested)
                taskActivity.isPinRequested = false;
        }
        if (event.equalsIgnoreCase("onPause")) {
            if (!taskActivity.isDiscarded) {
                if (captureLayout.getVisibility() == View.GONE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            taskActivity.isSkip = false;
                            callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
                        }
                    }, 100);
                }
            }
        }

        if (event.equalsIgnoreCase("granted")) {
            // The stored outcome decides in the next initialize whether a missing permission is
            // checked again or goes straight to the settings panel.
            PreferenceStore.getPrefs(true).edit().putBoolean("isPerGrant", true).apply();
            initStepLayout(true);
        } else if (event.equalsIgnoreCase("notgranted")) {
            PreferenceStore.getPrefs(true).edit().putBoolean("isPerGrant", false).apply();
            captureLayout.setVisibility(View.GONE);
            setupSettingsViews();
        }
    }

    /**
     * Fills the permission panel: a button to the app settings, a skip link shown only for
     * optional steps (INVISIBLE otherwise, so it keeps its space), and HTML texts with the study
     * name formatted in.
     */
    private void setupSettingsViews() {
        Button next_btn_setting;
        next_btn_setting = findViewById(R.id.next_btn_setting);
        next_btn_setting.setOnClickListener(this);
        TextView tvSkipQuestionsetting = findViewById(R.id.tv_skip_question_setting);
        tvSkipQuestionsetting.setOnClickListener(this);
        if (step.isOptional()) {
            tvSkipQuestionsetting.setVisibility(VISIBLE);
        } else {
            tvSkipQuestionsetting.setVisibility(INVISIBLE);
        }

        TextView studySetting = findViewById(R.id.study_setting);
        StudyModel currentStudy = (StudyModel) MainApp.storageManager
                .getResourceManager()
                .getStudy()
                .create(getContext());
        Sydalio.setText(studySetting, Html.fromHtml(String.format(Sydalio.getStringForView(getResources(), R.string.text_study_setting), currentStudy.getName())));
        Sydalio.setText((TextView) findViewById(R.id.turn_on_camera), Html.fromHtml(Sydalio.getStringForView(getResources(), R.string.turn_on_camera)));
    }

}
