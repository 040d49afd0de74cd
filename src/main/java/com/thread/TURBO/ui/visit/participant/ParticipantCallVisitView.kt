/*
 * Shows a scheduled participant phone-call visit with its day and time, plus two buttons: one to
 * call the study site and one to change the visit. bind fills in the texts from the status
 * response. It then resolves the appointment id to a UUID and that UUID to a task schedule in two
 * chained asynchronous lookups. Both buttons do nothing until the schedule arrives, because their
 * handlers call startTask only when taskSchedule and statusResponse are both non-null.
 */
package com.thread.TURBO.ui.visit.participant

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.common.TeleHealthAppointmentType
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.task_schedule.TaskSchedule
import com.thread.TURBO.ui.LanguageConfirmationActivity
import com.thread.TURBO.ui.visit.VisitView
import com.thread.TURBO.utils.SingleUtils
import rxutil.Subscriptions
import cynovo.Clicks

/**
 * This class is responsible for representing views for Participant Phone Call Visits
 */
class ParticipantCallVisitView : VisitView {
    constructor(context: Context?) : super(context) {
        setupViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupViews()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setupViews()
    }

    private lateinit var callStudySiteButton : Button
    private lateinit var editVisitButton : Button
    private lateinit var callTimeView : TextView
    private lateinit var callDayView : TextView

    private fun setupViews() {
        inflate(getContext(), R.layout.layout_phonecall, this)

        // The !! makes setup throw at once if the phone-call layout lacks one of these ids.
        callStudySiteButton = this.findViewById<Button>(R.id.callStudySite)!!
        editVisitButton = this.findViewById<Button>(R.id.editVisit)!!
        callTimeView = this.findViewById<TextView>(R.id.phoneCallTime)!!
        callDayView = this.findViewById<TextView>(R.id.phoneCallDay)!!

        Clicks.clicks(callStudySiteButton).subscribe { v -> onCallStudySiteClick(v) }
        Clicks.clicks(editVisitButton).subscribe { v -> onEditVisitClick(v) }
    }

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): ParticipantCallVisitView {
        // Stored before convertedDateTime is read, because that getter formats the visit time from
        // statusResponse.
        this.statusResponse = appointmentStatusResponse
        // Index 0 is the date part with its trailing comma, and index 1 is the time part.
        val convertedDateTime = convertedDateTime
        Sydalio.setText(callDayView, convertedDateTime[0])
        Sydalio.setText(callTimeView, convertedDateTime[1])

        MainApp.appComponents.getTelehealthAppointmentHelper(getContext())
            .getUUIDByAppointmentId(appointmentStatusResponse.appointmentId)
            .compose(SingleUtils.applyDefault<String>())
            .subscribe({ s -> loadSchedule(s) }) {
                error -> onUuidError(error)
            }?.let { Subscriptions.add(it) }

        return this
    }

    private fun onCallStudySiteClick(ignored: Void?)  {
        // Both buttons open the telehealth flow with the same schedule and response. Only the
        // appointment type differs: UNPLANNED_APPOINTMENT here and UPDATE_PHONE_CALL for editing.
        taskSchedule?.let { taskSchedule ->
            statusResponse?.let {statusResponse ->
                startTask(
                    taskSchedule,
                    TeleHealthAppointmentType.UNPLANNED_APPOINTMENT,
                    statusResponse
                )
            }
        }
    }

    private fun onEditVisitClick(ignored: Void?) {
        taskSchedule?.let { taskSchedule ->
            statusResponse?.let {statusResponse ->
                startTask(
                    taskSchedule,
                    TeleHealthAppointmentType.UPDATE_PHONE_CALL,
                    statusResponse
                )
            }
        }
     }

    private fun loadSchedule(s: String) {
        // Second step of the chain: the UUID returned by getUUIDByAppointmentId selects the task
        // schedule.
        MainApp.appComponents.getTaskScheduleHelper(getContext())
            .getTaskScheduleByUUID(s)
            .compose(SingleUtils.applyDefault<TaskSchedule>())
            .subscribe({ taskSchedule -> onScheduleLoaded(taskSchedule) }) {
                error -> onLoadError(error)
            }?.let { Subscriptions.add(it) }
    }

    private fun onUuidError(e: Throwable) {
        // The error is only printed, so taskSchedule stays null and both buttons remain inert.
        e.printStackTrace()
    }

    private fun onLoadError(e: Throwable) {
        // Same as a UUID failure: the stack trace is printed and the buttons stay inactive.
        e.printStackTrace()
    }

    /**
     * When localization is enabled, displayTaskTitle keeps the current title. taskTitle is then replaced by
     * the Sydalio value for "<taskId>_taskTitle", with the current title as the default.
     * Otherwise both hold the same title.
     */
    private fun onScheduleLoaded(taskSchedule: TaskSchedule?) {
        taskSchedule?.run {
            // Inside run, the name taskSchedule refers to the parameter, so the qualified receiver
            // is needed to store it in the view's field. The title changes below modify that same
            // object, so the stored schedule carries them into startTask.
            this@ParticipantCallVisitView.taskSchedule = taskSchedule
            if (LanguageConfirmationActivity.isLocalizationEnabled() ) {
                displayTaskTitle = taskTitle;
                taskTitle = Sydalio.getString( taskId + "_taskTitle", taskTitle);
            } else  {
                displayTaskTitle = taskTitle
            }
        }
    }
}
