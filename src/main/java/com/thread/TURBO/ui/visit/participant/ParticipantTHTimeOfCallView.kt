/*
 * Shows the time-of-call screen for a participant's telehealth appointment, with one button to
 * join the call and one to decline it. bind() stores the appointment status that both click
 * handlers read later, so clicks do nothing useful until it has run. Joining checks connectivity,
 * fetches a session from the telehealth API and publishes it on startCallSubject, unless the
 * session comes back cancelled. Declining asks for confirmation, submits a notice and publishes on
 * rejectCallSubject. Both success paths first update the appointment helper and reschedule call
 * notifications, and failures only show a toast.
 */
package com.thread.TURBO.ui.visit.participant

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import api.ApiCallback
import app.prefs.PrefKeys
import app.prefs.PreferenceStore
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.model.TeleHealthSessionResponse
import com.thread.TURBO.ui.visit.VisitView
import com.thread.TURBO.utils.Util
import okhttp3.ResponseBody
import rx.subjects.PublishSubject
import cynovo.Clicks

class ParticipantTHTimeOfCallView: VisitView {

    private lateinit var btStartCall          : Button
    private lateinit var btCannotAttend       : Button

    /**
     * Resolved once when the view is constructed and shared by the join and decline requests.
     */
    private val telehealthService = MainApp.apiServices.getTeleHealthApiClient()

    constructor(context: Context): super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Called by every constructor; the !! makes a missing view id fail right here instead of at
     * the first click.
     */
    private fun initViews() {

        View.inflate(context, R.layout.layout_timeoftelehealthcall, this)

        btStartCall         = findViewById(R.id.startCall)!!
        btCannotAttend      = findViewById(R.id.cannotattend)!!

        Clicks.clicks(btStartCall).subscribe {
            // Copied to a local so the check and the call below see one value; with no bound
            // status or an empty appointment id the click does nothing.
            val statusResponse = this.statusResponse
            if (!statusResponse?.appointmentId.isNullOrEmpty()) {
                // The offset is read at click time, not at bind time, and sent with the session
                // request.
                val offset = Util.getCurrentOffset()
                statusResponse?.appointmentId?.let {
                    startTeleHealthCall(PreferenceStore.get(PrefKeys.APP_CONTEXT), it, offset)
                }
            }
        }

        // Yes cancels the bound appointment; Cancel has no listener and only closes the dialog.
        Clicks.clicks(btCannotAttend).subscribe {
            // Confirmation dialog built through Sydalio's builder wrappers
            Sydalio.setAppCompatNegativeButton(
                    Sydalio.setAppCompatPositiveButton(
                            Sydalio.setAppCompatMessage(AlertDialog.Builder(ContextThemeWrapper(context, R.style.AppTheme)),
                                    Sydalio.getStringForView(context.resources, R.string.rsb_are_you_sure)),
                            Sydalio.getStringForView(context.resources, R.string.yes)) {
                        _, _ ->
                            val statusResponse = this.statusResponse
                            // The status is read when Yes is pressed, so a bind() made while the
                            // dialog was open takes effect.
                            statusResponse?.appointmentId?.let { cancelAppointment(context,it) }

                    },
                    Sydalio.getStringForView(context.resources, R.string.label_cancel), null)
                    .create()
                    .show()
        }
    }

    /**
     * Local records are touched only on success, and the update and reschedule run before
     * listeners hear of the rejection.
     */
    private fun cancelAppointment(context: Context, appointmentId: String) {
        telehealthService.submitNotice(appointmentId, object : ApiCallback<ResponseBody> {
            override fun onSuccess(response: ResponseBody?) {
                MainApp.appComponents.getTelehealthAppointmentHelper(this@ParticipantTHTimeOfCallView.context).update(10, appointmentId)
                MainApp.appComponents.getCallNotificationScheduler(this@ParticipantTHTimeOfCallView.context).rescheduleByAppointmentId(appointmentId)
                rejectCallSubject.onNext(response.toString())
            }

            override fun onFailure(message: CharSequence) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            override fun onError(throwable: Throwable) {
                Toast.makeText(context, throwable.message, Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * The network check runs before any request, so an offline tap only shows a toast and changes
     * no state.
     */
    private fun startTeleHealthCall(context: Context, appointmentId: String, offset: Long) {

        if (!Util.isNetworkAvailable(context)) {
            Toast.makeText(context, Sydalio.getStringForView(context.resources, R.string.no_internet), Toast.LENGTH_SHORT).show()
            return
        }

        telehealthService.fetchSession(appointmentId, offset, object: ApiCallback<TeleHealthSessionResponse> {

            override fun onSuccess(response: TeleHealthSessionResponse?) {
                // The helper is updated with the id from the response, while notifications are
                // rescheduled with the id that was requested.
                MainApp.appComponents.getTelehealthAppointmentHelper(this@ParticipantTHTimeOfCallView.context).update(5, response?.appointmentId)
                MainApp.appComponents.getCallNotificationScheduler(this@ParticipantTHTimeOfCallView.context).rescheduleByAppointmentId(appointmentId)
                // Only a status equal to exactly "Cancelled" takes the reject path: the user sees
                // the hang-up message and rejectCallSubject fires instead of startCallSubject.
                if (response?.status != "Cancelled") startCallSubject.onNext(response)
                else {
                    Toast.makeText(context, Sydalio.getStringForView(context.resources, R.string.pi_hangup_call_message), Toast.LENGTH_LONG).show()
                    rejectCallSubject.onNext(response.toString())
                }
            }

            override fun onFailure(message: CharSequence) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            override fun onError(throwable: Throwable) {
                Toast.makeText(context, throwable.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): ParticipantTHTimeOfCallView {
        statusResponse = appointmentStatusResponse
        return this
    }

    /**
     * PublishSubject emits only to subscribers present at that moment, so listeners must subscribe
     * before a request can complete or its result is lost.
     */
    val startCallSubject     : PublishSubject<TeleHealthSessionResponse> = PublishSubject.create()
    val rejectCallSubject    : PublishSubject<String>                    = PublishSubject.create()
}
