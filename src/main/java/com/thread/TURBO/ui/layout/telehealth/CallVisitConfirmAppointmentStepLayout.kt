/*
 * Shows a confirmation screen for a phone-call telehealth visit, then books a new appointment or
 * reschedules an existing one at the chosen slot. initialize fills the view from the step's phone
 * map and slot time and fetches the API client and study data provider. The confirm button runs
 * submitAppointment, which resolves the slot from the cached available slots, builds the request
 * body and hands it to the create or reschedule call according to the step's appointment type. On
 * success the appointment and contact details are stored locally and call notifications
 * rescheduled before the step moves forward. Failures show an alert, and a reply without an
 * appointment ID shows a dialog whose OK returns to the previous step.
 */
package com.thread.TURBO.ui.layout.telehealth

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import api.ApiCallback
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.bridge.StudyDataProvider
import com.thread.TURBO.bridge.body.ConfirmAppointmentRequestBody
import com.thread.TURBO.bridge.body.ConfirmAppointmentResponseBody
import com.thread.TURBO.bridge.body.VisitAddress
import com.thread.TURBO.common.TeleHealthAppointmentType
import com.thread.TURBO.data.db.entity.TelehealthAppointment
import com.thread.TURBO.data.db.entity.VisitContactDetails
import com.thread.TURBO.model.TeleHealthAvailableSlots
import com.thread.TURBO.task.TeleHealthTask
import com.thread.TURBO.ui.LanguageConfirmationActivity
import com.thread.TURBO.utils.Util
import java.util.Date
import org.talberia.backbone.result.StepResult
import org.talberia.backbone.step.Step
import org.talberia.backbone.ui.ViewTaskActivity
import org.talberia.backbone.ui.callbacks.StepCallbacks
import org.talberia.backbone.ui.step.layout.StepLayout
import org.talberia.backbone.utils.FormatHelper
import app.repo.TeleHealthApiClient

class CallVisitConfirmAppointmentStepLayout : RelativeLayout, StepLayout, View.OnClickListener {
    lateinit var step: CallVisitConfirmAppointmentStep
    lateinit var result: StepResult<*>

    /**
     * Shadows View.getContext with the context given to the constructor; dialogs and helper
     * lookups below read it through this field.
     */
    private var context: Context? = null
    private var callbacks: StepCallbacks? = null
    private var visitType: String? = null
    private var appointmentService: TeleHealthApiClient? = null
    private var dataProvider: StudyDataProvider? = null
    private var telehealthTask: TeleHealthTask? = null
    private var alertDialog: AlertDialog? = null

    /**
     * Every constructor casts the context to ViewTaskActivity and its task to TeleHealthTask, so
     * hosting this layout anywhere else throws ClassCastException.
     */
    constructor(context: Context?) : super(context) {
        this.context = context
        telehealthTask = (context as ViewTaskActivity).task as TeleHealthTask
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        telehealthTask = (context as ViewTaskActivity).task as TeleHealthTask
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        telehealthTask = (context as ViewTaskActivity).task as TeleHealthTask
    }

    @SuppressLint("SetTextI18n")
    override fun initialize(step: Step?, result: StepResult<*>?) {
        // The cast throws unless the step is a CallVisitConfirmAppointmentStep; a null result is
        // replaced by a fresh StepResult for that step.
        this.step = step as CallVisitConfirmAppointmentStep
        this.result = result ?: StepResult<Any>(step)

        visitType = this.step.visitType
        // Inflating with attachToRoot true puts the views inside this layout, so the findViewById
        // calls below search them and throw if an ID is missing.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_call_confirm_details, this, true)
        val tvTime: TextView = findViewById(R.id.tvTime)!!
        val btConfirm = findViewById<Button>(R.id.btConfirm)!!
        val tvEditVisit = findViewById<TextView>(R.id.editVisit)!!
        val phoneNumber = findViewById<TextView>(R.id.tvNumber)!!

        val timeSlot = this.step.selectedTimeSlot

        // A missing map key is concatenated as the text "null".
        Sydalio.setText(phoneNumber, this.step.phoneNumber["COUNTRY_CODE"] + " " + this.step.phoneNumber["PHONE_NUMBER"])

        // selectedTimeSlot is treated as epoch milliseconds, so its default of 0 shows the epoch
        // date.
        val dateString = Util.localizationDate(Date(timeSlot), "telehealth")
        val timeString = Util.localizationTime(Date(timeSlot))
        // The word between the date and the time comes from the localized LABEL_AT string only
        // when localization is enabled, and is "at" otherwise.
        Sydalio.setText(tvTime, dateString + "\n" + (if (LanguageConfirmationActivity.isLocalizationEnabled()) Sydalio.getString("LABEL_AT", "at") else "at") + " " + timeString)
        // The API client and provider are set here and are force-unwrapped during submission;
        // clicks are wired only after this, so they cannot run earlier.
        appointmentService = MainApp.apiServices.getTeleHealthApiClient()
        dataProvider = MainApp.storageManager.getBridge()

        btConfirm.setOnClickListener(this)
        tvEditVisit.setOnClickListener(this)
    }

    override fun getLayout(): View {
        return this
    }

    /**
     * Saves the step with ACTION_PREV and a null result, then returns false so the back event is
     * reported as not consumed.
     */
    override fun isBackEventConsumed(): Boolean {
        callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, null)
        return false
    }

    /**
     * Returns to the previous step with the current result after the already-booked dialog is
     * acknowledged.
     */
    private fun onOkClicked(dialog: DialogInterface, which: Int) {
        alertDialog?.dismiss()
        callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, result)
    }

    /**
     * The dialog is stored in alertDialog so onOkClicked can dismiss it, and it is not cancelable,
     * which leaves OK as the only exit.
     */
    fun showOkDialog(context: Context, message: String?) {
        val builder = AlertDialog.Builder(context)
        Sydalio.setAppCompatMessage(builder, message)
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(context, R.string.label_ok)) { dialog, which -> onOkClicked(dialog, which) }

        alertDialog = builder.create()
        if (alertDialog != null) {
            alertDialog!!.setCancelable(false)
        }
        if (alertDialog != null) {
            checkNotNull(alertDialog).show()
        }
    }

    /**
     * A null view or any other ID does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btConfirm -> {
                submitAppointment()
            }
            R.id.editVisit -> {
                // Edit goes back with the current result kept, so earlier answers stay attached to
                // the step.
                callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, result)
            }
        }
    }

    override fun setCallbacks(callbacks: StepCallbacks) {
        this.callbacks = callbacks
    }

    private fun submitAppointment() {
        // Both positions are 1-based indexes into the cached slot data, and each is
        // force-unwrapped before use.
        val selectedTimePostion = step.selectedTimePosition
        val availableSlotsResponse = MainApp.appComponents.getResourceBridge().getTeleHealthSlots()

        var selectedDatePosition = step.selectedDayPosition!!
        val availableDates: List<TeleHealthAvailableSlots.AvailiableDates>

        // Positions past the regular dates point into the extended window
        val extendedWindowDateSelected = selectedDatePosition > availableSlotsResponse.availiableDates.size
        if (selectedDatePosition > availableSlotsResponse.availiableDates.size) {
            availableDates = availableSlotsResponse.extendedDates
            selectedDatePosition -= availableSlotsResponse.availiableDates.size
        } else {
            availableDates = availableSlotsResponse.availiableDates
        }
        val slots = availableDates[selectedDatePosition - 1].slots
        val timeSlot = slots[selectedTimePostion!! - 1]
        val availableSlot = timeSlot.appointmentSlotId
        val availabilityId = timeSlot.availabilityId
        // These templates turn a null slot field into the text "null" rather than leaving it null.
        val appointmentDate = """${timeSlot.slotDate}"""
        val startTime = """${timeSlot.slotStartTime}"""
        val endTime = """${timeSlot.slotEndTime}"""
        val piId = """${availableDates[selectedDatePosition - 1].piId}"""


        val body = ConfirmAppointmentRequestBody()
        body.appointmentDate = appointmentDate
        body.endTime = endTime
        body.participantId = dataProvider!!.participantId
        body.piAvailabilityId = availabilityId
        body.piAvailabilitySlot = availableSlot
        body.siteId = dataProvider!!.siteId
        body.startTime = startTime
        body.studyId = dataProvider!!.studyId
        // Every request sent from this screen is typed "Scheduled", whether it creates or
        // reschedules.
        body.type = "Scheduled"
        body.visitType = visitType
        body.visitId = telehealthTask!!.taskSchedule.taskId

        body.appointementTimeLocal = MainApp.appComponents.getResourceBridge().getFormattedDate()
        // The UTC field records the current moment of submission, not the slot's start time.
        body.appointementTimeUtc = FormatHelper.getUTCTime(Date())
        body.appointementTimeOffset = MainApp.appComponents.getResourceBridge().getTimeZoneOffset()

        // The visit name follows the same localization switch as the time label: the display title
        // when localization is on, the plain title otherwise.
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            body.visitName = telehealthTask!!.taskSchedule.displayTaskTitle
        } else {
            body.visitName = telehealthTask!!.taskSchedule.taskTitle
        }
        body.taskInstanceUUID = telehealthTask!!.taskSchedule.taskInstanceUUID
        body.piId = piId
        // ID, status and every address field are sent empty; the contact entry carries only the
        // three phone map values.
        body.id = ""
        body.status = ""
        body.deviceId = MainApp.storageManager.getBridge().deviceId
        body.studyVersionId = MainApp.storageManager.getBridge().studyVersion

        val visitAddress = VisitAddress()
        visitAddress.address = ""
        visitAddress.city = ""
        visitAddress.country = ""
        visitAddress.state = ""
        visitAddress.zipcode = ""
        visitAddress.phoneNumber = step.phoneNumber["PHONE_NUMBER"]
        visitAddress.countryCode = step.phoneNumber["COUNTRY_CODE"]
        visitAddress.smsCountryIsoName = step.phoneNumber["ISO_CODE"]

        body.participantAppointmentContact = visitAddress

        // A stored session key wins. Otherwise the mode comes from substrings of taskInstanceUUID,
        // tested in this order: "dynamicOnly" must be checked before "dynamic" because any UUID
        // containing it also contains "dynamic", and a UUID containing both "schedule" and
        // "on_demand" yields "schedule".
        if (MainApp.storageManager.getBridge().sessionKey != null) {
            body.activitySchedulingMode = MainApp.storageManager.getBridge().sessionKey
        } else {
            if (telehealthTask!!.taskSchedule.taskInstanceUUID.contains("schedule")) {
                body.activitySchedulingMode = "schedule"
            } else if (telehealthTask!!.taskSchedule.taskInstanceUUID.contains("on_demand")) {
                body.activitySchedulingMode = "onDemand"
            } else if (telehealthTask!!.taskSchedule.taskInstanceUUID.contains("dynamicOnly")) {
                body.activitySchedulingMode = "dynamicOnly"
            } else if (telehealthTask!!.taskSchedule.taskInstanceUUID.contains("dynamic")) {
                body.activitySchedulingMode = "dynamic"
            } else {
                body.activitySchedulingMode = "both"
            }
        }

        // The progress dialog opened here is hidden in every success, failure and error branch of
        // both request callbacks.
        Util.showProgressDialog(getContext(), Sydalio.getStringForView(resources, R.string.progress_message), false)

        // Any type other than NEW_APPOINTMENT, including null, goes to the reschedule path, which
        // requires step.appointmentId to be set.
        when (step.selectedAppointmentType) {
            TeleHealthAppointmentType.NEW_APPOINTMENT -> {
                createAppointment(body, extendedWindowDateSelected)
            }

            else -> {
                rescheduleAppointment(body, extendedWindowDateSelected)
            }
        }
    }

    private fun createAppointment(body: ConfirmAppointmentRequestBody, extendedWindowDateSelected: Boolean) {
        // The extended-window flag is passed to the client alongside the body; with a null client
        // no request is made.
        appointmentService?.confirmAppointment(extendedWindowDateSelected, body, object : ApiCallback<ConfirmAppointmentResponseBody> {

            override fun onFailure(message: CharSequence) {
                Util.hideProgressDialog()
                showMessage(message.toString())
            }

            override fun onSuccess(result: ConfirmAppointmentResponseBody?) {

                // A reply carrying an appointment ID counts as booked; one without it is treated
                // as the slot already being taken.
                if (result?.appointmentId != null) {
                    saveAppointment(result)
                    // The labelled this refers to the layout's StepResult, not to the response
                    // object named result in this callback.
                    callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, this@CallVisitConfirmAppointmentStepLayout.result)
                    Util.hideProgressDialog()
                } else {
                    Util.hideProgressDialog()
                    showOkDialog(context!!, Sydalio.getStringForView(context!!, R.string.already_booked_slot_alert_message))
                }
            }

            override fun onError(throwable: Throwable) {
                Util.hideProgressDialog()
                showMessage(throwable.message ?: throwable.toString())
            }
        })
    }

    private fun rescheduleAppointment(body: ConfirmAppointmentRequestBody, extendedWindowDateSelected: Boolean) {
        // Read before the request, so a missing appointment ID throws before anything is sent.
        val appointmentId = step.appointmentId!!
        appointmentService!!.confirmAppointmentById(
            extendedWindowDateSelected,
            appointmentId, body, object : ApiCallback<ConfirmAppointmentResponseBody> {
                override fun onFailure(message: CharSequence) {
                    Util.hideProgressDialog()
                    showMessage(message.toString())
                }

                override fun onSuccess(result: ConfirmAppointmentResponseBody?) {

                    if (result?.appointmentId != null) {
                        // The old appointment's local rows and notifications are removed only
                        // after the server confirms, and before saving, so a reply reusing the
                        // same ID keeps the new record.
                        deleteAppointment(appointmentId)
                        saveAppointment(result)
                        callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, this@CallVisitConfirmAppointmentStepLayout.result)
                        Util.hideProgressDialog()
                    } else {
                        Util.hideProgressDialog()
                        showOkDialog(context!!, Sydalio.getStringForView(context!!, R.string.already_booked_slot_alert_message))
                    }
                }

                override fun onError(throwable: Throwable) {
                    Util.hideProgressDialog()
                    showMessage(throwable.message ?: throwable.toString())
                }
            })
    }

    /**
     * Alerts are shown on the view's own context rather than on the stored context field.
     */
    private fun showMessage(message: String) {
        Util.showAlertDialog(getContext(), message)
    }

    /**
     * Reschedules call notifications for the given ID, then removes its appointment and contact
     * rows from local storage.
     */
    fun deleteAppointment(appointmentId: String?) {
        MainApp.appComponents.getCallNotificationScheduler(context).rescheduleByAppointmentId(appointmentId)
        MainApp.appComponents.getTelehealthAppointmentHelper(context).deleteByAppointmentId(appointmentId)
        MainApp.appComponents.getVisitContactDetailsHelper(context).deleteByAppointmentId(appointmentId)
    }

    /**
     * Copies the response into a local appointment with visitType fixed to "Phonecall", inserts it
     * and reschedules its call notifications under the task ID, then stores the contact details.
     */
    fun saveAppointment(result: ConfirmAppointmentResponseBody) {
        val appointment = TelehealthAppointment()
        appointment.appointmentId = result.appointmentId
        appointment.visitId = result.visitId
        appointment.taskInstanceUUID = result.taskInstanceUUID
        appointment.studyId = result.studyId
        appointment.startTime = result.startTime
        appointment.siteId = result.siteId
        appointment.appointmentDate = result.appointmentDate
        appointment.type = result.type
        appointment.status = result.status
        appointment.visitType = "Phonecall"
        MainApp.appComponents.getTelehealthAppointmentHelper(context).insert(appointment)
        val scheduler = MainApp.appComponents.getCallNotificationScheduler(getContext())
        scheduler.reschedule(appointment, telehealthTask!!.taskSchedule.taskId)

        val visitContact = VisitContactDetails()
        // Stored as COUNTRY_CODE|PHONE_NUMBER|ISO_CODE joined by pipes, with a missing key written
        // as "null".
        visitContact.phoneNumber = step.phoneNumber["COUNTRY_CODE"] + "|" + step.phoneNumber["PHONE_NUMBER"] + "|" + step.phoneNumber["ISO_CODE"]
        visitContact.appointmentId = result.appointmentId
        visitContact.scheduleType = "participant"
        visitContact.visitType = "Phonecall"
        visitContact.address = ""
        visitContact.visitId = result.visitId
        MainApp.appComponents.getVisitContactDetailsHelper(getContext()).insert(visitContact)
    }
}
