package com.thread.TURBO.ui.visit.participant

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.Button
import rxutil.Subscriptions
import com.thread.TURBO.R
import com.thread.TURBO.common.TeleHealthAppointmentType
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.task.TeleHealthTask
import com.thread.TURBO.task_schedule.TaskSchedule
import com.thread.TURBO.task_schedule.TaskScheduleManager
import com.thread.TURBO.ui.TeleHealthActivity
import com.thread.TURBO.ui.visit.VisitView
import com.thread.TURBO.utils.SingleUtils
import cynovo.Clicks

class ParticipantTHMissedCallView : VisitView {
    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    private lateinit var btContact: Button

    private fun initViews() {
        inflate(context, R.layout.layout_missedvideocall, this)

        btContact = findViewById(R.id.contact)!!
    }

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): ParticipantTHMissedCallView {
        this.statusResponse = appointmentStatusResponse
        Clicks.clicks(btContact)
            .subscribe { launchWhenScheduled(appointmentStatusResponse) }
        return this
    }

    private fun launchWhenScheduled(appointmentStatusResponse: TeleHealthAppointmentStatusResponse) {
        val subscription = TaskScheduleManager().getTeleHealthTaskScheduleForTheDay(context)
            .compose(SingleUtils.applyDefault())
            .subscribe({ schedule ->
                startCallActivity(appointmentStatusResponse, schedule)
            }) { throwable ->
                logError(throwable)
            }
        Subscriptions.add(subscription)
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun startCallActivity(
        appointmentStatusResponse: TeleHealthAppointmentStatusResponse,
        schedule: TaskSchedule
    ) {
        val task = TeleHealthTask(
            schedule,
            TeleHealthAppointmentType.UNPLANNED_APPOINTMENT,
            appointmentStatusResponse
        )
        val intent = TeleHealthActivity
            .newIntent(
                context,
                task
            )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
