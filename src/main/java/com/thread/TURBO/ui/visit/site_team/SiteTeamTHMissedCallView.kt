/*
 * Shows a missed telehealth call with a single contact button. bind saves the status response and
 * subscribes to button clicks. Each click loads today's telehealth task schedule asynchronously;
 * on success it builds an unplanned TeleHealthTask from that schedule and the bound response and
 * opens TeleHealthActivity. A failed schedule load only prints the stack trace, so no screen
 * opens. Clicks before bind do nothing, because the click subscription is made in bind.
 */
package com.thread.TURBO.ui.visit.site_team

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.Button
import android.widget.RelativeLayout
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
import rxutil.Subscriptions

/**
 * Missed telehealth call holder.
 * - The contact button starts an unplanned telehealth appointment for the day's schedule
 */
class SiteTeamTHMissedCallView : VisitView {

    private lateinit var btContact: Button

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun initViews() {
        RelativeLayout.inflate(context, R.layout.layout_site_team_missed_video_call, this)
        btContact = findViewById(R.id.contact)!!
    }

    private fun onContactClicked(appointmentStatusResponse: TeleHealthAppointmentStatusResponse) {
        // Each click builds a new TaskScheduleManager and looks up the day's schedule with this
        // view's context.
        Subscriptions.add(TaskScheduleManager()
                .getTeleHealthTaskScheduleForTheDay(context)
                .compose(SingleUtils.applyDefault())
                .subscribe(
                        { taskSchedule -> startTeleHealthActivity(appointmentStatusResponse, this, taskSchedule) },
                        { throwable -> logError(throwable) }))
    }

    /**
     * Takes the view explicitly and uses its context both to build the intent and to start the
     * activity.
     */
    private fun startTeleHealthActivity(appointmentStatusResponse: TeleHealthAppointmentStatusResponse, siteTeamTHMissedCallView: SiteTeamTHMissedCallView, taskSchedule: TaskSchedule) {
        val unplannedTHTask = TeleHealthTask(taskSchedule, TeleHealthAppointmentType.UNPLANNED_APPOINTMENT, appointmentStatusResponse)
        val intent = TeleHealthActivity.newIntent(siteTeamTHMissedCallView.context, unplannedTHTask)
        // Assigning flags replaces any flags newIntent had set; NEW_TASK lets startActivity work
        // when the view's context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        siteTeamTHMissedCallView.context.startActivity(intent)
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): SiteTeamTHMissedCallView {
        statusResponse = appointmentStatusResponse
        // The lambda captures this bind's response, so every click on this subscription opens the
        // task for that response.
        Clicks.clicks(btContact).subscribe { onContactClicked(appointmentStatusResponse) }
        return this
    }

    init {
        initViews()
    }
}
