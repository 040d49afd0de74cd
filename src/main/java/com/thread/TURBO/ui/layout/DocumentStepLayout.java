/*
 * Shows a PDF document inside a multi-step flow and, when the document requests signatures, walks
 * the current role through its configured input fields one at a time. initialize stores the step
 * result and puts the shared upload model into the task result, then initLayout either shows a
 * local copy of the file or downloads it first, and wires the submit bar. responseIndex is the
 * shared position in both the role's field list and the role's stored response list:
 * setConfiguredOption binds the field at that index, while skip, next and back store a response
 * there or move the index. Every page draw ends in onLayerDrawn, which draws a highlight stamp
 * over the bound field on that field's page. When the index runs past the field list,
 * callbacks.onSaveStep moves the flow on.
 */
package com.thread.TURBO.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalio.android.Sydalio;
import com.github.barteksc.pdfviewer.PDFView;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.DocumentModel;
import com.thread.TURBO.model.ParticipantDocumentUploadModel;
import com.thread.TURBO.task.DocumentsTask;
import com.thread.TURBO.ui.DocumentsActivity;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.utils.DocUtils;
import com.thread.TURBO.utils.Util;
import com.thread.widget.DateBar;
import com.thread.widget.DocumentSubmitBar;

import app.settings.FileDownloader;

import java.io.File;
import java.util.Date;
import java.util.Objects;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.FormatHelper;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import logging.LogTags;
import logging.Logger;

/**
 * Acts as its own PDF listener for page changes, load completion, page drawing and page errors;
 * showPdf registers this instance for all four each time it loads a file.
 */
public class DocumentStepLayout extends LinearLayout
    implements StepLayout, OnPageChangeListener, OnLoadCompleteListener, OnDrawListener,
    OnPageErrorListener {

  /**
   * The step given to initialize, cast to DocumentStep; its configuredDocumentRole string picks
   * which role-specific field list and response list every method below reads and writes.
   */
  private DocumentStep step;
  /**
   * Result handed to callbacks.onSaveStep on each exit path; isBackEventConsumed sets it to false
   * when the user leaves backwards from the first field.
   */
  private StepResult<Boolean> stepResult;
  /**
   * Set by setCallbacks; every back, next and end-of-list path calls onSaveStep on it, so it must
   * be set before the user can act.
   */
  private StepCallbacks callbacks;
  /**
   * Zero-based page passed to showPdf as the default page; onPageChanged keeps it current and
   * restoreSavedResponses sets it to a stored pageNumber minus one, so stored page numbers are
   * treated as one-based.
   */
  private int currentPage = 0;
  /**
   * Viewer found in initLayout; every later method that touches it assumes initLayout has run.
   */
  private PDFView pdfView;
  /**
   * Progress views shown while a download runs or while signature processing is pending.
   */
  private View progressView;
  private TextView progressText;
  /**
   * Looked up only for requested-signature documents (and again on each bind), so it stays null in
   * the other modes; loadComplete checks for that.
   */
  private DocumentSubmitBar submitBar;
  /**
   * Geometry copied from the bound field in bindConfiguredField; drawStamp scales X and Y against
   * the drawn page size to place the stamp.
   */
  private float fieldX, fieldY, fieldHeight, fieldWidth;
  /**
   * One-based page of the bound field; onLayerDrawn compares the zero-based displayed page with
   * fieldPage - 1.
   */
  private int fieldPage = 0;
  /**
   * Stays false until bindConfiguredField runs, so no stamp is drawn on documents or pages before
   * a field has been bound.
   */
  private boolean fieldLoaded;
  /**
   * The field currently bound to the submit bar; saveFieldResponse does nothing while it is null,
   * and createResponse reads every field of it.
   */
  DocumentModel.ConfiguredFields configuredFields;
  /**
   * Canvas from the most recent onLayerDrawn; drawStamp draws on it, which is why drawStamp is
   * only called from inside onLayerDrawn.
   */
  private Canvas pageCanvas;
  /**
   * Index into both the role's configured field list and its stored response list; the two lists
   * are kept in step position by position.
   */
  private int responseIndex = 0;
  /**
   * Width and height of the page last drawn, in the canvas units onLayerDrawn receives; drawStamp
   * uses them to size and place the stamp.
   */
  private float pageOffsetX, pageOffsetY;

  // 12 for text and checkbox fields, 0 otherwise
  private int editorMode = 0;

  // width and height of the highlighters source image
  int stampWidth = 65, stampHeight = 65;

  /**
   * Stamp flag read by onLayerDrawn to choose the check-mark stamp; advanceStep sets it to true
   * and saveFieldResponse resets it to false at its start.
   */
  Boolean skipped = false;
  /**
   * Mode names compared by drawStamp; only checkModeName adds the green check over the highlight.
   */
  String checkModeName = "withCheck", noCheckModeName = "withOutCheck";

  /**
   * Kept from whichever constructor ran and used for the DocUtils file lookups.
   */
  private Context context;


  /**
   * Set in initLayout, per role, only when the task position is above zero; while the matching
   * flag is false, onNextClicked saves the whole step instead of walking fields.
   */
  private boolean participantConfigured,caregiverConfigured,observerConfigured;
  /**
   * Read by onNextClicked to decide whether a data authorization prompt is still needed for
   * caregiver and observer roles.
   */
  private boolean participantAuthorized,observerAuthorized;

  /**
   * All three constructors only keep the context; the view tree is built later by initLayout,
   * which initialize calls once the step is known.
   */
  public DocumentStepLayout(Context context) {
    super(context);
    this.context = context;
  }

  public DocumentStepLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public DocumentStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }

  /**
   * The layout is itself the view the flow displays.
   */
  @Override
  public View getLayout() {
    return this;
  }

  /**
   * Registers the result under the step's identifier, then stores the upload model from
   * DocumentsTask under the configured-inputs key of the document step result, where every
   * response method here reads it back.
   */
  @Override
  public void initialize(Step step, StepResult result) {
    // Throws ClassCastException when the step is not a DocumentStep.
    this.step = (DocumentStep) step;
    this.stepResult = result;
    // A null result is replaced by a fresh one for this step, so stepResult is never null after
    // this point.
    if (result == null) {
      stepResult = new StepResult<>(step);
    }
    ((DocumentStep) step).getTaskResult().setStepResultForStepIdentifier(step.getIdentifier(), stepResult);
    ((DocumentStep) step).getTaskResult().getStepResult("Id_Document").setResultForIdentifier("Id_Participant_Configured_Inputs", DocumentsTask.getParticipantUploadModel());
    // Must run last, since it reads step and may already bind a field or restore responses.
    initLayout();
  }

  @Override
  public void setCallbacks(StepCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  /**
   * On the first field it marks the result false, clears stored responses for requested-signature
   * documents and asks for the previous step; on a later field it stays in this layout and rebinds
   * the previous field. It returns false in both cases.
   */
  @Override
  public boolean isBackEventConsumed() {
    // With responseIndex 0 there is no earlier field in this document, so leaving backwards exits
    // the step.
    if (responseIndex == 0) {
      stepResult.setResult(false);
      // Clearing here means a return to this document in requested-signature mode starts with an
      // empty response list.
      if (step.getSelectedDocument().mode.equalsIgnoreCase("requestedsignature")) {
        clearSavedResponses();
      }
      callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, stepResult);
    } else {
      // Example: from field 2, back moves to index 1 and setConfiguredOption rebinds field 1.
      responseIndex--;
      // Marking the way backward makes bindConfiguredField refill the bar from the response
      // already stored at the new index instead of showing an empty input.
      step.setTransitionWay(DocumentStep.backwardDirection);
      setConfiguredOption(step.getSelectedDocument());
    }
    return false;
  }

  // Scales the bitmap to fit the given size, keeping its aspect ratio
  private static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
    // Width or height of zero or below leaves the bitmap unscaled.
    if (newHeight > 0 && newWidth > 0) {
      float ratioBitmap = (float) bitmapToScale.getWidth() / bitmapToScale.getHeight();
      float ratioMax = (float) newWidth / (float) newHeight;
      // Example: a 100x50 bitmap into 80x80 gives ratioBitmap 2 and ratioMax 1, so the else branch
      // sets height to 80 / 2 = 40 and the result is 80x40; into 200x50 ratioMax is 4, so width
      // becomes 50 * 2 = 100.
      if (ratioMax > ratioBitmap) newWidth = (int) ((float) newHeight * ratioBitmap);
      else newHeight = (int) ((float) newWidth / ratioBitmap);
      // The final true asks for filtered scaling.
      return Bitmap.createScaledBitmap(bitmapToScale, newWidth, newHeight, true);
    }
    return bitmapToScale;
  }

  /**
   * docId is a file key, not a path; DocUtils resolves it against the participant document
   * location.
   */
  private boolean participantFileExists(String docId) {
    return DocUtils.checkParticipantDocumentFileExits(context, docId);
  }

  //check for the response exist for the configure document
  private boolean restoreSavedResponses() {
    // Returns true only when the role's stored list has entries; then the index points at the last
    // stored response, the viewer opens on that response's page, and the way is set backward so
    // bindConfiguredField restores its input. A null or empty list leaves responseIndex and
    // currentPage untouched.
    boolean isExist = false;
    // Role strings are compared exactly and case-sensitively, so "Participant" matches no block
    // and nothing is restored.
    if (step.configuredDocumentRole.equals("participant")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList != null && participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList.size() > 0) {
        // Example: three stored responses with the last on page 4 give responseIndex 2 and
        // currentPage 3.
        responseIndex = participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList.size() - 1;
        currentPage = participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList.get(responseIndex).pageNumber - 1;
        step.setTransitionWay(DocumentStep.backwardDirection);
        isExist = true;
      }
    }
    // The plain "caregiver" role uses the caregiver-0 inputs; the numbered roles below use inputs
    // 1 and 2.
    if (step.configuredDocumentRole.equals("caregiver")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList != null && participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList.size() > 0) {
        responseIndex = participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList.size() - 1;
        currentPage = participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList.get(responseIndex).pageNumber - 1;
        step.setTransitionWay(DocumentStep.backwardDirection);
        isExist = true;
      }
    }

    if (step.configuredDocumentRole.equals("caregiver1")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList != null &&
          participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList.size() > 0) {
        responseIndex = participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList.size() - 1;
        currentPage = participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList.get(responseIndex).pageNumber - 1;
        step.setTransitionWay(DocumentStep.backwardDirection);
        isExist = true;
      }
    }

    if (step.configuredDocumentRole.equals("caregiver2")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList != null &&
          participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList.size() > 0) {
        responseIndex = participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList.size() - 1;
        currentPage = participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList.get(responseIndex).pageNumber - 1;
        step.setTransitionWay(DocumentStep.backwardDirection);
        isExist = true;
      }
    }

    // The plain "observer" role uses the observer-0 inputs, mirroring the caregiver mapping.
    if (step.configuredDocumentRole.equals("observer")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList != null && participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList.size() > 0) {
        responseIndex = participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList.size() - 1;
        currentPage = participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList.get(responseIndex).pageNumber - 1;
        step.setTransitionWay(DocumentStep.backwardDirection);
        isExist = true;
      }
    }

    if (step.configuredDocumentRole.equals("observer1")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList != null &&
          participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList.size() > 0) {
        responseIndex = participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList.size() - 1;
        currentPage = participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList.get(responseIndex).pageNumber - 1;
        step.setTransitionWay(DocumentStep.backwardDirection);
        isExist = true;
      }
    }
    if (step.configuredDocumentRole.equals("observer2")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList != null && participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList.size() > 0) {
        responseIndex = participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList.size() - 1;
        currentPage = participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList.get(responseIndex).pageNumber - 1;
        step.setTransitionWay(DocumentStep.backwardDirection);
        isExist = true;
      }
    }

    // At most one block can match, since the role strings are distinct.
    return isExist;
  }

  /**
   * Function when user select Skip Button
   *
   * @param view SkipButton
   */

  private void onSkipClicked(Object view) {
    // Skip always moves forward and records the field as skipped, which createResponse turns into
    // "false" for a checkbox, an empty name, and an empty UTC time.
    step.setTransitionWay(DocumentStep.forwardDirection);
    saveFieldResponse(step.getSelectedDocument(), true);
  }

  /**
   * Function when user select Done Button
   *
   * @param view DoneButton
   */
  private void onNextClicked(Object view) {

    // When the role's document was not configured at load (task position 0), next does not walk
    // fields: it may prompt for data authorization and then saves the step forward.
    if (step.configuredDocumentRole.equals("participant") && !participantConfigured) {
      // The cast requires the context to be a DocumentsActivity; requireNonNull throws on a null
      // context before the cast.
      if(MainApp.storageManager.getStorageAccess().hasPinCode(getContext())){
        ((DocumentsActivity) Objects.requireNonNull(getContext())).onDataAuth();
      }
      // Marks the participant as authorized so a later caregiver or observer next on this layout
      // skips its own prompt.
      participantAuthorized=true;
      callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }
    else if (isCaregiverRole() && !caregiverConfigured) {
      // Caregivers prompt only when the participant has not already been authorized here and a PIN
      // code exists.
      if(!participantAuthorized && MainApp.storageManager.getStorageAccess().hasPinCode(getContext())){
        ((DocumentsActivity) Objects.requireNonNull(getContext())).onDataAuth();
      }
      participantAuthorized=true;
      callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }
    else if (isObserverRole() && !observerConfigured) {
      // Observers prompt unless both the participant and the observer are marked authorized.
      if((!participantAuthorized || !observerAuthorized)&&MainApp.storageManager.getStorageAccess().hasPinCode(getContext())){
        ((DocumentsActivity) Objects.requireNonNull(getContext())).onDataAuth();
      }

      callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    } else {
      // Configured roles reach here and walk to the next field.
      advanceStep(step);
    }
  }

  /**
   * Sets the stamp flag and reloads the viewer's pages before storing a non-skipped response;
   * saveFieldResponse resets the flag at its start, so it is true only while this call runs.
   */
  private void advanceStep(DocumentStep s) {
    skipped = true;
    pdfView.loadPages();
    s.setTransitionWay(DocumentStep.forwardDirection);
    saveFieldResponse(s.getSelectedDocument(), false);
  }

  /**
   * Empties the role's stored response list in place; null lists are left alone.
   * isBackEventConsumed calls it when backing out of the first field of a requested-signature
   * document.
   */
  private void clearSavedResponses() {
    if (step.configuredDocumentRole.equals("participant")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList != null && participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList.size() > 0) {
        participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList.clear();
      }
    }

    if (step.configuredDocumentRole.equals("caregiver")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList != null && participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList.size() > 0) {
        participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList.clear();
      }
    }

    if (step.configuredDocumentRole.equals("caregiver1")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList != null && participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList.size() > 0) {
        participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList.clear();
      }
    }

    if (step.configuredDocumentRole.equals("caregiver2")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList != null && participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList.size() > 0) {
        participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList.clear();
      }
    }

    if (step.configuredDocumentRole.equals("observer")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList != null && participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList.size() > 0) {
        participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList.clear();
      }
    }

    if (step.configuredDocumentRole.equals("observer1")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList != null && participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList.size() > 0) {
        participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList.clear();
      }
    }

    if (step.configuredDocumentRole.equals("observer2")) {
      ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
      if (participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList != null && participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList.size() > 0) {
        participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList.clear();
      }
    }
  }


  /**
   * Opens the file at currentPage, so callers set the page first, as initLayout does after
   * restoring responses; the 10 is the gap between pages.
   */
  private void showPdf(File file) {
    pdfView.fromFile(file)
        .defaultPage(currentPage)
        .onPageChange(this)
        .enableAnnotationRendering(true)
        .onLoad(this)
        .onPageError(this)
        .spacing(10)
        .onDraw(this)
        .load();
  }

  /**
   * Swaps the viewer for the progress view, replaces the shared downloader's listeners, and saves
   * sourceUrl into the participant document directory under the given name.
   */
  @SuppressLint("CheckResult")
  private void downloadAndShow(String sourceUrl, String file) {

    pdfView.setVisibility(GONE);
    progressView.setVisibility(VISIBLE);

    // The target name is the document key, with "_signed" added for signed copies, matching what
    // getDocumentFilePath later resolves.
    String destDir = DocUtils.getParticipantDocumentDir(getContext());
    FileDownloader fileDownloader = MainApp.appComponents.getFileDownloader();
    fileDownloader.cancelDownload();
    fileDownloader.setStartListener(this::resetProgress)
        .setProgressListener(this::updateProgress)
        .startDownload(sourceUrl, destDir, file, new FileDownloader.DownloadListener() {
          @Override
          public void onComplete() {
            progressText.setVisibility(GONE);
            progressView.setVisibility(GONE);
            pdfView.setVisibility(VISIBLE);
            showPdf(new File(getDocumentFilePath(file)));
          }

          @Override
          public void onError(String errorMessage) {
            progressText.setVisibility(GONE);
            progressView.setVisibility(GONE);
            pdfView.setVisibility(GONE);
            // Concatenating with "" turns a null message into the text "null" instead of passing
            // null to the toast.
            Toast.makeText(getContext(), "" + errorMessage, Toast.LENGTH_SHORT).show();
            Logger.d(LogTags.DOCUMENT_DOWNLOAD, errorMessage);
          }
        });
  }

  /**
   * Start listener: shows the progress text at 0% before the first progress callback.
   */
  private void resetProgress() {
    progressText.setVisibility(VISIBLE);
    Sydalio.setText(progressText, "0%");
  }

  /**
   * Progress is shown as an integer percent, e.g. 42 becomes "42%", and logged at debug level.
   */
  private void updateProgress(int progress) {
    String progressStr = progress+"%";
    Sydalio.setText(progressText, progressStr);
    Log.d(getClass().getName(), "Progress: " + progress + "%");
  }

  /**
   * A BitmapDrawable gives its own bitmap directly; any other drawable is drawn into a new
   * ARGB_8888 bitmap of its intrinsic size, within bounds 0,0 to 45,45.
   */
  public static Bitmap toBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, 45, 45);
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * The chained assignment gives both coordinates 0.0f; drawStamp overwrites them with the
   * top-left of each stamp it draws.
   */
  Float stampX, stampY = stampX = 0.0f;
  /**
   * Computed only in edit mode at zoom 1 or below and reused unchanged when zoomed in, so the
   * zoomed size depends on the last unzoomed draw.
   */
  int zoomOffset = 0;

  /**
   * Draws the highlight image over the bound field and, in check mode, a green check near its
   * right edge. Stamp size is 65 times the zoom, except in edit mode where it shrinks by
   * zoomOffset.
   */
  private void drawStamp(String checkMode) {
    Paint paint = new Paint();
    float currentZoom = pdfView.getZoom();
    // Get the width and height of image view after scaling
    int imgWidth = (int) (stampWidth * currentZoom);
    int imgHeight = (int) (stampHeight * currentZoom);
    // Edit mode 12 is set by bindConfiguredField for checkbox and text fields only.
    if (editorMode == 12) {
      if (!(currentZoom > 1)) {
        // The *100 then /100 cancel out, so temp is (canvas width - page width) / canvas width.
        // Example: canvas 1080 and page 864 give temp 0.2, zoomOffset 13, and a 52x52 stamp.
        float temp = (((float) pageCanvas.getWidth() - pageOffsetX) / pageCanvas.getWidth()) * 100;
        temp = temp / 100;
        zoomOffset = (int) (temp * stampWidth);
        // A page wider than the canvas makes temp negative, and the offset is clamped to 0 so the
        // stamp never grows.
        if (zoomOffset <= 0) zoomOffset = 0;
        imgWidth = stampWidth - zoomOffset;
        imgHeight = stampHeight - zoomOffset;
      } else {
        // Example: zoomOffset 13 at zoom 2 gives (65 - 13) * 2 = 104 pixels.
        imgWidth = (int) ((stampWidth - zoomOffset) * currentZoom);
        imgHeight = (int) ((stampHeight - zoomOffset) * currentZoom);
      }
    }
    // Get the image bitmap
    Bitmap imgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rounded_highliter);
    Bitmap img = scaleBitmap(imgBitmap, imgWidth, imgHeight);
    // Position is field coordinate / field size * page size, e.g. fieldX 50, fieldWidth 200 and
    // page width 800 give stampX 200.
    stampX = proportionalValue(pageOffsetX, fieldX, fieldWidth);
    stampY = proportionalValue(pageOffsetY, fieldY, fieldHeight);
    pageCanvas.drawBitmap(img, stampX, stampY, paint);
    if (checkMode.equals(checkModeName)) {
      Bitmap imgBitmap1 = toBitmap(getResources().getDrawable(R.drawable.icn_green_check_large));
      // imgWidth / 2 is integer division; with width 65 the check goes 33 pixels right of stampX
      // and 22 pixels above stampY, and the Y offset also uses the width.
      Float checkX = (stampX - (imgWidth / 2) + imgWidth);
      Float checkY = (stampY - (imgWidth / 2) + 10);
      pageCanvas.drawBitmap(imgBitmap1, checkX, checkY, paint);
    }

  }

  /**
   * Returns (y / z) * x; a z of 0 gives an infinite or NaN float, not an exception.
   */
  public float proportionalValue(float x, float y, float z) {
    //It can return proportional value
    return ((y / z) * x);
  }

  /**
   * Resolves a document key to its local file path through DocUtils.
   */
  private String getDocumentFilePath(String docId) {
    return DocUtils.getParticipantDocumentPath(context, docId);
  }

  /**
   * Inflates the step view, then picks the file and bar by mode: nothing while signature
   * processing is pending, the plain file for documents that need no signature, the "_signed" file
   * for signed ones, and the configured file only for configured requested-signature documents.
   * Each file is shown locally when present and downloaded otherwise.
   */
  private void initLayout() {
    setOrientation(VERTICAL);
    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    layoutInflater.inflate(R.layout.step_layout_for_doc, this, true);
    progressView = findViewById(R.id.progress_view);
    progressText = findViewById(R.id.tv_progress);
    pdfView = findViewById(R.id.pdfView);
    pdfView.setBackgroundColor(Color.LTGRAY);
    // docId is used as the file key, not as a path.
    String filePath = step.getSelectedDocument().docId;
    // While processing, only the progress view shows and no bar is wired, so no input can be
    // given.
    if (step.getSelectedDocument().isParticipantSignatureProcessing) {
      pdfView.setVisibility(GONE);
      progressView.setVisibility(VISIBLE);
    } else {
      if (step.getSelectedDocument().mode.equalsIgnoreCase("signaturenotrequested")) {
        if (participantFileExists(filePath)) {
          showPdf(new File(getDocumentFilePath(filePath)));
        } else {
          downloadAndShow(step.getSelectedDocument().fileURL, filePath);
        }
      } else if (step.getSelectedDocument().mode.equalsIgnoreCase("signedbyparticipant") ||
          step.getSelectedDocument().mode.equalsIgnoreCase("signedbypi")) {
        // Signed copies are stored under the document key plus "_signed", kept apart from the
        // unsigned file.
        if (participantFileExists(filePath + "_signed")) {
          showPdf(new File(getDocumentFilePath(filePath + "_signed")));
        } else {
          downloadAndShow(step.getSelectedDocument().fileURL, filePath + "_signed");
        }
      } else {
        // An unconfigured document in any other mode loads no file at all.
        if (step.getSelectedDocument().configured) {
          if (step.getSelectedDocument().mode.equalsIgnoreCase("requestedsignature")) {
            if (participantFileExists(filePath)) {
              // From task position 1 onward the viewer starts on the first input page; saved
              // responses then override the page and index, and with none the way is set forward
              // so the first field starts empty.
              if (((DocumentsTask) step.getDocumentTask()).position > 0) {
                currentPage = step.getFirstInputPage();
                if (!restoreSavedResponses()) {
                  step.setTransitionWay(DocumentStep.forwardDirection);
                }
              }
              showPdf(new File(getDocumentFilePath(filePath)));
            } else {
              // Configured documents download from their own configured URL rather than fileURL.
              downloadAndShow(step.getSelectedDocument().configuredDocumentS3Url, filePath);
            }
          }
        }
      }

      // Only requested-signature documents wire the submit bar; signed documents show a date bar
      // instead.
      if (step.getSelectedDocument().mode.equalsIgnoreCase("requestedsignature")) {
        submitBar = findViewById(R.id.submit_bar);
        // At task position 0 the configured flags stay false and no field is bound, so next saves
        // the step rather than walking fields.
        if (((DocumentsTask) step.getDocumentTask()).position > 0) {
          if(step.configuredDocumentRole.equals("participant")){
            participantConfigured=true;
          }
          if(isCaregiverRole()){
            caregiverConfigured=true;
          }
          if(isObserverRole()){
            observerConfigured=true;
          }
          // Binds the field at responseIndex, which restoreSavedResponses may have moved to the
          // last stored response; an empty field list saves the step at once.
          setConfiguredOption(step.getSelectedDocument());
        }
        submitBar.setSkipAction(btn -> onSkipClicked(btn));
        submitBar.setNextButtonAction(btn -> onNextClicked(btn));
      } else if (step.getSelectedDocument().mode.equalsIgnoreCase("signedbyparticipant") || step.getSelectedDocument().mode.equalsIgnoreCase("signedbypi")) {
        DateBar dateBar = findViewById(R.id.date_bar);
        dateBar.setVisibility(VISIBLE);
        // signedTime is taken as epoch milliseconds, as Date(long) expects.
        Date date = new Date(step.getSelectedDocument().signedTime);
        String dateStr = Util.localizationDate(date, "signaturenotrequested");
        String timeStr = Util.localizationTime(date);
        String at = "at";

        // The "at" word is looked up for the language only when localization is enabled; otherwise
        // the English default stays.
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
          at = Sydalio.getString("LABEL_AT", at);
        }
        // The agreed_to string receives " <date> <at> <time>", with a leading space.
        dateBar.setDateAndTime(Sydalio.getFormattedString(getResources(), R.string.agreed_to, " " + dateStr + " " + at + " " + timeStr));
      }
    }
    // Touches are discarded while another visible window covers this view, a standard Android
    // option.
    setFilterTouchesWhenObscured(true);
  }

  /**
   * Save response for particular inputs and set ahead next document input
   *
   * @param document document whose configured inputs are walked through
   * @param skipped  boolean flag for skipped input
   */
  public void saveFieldResponse(DocumentModel document, boolean skipped) {
    // The parameter shadows the field, so this line resets the stamp flag field, not the argument.
    this.skipped = false;
    // Shared model placed in the task result by initialize; every role block below writes into it.
    ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel)
        step.getTaskResult().
            getStepResult("Id_Document")
            .getResultForIdentifier("Id_Participant_Configured_Inputs");
    // Each role block runs only with a bound field: it replaces the response at responseIndex if
    // one exists, or inserts there, which needs responseIndex to be no more than the list size. It
    // then moves the index by the way and binds the next field, or saves the step past the end.
    if (step.configuredDocumentRole.equals("participant") && configuredFields != null) {
      if (participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList.size() > responseIndex) {
        participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList.set(responseIndex, createResponse(skipped));
      } else {
        participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList.add(responseIndex, createResponse(skipped));
      }

      // Both shown callers set the way forward first. Example: two stored responses at index 2 add
      // a third, the index becomes 3, and a list of three fields makes setConfiguredOption save
      // the step.
      if (step.getTransitionWay().equals(DocumentStep.forwardDirection)) {
        responseIndex++;
      } else responseIndex--;
      setConfiguredOption(document);
    }
    // Same rule for the plain caregiver, stored in the caregiver-0 list.
    if (step.configuredDocumentRole.equals("caregiver") && configuredFields != null) {
      if (participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList.size() > responseIndex) {
        participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList.set(responseIndex, createResponse(skipped));
      } else {
        participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList.add(responseIndex, createResponse(skipped));
      }
      if (step.getTransitionWay().equals(DocumentStep.forwardDirection)) {
        responseIndex++;
      } else responseIndex--;
      setConfiguredOption(document);

    }


    // Same rule for caregiver1; its fields come from the static caregiverFields list in
    // setConfiguredOption.
    if (step.configuredDocumentRole.equals("caregiver1") && configuredFields != null) {
      if (participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList.size() > responseIndex) {
        participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList.set(responseIndex, createResponse(skipped));
      } else {
        participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList.add(responseIndex, createResponse(skipped));
      }
      if (step.getTransitionWay().equals(DocumentStep.forwardDirection)) {
        responseIndex++;
      } else responseIndex--;
      setConfiguredOption(document);
    }


    // Same rule for caregiver2, paired with caregiverAdditionalFields.
    if (step.configuredDocumentRole.equals("caregiver2") && configuredFields != null) {
      if (participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList.size() > responseIndex) {
        participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList.set(responseIndex, createResponse(skipped));
      } else {
        participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList.add(responseIndex, createResponse(skipped));
      }
      if (step.getTransitionWay().equals(DocumentStep.forwardDirection)) {
        responseIndex++;
      } else responseIndex--;
      setConfiguredOption(document);
    }

    // Same rule for the plain observer, stored in the observer-0 list.
    if (step.configuredDocumentRole.equals("observer") && configuredFields != null) {
      if (participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList.size() > responseIndex) {
        participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList.set(responseIndex, createResponse(skipped));
      } else {
        participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList.add(responseIndex, createResponse(skipped));
      }
      if (step.getTransitionWay().equals(DocumentStep.forwardDirection)) {
        responseIndex++;
      } else responseIndex--;
      setConfiguredOption(document);
    }


    // Same rule for observer1, paired with observerFields.
    if (step.configuredDocumentRole.equals("observer1") && configuredFields != null) {
      if (participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList.size() > responseIndex) {
        participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList.set(responseIndex, createResponse(skipped));
      } else {
        participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList.add(responseIndex, createResponse(skipped));
      }
      if (step.getTransitionWay().equals(DocumentStep.forwardDirection)) {
        responseIndex++;
      } else responseIndex--;
      setConfiguredOption(document);
    }

    // Same rule for observer2, paired with observerAdditionalFields.
    if (step.configuredDocumentRole.equals("observer2") && configuredFields != null) {
      if (participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList.size() > responseIndex) {
        participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList.set(responseIndex, createResponse(skipped));
      } else {
        participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList.add(responseIndex, createResponse(skipped));
      }
      if (step.getTransitionWay().equals(DocumentStep.forwardDirection)) {
        responseIndex++;
      } else responseIndex--;
      setConfiguredOption(document);
    }

  }

  /**
   * Build the response for the current configured input
   *
   * @param skipped boolean flag for skipped input
   * @return return responses based on the user inputs using skip or empty space
   */
  public ParticipantDocumentUploadModel.responseList createResponse(boolean skipped) {
    // Copies the bound field's metadata into a new response and derives its text by type:
    // checkboxes give "true" or "false" from the skip flag, names give the role's stored name or
    // "" when skipped, and other types read the submit bar input.
    ParticipantDocumentUploadModel.responseList responseList = new ParticipantDocumentUploadModel.responseList();
    responseList.fieldType = configuredFields.fieldType;
    // Checkboxes store their label as the field name, so a response there carries the label twice.
    if (responseList.fieldType.equalsIgnoreCase("checkbox")) {
      responseList.fieldName = configuredFields.fieldLabel;
    } else {
      responseList.fieldName = configuredFields.fieldName;
    }
    responseList.fieldLabel = configuredFields.fieldLabel;
    responseList.id = configuredFields.id;
    responseList.sequence = configuredFields.sequence;
    responseList.isSkip = skipped;
    if (configuredFields.fieldType.equals("checkbox")) {
      // A checked checkbox is only recorded through next; skip records "false".
      if (skipped) {
        responseList.responseText = "false";
      } else {
        responseList.responseText = "true";
      }

    } else if (configuredFields.fieldType.equals("name")) {
      // Each name block reads the name stored for that exact role, so caregiver1 gets the
      // caregiver-1 name, not the caregiver-0 one.
      if (step.configuredDocumentRole.equals("participant")) {
        ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
        if (skipped) {
          responseList.responseText = "";
        } else {
          responseList.responseText = participantDocumentUploadModel.getParticipantName();
        }
      }
      if (step.configuredDocumentRole.equals("caregiver")) {
        ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
        if (skipped) {
          responseList.responseText = "";
        } else {
          responseList.responseText = participantDocumentUploadModel.getCareGiver0Name();
        }

      }
      if (step.configuredDocumentRole.equals("caregiver1")) {
        ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
        if (skipped) {
          responseList.responseText = "";
        } else {
          responseList.responseText = participantDocumentUploadModel.getCareGiver1Name();
        }

      }
      if (step.configuredDocumentRole.equals("caregiver2")) {
        ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
        if (skipped) {
          responseList.responseText = "";
        } else {
          responseList.responseText = participantDocumentUploadModel.getCareGiver2Name();
        }

      }
      if (step.configuredDocumentRole.equals("observer")) {
        ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
        if (skipped) {
          responseList.responseText = "";
        } else {
          responseList.responseText = participantDocumentUploadModel.getObserver0Name();
        }
      }

      if (step.configuredDocumentRole.equals("observer1")) {
        ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
        if (skipped) {
          responseList.responseText = "";
        } else {
          responseList.responseText = participantDocumentUploadModel.getObserver1Name();
        }

      }

      if (step.configuredDocumentRole.equals("observer2")) {
        ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
        if (skipped) {
          responseList.responseText = "";
        } else {
          responseList.responseText = participantDocumentUploadModel.getObserver2Name();
        }

      }
    } else {
      // Text, initials, signature and any other type read the bar's input even when skipped; a
      // null submitBar would throw here.
      responseList.responseText = submitBar.getInputResponse();
    }
    responseList.xCoordinate = configuredFields.xCoordinate;
    responseList.yCoordinate = configuredFields.yCoordinate;
    responseList.width = configuredFields.width;
    responseList.height = configuredFields.height;
    responseList.pageNumber = configuredFields.pageNumber;
    responseList.required = configuredFields.required;
    // Numbered roles collapse to their base role, so caregiver2 is stored as "caregiver".
    if (step.configuredDocumentRole.equals("participant")) {
      responseList.responseByRole = "participant";
    } else if (step.configuredDocumentRole.equals("caregiver")) {
      responseList.responseByRole = "caregiver";
    } else if (step.configuredDocumentRole.equals("caregiver1")) {
      responseList.responseByRole = "caregiver";
    } else if (step.configuredDocumentRole.equals("caregiver2")) {
      responseList.responseByRole = "caregiver";
    } else if (step.configuredDocumentRole.equals("observer")) {
      responseList.responseByRole = "observer";
    } else if (step.configuredDocumentRole.equals("observer1")) {
      responseList.responseByRole = "observer";
    } else if (step.configuredDocumentRole.equals("observer2")) {
      responseList.responseByRole = "observer";
    }
    // Local time and zone are always filled; only the UTC time is left empty for skipped inputs.
    responseList.responseAtLocal = FormatHelper.getCurrentTime();
    responseList.responseAtLocalOffset = FormatHelper.getLocalTimeZone();
    if (skipped) {
      responseList.responseAtUtc = "";
    } else {
      responseList.responseAtUtc = FormatHelper.getUTCTime(new Date());
    }

    // Icon size and role order are copied unchanged from the field definition.
    responseList.imageIconHeight = configuredFields.imageIconHeight;
    responseList.imageIconWidth = configuredFields.imageIconWidth;
    responseList.roleOrder = configuredFields.roleOrder;

    return responseList;
  }

  /**
   * Makes the field current: stores it, moves the viewer to its zero-based page, copies its
   * geometry for the stamp, and sets up the bar for its type. Going backward, the response stored
   * at responseIndex for the role must exist, since checkbox and text fields read it with get.
   */
  public void bindConfiguredField(DocumentModel.ConfiguredFields inputField) {
    configuredFields = inputField;
    fieldPage = inputField.pageNumber; // configured field page number
    // pageNumber is one-based, so page 3 jumps to viewer page 2.
    pdfView.jumpTo(fieldPage - 1);
    fieldLoaded = true;
    fieldX = configuredFields.xCoordinate;
    fieldY = configuredFields.yCoordinate;
    fieldHeight = configuredFields.height;
    fieldWidth = configuredFields.width;

    submitBar = findViewById(R.id.submit_bar);

    // Reset first so initials, signature and name fields use the plain zoom-scaled stamp size.
    editorMode = 0;
    // A type with no matching case keeps editorMode 0 and leaves the bar as it was.
    switch (inputField.fieldType) {
      case "checkbox":
        editorMode = 12;
        // Going forward the checkbox starts unticked with next disabled.
        if (step.getTransitionWay().equals(DocumentStep.forwardDirection)) {
          submitBar.setCheckBoxVisible(false);
          submitBar.setNextActionViewEnabled(false);
        } else {
          // Going backward the stored response for this role and index decides whether the box
          // shows ticked.
          String userResponseText = "";
          if (step.configuredDocumentRole.equals("participant")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList.get(responseIndex);
            userResponseText = response.responseText;
          }

          if (step.configuredDocumentRole.equals("caregiver")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList.get(responseIndex);
            userResponseText = response.responseText;
          }

          if (step.configuredDocumentRole.equals("caregiver1")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList.get(responseIndex);
            userResponseText = response.responseText;
          }


          if (step.configuredDocumentRole.equals("caregiver2")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList.get(responseIndex);
            userResponseText = response.responseText;
          }

          if (step.configuredDocumentRole.equals("observer")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList.get(responseIndex);
            userResponseText = response.responseText;
          }

          if (step.configuredDocumentRole.equals("observer1")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList.get(responseIndex);
            userResponseText = response.responseText;
          }

          if (step.configuredDocumentRole.equals("observer2")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList.get(responseIndex);
            userResponseText = response.responseText;
          }

          // Only the exact text "true" restores the ticked state and enables next; "false" or
          // anything else leaves it unticked and disabled.
          if (userResponseText.equals("true")) {
            submitBar.setCheckBoxVisible(true);
            submitBar.setNextActionViewEnabled(true);

          } else {
            submitBar.setCheckBoxVisible(false);
            submitBar.setNextActionViewEnabled(false);
          }

        }
        submitBar.setNextButtonTitle(Sydalio.getStringForView(getResources(), R.string.label_check_mark_response_btn));
        submitBar.setEditBoxGone();
        // Optional fields get a skip button with the checkbox skip label; required ones hide it.
        if (!inputField.required) {
          submitBar.setSkipButtonVisible();
          submitBar.setSkipTitle(Sydalio.getStringForView(getResources(), R.string.label_check_mark_response_btn_skip));

        } else {
          submitBar.setSkipButtonInVisible();
        }
        if (inputField.fieldLabel != null) {
          submitBar.setCheckBoxLabel(inputField.fieldLabel);
        }


        // Only the checkbox path also hides the instruction divider.
        if (inputField.fieldInstruction != null) {
          submitBar.setInstruction(inputField.fieldInstruction);
          submitBar.setInstructionBox();
          submitBar.hideInstructionDivider();
        }
        break;
      case "text":
        String userResponseText = "";
        editorMode = 12;
        // Going forward the edit box opens empty and next starts disabled.
        if (step.getTransitionWay().equals(DocumentStep.forwardDirection)) {
          submitBar.setEditBoxVisible(null);
          submitBar.setNextActionViewEnabled(false);
        } else {
          if (step.configuredDocumentRole.equals("participant")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getParticipantConfiguredInputs().responseParticipantList.get(responseIndex);
            userResponseText = response.responseText;
          }

          if (step.configuredDocumentRole.equals("caregiver")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getCareGiver0ConfiguredDocInputs().responseCareGiverList.get(responseIndex);
            userResponseText = response.responseText;
          }

          if (step.configuredDocumentRole.equals("caregiver1")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getCareGiver1ConfiguredDocInputs().responseCareGiverList.get(responseIndex);
            userResponseText = response.responseText;
          }

          if (step.configuredDocumentRole.equals("caregiver2")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getCareGiver2ConfiguredDocInputs().responseCareGiverList.get(responseIndex);
            userResponseText = response.responseText;
          }

          if (step.configuredDocumentRole.equals("observer")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getObserver0ConfiguredDocInputs().responseObserverList.get(responseIndex);
            userResponseText = response.responseText;
          }

          if (step.configuredDocumentRole.equals("observer1")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getObserver1ConfiguredDocInputs().responseObserverList.get(responseIndex);
            userResponseText = response.responseText;
          }

          if (step.configuredDocumentRole.equals("observer2")) {
            ParticipantDocumentUploadModel participantDocumentUploadModel = (ParticipantDocumentUploadModel) step.getTaskResult().getStepResult("Id_Document").getResultForIdentifier("Id_Participant_Configured_Inputs");
            ParticipantDocumentUploadModel.responseList response = participantDocumentUploadModel.getObserver2ConfiguredDocInputs().responseObserverList.get(responseIndex);
            userResponseText = response.responseText;
          }


          // Example: a stored "  " trims to length 0, so next is not enabled here, though the old
          // text is still put back in the box.
          if (userResponseText.trim().length() > 0) {
            submitBar.setNextActionViewEnabled(true);
          }
          submitBar.setEditBoxVisible(userResponseText);
        }
        submitBar.setNextButtonTitle(Sydalio.getStringForView(getResources(), R.string.label_text_response_btn));

        if (inputField.fieldLabel != null) {
          submitBar.setTextLabel(inputField.fieldLabel);
        }
        submitBar.setCheckBoxGone();
        if (!inputField.required) {
          submitBar.setSkipButtonVisible();
          submitBar.setSkipTitle(Sydalio.getStringForView(getResources(), R.string.label_text_response_btn_skip));

        } else {
          submitBar.setSkipButtonInVisible();
        }

        if (inputField.fieldInstruction != null) {
          submitBar.setInstruction(inputField.fieldInstruction);
          submitBar.setInstructionBox();
        }

        break;
      // Initials, signature and name show no input widget and enable next at once; their
      // editorMode stays 0.
      case "initials":
        submitBar.setCheckBoxGone();
        submitBar.setEditBoxGone();
        submitBar.setNextActionViewEnabled(true);
        submitBar.setNextButtonTitle(Sydalio.getStringForView(getResources(), R.string.label_initials_response_btn));

        if (!inputField.required) {
          submitBar.setSkipButtonVisible();
          submitBar.setSkipTitle(Sydalio.getStringForView(getResources(), R.string.label_initials_response_btn_skip));


        } else {
          submitBar.setSkipButtonInVisible();
        }
        break;
      // Same bar setup as initials, with signature labels.
      case "signature":
        submitBar.setCheckBoxGone();
        submitBar.setEditBoxGone();
        submitBar.setNextActionViewEnabled(true);
        submitBar.setNextButtonTitle(Sydalio.getStringForView(getResources(), R.string.label_signature_response_btn));

        if (!inputField.required) {
          submitBar.setSkipButtonVisible();
          submitBar.setSkipTitle(Sydalio.getStringForView(getResources(),
              R.string.label_signature_response_btn_skip));
        } else {
          submitBar.setSkipButtonInVisible();
        }
        break;
      // Name fields take their text from the stored role name in createResponse, so next needs no
      // typed input.
      case "name":
        submitBar.setCheckBoxGone();
        submitBar.setEditBoxGone();
        submitBar.setNextActionViewEnabled(true);
        submitBar.setNextButtonTitle(Sydalio.getStringForView(getResources(), R.string.label_name_response_btn));

        if (!inputField.required) {
          submitBar.setSkipButtonVisible();
          submitBar.setSkipTitle(Sydalio.getStringForView(getResources(), R.string.label_name_response_btn_skip));

        } else {
          submitBar.setSkipButtonInVisible();
        }
        break;

    }
  }

  /**
   * Kept so a later showPdf reopens on the page the user last viewed.
   */
  @Override
  public void onPageChanged(int page, int pageCount) {
    currentPage = page;
  }

  @Override
  public void onPageError(int page, Throwable t) {

  }

  /**
   * The submit bar appears only after the PDF has loaded, and only in requested-signature mode,
   * where it was set.
   */
  @Override
  public void loadComplete(int page) {
    if (submitBar != null) {
      submitBar.setVisibility(VISIBLE);
    }
  }

  @Override
  public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
    // Called after every time page drawn. Do canvas drawings here
    pageCanvas = canvas;
    // Width and height of the page just drawn, used by drawStamp for size and position.
    pageOffsetX = pageWidth;
    pageOffsetY = pageHeight;
    // Draws the stamp only on the bound field's page. Example: fieldPage 3 matches displayedPage
    // 2.
    if (fieldLoaded && displayedPage == (fieldPage - 1)) {
      if (skipped) drawStamp(checkModeName);
      else drawStamp(noCheckModeName);
    }
  }

  /**
   * Matches the three exact caregiver role strings, case-sensitively.
   */
  private boolean isCaregiverRole() {
    return step.configuredDocumentRole.equals("caregiver") || step.configuredDocumentRole.equals("caregiver1") || step.configuredDocumentRole.equals("caregiver2");
  }

  /**
   * Matches the three exact observer role strings, case-sensitively.
   */
  private boolean isObserverRole() {
    return step.configuredDocumentRole.equals("observer") || step.configuredDocumentRole.equals("observer1") || step.configuredDocumentRole.equals("observer2");
  }

  /**
   * Picks the field list by role: participant, caregiver and observer lists come from the
   * document, the numbered roles from static lists on DocumentsTask. It binds the field at
   * responseIndex, or saves the step forward when the list is empty or the index has passed its
   * end.
   */
  public void setConfiguredOption(DocumentModel document) {
    if (step.configuredDocumentRole.equals("participant")) {
      // Example: a list of four fields binds indexes 0 to 3; index 4 saves the step.
      if (document.participantConfigureList.size() > 0 && responseIndex < document.participantConfigureList.size()) {
        bindConfiguredField(document.participantConfigureList.get(responseIndex));
      } else {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
      }
    }
    if (step.configuredDocumentRole.equals("caregiver")) {
      if (document.careGiverConfigureList.size() > 0 && responseIndex < document.careGiverConfigureList.size()) {
        bindConfiguredField(document.careGiverConfigureList.get(responseIndex));
      } else {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
      }
    }

    if (step.configuredDocumentRole.equals("caregiver1")) {
      // caregiver1 reads the shared static list rather than the document, so its fields do not
      // depend on the document passed in.
      if (DocumentsTask.caregiverFields.size() > 0 && responseIndex < DocumentsTask.caregiverFields.size()) {
        bindConfiguredField(DocumentsTask.caregiverFields.get(responseIndex));
      } else {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
      }
    }

    if (step.configuredDocumentRole.equals("caregiver2")) {
      if (DocumentsTask.caregiverAdditionalFields.size() > 0 && responseIndex < DocumentsTask.caregiverAdditionalFields.size()) {
        bindConfiguredField(DocumentsTask.caregiverAdditionalFields.get(responseIndex));
      } else {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
      }
    }
    if (step.configuredDocumentRole.equals("observer")) {
      if (document.observerConfigureList.size() > 0 && responseIndex < document.observerConfigureList.size()) {
        bindConfiguredField(document.observerConfigureList.get(responseIndex));
      } else {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
      }
    }

    if (step.configuredDocumentRole.equals("observer1")) {
      if (DocumentsTask.observerFields.size() > 0 && responseIndex < DocumentsTask.observerFields.size()) {
        bindConfiguredField(DocumentsTask.observerFields.get(responseIndex));
      } else {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
      }
    }

    if (step.configuredDocumentRole.equals("observer2")) {
      if (DocumentsTask.observerAdditionalFields.size() > 0 && responseIndex < DocumentsTask.observerAdditionalFields.size()) {
        bindConfiguredField(DocumentsTask.observerAdditionalFields.get(responseIndex));
      } else {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
      }
    }
  }

}
