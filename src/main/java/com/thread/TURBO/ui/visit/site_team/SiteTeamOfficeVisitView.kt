/*
 * Shows an in-person site-team office visit: the call day and time, optional visit notes and the
 * site's postal address. Construction inflates the layout and wires click streams. bind then
 * stores the appointment status in the inherited statusResponse, fills in the day and time, and
 * asks the telehealth client for the site address. The callback saves that address in visitAddress
 * and writes a comma-joined line into the underlined address view. Tapping that view hands
 * statusResponse and the saved address to openSiteTeamVisit, so the address only goes along once
 * the fetch has succeeded.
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
import com.thread.TURBO.model.InpersonSiteAddress
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.task.SiteTeamVisitTask
import com.thread.TURBO.ui.visit.VisitView
import logging.LogTags
import logging.Logger
import api.ApiCallback
import cynovo.Clicks

class SiteTeamOfficeVisitView : VisitView {

    private lateinit var tvVisitAddress: TextView
    private lateinit var tvVisitNotes: TextView
    private lateinit var tvCallDay: TextView
    private lateinit var tvCallTime: TextView
    private lateinit var tvViewNotes: TextView
    private lateinit var tvHideNotes: TextView
    private lateinit var visitNotesView: RelativeLayout
    private lateinit var btCallStudySite: Button

    /**
     * Null until the address fetch in bind succeeds, and left as it was if the fetch fails or
     * errors, so a tap on the address may pass null on.
     */
    private var visitAddress: InpersonSiteAddress? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs from the init block after the superclass constructor, so every constructor inflates the
     * layout before any lateinit view is read; each !! throws at construction if the layout lacks
     * that id.
     */
    private fun initViews() {
        RelativeLayout.inflate(context, R.layout.layout_siteteam_officevisit, this)
        btCallStudySite = findViewById(R.id.call_study_site)!!
        tvCallTime = findViewById(R.id.officeCallTime)!!
        tvCallDay = findViewById(R.id.officeCallDay)!!
        tvVisitAddress = findViewById(R.id.visit_address)!!
        tvViewNotes = findViewById(R.id.view_notes)!!
        tvHideNotes = findViewById(R.id.hide_notes)!!
        tvVisitNotes = findViewById(R.id.tv_notes)!!
        visitNotesView = findViewById(R.id.visit_notes_view)!!
        // Lets long notes scroll inside the text view instead of being cut off.
        tvVisitNotes.movementMethod = ScrollingMovementMethod()

        // The click handlers are attached once, at construction, so they exist before bind has
        // run; the call button defers to the inherited loadContactNumber.
        Clicks.clicks(btCallStudySite).subscribe { onCallStudySiteClicked() }
        Clicks.clicks(tvViewNotes).subscribe { showNotes() }
        Clicks.clicks(tvHideNotes).subscribe { hideNotes() }
        Clicks.clicks(tvVisitAddress).subscribe { onVisitAddressClicked() }
    }

    private fun onCallStudySiteClicked() {
        loadContactNumber()
    }

    /**
     * showNotes and hideNotes each switch which of the view and hide links is visible, and they
     * show or hide the note text together with the hide link.
     */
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
                "SiteTeamViewLocationStep",
                statusResponse,
                visitAddress))
    }

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): SiteTeamOfficeVisitView {
        statusResponse = appointmentStatusResponse
        val dateTimeArray = convertedDateTime
        Sydalio.setText(tvCallDay, dateTimeArray[0])
        Sydalio.setText(tvCallTime, dateTimeArray[1])

        // A null or empty note hides the whole notes block. Otherwise the block is shown and the
        // text is set, while the note text keeps whatever toggle state it already had.
        if (TextUtils.isEmpty(appointmentStatusResponse.visitNote))
            visitNotesView.visibility = View.GONE
        else {
            visitNotesView.visibility = View.VISIBLE
            Sydalio.setText(tvVisitNotes, appointmentStatusResponse.visitNote)
        }

        MainApp.apiServices.getTeleHealthApiClient().fetchInpersonSiteAddress(object : ApiCallback<InpersonSiteAddress> {
            override fun onFailure(message: CharSequence?) {
                Logger.debug(LogTags.VISIT, "%s", message)
            }

            override fun onSuccess(inpersonSiteAddress: InpersonSiteAddress?) {
                visitAddress = inpersonSiteAddress
                var address: String? = null
                // Each non-empty part is appended after a comma, or starts the string if nothing
                // came before it, and empty parts are skipped. For example, address "12 Main St",
                // an empty city, state "CA", zipcode "90210" and a null country give "12 Main St,
                // CA, 90210". If every part is empty, the text stays null.
                if (!TextUtils.isEmpty(inpersonSiteAddress?.address)) address = inpersonSiteAddress?.address

                if (!TextUtils.isEmpty(inpersonSiteAddress?.city)) {
                    address = if (!TextUtils.isEmpty(address)) address + ", " + inpersonSiteAddress?.city
                    else inpersonSiteAddress?.city
                }

                if (!TextUtils.isEmpty(inpersonSiteAddress?.state)) {
                    address = if (!TextUtils.isEmpty(address)) address + ", " + inpersonSiteAddress?.state
                    else inpersonSiteAddress?.state
                }

                if (!TextUtils.isEmpty(inpersonSiteAddress?.zipcode)) {
                    address = if (!TextUtils.isEmpty(address)) address + ", " + inpersonSiteAddress?.zipcode
                    else inpersonSiteAddress?.zipcode
                }

                if (!TextUtils.isEmpty(inpersonSiteAddress?.country)) {
                    address = if (!TextUtils.isEmpty(address)) address + ", " + inpersonSiteAddress?.country
                    else inpersonSiteAddress?.country
                }

                // ORing in the flag keeps any existing paint flags, so binding more than once
                // leaves the same result.
                tvVisitAddress.paintFlags = tvVisitAddress.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                Sydalio.setText(tvVisitAddress, address)

            }

            // Like onFailure, this only logs, so the address text keeps its layout value and
            // visitAddress is unchanged.
            override fun onError(t: Throwable?) {
                Logger.debug(LogTags.VISIT, "%s", t?.message)
            }
        })
        return this
    }

    init {
        initViews()
    }
}
