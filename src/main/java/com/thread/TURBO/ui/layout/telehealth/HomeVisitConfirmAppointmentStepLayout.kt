/*
 * Shows the chosen home-visit time and address, and books or reschedules that slot when the
 * confirm button is pressed. initialize reads the HomeVisitConfirmAppointmentStep, fills both text
 * views and wires the button. onClick runs submitAppointment, which finds the chosen day and time
 * positions in the slot lists from getTeleHealthSlots and builds a ConfirmAppointmentRequestBody.
 * It then sends the body through bookNewAppointment or rescheduleAppointment. A response with an
 * appointment id is stored locally with its call notification and contact details, and moves the
 * task forward. Any other outcome shows a message, and a progress dialog stays up until a callback
 * hides it.
 */
package com.thread.TURBO.ui.layout.telehealth

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.repo.TeleHealthApiClient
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
import api.ApiCallback
import java.util.Date
import org.talberia.backbone.result.StepResult
import org.talberia.backbone.step.Step
import org.talberia.backbone.ui.ViewTaskActivity
import org.talberia.backbone.ui.callbacks.StepCallbacks
import org.talberia.backbone.ui.step.layout.StepLayout
import org.talberia.backbone.utils.FormatHelper

/**
 * Acts as its own StepLayout view, since getLayout returns this, and as the click listener for the
 * confirm button.
 */
class HomeVisitConfirmAppointmentStepLayout : RelativeLayout, StepLayout, View.OnClickListener {
    /**
     * Both are lateinit and set in initialize, so any callback that runs before initialize would
     * throw.
     */
    lateinit var step: HomeVisitConfirmAppointmentStep
    lateinit var result: StepResult<*>
    private var callbacks: StepCallbacks? = null
    /**
     * Copied from the step in initialize and sent unchanged as the request's visitType.
     */
    private var visitType: String? = null
    /**
     * appointmentService and dataProvider are looked up in initialize, so submitAppointment
     * depends on initialize having run first.
     */
    private var appointmentService: TeleHealthApiClient? = null
    private var telehealthTask: TeleHealthTask? = null
    private var dataProvider: StudyDataProvider? = null
    /**
     * Kept for building dialogs and fetching the appointment, notification and contact helpers.
     */
    private var layoutContext: Context? = null
    /**
     * All three constructors require the context to be a ViewTaskActivity whose task is a
     * TeleHealthTask; otherwise the casts throw ClassCastException.
     */
    constructor(context: Context?) : super(context) {
        layoutContext = context
        val task: ViewTaskActivity = context as ViewTaskActivity
        telehealthTask = task.getTask() as TeleHealthTask
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        layoutContext = context
        val task: ViewTaskActivity = context as ViewTaskActivity
        telehealthTask = task.getTask() as TeleHealthTask
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        layoutContext = context
        val task: ViewTaskActivity = context as ViewTaskActivity
        telehealthTask = task.getTask() as TeleHealthTask
    }

    override fun setCallbacks(stepCallbacks: StepCallbacks) {
        this.callbacks = stepCallbacks
    }

    override fun getLayout(): View {
        return this
    }

    /**
     * Casts the step to HomeVisitConfirmAppointmentStep, inflates the layout into this view, and
     * displays the slot time and the address. It also fetches the services that submitAppointment
     * uses.
     */
    override fun initialize(step: Step?, result: StepResult<*>?) {
        this.step = step as HomeVisitConfirmAppointmentStep
        // When no earlier result exists, a fresh StepResult for this step is created, so result is
        // never null afterwards.
        this.result = result ?: StepResult<Any>(step)
        val t_step = step as HomeVisitConfirmAppointmentStep
        visitType = t_step.visitType
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_home_visit_confirm_details, this, true)
        val tvInfo = findViewById<View>(R.id.tvTime)!! as TextView
        val confirmBtn = findViewById<Button>(R.id.confirmBtn)!!
        val tvAddres = findViewById<TextView>(R.id.tvAddress1)!!
        // selectedTimeSlot is treated as epoch milliseconds by Date(long); its default of 0 would
        // therefore display the epoch start.
        val startTime = step.selectedTimeSlot
        val date = Date(startTime)
        var label = ""
        val formatedDate = Util.localizationDate(date, "telehealth")
        val formatedTime = Util.localizationTime(date)
        // The word between date and time goes through Sydalio only when localization is enabled;
        // otherwise the plain "at" is used.
        label = if (LanguageConfirmationActivity.isLocalizationEnabled())
            Sydalio.getString("LABEL_AT", "at")
        else
            "at"
        Sydalio.setText(tvInfo, formatedDate + "\n" + label + " " + formatedTime)
        appointmentService = MainApp.apiServices.getTeleHealthApiClient()
        dataProvider = MainApp.storageManager.getBridge()
        val map: HashMap<String, String>? = step.address
        // The address map must be set before initialize, or the !! throws. The text has two lines,
        // e.g. "1 Main St" then "Springfield, IL 62701 US".
        Sydalio.setText(tvAddres, map!!.get("ADDRESS") + "\n" + map!!.get("CITY") + ", " + map!!.get("STATE")
                + " " + map.get("ZIP") + " " + map.get("COUNTRY"))
        confirmBtn.setOnClickListener(this)
    }

    /**
     * Saves the step with ACTION_PREV and a null result, then reports the back event as not
     * consumed.
     */
    override fun isBackEventConsumed(): Boolean {
        callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, null)
        return false
    }
    /**
     * Resolves the chosen slot from the stored day and time positions, then fills a request body
     * from the slot, the study data provider, the task schedule and the step's address. It shows a
     * progress dialog and sends the body as a new booking or a reschedule.
     */
    private fun submitAppointment() {
        var appointment: TeleHealthAvailableSlots.AvailiableDates? = null
        val dayPosition: Int? = step!!.selectedDayPosition
        val timePosition: Int? = step!!.selectedTimePosition
        val apiOfflineTimeSlotsResponse = MainApp.appComponents.getResourceBridge().getTeleHealthSlots()
        var slot: TeleHealthAvailableSlots.AvailableSlotTimes
        var availabilityId: String?
        var date: String
        var startTime: String
        var endTime: String
        var appointmentSlotId: String?
        var isExtended = false
        // day positions past the regular dates continue into the extended dates
        if (dayPosition!! > apiOfflineTimeSlotsResponse.availiableDates.size) {
            // Example: with 5 regular dates, dayPosition 6 maps to extendedDates[0], while
            // dayPosition 5 maps to availiableDates[4].
            appointment = apiOfflineTimeSlotsResponse.extendedDates.get(dayPosition - apiOfflineTimeSlotsResponse.availiableDates.size - 1)
            slot =
                appointment.slots.get(timePosition!! - 1)
            appointmentSlotId = slot.appointmentSlotId
            availabilityId = slot.availabilityId
            // Prefixing with "" turns the slot values into strings for the request body.
            date = "" + slot.slotDate
            startTime = "" + slot.slotStartTime
            endTime = "" + slot.slotEndTime
            isExtended = true
        } else {
            appointment = apiOfflineTimeSlotsResponse.availiableDates.get(
                dayPosition - 1
            )
            slot = (appointment.slots[timePosition!! - 1])
            appointmentSlotId = slot.appointmentSlotId
            availabilityId = slot.availabilityId
            date = "" + slot.slotDate
            startTime = "" + slot.slotStartTime
            endTime = "" + slot.slotEndTime
        }
        // The piId comes from the chosen day entry, not from the individual slot.
        val piId = "" + appointment!!.piId
        val appoint = ConfirmAppointmentRequestBody()
        appoint.appointmentDate = date
        appoint.endTime = endTime
        appoint.participantId = dataProvider!!.participantId
        appoint.piAvailabilityId = availabilityId
        appoint.piAvailabilitySlot = appointmentSlotId
        appoint.siteId = dataProvider!!.siteId
        appoint.startTime = startTime
        appoint.studyId = dataProvider!!.getStudyId()
        appoint.type = "Scheduled"
        appoint.visitType = visitType
        appoint.visitId = telehealthTask!!.taskSchedule.taskId
        // These three timestamps describe the moment of submission (Date() is now), not the
        // appointment slot.
        appoint.appointementTimeLocal = MainApp.appComponents.getResourceBridge().getFormattedDate()
        appoint.appointementTimeUtc = FormatHelper.getUTCTime(Date())
        appoint.appointementTimeOffset = MainApp.appComponents.getResourceBridge().getTimeZoneOffset()
        // With localization on, the display title is sent as the visit name; otherwise the plain
        // task title is used.
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            appoint.visitName = telehealthTask!!.taskSchedule.displayTaskTitle
        } else {
            appoint.visitName = telehealthTask!!.taskSchedule.taskTitle
        }
        appoint.taskInstanceUUID = telehealthTask!!.taskSchedule.taskInstanceUUID
        appoint.piId = piId
        appoint.id = ""
        appoint.status = ""
        appoint.deviceId = MainApp.storageManager.getBridge().getDeviceId()
        appoint.studyVersionId = MainApp.storageManager.getBridge().getStudyVersion()
        val map: HashMap<String, String>? = step.address
        val participantAppointmentContact =
            VisitAddress()
        // Phone and SMS fields are sent blank; only the address parts come from the step's map.
        participantAppointmentContact.phoneNumber = ""
        participantAppointmentContact.smsCountryIsoName = ""
        participantAppointmentContact.countryCode = ""
        participantAppointmentContact.zipcode = map!!["ZIP"]
        participantAppointmentContact.state = map!!["STATE"]
        participantAppointmentContact.country = map!!["COUNTRY"]
        participantAppointmentContact.city = map!!["CITY"]
        participantAppointmentContact.address = map["ADDRESS"]
        appoint.participantAppointmentContact = participantAppointmentContact
        // A non-null session key takes precedence over the mode derived from the task instance
        // UUID.
        if (MainApp.storageManager.getBridge().sessionKey != null) {
            appoint.activitySchedulingMode = MainApp.storageManager.getBridge().sessionKey
        } else {
            // Checks run in order and the first substring match wins, e.g. "x_on_demand_1" gives
            // "onDemand".
            val taskInstanceId = telehealthTask!!.taskSchedule.taskInstanceUUID
            if (taskInstanceId.contains("schedule")) {
                appoint.activitySchedulingMode = "schedule"
            } else if (taskInstanceId.contains("on_demand")) {
                appoint.activitySchedulingMode = "onDemand"
            } else if (taskInstanceId.contains("dynamicOnly")) {
                appoint.activitySchedulingMode = "dynamicOnly"
            } else if (taskInstanceId.contains("dynamic")) {
                appoint.activitySchedulingMode = "dynamic"
            } else {
                appoint.activitySchedulingMode = "both"
            }
        }
        // Each success, error and failure branch in both request methods hides this dialog.
        Util.showProgressDialog(
            context,
            Sydalio.getStringForView(
                this.resources,
                R.string.progress_message
            ),
            false
        )
        // Only NEW_APPOINTMENT books a new slot; every other value, including null, goes to
        // rescheduleAppointment.
        if (TeleHealthAppointmentType.NEW_APPOINTMENT == step!!.selectedAppointmentType) {
            bookNewAppointment(appoint, isExtended)
        } else {
            rescheduleAppointment(appoint, isExtended)
        }
    }

    private fun bookNewAppointment(appoint: ConfirmAppointmentRequestBody, isExtended: Boolean) {
        // The safe call skips the request entirely when appointmentService is null.
        appointmentService?.confirmAppointment(
            isExtended,
            appoint,
            object : ApiCallback<ConfirmAppointmentResponseBody> {
                override fun onSuccess(confirmAppointmentResponse: ConfirmAppointmentResponseBody?) {

                    // A response without an appointmentId is treated as the slot already being
                    // taken.
                    if (confirmAppointmentResponse?.appointmentId != null) {
                        // The appointment is stored locally before the step advances, so later
                        // steps can see it.
                        saveAppointment(confirmAppointmentResponse)
                        callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, result)
                        Util.hideProgressDialog()
                    } else {
                        Util.hideProgressDialog()
                        // Pressing OK in this dialog moves the task back to the previous step.
                        showOkDialog(layoutContext!!, Sydalio.getStringForView(layoutContext!!, R.string.already_booked_slot_alert_message))
                    }
                }

                override fun onError(confirmAppointmentError: Throwable) {
                    Util.hideProgressDialog()
                    // Falls back to the error's text form if it carries no message.
                    showAlertDialog(confirmAppointmentError.message ?: confirmAppointmentError.toString())
                }

                override fun onFailure(message: CharSequence) {
                    Util.hideProgressDialog()
                    showAlertDialog(message.toString())
                }
            })
    }

    private fun rescheduleAppointment(appoint: ConfirmAppointmentRequestBody, isExtended: Boolean) {
        // Rescheduling requires the step to carry the existing appointment id; otherwise the !!
        // throws before any request is sent.
        val appointmentId = step!!.appointmentId!!
        appointmentService!!.confirmAppointmentById(
            isExtended,
            appointmentId,
            appoint,
            object :
                ApiCallback<ConfirmAppointmentResponseBody> {
                override fun onSuccess(confirmAppointmentResponse: ConfirmAppointmentResponseBody?) {
                    if (confirmAppointmentResponse?.appointmentId != null) {
                        // The old local records are deleted before the new ones are saved, so a
                        // confirmed id equal to the old one keeps its fresh rows.
                        deleteAppointmentData(appointmentId)
                        saveAppointment(confirmAppointmentResponse)
                        callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, result)
                        Util.hideProgressDialog()
                    } else {
                        Util.hideProgressDialog()
                        showOkDialog(layoutContext!!, Sydalio.getStringForView(layoutContext!!, R.string.already_booked_slot_alert_message))
                    }
                }

                override fun onError(confirmAppointmentError: Throwable) {
                    Util.hideProgressDialog()
                    showAlertDialog(confirmAppointmentError.message ?: confirmAppointmentError.toString())
                }

                override fun onFailure(message: CharSequence) {
                    Util.hideProgressDialog()
                    showAlertDialog(message.toString())
                }
            })
    }

    private fun showAlertDialog(alertMesaage: String) {
        Util.showAlertDialog(context, alertMesaage)
    }
    /**
     * Kept so onAlertOkClicked can dismiss the dialog that showOkDialog created.
     */
    private var alertDialog: AlertDialog? = null
    fun showOkDialog(context: Context, message: String?) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        Sydalio.setAppCompatMessage(builder,message)
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(context, R.string.label_ok), DialogInterface.OnClickListener { dialog, which -> onAlertOkClicked(dialog, which) })

        alertDialog = builder.create()
        // The dialog cannot be cancelled, so the user must press OK, which triggers the navigation
        // back.
        if (alertDialog != null) alertDialog!!.setCancelable(false)
        if (alertDialog != null) alertDialog!!.show()
    }
    /**
     * Dismisses the dialog and saves the step with ACTION_PREV and the current result, returning
     * the user to the previous step.
     */
    private fun onAlertOkClicked(dialog: DialogInterface, which: Int) {
        alertDialog?.dismiss()
        callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, result)
    }
    /**
     * Passes the old appointment id to the call notification scheduler's
     * rescheduleByAppointmentId. It then deletes that id's stored appointment and its visit
     * contact details.
     */
    fun deleteAppointmentData(appointmentId: String) {
        MainApp.appComponents.getCallNotificationScheduler(layoutContext).rescheduleByAppointmentId(appointmentId)
        MainApp.appComponents.getTelehealthAppointmentHelper(layoutContext)
            .deleteByAppointmentId(appointmentId)
        MainApp.appComponents.getVisitContactDetailsHelper(
            layoutContext
        ).deleteByAppointmentId(appointmentId)
    }

    /**
     * Copies the confirmed response into a TelehealthAppointment and inserts it. It then schedules
     * a call notification for it under the task's id, and stores a VisitContactDetails row for the
     * address.
     */
    fun saveAppointment(confirmedAppointment: ConfirmAppointmentResponseBody) {
        val telehealthAppointment = TelehealthAppointment()
        telehealthAppointment.appointmentId = confirmedAppointment.appointmentId
        telehealthAppointment.visitId = confirmedAppointment.visitId
        telehealthAppointment.taskInstanceUUID = confirmedAppointment.taskInstanceUUID
        telehealthAppointment.studyId = confirmedAppointment.studyId
        telehealthAppointment.startTime = confirmedAppointment.startTime
        telehealthAppointment.siteId = confirmedAppointment.siteId
        telehealthAppointment.appointmentDate = confirmedAppointment.appointmentDate
        telehealthAppointment.type = confirmedAppointment.type
        telehealthAppointment.status = confirmedAppointment.status
        // The visit type is stored as the fixed "Homevisit" rather than the visitType that was
        // sent in the request.
        telehealthAppointment.visitType = "Homevisit"
        MainApp.appComponents.getTelehealthAppointmentHelper(layoutContext).insert(telehealthAppointment)

        //schedule call notification
        val scheduler = MainApp.appComponents.getCallNotificationScheduler(context)
        scheduler.reschedule(telehealthAppointment, telehealthTask!!.taskSchedule.taskId)
        //save contact details
        val contactDetails = VisitContactDetails()
        contactDetails.phoneNumber = ""
        contactDetails.appointmentId = confirmedAppointment.appointmentId
        contactDetails.scheduleType = "participant"
        contactDetails.visitType = "Homevisit"
        contactDetails.visitId = confirmedAppointment.visitId
        val map: HashMap<String, String>? = step.address
        // The stored address is joined with pipes, e.g. "1 Main St|Springfield|IL|62701|US",
        // unlike the newline form that is displayed.
        contactDetails.address = (map!!.get("ADDRESS") + "|" + map.get("CITY")
                + "|" + map.get("STATE") + "|" + map.get("ZIP") + "|" + map.get("COUNTRY"))
        MainApp.appComponents.getVisitContactDetailsHelper(context).insert(contactDetails)
    }

    /**
     * Only the confirm button's id starts a submission; clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.confirmBtn -> {
                    submitAppointment()
                }
            }
        }
    }
}
