/*
 * Shows one clickable layout for unplanned visits. A click anywhere on the view fetches the
 * telehealth task schedule, then either opens the phone dialer or starts the telehealth screen.
 * The choice depends on phoneNumber, which only the two-argument constructor sets, and it is read
 * at click time rather than during setup. The schedule lookup runs on every click, so even the
 * dialer path waits for it to succeed or fail, and on failure the error handler still dials when a
 * number is present.
 */
package com.thread.TURBO.ui.visit

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.widget.RelativeLayout
import app.prefs.PrefKeys
import app.prefs.PreferenceStore
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.common.TeleHealthAppointmentType
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.task.TeleHealthTask
import com.thread.TURBO.task_schedule.TaskSchedule
import com.thread.TURBO.ui.TeleHealthActivity
import com.thread.TURBO.utils.SingleUtils
import logging.LogTags
import rxutil.Subscriptions
import cynovo.Clicks

/**
 * This class is responsible for representing views for multiunplanned appointments
 */
class UnPlannedVisitView : VisitView {
    /**
     * While this is null, a click leads into the unplanned telehealth flow instead of the dialer.
     */
    var phoneNumber: String? = null
    constructor(context: Context?) : super(context) {
        setupViews()
    }

    // to make the dialer
    constructor(context: Context?, phoneNumber: String?) : super(context) {
        this.phoneNumber = phoneNumber
        setupViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupViews()
    }

    /**
     * Keeps nothing from the response, because this view shows no appointment data.
     */
    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): VisitView {
        return this
    }

    private fun setupViews() {
        RelativeLayout.inflate(context, R.layout.layout_unplanned_evisit, this)

        // Clicks are taken on the whole view rather than on a child button, so any tap inside the
        // inflated layout starts the flow.
        Clicks.clicks(this).subscribe { onCallClick(it) }
    }

    private fun onCallClick(ignored: Void?) {
        // The application context from the preference store is used instead of the view's own
        // context. Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
        // which is why each launch below sets it.
        val context: Context = PreferenceStore.get(PrefKeys.APP_CONTEXT)
        MainApp.appComponents.getTaskScheduleHelper(context)
            .telehealthScheduleObject
            .compose(SingleUtils.applyDefault<TaskSchedule>())
            .subscribe({ taskSchedule -> dialOrOpenTeleHealth(context, taskSchedule) }) {
                error ->
                    onDialError(context, error)
            }
            .let { Subscriptions.add(it) }
    }

    private fun dialOrOpenTeleHealth(context: Context, taskSchedule: TaskSchedule) {
        if (phoneNumber != null) {
            val intent = Intent(Intent.ACTION_DIAL)
            // A number such as 5550100 becomes the URI tel:5550100, and ACTION_DIAL only fills in
            // the dialer without placing the call.
            intent.data = Uri.parse("tel:" + phoneNumber)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }else {
            // The third TeleHealthTask argument is null because no appointment response exists for
            // an unplanned visit.
            val intent = TeleHealthActivity.newIntent(
                context,
                    TeleHealthTask(
                    taskSchedule,
                    TeleHealthAppointmentType.UNPLANNED_APPOINTMENT,
                    null
                )
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * If the schedule lookup fails, the dialer is still opened with phoneNumber when it is set.
     */
    private fun onDialError(context: Context, e: Throwable) {
        // Falls back to toString when the throwable carries no message.
        Log.e(LogTags.TAG, e.message ?: e.toString())

        if (phoneNumber == null) return
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + phoneNumber)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
