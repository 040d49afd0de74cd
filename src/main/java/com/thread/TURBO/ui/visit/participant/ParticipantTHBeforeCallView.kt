/*
 * Shows the next telehealth video call, with reschedule and need-to-talk buttons that start tasks
 * for the bound appointment. Construction inflates the layout and wires both buttons. Bind stores
 * the response, fills in the day, time and heading, then chains a UUID lookup into a task schedule
 * lookup. The buttons read the taskSchedule and statusResponse kept by VisitView, so they act only
 * once both are set. The loaded schedule gets its display title set and, when localization is on,
 * its title replaced.
 */
package com.thread.TURBO.ui.visit.participant

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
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

class ParticipantTHBeforeCallView : VisitView {

    private lateinit var btReschedule: Button
    private lateinit var btNeedToTalk: Button
    private lateinit var tvCallDay: TextView
    private lateinit var tvCallTime: TextView
    private lateinit var tvNextVideoCall: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        initViews()
    }

    private fun initViews() {
        // Inflating with this as the root attaches the layout's children here so findViewById can
        // reach them. Each !! below throws if an id is missing.
        RelativeLayout.inflate(context, R.layout.layout_telehealthbeforevideocall, this)

        btNeedToTalk = findViewById(R.id.needtotalk)!!
        btReschedule = findViewById(R.id.reschedule)!!
        tvCallDay = findViewById(R.id.videoCallDay)!!
        tvNextVideoCall = findViewById(R.id.nextVideoCall)!!
        tvCallTime = findViewById(R.id.videoCallTime)!!
        Clicks.clicks(btReschedule).subscribe { onRescheduleClick(it) }
        Clicks.clicks(btNeedToTalk).subscribe { onNeedToTalkClick(it) }
    }

    /**
     * Both buttons do nothing until bind and the schedule lookup have finished; they differ only
     * in the appointment type passed to startTask.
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

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): ParticipantTHBeforeCallView {
        // The response is stored before convertedDateTime is read and before the lookups start, so
        // it is already set by the time a schedule arrives.
        this.statusResponse = appointmentStatusResponse

        // Index 0 goes to the day label and index 1 to the time label.
        val dateTimes = convertedDateTime
        Sydalio.setText(tvCallDay, dateTimes[0])
        Sydalio.setText(tvCallTime, dateTimes[1])

        // The heading is set again on every bind, not at construction, and is converted by
        // Util.getSpannedText first.
        val nextVideoCallString = Sydalio.getStringForView(context!!.resources, R.string.label_your_next_video_call_is_on)
        Sydalio.setText(tvNextVideoCall, Util.getSpannedText(nextVideoCallString))
        // Errors at either lookup step are only printed. taskSchedule keeps its previous value, so
        // after a failed first bind the buttons stay inert.
        Subscriptions.add(MainApp.appComponents.getTelehealthAppointmentHelper(context).getUUIDByAppointmentId(appointmentStatusResponse.appointmentId).compose(SingleUtils.applyDefault()).subscribe({
            loadTaskSchedule(it)
        }, {
            onStatusUuidError(it)
        }))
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

    private fun onTaskScheduleLoaded(taskSchedule: TaskSchedule?) {

        if (taskSchedule != null) {
            this.taskSchedule = taskSchedule
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                // The original title is saved in displayTaskTitle before taskTitle may be swapped
                // for its Sydalio translation keyed "<taskId>_taskTitle".
                taskSchedule.displayTaskTitle = taskSchedule.taskTitle
                // The current taskTitle is passed as the fallback, so when no Sydalio entry exists
                // the title is left as it was.
                taskSchedule.taskTitle = Sydalio.getString(taskSchedule.taskId + "_taskTitle", taskSchedule.taskTitle)
            } else {
                // Both branches give displayTaskTitle the title as loaded, before any translation.
                taskSchedule.displayTaskTitle = taskSchedule.taskTitle

            }
            Logger.info(LogTags.TASK_SCHEDULE, "TaskSchedule is success at ${this.javaClass}")

        } else {
            // A null result is only logged; any schedule from an earlier bind stays in place.
            Logger.error(LogTags.TASK_SCHEDULE, "TaskSchedule is null ${this.javaClass}")
        }
    }

    private fun onTaskScheduleError(error: Throwable) {
        error.printStackTrace()
    }

    private fun onStatusUuidError(error: Throwable) {
        error.printStackTrace()
    }
}
