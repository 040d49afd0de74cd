package com.thread.TURBO.ui.visit.participant

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.prefs.PrefKeys
import app.prefs.PreferenceStore
import api.ApiCallback
import app.repo.TeleHealthApiClient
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

@SuppressLint("CheckResult")
class ParticipantTHJoinCallView : VisitView {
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


    private lateinit var itsTime: TextView
    private lateinit var btJoinCall: Button
    private lateinit var btCannotAttend: Button

    private val repository: TeleHealthApiClient = MainApp.apiServices.getTeleHealthApiClient()

    val startCallSubject: PublishSubject<TeleHealthSessionResponse> = PublishSubject.create<TeleHealthSessionResponse>()
    val rejectCallSubject = PublishSubject.create<String>()

    private fun initViews() {
        inflate(context, R.layout.layout_jointelehealthcall, this)

        btCannotAttend = findViewById(R.id.cannotattend)!!
        btJoinCall = findViewById(R.id.joinCall)!!
        itsTime = findViewById(R.id.itstime)!!
        Sydalio.setText(
            itsTime, Util.getSpannedText(
                Sydalio.getStringForView(
                    context.resources, R.string.label_incoming_call_th
                )
            )
        )

        Clicks.clicks(btJoinCall).subscribe { onJoinClicked() }
        Clicks.clicks(btCannotAttend).subscribe { onCancelClicked() }
    }

    private fun onCancelClicked() {
        Sydalio.setAppCompatNegativeButton(
            Sydalio.setAppCompatPositiveButton(
                Sydalio.setAppCompatMessage(
                    AlertDialog.Builder(ContextThemeWrapper(context, R.style.AppTheme)),
                    Sydalio.getStringForView(context.resources, R.string.rsb_are_you_sure)
                ),
                Sydalio.getStringForView(
                    context.resources, R.string.yes
                )
            ) { _, _ ->
                statusResponse?.let { resp ->
                    resp.appointmentId?.let {
                        cancelAppointment(context, it)
                    }
                }
            },
            Sydalio.getStringForView(
                context.resources, R.string.label_cancel
            ),
            null
        ).create()
            .show()
    }

    private fun cancelAppointment(context: Context, appointmentId: String) {
        repository.submitNotice(appointmentId, object : ApiCallback<ResponseBody> {
            override fun onSuccess(result: ResponseBody?) {
                rejectCallSubject.onNext(result.toString())
            }

            override fun onFailure(message: CharSequence) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            override fun onError(throwable: Throwable) {
                Toast.makeText(context, throwable.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun onJoinClicked() {
        if (!TextUtils.isEmpty(statusResponse?.appointmentId)) {
            val offset = Util.getCurrentOffset()
            statusResponse?.let { resp ->
                resp.appointmentId?.let {
                    joinCall(PreferenceStore.get(PrefKeys.APP_CONTEXT), it, offset)
                }
            }
        }
    }

    private fun joinCall(context: Context, appointmentId: String, offset: Long) {
        if (!Util.isNetworkAvailable(context)) {
            Toast.makeText(context, Sydalio.getStringForView(context.resources, R.string.no_internet), Toast.LENGTH_SHORT)
                .show()
            return
        }

        repository.fetchSession(appointmentId, offset, object :
            ApiCallback<TeleHealthSessionResponse> {
            override fun onSuccess(response: TeleHealthSessionResponse?) {
                if (response?.status!=null && response?.status!= "Cancelled") {
                    startCallSubject.onNext(response)
                } else {
                    Toast.makeText(
                        context,
                        Sydalio.getStringForView(context.resources, R.string.pi_hangup_call_message),
                        Toast.LENGTH_LONG
                    ).show()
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

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): ParticipantTHJoinCallView {
        this.statusResponse = appointmentStatusResponse
        return this
    }
}
