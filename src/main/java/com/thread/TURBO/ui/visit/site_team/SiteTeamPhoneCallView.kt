/*
 * Shows a site-team phone-call visit: the call day and time, optional notes, and the site's phone
 * number in the underlined address view. It follows the office view's flow, but bind fetches a
 * VisitAddress for the appointment id and formats it as a phone number. The fetched VisitAddress
 * is kept in visitAddress. When the number is tapped, it is passed with statusResponse to
 * openSiteTeamVisit under the phone-update step name. Views are inflated on the constructor path,
 * so bind can run right after construction.
 */
package com.thread.TURBO.ui.visit.site_team

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.bridge.body.VisitAddress
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.task.SiteTeamVisitTask
import com.thread.TURBO.ui.visit.VisitView
import logging.LogTags
import logging.Logger
import api.ApiCallback
import cynovo.Clicks

class SiteTeamPhoneCallView : VisitView {

    private lateinit var tvVisitAddress: TextView
    private lateinit var tvVisitNotes: TextView
    private lateinit var tvCallDay: TextView
    private lateinit var tvCallTime: TextView
    private lateinit var tvViewNotes: TextView
    private lateinit var tvHideNotes: TextView
    private lateinit var visitNotesView: RelativeLayout
    private lateinit var btCallStudySite: Button

    /**
     * Stays null when there is no appointment id or the fetch fails, so a tap then passes null to
     * the update step.
     */
    private var visitAddress: VisitAddress? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Called from init after the superclass constructor; each !! lookup throws at construction if
     * the phone-call layout lacks that id.
     */
    private fun initViews() {
        RelativeLayout.inflate(context, R.layout.layout_siteteam_phonecall, this)
        btCallStudySite = findViewById(R.id.call_study_site)!!
        tvCallTime = findViewById(R.id.phoneCallTime)!!
        tvCallDay = findViewById(R.id.phoneCallDay)!!
        tvVisitAddress = findViewById(R.id.visit_address)!!
        tvViewNotes = findViewById(R.id.view_notes)!!
        tvHideNotes = findViewById(R.id.hide_notes)!!
        tvVisitNotes = findViewById(R.id.tv_notes)!!
        visitNotesView = findViewById(R.id.visit_notes_view)!!
        tvVisitNotes.movementMethod = ScrollingMovementMethod()

        // Each click stream is subscribed once per view, at construction, before any bind.
        Clicks.clicks(btCallStudySite).subscribe { onCallStudySiteClicked() }
        Clicks.clicks(tvViewNotes).subscribe { showNotes() }
        Clicks.clicks(tvHideNotes).subscribe { hideNotes() }
        Clicks.clicks(tvVisitAddress).subscribe { onVisitAddressClicked() }
    }

    private fun onCallStudySiteClicked() {
        loadContactNumber()
    }

    private fun showNotes() {
        tvHideNotes.visibility = View.VISIBLE
        tvVisitNotes.visibility = View.VISIBLE
        tvViewNotes.visibility = View.GONE
    }

    private fun hideNotes() {
        tvHideNotes.visibility = View.GONE
        tvVisitNotes.visibility = View.GONE
        tvViewNotes.visibility = View.VISIBLE
    }

    private fun onVisitAddressClicked() {
        openSiteTeamVisit(SiteTeamVisitTask(
                "SiteTeamPhoneUpdateStep",
                statusResponse,
                visitAddress))
    }

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): SiteTeamPhoneCallView {
        statusResponse = appointmentStatusResponse
        // Index 0 of the converted date-time goes to the day view and index 1 to the time view.
        val dateTimeArray = convertedDateTime
        Sydalio.setText(tvCallDay, dateTimeArray[0])
        Sydalio.setText(tvCallTime, dateTimeArray[1])

        if (TextUtils.isEmpty(appointmentStatusResponse.visitNote))
            visitNotesView.visibility = View.GONE
        else {
            visitNotesView.visibility = View.VISIBLE
            Sydalio.setText(tvVisitNotes, appointmentStatusResponse.visitNote)
        }

        // Without an appointment id no request is made, so the number view keeps its layout text
        // and visitAddress keeps its current value.
        if (statusResponse?.appointmentId != null) {
            MainApp.apiServices.getTeleHealthApiClient()
                    .fetchVisitAddress(appointmentStatusResponse.appointmentId, object : ApiCallback<VisitAddress> {
                        override fun onFailure(message: CharSequence?) {
                            Logger.debug(LogTags.VISIT, "%s", message)
                        }

                        // visitAddress is stored before formatting, so the update step gets it.
                        override fun onSuccess(address: VisitAddress?) {
                            visitAddress = address
                            // The country code's leading character is dropped before display
                            val countryCode = address?.countryCode?.drop(1)
                            // With countryCode "+1" and phoneNumber "5550100", drop(1) yields "1"
                            // and the text becomes "(1) 5550100". A null, empty or one-character
                            // code gives no prefix, only the number.
                            val phoneNumber = (if (countryCode.isNullOrEmpty()) "" else "($countryCode) ") +
                                    address?.phoneNumber

                            tvVisitAddress.paintFlags = tvVisitAddress.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                            Sydalio.setText(tvVisitAddress, phoneNumber)
                        }

                        // Errors, like failures, are only logged, and nothing on screen changes.
                        override fun onError(t: Throwable?) {
                            Logger.debug(LogTags.VISIT, "%s", t?.message)
                        }
                    })
        }
        return this
    }

    init {
        initViews()
    }
}
