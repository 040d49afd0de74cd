/*
 * Shows a site team's home visit: the call day and time, an optional note that can be expanded and
 * collapsed, and the visit address. bind() stores the appointment status and fills the day, time
 * and note fields at once. It then requests the visit address from the telehealth API, and the
 * address text is filled only when that request succeeds. Tapping the address opens the
 * address-update step with the status and the last fetched address. The call button loads the
 * contact number.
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
import api.ApiCallback
import logging.LogTags
import logging.Logger
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.bridge.body.VisitAddress
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.task.SiteTeamVisitTask
import com.thread.TURBO.ui.visit.VisitView
import cynovo.Clicks

class SiteTeamHomeVisitView: VisitView {

    private lateinit var tvCallDay: TextView
    private lateinit var tvCallTime: TextView
    private lateinit var btCallStudySite: Button
    private lateinit var tvVisitAddress: TextView
    private lateinit var tvViewNotes: TextView
    private lateinit var tvHideNotes: TextView
    private lateinit var tvVisitNotes: TextView
    private lateinit var visitNotesView: RelativeLayout
    /**
     * Set only by a successful address fetch; until then the address click passes null to the
     * update step.
     */
    private var visitAddress: VisitAddress? = null

    constructor(context: Context): super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {

        View.inflate(context, R.layout.layout_siteteam_homevisit, this)

        btCallStudySite     = findViewById(R.id.call_study_site)!!
        tvCallTime          = findViewById(R.id.homeCallTime)!!
        tvCallDay           = findViewById(R.id.homeCallDay)!!
        tvVisitAddress      = findViewById(R.id.visit_address)!!
        tvViewNotes         = findViewById(R.id.view_notes)!!
        tvHideNotes         = findViewById(R.id.hide_notes)!!
        tvVisitNotes        = findViewById(R.id.tv_notes)!!
        visitNotesView      = findViewById(R.id.visit_notes_view)!!

        // Lets long notes scroll inside the text view.
        tvVisitNotes.movementMethod = ScrollingMovementMethod()
        Clicks.clicks(btCallStudySite).subscribe { loadContactNumber() }

        // The view and hide labels swap visibility so only one shows at a time, and the notes text
        // follows the hide label.
        Clicks.clicks(tvViewNotes).subscribe {
            tvHideNotes.visibility      =   VISIBLE
            tvVisitNotes.visibility     =   VISIBLE
            tvViewNotes.visibility      =   GONE
        }

        Clicks.clicks(tvHideNotes).subscribe {
            tvHideNotes.visibility      =   GONE
            tvVisitNotes.visibility     =   GONE
            tvViewNotes.visibility      =   VISIBLE
        }

        Clicks.clicks(tvVisitAddress).subscribe {
            openSiteTeamVisit(SiteTeamVisitTask("SiteTeamAddressUpdateStep", this.statusResponse, visitAddress))
        }
    }

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): SiteTeamHomeVisitView {

        statusResponse = appointmentStatusResponse
        // Read once; index 0 holds the day text and index 1 the time text, so the property must
        // yield at least two entries.
        val convertedDateTime = convertedDateTime

        Sydalio.setText(tvCallDay, convertedDateTime[0])
        Sydalio.setText(tvCallTime, convertedDateTime[1])

        // With no note, the whole notes block is hidden; a later bind() with a note shows it again.
        if (TextUtils.isEmpty(appointmentStatusResponse.visitNote)) visitNotesView.visibility   =   GONE
        else {
            visitNotesView.visibility   =   VISIBLE
            Sydalio.setText(tvVisitNotes, appointmentStatusResponse.visitNote)
        }

        val statusResponse = statusResponse
        // Each bind() with an appointment id starts a new fetch; with no id the address text keeps
        // whatever it showed before.
        statusResponse?.appointmentId?.let {
            MainApp.apiServices.getTeleHealthApiClient().fetchVisitAddress(appointmentStatusResponse.appointmentId, object: ApiCallback<VisitAddress> {
                // Failures and errors are only logged, leaving the address text and the stored
                // address unchanged.
                override fun onFailure(sequence: CharSequence?) {
                    Logger.d(LogTags.VISIT, "%s", sequence)
                }

                override fun onSuccess(response: VisitAddress?) {
                    visitAddress = response
                    // Joins five fields with commas, e.g. address A, city B, state C, zip D and
                    // country E give "A, B, C, D, E"; a null field appears as the word null.
                    val visitAddress  = visitAddress?.address    + ", " +
                            visitAddress?.city       + ", " +
                            visitAddress?.state      + ", " +
                            visitAddress?.zipcode    + ", " +
                            visitAddress?.country

                    // The underline is added with a bitwise OR, so repeated binds keep it set
                    // without clearing other paint flags.
                    tvVisitAddress.paintFlags = tvVisitAddress.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    Sydalio.setText(tvVisitAddress, visitAddress)
                }

                override fun onError(e: Throwable?) {
                    Logger.d(LogTags.VISIT, "%s", e?.message)
                }
            })
        }
        // Returns before the address arrives; the callback fills the address text later.
        return this
    }
}
