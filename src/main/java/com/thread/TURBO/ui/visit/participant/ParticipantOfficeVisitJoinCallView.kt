/*
 * Shows an in-person visit banner for a due appointment, with call-study-team, view-location and
 * cannot-attend actions. Bind stores the appointment, shows its day and time, and resolves the
 * appointment id to a UUID and then to a task schedule, which the first two actions pass to
 * startTask. Cannot-attend asks for confirmation first, then submits a notice for the appointment
 * through the telehealth API. On success it updates local appointment and notification state, then
 * emits on rejectCallSubject so an outside listener can react.
 */
package com.thread.TURBO.ui.visit.participant

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import api.ApiCallback
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.common.TeleHealthAppointmentType
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.task_schedule.TaskSchedule
import com.thread.TURBO.ui.visit.VisitView
import com.thread.TURBO.utils.SingleUtils
import com.thread.TURBO.utils.Util
import okhttp3.ResponseBody
import rx.subjects.PublishSubject
import cynovo.Clicks
import rxutil.Subscriptions
import androidx.appcompat.view.ContextThemeWrapper

class ParticipantOfficeVisitJoinCallView : VisitView {

    /**
     * Emits once per successful notice submission, after the local updates; failed or erroring
     * submissions emit nothing. A PublishSubject delivers only to current subscribers, so a
     * listener must subscribe before the user confirms.
     */
    val rejectCallSubject: PublishSubject<String> = PublishSubject.create<String>()
    private lateinit var btCannotAttend: TextView
    private lateinit var btCallStudyTeam: TextView
    private lateinit var btViewLocation: TextView
    private lateinit var textVisitDay: TextView
    private lateinit var textVisitDateTime: TextView
    private lateinit var txtInPersonVisit: TextView
    /**
     * The API client is taken from MainApp once, when the view is constructed, and reused for
     * every submission.
     */
    private val apiService = MainApp.apiServices.getTeleHealthApiClient()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        initViews()
    }

    private fun initViews() {
        RelativeLayout.inflate(context, R.layout.layout_inperson_banner, this)

        // Each !! makes construction throw if the banner layout lacks one of these ids.
        btCannotAttend = findViewById(R.id.txt_cant_attend)!!
        btCallStudyTeam = findViewById(R.id.txt_call_studyteam)!!
        btViewLocation = findViewById(R.id.txt_view_location)!!
        textVisitDateTime = findViewById(R.id.txt_visit_date_time)!!
        textVisitDay = findViewById(R.id.txt_visit_day)!!
        txtInPersonVisit = findViewById(R.id.txtInpersonVist)!!

        // The heading text is converted by Util.getSpannedText once at construction; bind does not
        // change it.
        val visitTimeString = Sydalio.getStringForView(context.resources, R.string.office_visit_time)
        Sydalio.setText(txtInPersonVisit, Util.getSpannedText(visitTimeString))

        Clicks.clicks(btCallStudyTeam).subscribe { onCallStudyTeamClick(it) }
        Clicks.clicks(btViewLocation).subscribe { onViewLocationClick(it) }
        Clicks.clicks(btCannotAttend).subscribe { onCannotAttendClick(it) }

    }

    /**
     * Both task actions stay inert until bind and the schedule lookup have set taskSchedule. They
     * differ only in the appointment type passed to startTask.
     */
    private fun onCallStudyTeamClick(ignore: Void?) {
        if (taskSchedule != null && statusResponse != null) {
            startTask(taskSchedule!!, TeleHealthAppointmentType.UNPLANNED_APPOINTMENT, statusResponse!!)
        }
    }

    private fun onViewLocationClick(ignore: Void?) {
        if (taskSchedule != null && statusResponse != null) {
            startTask(taskSchedule!!, TeleHealthAppointmentType.VIEW_LOCATION_INPERSON, statusResponse!!)
        }
    }

    private fun onCannotAttendClick(ignore: Void?) {
        // The Sydalio helpers are nested so that each one receives and returns the builder. The
        // message is set first, then the yes button wired to onCancelConfirmed, then a cancel
        // button with no listener, which just closes the dialog.
        val alertDialog = Sydalio.setAppCompatNegativeButton(
                Sydalio.setAppCompatPositiveButton(
                        Sydalio.setAppCompatMessage(AlertDialog.Builder(ContextThemeWrapper(context, R.style.AppTheme)),
                                Sydalio.getStringForView(context.resources, R.string.rsb_are_you_sure)),
                        Sydalio.getStringForView(context.resources, R.string.yes),
                        DialogInterface.OnClickListener { dialog, which -> onCancelConfirmed(dialog, which) }),
                Sydalio.getStringForView(context.resources, R.string.label_cancel), null)
                .create()
        alertDialog.show()
    }

    private fun onCancelConfirmed(dialog: DialogInterface, which: Int) {
        val context = this.context
        // Nothing is sent when no response is bound or the bound one has no appointment id; dialog
        // and which are not used.
        statusResponse?.appointmentId?.let {
            cancelAppointment(context, statusResponse!!.appointmentId!!)
        }
    }

    private fun cancelAppointment(context: Context, appointmentId: String) {
        apiService.submitNotice(appointmentId, object : ApiCallback<ResponseBody> {
            override fun onSuccess(responseBody: ResponseBody?) {
                // These local updates run before the emission below, so a rejectCallSubject
                // subscriber sees the appointment already updated and its notifications
                // rescheduled.
                MainApp.appComponents.getTelehealthAppointmentHelper(context).update(10, appointmentId)
                MainApp.appComponents.getCallNotificationScheduler(context).rescheduleByAppointmentId(appointmentId)
                // responseBody is nullable; for null, Kotlin's toString yields the text "null", so
                // a subscriber may receive that string instead of a body.
                rejectCallSubject.onNext(responseBody.toString())
            }

            override fun onFailure(message: CharSequence) {
                // Failure and error both just show a short toast; no local state changes and
                // nothing is emitted.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            override fun onError(throwable: Throwable) {
                Toast.makeText(context, throwable.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): ParticipantOfficeVisitJoinCallView {
        this.statusResponse = appointmentStatusResponse
        // Index 0 goes to the day label and index 1 to the date-time label.
        val dateTimes = convertedDateTime
        Sydalio.setText(textVisitDay, dateTimes[0])
        Sydalio.setText(textVisitDateTime, dateTimes[1])

        // Errors from either lookup step are only printed, so the task actions stay inert after a
        // failed first bind.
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

    private fun onTaskScheduleLoaded(taskSchedule: TaskSchedule?) {

        // Unlike the before-call views, the schedule is stored as loaded with no title
        // localization, and a null result is dropped without logging.
        if (taskSchedule != null) {
            this.taskSchedule = taskSchedule
        }
    }

    private fun onStatusUuidError(error: Throwable) {
        error.printStackTrace()
    }

}
