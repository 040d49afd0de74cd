package com.thread.TURBO.ui.visit.site_team

import android.content.Context
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.sydalio.android.Sydalio
import com.thread.TURBO.R
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.ui.visit.VisitView
import cynovo.Clicks

public class SiteTeamVideoCallView : VisitView {
    private lateinit var tvCallDay: TextView
    private lateinit var tvCallTime: TextView
    private lateinit var tvViewNotes: TextView
    private lateinit var tvHideNotes: TextView
    private lateinit var tvVisitNotes: TextView
    private lateinit var btCallStudySite: Button
    private lateinit var visitNotesView: RelativeLayout

    public constructor(context: Context?) : super(context) {
        initViews()
    }

    public constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    public constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        RelativeLayout.inflate(context, R.layout.layout_siteteam_videocall, this)
        btCallStudySite = findViewById(R.id.call_study_site)!!
        tvCallTime = findViewById(R.id.videoCallTime)!!
        tvCallDay = findViewById(R.id.videoCallDay)!!
        tvViewNotes = findViewById(R.id.view_notes)!!
        tvHideNotes = findViewById(R.id.hide_notes)!!
        tvVisitNotes = findViewById(R.id.tv_notes)!!
        visitNotesView = findViewById(R.id.visit_notes_view)!!
        // Long notes scroll inside their own text view instead of growing the layout.
        tvVisitNotes.movementMethod = ScrollingMovementMethod()

        Clicks.clicks(btCallStudySite).subscribe {
            loadContactNumber()
        }
        // The show and hide handlers swap the two toggle labels, so only one of them is visible at
        // a time.
        Clicks.clicks(tvViewNotes).subscribe {
            tvHideNotes.visibility = View.VISIBLE
            tvVisitNotes.visibility = View.VISIBLE
            tvViewNotes.visibility = View.GONE
        }
        Clicks.clicks(tvHideNotes).subscribe {
            tvHideNotes.visibility = View.GONE
            tvVisitNotes.visibility = View.GONE
            tvViewNotes.visibility = View.VISIBLE
        }
    }

    override fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): SiteTeamVideoCallView {
        statusResponse = appointmentStatusResponse
        // The result is read as a pair: index 0 is the day and index 1 is the time.
        val convertedDateTime = convertedDateTime
        Sydalio.setText(tvCallDay, convertedDateTime[0])
        Sydalio.setText(tvCallTime, convertedDateTime[1])
        // An empty or null note hides the whole notes section; a filled note shows it again.
        if (TextUtils.isEmpty(appointmentStatusResponse.visitNote)) {
            visitNotesView.visibility = View.GONE
        } else {
            visitNotesView.visibility = View.VISIBLE
            Sydalio.setText(tvVisitNotes, appointmentStatusResponse.visitNote)
        }
        return this
    }
}
