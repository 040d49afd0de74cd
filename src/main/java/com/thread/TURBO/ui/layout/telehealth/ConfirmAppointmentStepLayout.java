/*
 * Shows the chosen appointment time and, on confirm, books or rebooks it through the telehealth
 * API, then stores the outcome locally. initialize reads the step's slot fields and looks up the
 * API client and study data. onClick builds a ConfirmAppointmentRequestBody from the step, the
 * stored study data and the task schedule, and picks confirmAppointment or confirmAppointmentById
 * by appointment type. A response carrying an appointmentId is saved and its notifications
 * scheduled before ACTION_NEXT; a response without one opens a non-cancelable dialog that returns
 * to the previous step. The change-time link and back both go to ACTION_PREV with a null result.
 */
package com.thread.TURBO.ui.layout.telehealth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.bridge.body.ConfirmAppointmentRequestBody;
import com.thread.TURBO.bridge.body.ConfirmAppointmentResponseBody;
import com.thread.TURBO.common.TeleHealthAppointmentType;
import com.thread.TURBO.data.db.entity.TelehealthAppointment;
import com.thread.TURBO.task.TeleHealthTask;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.utils.Util;

import app.repo.TeleHealthApiClient;

import java.util.Date;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.FormatHelper;

import api.ApiCallback;

/**
 * <p>
 * Appointment scheduling step view.
 * </p>
 */
public class ConfirmAppointmentStepLayout extends RelativeLayout
    implements StepLayout, View.OnClickListener {

  private Context context;
  private ConfirmAppointmentStep step;
  private StepCallbacks callbacks;
  private StepResult stepResult;
  private String visitType;
  private StudyDataProvider studyConfig;
  private TeleHealthApiClient appointmentService;
  /**
   * Holds the most recent error dialog so that its OK handler can dismiss it.
   */
  private androidx.appcompat.app.AlertDialog alertDialog;
  /**
   * Taken from the hosting ViewTaskActivity in every constructor, so this view can only be built
   * inside such an activity whose task is a TeleHealthTask; otherwise the casts throw
   * ClassCastException.
   */
  private TeleHealthTask task;

  public ConfirmAppointmentStepLayout(Context context) {
    super(context);
    this.context = context;
    this.task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
  }

  public ConfirmAppointmentStepLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
  }

  public ConfirmAppointmentStepLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    this.task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
  }

  private void showAlert(String message){
    Util.showAlertDialog(getContext(),message);
  }

  public void clearAppointmentData(String appointmentId){
    // The notification scheduler is called for the old id first, and only then are the appointment
    // and contact rows for that id deleted.
    MainApp.appComponents.getCallNotificationScheduler(context).rescheduleByAppointmentId(appointmentId);
    MainApp.appComponents.getTelehealthAppointmentHelper(context).deleteByAppointmentId(appointmentId);
    MainApp.appComponents.getVisitContactDetailsHelper(context).deleteByAppointmentId(appointmentId);
  }

  /**
   * Copies the server response field by field into a new TelehealthAppointment, inserts it, then
   * asks the scheduler to reschedule notifications for it under the current task's id.
   */
  public void saveAppointment(ConfirmAppointmentResponseBody body){
    TelehealthAppointment telehealthAppointment  = new TelehealthAppointment();
    telehealthAppointment.appointmentId = body.appointmentId;
    telehealthAppointment.visitId = body.visitId;
    telehealthAppointment.taskInstanceUUID = body.taskInstanceUUID;
    telehealthAppointment.studyId = body.studyId;
    telehealthAppointment.startTime = body.startTime;
    telehealthAppointment.siteId = body.siteId;
    telehealthAppointment.appointmentDate = body.appointmentDate;
    telehealthAppointment.type = body.type;
    telehealthAppointment.status = body.status;
    // Set to this constant whatever the response holds, unlike type and status, which come from
    // the server.
    telehealthAppointment.visitType = "Telehealth";
    MainApp.appComponents.getTelehealthAppointmentHelper(context).insert(telehealthAppointment);
    MainApp.appComponents.getCallNotificationScheduler(getContext()).reschedule(telehealthAppointment,task.getTaskSchedule().taskId);
  }

  public void showErrorDialog(Context context, String message){
    androidx.appcompat.app.AlertDialog.Builder builder;
    builder = new androidx.appcompat.app.AlertDialog.Builder(context);
    Sydalio.setAppCompatMessage(builder, message);
    Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(context, R.string.label_ok),new DialogInterface.OnClickListener() {
      @SuppressWarnings("unchecked")
      @Override
      public void onClick(DialogInterface dialog, int which) {
        alertDialog.dismiss();
        // Closing the dialog also sends the user back one step, keeping the current result.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV,step, stepResult);
      }
    });
    alertDialog = builder.create();
    // Not cancelable, so OK is the only way to close it, and the back navigation in its handler
    // always runs.
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void initialize(Step step, StepResult result) {
    this.step = (ConfirmAppointmentStep) step;
    this.stepResult = (result != null) ? result : new StepResult<>(step);
    // Cached here and later sent as the request's visit type on confirm.
    this.visitType = this.step.getVisitType();
    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    layoutInflater.inflate(R.layout.layout_confirmstep, this, true);
    TextView dateTV = (TextView) findViewById(R.id.timeTV);
    long timeSlot = this.step.getSelectedTimeSlot();
    String date = Util.localizationDate(new Date(timeSlot),"telehealth");
    String time = Util.localizationTime(new Date(timeSlot));
    // The label reads the formatted date, a line break, then this word and the time; with
    // localization on, the word comes from the LABEL_AT lookup, which is given "at" as its second
    // argument.
    String localizeAt = "at";
    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
      localizeAt = Sydalio.getString("LABEL_AT", localizeAt);
    }
    Sydalio.setText(dateTV, date + "\n" + localizeAt + " " + time);
    Button confirmButton = (Button) findViewById(R.id.confirmBtn);
    TextView changeTimeTV = (TextView) findViewById(R.id.chanageTimeTV);
    changeTimeTV.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    // The API client and study data are looked up here, so a confirm click relies on initialize
    // having run.
    this.appointmentService = MainApp.apiServices.getTeleHealthApiClient();
    this.studyConfig = MainApp.storageManager.getBridge();
    setFilterTouchesWhenObscured(true);
  }

  @Override
  public boolean isBackEventConsumed() {
        // Back, like the change-time link, goes to the previous step with null instead of
        // stepResult, and the false return reports the event as not consumed.
        this.callbacks.onSaveStep(StepCallbacks.ACTION_PREV,step, null);
    return false;
  }

  @Override
  public View getLayout() {
    return this;
  }


  @Override
  public void setCallbacks(StepCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.chanageTimeTV:
        this.callbacks.onSaveStep(StepCallbacks.ACTION_PREV,step, null);
        break;
      case R.id.confirmBtn:
        // The request combines three sources: slot fields from the step; participant, site and
        // study ids from the stored study data; and visit id, name and instance UUID from the task
        // schedule.
        ConfirmAppointmentRequestBody request = new ConfirmAppointmentRequestBody();
        request.setAppointmentDate(this.step.getSelectedDateSlot());
        request.setEndTime(this.step.getSelectedEndTimeSlot());
        request.setParticipantId(this.studyConfig.getParticipantId());
        request.setPiAvailabilityId(this.step.getSelectedAvailabilityId());
        request.setPiAvailabilitySlot(this.step.getSelectedAvailabilitySlot());
        request.setSiteId(this.studyConfig.getSiteId());
        request.setStartTime(this.step.getSelectedStartTimeSlot());
        request.setStudyId(this.studyConfig.getStudyId());
        // Always "Scheduled", for new and rebooked appointments alike.
        request.setType("Scheduled");
        request.setVisitType(this.visitType);
        request.setVisitId(task.getTaskSchedule().taskId);
        // These three stamp the moment of the click, not the appointment slot, in local, UTC and
        // offset form.
        request.setAppointementTimeLocal(MainApp.appComponents.getResourceBridge().getFormattedDate());
        request.setAppointementTimeUtc(FormatHelper.getUTCTime(new Date()));
        request.setAppointementTimeOffset(MainApp.appComponents.getResourceBridge().getTimeZoneOffset());
        // The visit name follows the localization switch: the display title when it is on, the
        // plain title when it is off.
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
          request.setVisitName(task.getTaskSchedule().displayTaskTitle);
        } else {
          request.setVisitName(task.getTaskSchedule().taskTitle);
        }
        request.setTaskInstanceUUID(task.getTaskSchedule().taskInstanceUUID);
        request.setPiId(this.step.getSelectedPiId());
        request.setId("");
        request.setStatus("");
        request.setDeviceId(MainApp.storageManager.getBridge().getDeviceId());
        request.setStudyVersionId(MainApp.storageManager.getBridge().getStudyVersion());
        // A stored session key is used as the scheduling mode when present. Otherwise the mode
        // comes from substrings of the task instance id, tested in order, and the first match
        // wins. "dynamicOnly" is tested before "dynamic", which it contains, so an id such as
        // "x_dynamicOnly" yields "dynamicOnly"; an id matching none yields "both".
        if(MainApp.storageManager.getBridge().getSessionKey()!=null){
          request.setActivitySchedulingMode(MainApp.storageManager.getBridge().getSessionKey());
        }else {
          // Derive the scheduling mode from the task instance identifier
          if (task.getTaskSchedule().taskInstanceUUID.contains("schedule"))
            request.setActivitySchedulingMode("schedule");
          else if (task.getTaskSchedule().taskInstanceUUID.contains("on_demand"))
            request.setActivitySchedulingMode("onDemand");
          else if (task.getTaskSchedule().taskInstanceUUID.contains("dynamicOnly"))
            request.setActivitySchedulingMode("dynamicOnly");
          else if (task.getTaskSchedule().taskInstanceUUID.contains("dynamic"))
            request.setActivitySchedulingMode("dynamic");
          else request.setActivitySchedulingMode("both");
        }
        // Every callback branch below hides this progress dialog again, on success only after the
        // step has been saved.
        Util.showProgressDialog(getContext(),Sydalio.getStringForView(getResources(), R.string.progress_message),false);
        // Only NEW_APPOINTMENT creates an appointment; any other type, or null, rebooks the one
        // whose id the step holds.
        if (this.step.getSelectedAppointmentType() == TeleHealthAppointmentType.NEW_APPOINTMENT) {

          // The extended-window flag is passed exactly as the step holds it, possibly null.
          this.appointmentService.confirmAppointment(step.getExtendedWindowDateSelected(),request, new ApiCallback<ConfirmAppointmentResponseBody>() {
            @Override
            public void onFailure(CharSequence message) {
              // Failures and errors only show a plain alert, and the user stays on this step and
              // can confirm again.
              Util.hideProgressDialog();
              showAlert(String.valueOf(message));
            }

            @Override
            public void onSuccess(ConfirmAppointmentResponseBody response) {
              // A reply without an appointmentId is treated as the slot being taken: the
              // already-booked dialog is shown, and its OK returns to the previous step.
              if(response!=null&&response.appointmentId!=null){
                // Saving runs before onSaveStep, so the record and its notifications are stored
                // before the flow advances.
                saveAppointment(response);
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
                Util.hideProgressDialog();
              }else{
                Util.hideProgressDialog();
                showErrorDialog(context,Sydalio.getStringForView(context,R.string.already_booked_slot_alert_message));
              }
            }

            @Override
            public void onError(Throwable e) {
              Util.hideProgressDialog();
              showAlert(e.getMessage());
            }
          });
        } else {
          this.appointmentService.confirmAppointmentById(step.getExtendedWindowDateSelected(),step.getAppointmentId(), request, new ApiCallback<ConfirmAppointmentResponseBody>() {
            @Override
            public void onFailure(CharSequence message) {
              Util.hideProgressDialog();
              showAlert(String.valueOf(message));
            }

            @Override
            public void onSuccess(ConfirmAppointmentResponseBody response) {
              if(response!=null&&response.appointmentId!=null){
                // The old appointment's local data is cleared before the new one is inserted; if
                // the server returned the same id, clearing afterwards would delete the fresh
                // record.
                clearAppointmentData(step.getAppointmentId());
                saveAppointment(response);
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
                Util.hideProgressDialog();
              }else {
                Util.hideProgressDialog();
                showErrorDialog(context,Sydalio.getStringForView(context,R.string.already_booked_slot_alert_message));
              }

            }

            @Override
            public void onError(Throwable e) {
              Util.hideProgressDialog();
              showAlert(e.getMessage());
            }
          });
        }
        break;
    }

  }

}
