package com.thread.TURBO.ui.visit.site_team

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import api.ApiCallback
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.model.TeleHealthSessionResponse
import com.thread.TURBO.ui.visit.VisitView
import com.thread.TURBO.utils.Util
import okhttp3.ResponseBody
import app.prefs.PrefKeys
import app.prefs.PreferenceStore
import rx.subjects.PublishSubject
import cynovo.Clicks
import androidx.appcompat.view.ContextThemeWrapper

class SiteTeamTHTimeOfCallView : VisitView {
    private val videoCallService = MainApp.apiServices.getTeleHealthApiClient()

    /**
     * Each subject emits once per finished request; subscribers must subscribe before a tap to
     * receive the event.
     */
    private val startCallSubject = PublishSubject.create<TeleHealthSessionResponse>()
    private val rejectCallSubject = PublishSubject.create<String>()

    private lateinit var btStartCall: Button
    private lateinit var btCannotAttend: Button

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): SiteTeamTHTimeOfCallView {
        statusResponse = appointmentStatusResponse
        return this
    }

    private fun initViews() {
        RelativeLayout.inflate(context, R.layout.layout_site_team_time_of_video_call, this)
        btCannotAttend = findViewById(R.id.cannotattend)!!
        btStartCall = findViewById(R.id.startCall)!!

        Clicks.clicks(btStartCall).subscribe {
            // An empty or missing appointment id makes the tap do nothing, so no session is
            // fetched without an id.
            if (TextUtils.isEmpty(statusResponse?.appointmentId)) {
                return@subscribe
            }

            // The offset is read at tap time, so the value sent matches the moment the call is
            // requested.
            val currentOffset = Util.getCurrentOffset()
            statusResponse?.appointmentId?.let {
                // The call runs against the context held in the preference store rather than this
                // view's context.
                startVideoCall(PreferenceStore.get(PrefKeys.APP_CONTEXT) as Context, it, currentOffset)
            }
        }

        Clicks.clicks(btCannotAttend)
                .subscribe {
                    // A confirm dialog guards cancelling: only "yes" submits the notice, and the
                    // cancel button has no handler.
                    Sydalio.setAppCompatNegativeButton(Sydalio.setAppCompatPositiveButton(Sydalio.setAppCompatMessage(AlertDialog.Builder(ContextThemeWrapper(context, R.style.AppTheme)), Sydalio.getStringForView(context.resources, R.string.rsb_are_you_sure)), Sydalio.getStringForView(context.resources, R.string.yes)) { dialog, which ->
                        statusResponse?.appointmentId?.let {
                            cancelAppointment(context, it)
                        }
                    }, Sydalio.getStringForView(context.resources, R.string.label_cancel), null).create().show()
                }
    }

    fun getStartCallSubject(): PublishSubject<TeleHealthSessionResponse> {
        return startCallSubject
    }

    fun getRejectCallSubject(): PublishSubject<String> {
        return rejectCallSubject
    }

    private fun cancelAppointment(context: Context, appointmentId: String) {
        videoCallService.submitNotice(appointmentId, object : ApiCallback<ResponseBody> {
            override fun onSuccess(result: ResponseBody?) {

                // After a notice is accepted, the appointment is stored with status 10 and dropped
                // from the cache, so the cached entry is gone before listeners on the reject
                // subject react.
                MainApp.appComponents.getTelehealthAppointmentHelper(getContext()).update(10, appointmentId)
                MainApp.appComponents.getVisitContactDetailsHelper(getContext()).deleteByAppointmentId(appointmentId)

                // Listeners get the result's string form; a null result still emits the text
                // "null".
                rejectCallSubject.onNext(result.toString())
            }

            override fun onFailure(errorText: CharSequence) {
                Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show()
            }

            override fun onError(exception: Throwable) {
                Toast.makeText(context, exception.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun startVideoCall(context: Context, appointmentId: String, currentOffset: Long) {

        // check internet connection
        if (!Util.isNetworkAvailable(context)) {
            Toast.makeText(context, Sydalio.getStringForView(context.resources, R.string.no_internet), Toast.LENGTH_SHORT).show()
            return
        }

        videoCallService.fetchSession(appointmentId, currentOffset, object : ApiCallback<TeleHealthSessionResponse> {
            override fun onSuccess(result: TeleHealthSessionResponse?) {
                // The repository is keyed by the id from the response, while the cache is cleared
                // by the id that was sent.
                MainApp.appComponents.getTelehealthAppointmentHelper(getContext()).update(5, result?.appointmentId)
                MainApp.appComponents.getVisitContactDetailsHelper(getContext()).deleteByAppointmentId(appointmentId)
                // Only a status of exactly "Cancelled" counts as cancelled; any other status, or a
                // null result, is passed to the start subject.
                if (result?.status != "Cancelled") {
                    startCallSubject.onNext(result)
                } else {
                    Toast.makeText(context, Sydalio.getStringForView(context.resources, R.string.pi_hangup_call_message), Toast.LENGTH_LONG).show()
                    // A session cancelled on the server takes the same reject path as declining
                    // the call.
                    rejectCallSubject.onNext(result.toString())
                }
            }

            override fun onFailure(errorText: CharSequence) {
                Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show()
            }

            override fun onError(exception: Throwable) {
                Toast.makeText(context, exception.message, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
