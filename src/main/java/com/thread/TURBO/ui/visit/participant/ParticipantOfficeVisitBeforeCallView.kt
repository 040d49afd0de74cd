/*
 * Shows an upcoming in-person visit banner with reschedule, need-to-talk and view-location
 * actions, and turns each tap into a telehealth task for the bound appointment. Construction
 * inflates the layout and wires the three clicks. Bind then stores the appointment, fills in its
 * day and time, and chains a lookup from appointment id to UUID to task schedule. Each tap passes
 * the taskSchedule and statusResponse kept in VisitView to startTask, so taps do nothing until
 * both lookups have finished and set taskSchedule.
 */
package com.thread.TURBO.ui.visit.participant

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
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
import com.thread.TURBO.utils.Util
import logging.LogTags
import logging.Logger
import cynovo.Clicks
import rxutil.Subscriptions

class ParticipantOfficeVisitBeforeCallView : VisitView {
    private lateinit var btNeedToTalk: TextView
    private lateinit var btReschedule: TextView
    private lateinit var btViewLocation: TextView
    private lateinit var tvCallTime: TextView
    private lateinit var tvCallDay: TextView
    private lateinit var tvInPersonVisitTxt: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        initViews()
    }

    private fun initViews() {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is what lets the findViewById calls below reach them.
        RelativeLayout.inflate(context, R.layout.layout_inperson_reschedule_banner, this)

        // Each !! makes construction throw at once if the inflated layout lacks one of these ids,
        // rather than failing later when the view is first used.
        btNeedToTalk = findViewById(R.id.txt_call_studyteam)!!
        btReschedule = findViewById(R.id.txt_reschedule)!!
        btViewLocation = findViewById(R.id.txt_view_location)!!
        tvCallTime = findViewById(R.id.txt_visit_date_time)!!
        tvCallDay = findViewById(R.id.txt_visit_day)!!
        tvInPersonVisitTxt = findViewById(R.id.txt_inpersonVisit)!!

        Clicks.clicks(btReschedule).subscribe { onRescheduleClick(it) }
        Clicks.clicks(btNeedToTalk).subscribe { onNeedToTalkClick(it) }
        Clicks.clicks(btViewLocation).subscribe { onViewLocationClick(it) }
        // The banner heading is read through Sydalio and converted by Util.getSpannedText before
        // it is set, rather than being set as the raw resource string.
        val inPersonVisitString = Sydalio.getStringForView(context!!.resources, R.string.next_office_visit)
        Sydalio.setText(tvInPersonVisitTxt, Util.getSpannedText(inPersonVisitString))

    }

    /**
     * The three handlers differ only in the appointment type they hand to startTask, and each
     * stays silent while either stored value is still null.
     */
    private fun onRescheduleClick(ignore: Void?) {
        if (taskSchedule != null && statusResponse != null) {
            startTask(taskSchedule!!, TeleHealthAppointmentType.RESCHEDULE_APPOINTMENT, statusResponse!!)
        }
    }

    private fun onNeedToTalkClick(ignore: Void?) {
        if (taskSchedule != null && statusResponse != null) {
            startTask(taskSchedule!!, TeleHealthAppointmentType.UNPLANNED_APPOINTMENT, statusResponse!!)
        }
    }

    private fun onViewLocationClick(ignore: Void?) {
        if (taskSchedule != null && statusResponse != null) {
            startTask(taskSchedule!!, TeleHealthAppointmentType.VIEW_LOCATION_INPERSON, statusResponse!!)
        }
    }

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): ParticipantOfficeVisitBeforeCallView {
        // The response is stored first, so the click handlers can pass it on and convertedDateTime
        // is read only after it has been assigned.
        this.statusResponse = appointmentStatusResponse

        // Index 0 fills the day label and index 1 fills the time label.
        val dateTimes = convertedDateTime
        Sydalio.setText(tvCallDay, dateTimes[0])
        Sydalio.setText(tvCallTime, dateTimes[1])

        // The UUID from this call feeds loadTaskSchedule, so the schedule request is always the
        // second of the two chained calls. An error at either step is only printed and leaves
        // taskSchedule unchanged.
        Subscriptions.add(MainApp.appComponents.getTelehealthAppointmentHelper(context)
                .getUUIDByAppointmentId(appointmentStatusResponse.appointmentId)
                .compose(SingleUtils.applyDefault())
                .subscribe({
                    loadTaskSchedule(it)
                },
                        {
                            onStatusUuidError(it)
                        })
        )
        return this
    }

    private fun loadTaskSchedule(uuid: String) {
        Subscriptions.add(MainApp.appComponents.getTaskScheduleHelper(context)
                .getTaskScheduleByUUID(uuid)
                .compose(SingleUtils.applyDefault())
                .subscribe({
                    onTaskScheduleLoaded(it)
                },
                        {
                            onTaskScheduleError(it)
                        })
        )
    }

    private fun onTaskScheduleError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * A null result is logged as an error and leaves any earlier taskSchedule in place.
     */
    private fun onTaskScheduleLoaded(taskSchedule: TaskSchedule?) {

        if (taskSchedule != null) {
            this.taskSchedule = taskSchedule
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                // displayTaskTitle keeps the untranslated title; taskTitle is then replaced with
                // the Sydalio entry keyed "<taskId>_taskTitle", falling back to the current
                // title.
                taskSchedule.displayTaskTitle = taskSchedule.taskTitle
                taskSchedule.taskTitle = Sydalio.getString(taskSchedule.taskId + "_taskTitle", taskSchedule.taskTitle)
            } else {
                // Without localization the two titles end up equal, so only the branch above can
                // make displayTaskTitle differ from taskTitle.
                taskSchedule.displayTaskTitle = taskSchedule.taskTitle

            }
            Logger.info(LogTags.TASK_SCHEDULE, "TaskSchedule is success at ${this.javaClass}")
        } else {
            Logger.error(LogTags.TASK_SCHEDULE, "TaskSchedule is null ${this.javaClass}")
        }
    }

    private fun onStatusUuidError(error: Throwable) {
        error.printStackTrace()
    }

}
