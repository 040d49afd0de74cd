/*
 * Renders the confirmation screen for an in-person visit and books the chosen slot with the
 * telehealth API. initialize reads the selected slot from the InPersonConfirmAppointmentStep and
 * shows its date and time. The confirm button builds a ConfirmAppointmentRequestBody from that
 * step, the study bridge and the task schedule. It then calls confirmAppointment for a new
 * appointment, or confirmAppointmentById for any other appointment type. When the response carries
 * an appointment id, the appointment is stored locally, notifications are rescheduled and the flow
 * moves to the next step. The change-time link and a back press both return to the previous step.
 */
package com.thread.TURBO.ui.layout.telehealth;

import android.content.Context;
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
 * setCallbacks must be called before the user can tap or press back, because every navigation path
 * calls callbacks without a null check.
 */
public class InPersonConfirmAppointmentStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {
    private TeleHealthApiClient apiService;
    private StudyDataProvider studyBridge;
    private Step step;
    /**
     * Same object as step, cast once in initialize so the slot selection getters can be called
     * directly.
     */
    private InPersonConfirmAppointmentStep appointmentStep;
    private StepResult result;
    private StepCallbacks callbacks;
    private Context context;
    /**
     * Copied from the step in initialize and sent unchanged as the request's visit type.
     */
    private String visitType;
    /**
     * Supplies the task schedule whose taskId, titles and taskInstanceUUID feed both the request
     * and the stored appointment.
     */
    private TeleHealthTask task;

    public InPersonConfirmAppointmentStepLayout(Context context) {
        super(context);
        this.context = context;
        // The context must be a ViewTaskActivity whose task is a TeleHealthTask; any other context
        // throws ClassCastException in each constructor.
        this.task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
    }

    public InPersonConfirmAppointmentStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
    }

    public InPersonConfirmAppointmentStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
    }

    private void showAlert(String message) {
        Util.showAlertDialog(getContext(), message
        );
    }


    /**
     * Removes local traces of an appointment being replaced. It calls the notification scheduler's
     * rescheduleByAppointmentId for the id, then deletes the stored appointment and visit contact
     * details under that id. Used only by the reschedule branch, before the new appointment is
     * saved.
     */
    public void clearAppointmentCache(String identifier) {
        MainApp.appComponents.getCallNotificationScheduler(context).rescheduleByAppointmentId(identifier);
        MainApp.appComponents.getTelehealthAppointmentHelper(context).deleteByAppointmentId(identifier);
        MainApp.appComponents.getVisitContactDetailsHelper(context).deleteByAppointmentId(identifier);
    }

    /**
     * Copies the confirmed appointment fields from the server response into a new
     * TelehealthAppointment entity. It inserts the entity, then hands it to the notification
     * scheduler with the task's taskId.
     */
    public void saveAppointment(ConfirmAppointmentResponseBody appointment) {
        TelehealthAppointment mAppointment = new TelehealthAppointment();
        mAppointment.appointmentId = appointment.appointmentId;
        mAppointment.visitId = appointment.visitId;
        mAppointment.taskInstanceUUID = appointment.taskInstanceUUID;
        mAppointment.studyId = appointment.studyId;
        mAppointment.startTime = appointment.startTime;
        mAppointment.siteId = appointment.siteId;
        mAppointment.appointmentDate = appointment.appointmentDate;
        mAppointment.type = appointment.type;
        mAppointment.status = appointment.status;
        // The visit type is fixed here rather than taken from the response, so every appointment
        // saved through this layout is recorded as in-person.
        mAppointment.visitType = "In-person";
        MainApp.appComponents.getTelehealthAppointmentHelper(context).insert(mAppointment);
        MainApp.appComponents.getCallNotificationScheduler(getContext()).reschedule(mAppointment, task.getTaskSchedule().taskId);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // The step must be an InPersonConfirmAppointmentStep; any other Step type throws
        // ClassCastException here.
        appointmentStep = (InPersonConfirmAppointmentStep) step;
        visitType = appointmentStep.getVisitType();
        StepResult stepResult = this.result != null ? this.result : new StepResult((Step) step);
        this.result = stepResult;

        // The API client and study bridge are fetched here, not in the constructors, so onClick
        // works only after initialize has run.
        apiService = MainApp.apiServices.getTeleHealthApiClient();
        studyBridge = MainApp.storageManager.getBridge();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_visit_confirmation, this, true);
        Button bookVisitButton = (Button) view.findViewById(R.id.btn_visit_done);

        // here  we set date and time
        TextView visitDateTimeView = (TextView) view.findViewById(R.id.txt_visit_date_time);

        // The selected slot is a millisecond timestamp, formatted once as a localized date and
        // once as a localized time.
        long visitTime = appointmentStep.getSelectedTimeSlot();
        String strDate = Util.localizationDate(
                new Date(visitTime), "telehealth");

        String strTime = Util.localizationTime(new Date(visitTime));

        // Shows two lines: the date, then the connector and the time, for example a date line
        // followed by "at 10:30 AM". With localization enabled the connector comes from LABEL_AT
        // with "at" as fallback; otherwise the literal "at" is used.
        Sydalio.setText(visitDateTimeView, strDate + "\n" +
                        (LanguageConfirmationActivity.isLocalizationEnabled() ? Sydalio.getString("LABEL_AT", "at") : "at") + " " +
                        strTime
        );

        bookVisitButton.setOnClickListener(this);

        TextView editTime = (TextView) view.findViewById(R.id.textChangeAppoinmentTime);
        editTime.setOnClickListener(this);


        // Discards touches while another visible window covers this view, so taps cannot reach the
        // confirm button through an overlay.
        this.setFilterTouchesWhenObscured(true);
    }


    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back reports a false result to the previous step and returns true, marking the back
        // press as handled here.
        result = new StepResult<>(step);
        result.setResult(false);
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_visit_done:
                ConfirmAppointmentRequestBody requestBody = new ConfirmAppointmentRequestBody();


                // Slot fields come from the earlier selection step, while participant, site and
                // study ids come from the stored study bridge.
                requestBody.setAppointmentDate(appointmentStep.getSelectedDateSlot());
                requestBody.setEndTime(appointmentStep.getSelectedEndTimeSlot());
                requestBody.setParticipantId(studyBridge.getParticipantId());
                requestBody.setPiAvailabilityId(appointmentStep.getSelectedAvailabilityId());
                requestBody.setPiAvailabilitySlot(appointmentStep.getSelectedAvailabilitySlot());
                requestBody.setSiteId(studyBridge.getSiteId());
                requestBody.setStartTime(appointmentStep.getSelectedStartTimeSlot());
                requestBody.setStudyId(studyBridge.getStudyId());
                requestBody.setType("Scheduled");
                requestBody.setVisitId(task.getTaskSchedule().taskId);
                // Records when the booking was made: the local formatted time, the current UTC
                // time and the device time zone offset.
                requestBody.setAppointementTimeLocal(MainApp.appComponents.getResourceBridge().getFormattedDate());
                requestBody.setAppointementTimeUtc(FormatHelper.getUTCTime(new Date()));
                requestBody.setAppointementTimeOffset(MainApp.appComponents.getResourceBridge().getTimeZoneOffset());
                requestBody.setActivitySchedulingMode(MainApp.storageManager.getBridge().getSessionKey());
                // The visit name follows the localization setting: displayTaskTitle when
                // localization is on, the plain taskTitle otherwise.
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    requestBody.setVisitName(task.getTaskSchedule().displayTaskTitle);
                } else {
                    requestBody.setVisitName(task.getTaskSchedule().taskTitle);
                }

                requestBody.setTaskInstanceUUID(task.getTaskSchedule().taskInstanceUUID);
                requestBody.setPiId(appointmentStep.getSelectedPiId());

                requestBody.setVisitType(visitType);
                requestBody.setDeviceId(MainApp.storageManager.getBridge().getDeviceId());
                requestBody.setStudyVersionId(MainApp.storageManager.getBridge().getStudyVersion());
                requestBody.setId("");
                requestBody.setStatus("");

                // Overwrites the mode set earlier whenever a session key exists; without one, the
                // mode is inferred from the taskInstanceUUID.
                if (MainApp.storageManager.getBridge().getSessionKey() != null) {
                    requestBody.setActivitySchedulingMode(MainApp.storageManager.getBridge().getSessionKey());
                } else {
                    // Order matters here. "schedule" wins over every later marker, and
                    // "dynamicOnly" is tested before "dynamic" because any id containing
                    // "dynamicOnly" also contains "dynamic". An id with "dynamicOnly" yields
                    // "dynamicOnly", one with only "dynamic" yields "dynamic", and an id with none
                    // of the markers yields "both".
                    if (task.getTaskSchedule().taskInstanceUUID.contains("schedule")) {
                        requestBody.setActivitySchedulingMode("schedule");
                    } else if (task.getTaskSchedule().taskInstanceUUID.contains("on_demand")) {
                        requestBody.setActivitySchedulingMode("onDemand");
                    } else if (task.getTaskSchedule().taskInstanceUUID.contains("dynamicOnly")) {
                        requestBody.setActivitySchedulingMode("dynamicOnly");
                    } else if (task.getTaskSchedule().taskInstanceUUID.contains("dynamic")) {
                        requestBody.setActivitySchedulingMode("dynamic");
                    } else {
                        requestBody.setActivitySchedulingMode("both");
                    }
                }

                // The progress dialog is not cancelable. Every callback branch below hides it:
                // success, missing appointment id, failure and error.
                Util.showProgressDialog(getContext(), Sydalio.getStringForView(getResources(), R.string.progress_message), false);
                // New appointments are created; any other appointment type updates the existing
                // appointment identified by the step's appointment id.
                if (appointmentStep.getSelectedAppointmentType() == TeleHealthAppointmentType.NEW_APPOINTMENT) {
                    apiService.confirmAppointment(appointmentStep.getExtendedWindowDateSelected(), requestBody, new ApiCallback<ConfirmAppointmentResponseBody>() {
                        @Override
                        public void onSuccess(ConfirmAppointmentResponseBody confirmAppointmentResponseBody) {
                            // A null body, or one without appointmentId, is treated as the slot
                            // already being taken, and the user stays on this screen to pick
                            // again.
                            if (confirmAppointmentResponseBody != null && confirmAppointmentResponseBody.appointmentId != null) {

                                // Saved before advancing, so the stored appointment and its
                                // notifications are in place when the next step starts.
                                saveAppointment(confirmAppointmentResponseBody);

                                result = new StepResult<>(step);
                                result.setResult(true);
                                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
                                Util.hideProgressDialog();
                            } else {
                                Util.hideProgressDialog();
                                Util.showAlertDialog(context, Sydalio.getStringForView(context, R.string.already_booked_slot_alert_message)
                                );
                            }
                        }

                        @Override
                        public void onFailure(CharSequence sequence) {
                            Util.hideProgressDialog();
                            // onFailure shows the message text passed by the API client; onError
                            // shows the throwable's message.
                            showAlert(String.valueOf(sequence));
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Util.hideProgressDialog();
                            showAlert(throwable.getMessage());
                        }
                    });
                } else {
                    apiService.confirmAppointmentById(appointmentStep.getExtendedWindowDateSelected(), appointmentStep.getAppointmentId(), requestBody, new ApiCallback<ConfirmAppointmentResponseBody>() {
                        @Override
                        public void onSuccess(ConfirmAppointmentResponseBody confirmAppointmentResponseBody) {
                            if (confirmAppointmentResponseBody != null && confirmAppointmentResponseBody.appointmentId != null) {

                                // The old appointment's local data is cleared before the confirmed
                                // one is saved, so its notifications and contact details do not
                                // remain beside the new record.
                                clearAppointmentCache(appointmentStep.getAppointmentId());
                                saveAppointment(confirmAppointmentResponseBody);

                                result = new StepResult<>(step);
                                result.setResult(true);
                                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
                                Util.hideProgressDialog();
                            } else {
                                Util.hideProgressDialog();
                                Util.showAlertDialog(context, Sydalio.getStringForView(context, R.string.already_booked_slot_alert_message)
                                );
                            }
                        }

                        @Override
                        public void onFailure(CharSequence sequence) {
                            Util.hideProgressDialog();
                            showAlert(String.valueOf(sequence));
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Util.hideProgressDialog();
                            showAlert(throwable.getMessage());
                        }
                    });
                }
                break;
            case R.id.textChangeAppoinmentTime:
                // Changing the time goes back to slot selection with a true result, unlike a back
                // press, which reports false.
                result = new StepResult<>(step);
                result.setResult(true);
                callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
                break;
        }

    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

}
