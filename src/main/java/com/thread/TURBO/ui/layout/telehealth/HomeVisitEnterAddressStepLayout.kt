/*
 * Shows a home-visit address form as one step of a telehealth task flow, and either sends the
 * entered address to the server or hands it on in the step result. initialize binds every lateinit
 * view, so it must run before any click or label refresh. setCallbacks must come before any
 * navigation, because callbacks is used with !!. For UPDATE_HOME_VISIT and RESCHEDULE_APPOINTMENT
 * the fields are filled from the server's stored visit address, with the profile as a fallback;
 * other types fill them from the profile alone. A successful fetch or update also writes a
 * pipe-joined address into the local visit contact details store.
 */
package com.thread.TURBO.ui.layout.telehealth

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.bridge.body.VisitAddress
import com.thread.TURBO.common.TeleHealthAppointmentType
import com.thread.TURBO.data.db.entity.VisitContactDetails
import com.thread.TURBO.task.TeleHealthTask
import com.thread.TURBO.ui.LanguageConfirmationActivity
import com.thread.TURBO.utils.Util

import app.repo.TeleHealthApiClient

import java.util.Date

import okhttp3.ResponseBody

import org.talberia.backbone.result.StepResult
import org.talberia.backbone.step.Step
import org.talberia.backbone.ui.ViewTaskActivity
import org.talberia.backbone.ui.callbacks.StepCallbacks
import org.talberia.backbone.ui.step.layout.StepLayout
import org.talberia.backbone.utils.TextUtils

import api.ApiCallback

/**
 * One step view that acts as its own click listener for the Next button and the change-time link,
 * and returns itself from getLayout.
 */
class HomeVisitEnterAddressStepLayout : RelativeLayout, StepLayout, View.OnClickListener {

    private var callbacks: StepCallbacks? = null
    lateinit var step: HomeVisitEnterAddressStep
    lateinit var result: StepResult<Any>
    lateinit var selectedSlotTV: TextView
    private lateinit var context: Context
    private var teleHealthTask: TeleHealthTask? = null
    private var appointmentId: String? = null
    private var selectedTimeSlot: Long? = null
    private var service: TeleHealthApiClient? = null

    lateinit var etAddress: EditText
    lateinit var etCity: EditText
    lateinit var etState: EditText
    lateinit var etZip: EditText
    lateinit var etCountry: EditText


    /**
     * Every constructor casts the context to ViewTaskActivity and its task to TeleHealthTask, so
     * any other host throws ClassCastException here.
     */
    constructor(context: Context) : super(context) {
        this.context = context
        this.teleHealthTask = (context as ViewTaskActivity).task as TeleHealthTask
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        this.teleHealthTask = (context as ViewTaskActivity).task as TeleHealthTask
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        this.teleHealthTask = (context as ViewTaskActivity).task as TeleHealthTask
    }

    /**
     * The step must be a HomeVisitEnterAddressStep or the cast throws; a null result is replaced
     * by an empty StepResult for that step.
     */
    override fun initialize(step: Step?, result: StepResult<Any>?) {
        this.step = step as HomeVisitEnterAddressStep
        this.result = result ?: StepResult<Any>(step)
        LayoutInflater.from(context).inflate(R.layout.layout_home_visit_enter_address, this,
                true)
        val btNext = findViewById<Button>(R.id.btNext)!!
        val tvChangeVisit = findViewById<TextView>(R.id.tvChangeVisitTime)!!

        etAddress = findViewById<EditText>(R.id.etAddress)!!
        etCity = findViewById<EditText>(R.id.etCity)!!
        etState = findViewById<EditText>(R.id.etState)!!
        etZip = findViewById<EditText>(R.id.etZip)!!
        etCountry = findViewById<EditText>(R.id.etCountry)!!
        selectedSlotTV = findViewById<TextView>(R.id.tvTime)!!



        // This is copied before refreshSelectedSlotLabel, which reads it with !! whenever the
        // update-with-no-new-slot case does not apply.
        selectedTimeSlot = this.step.selectedTimeSlot
        refreshSelectedSlotLabel()

        // The client is fetched before the branch below, because fetchHomeVisitAddress reads it.
        service = MainApp.apiServices.getTeleHealthApiClient()

        if (step.appointmentType == TeleHealthAppointmentType.UPDATE_HOME_VISIT || step.appointmentType == TeleHealthAppointmentType.RESCHEDULE_APPOINTMENT) {
            // The progress dialog opened here is closed by each of fetchHomeVisitAddress's
            // callbacks.
            Util.showProgressDialog(context, Sydalio.getStringForView(this.resources, R.string.progress_message), false)
            fetchHomeVisitAddress()
        } else {
            prefillAddressFromProfile()
        }

        // Only a plain address update relabels the button, the title and the time link; a
        // reschedule keeps the default texts.
        if (step.appointmentType == TeleHealthAppointmentType.UPDATE_HOME_VISIT) {
            Sydalio.setText(btNext, Sydalio.getStringForView(this.resources, R.string.update))
            Sydalio.setText(findViewById<TextView>(R.id.tvHomeTitle)!!, Sydalio.getStringForView(this.resources, R.string.label_change_address_for_your_visit))
            Sydalio.setText(tvChangeVisit, Sydalio.getStringForView(this.resources, R.string.label_changetime))
        }

        tvChangeVisit.setOnClickListener(this)
        btNext.setOnClickListener(this)

    }

    /**
     * Going back saves the step with a null result, so nothing typed here is carried back;
     * returning false leaves the back event to the caller.
     */
    override fun isBackEventConsumed(): Boolean {
        callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, null)
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btNext -> {
                // The check only tests length, so a field holding just spaces counts as filled.
                if (etAddress.text.isNotEmpty() && etCity.text.isNotEmpty() && etState.text.isNotEmpty() &&
                        etZip.text.isNotEmpty() && etCountry.text.isNotEmpty()) {
                    // An update with slot -1 changes only the address, so it goes straight to the
                    // server; every other case stores the address map under ADDRESS_DETAILS and
                    // moves to the next step.
                    if (step.appointmentType == TeleHealthAppointmentType.UPDATE_HOME_VISIT && step.selectedTimeSlot == -1L) {

                        val participantUpdateAddress = VisitAddress()
                        participantUpdateAddress.address = etAddress.text.toString()
                        participantUpdateAddress.city = etCity.text.toString()
                        participantUpdateAddress.state = etState.text.toString()
                        participantUpdateAddress.zipcode = etZip.text.toString()
                        participantUpdateAddress.country = etCountry.text.toString()
                        // The contact fields are sent as empty strings, since this form collects
                        // only the postal address.
                        participantUpdateAddress.phoneNumber = ""
                        participantUpdateAddress.countryCode = ""
                        participantUpdateAddress.smsCountryIsoName = ""
                        updateVisitAddress(participantUpdateAddress)
                    } else {
                        result.setResultForIdentifier("ADDRESS_DETAILS", getAddressDetails())
                        callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, result)
                    }
                } else {
                    Toast.makeText(context, Sydalio.getStringForView(this.resources, R.string.fill_in_all_fields), Toast.LENGTH_SHORT).show()
                }
            }
            R.id.tvChangeVisitTime -> {
                // A new appointment keeps its type; any other type is switched to
                // RESCHEDULE_APPOINTMENT before the flow steps back to the time selection.
                if (TeleHealthAppointmentType.NEW_APPOINTMENT != teleHealthTask?.appointmentType) {
                    teleHealthTask?.appointmentType = TeleHealthAppointmentType.RESCHEDULE_APPOINTMENT
                }
                callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, result)
            }
        }
    }

    override fun setCallbacks(stepCallbacks: StepCallbacks) {
        this.callbacks = stepCallbacks
    }

    override fun getLayout(): View {
        return this
    }

    /**
     * Builds the ADDRESS_DETAILS payload with keys ADDRESS, CITY, STATE, ZIP and COUNTRY, each
     * taken from the current field text.
     */
    private fun getAddressDetails(): HashMap<String, String> {
        val addressMetaMap = HashMap<String, String>()
        addressMetaMap.put("ADDRESS", etAddress.text.toString())
        addressMetaMap.put("CITY", etCity.text.toString())
        addressMetaMap.put("STATE", etState.text.toString())
        addressMetaMap.put("ZIP", etZip.text.toString())
        addressMetaMap.put("COUNTRY", etCountry.text.toString())
        return addressMetaMap
    }

    /***
     * fetch visit address from server for update/change a
     * Home visit appointment time
     */

    private fun fetchHomeVisitAddress() {
        // With no appointment id in the task's status response, no request is made.
        val appointmentId = teleHealthTask?.statusResponse?.appointmentId
        appointmentId?.let {
            service?.fetchVisitAddress(it, object : ApiCallback<VisitAddress> {
                override fun onSuccess(address: VisitAddress?) {
                    Sydalio.setText(etAddress, address?.address)
                    Sydalio.setText(etCity, address?.city)
                    Sydalio.setText(etState, address?.state)
                    Sydalio.setText(etZip, address?.zipcode)
                    Sydalio.setText(etCountry, address?.country)
                    // The record is built from the field text after setText, so it matches what
                    // the user sees, e.g. "1 Main St|Springfield|IL|62701|US" for the five fields
                    // joined by "|".
                    var visitContactDetails = VisitContactDetails()
                    visitContactDetails.phoneNumber = ""
                    visitContactDetails.appointmentId = teleHealthTask?.statusResponse?.appointmentId!!
                    visitContactDetails.scheduleType = "participant"
                    visitContactDetails.visitType = "Homevisit"
                    visitContactDetails.visitId = teleHealthTask?.statusResponse?.visitId
                    visitContactDetails.address = etAddress.text.toString() + "|" + etCity.text.toString() + "|" + etState.text.toString() + "|" + etZip.text.toString() + "|" + etCountry.text.toString()
                    MainApp.appComponents.getVisitContactDetailsHelper(context).insert(visitContactDetails)

                    Util.hideProgressDialog()
                }

                override fun onError(e: Throwable?) {
                    Util.hideProgressDialog()
                    showAlert(e?.message ?: e.toString())

                }

                // A failure from the server is not shown to the user; the form falls back to the
                // profile address instead.
                override fun onFailure(failureMessage: CharSequence?) {
                    Util.hideProgressDialog()
                    prefillAddressFromProfile()
                }

            })
        }
    }

    private fun showAlert(alertMessage: String) {
        Util.showAlertDialog(context, alertMessage)
    }

    /**
     * Sends the edited address for the appointment in the task's status response; nothing is sent
     * when that id is null.
     */
    private fun updateVisitAddress(participantUpdateAddress: VisitAddress) {
        appointmentId = teleHealthTask?.statusResponse?.appointmentId
        appointmentId?.let {
            service!!.updateVisitAddress(it, participantUpdateAddress, object : ApiCallback<ResponseBody> {
                override fun onSuccess(responseBody: ResponseBody?) {
                    val address = etAddress.text.toString() + "|" + etCity.text.toString() + "|" + etState.text.toString() +
                            "|" + etZip.text.toString() + "|" + etCountry.text.toString()
                    // The local record for this appointment gets the same pipe-joined format that
                    // fetchHomeVisitAddress writes.
                    MainApp.appComponents.getVisitContactDetailsHelper(context).updateAddress(appointmentId, address)

                    Toast.makeText(context, Sydalio.getStringForView(this@HomeVisitEnterAddressStepLayout.resources, R.string.update_address), Toast.LENGTH_SHORT).show()
                    // The step is saved with the existing result, which does not carry
                    // ADDRESS_DETAILS in this path.
                    callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, result)
                }

                override fun onError(e: Throwable?) {
                    Util.hideProgressDialog()
                    showAlert(e?.message ?: e.toString())

                }

                override fun onFailure(failureMessage: CharSequence?) {
                    Util.hideProgressDialog()
                    showAlert(failureMessage.toString())
                }

            })
        }
    }

    /**
     * Only non-empty profile values are written, so a blank profile field leaves whatever text the
     * field already holds.
     */
    private fun prefillAddressFromProfile() {
        val profile = MainApp.appComponents.getResourceBridge().getProfile()
        profile?.participantMeta?.let {
            if(!TextUtils.isEmpty(it.address)) {
                Sydalio.setText(etAddress, it.address)
            }
            if(!TextUtils.isEmpty(it.city)) {
                Sydalio.setText(etCity, it.city)
            }
            if(!TextUtils.isEmpty(it.country)) {
                Sydalio.setText(etCountry, it.country)
            }
            if(!TextUtils.isEmpty(it.zipcode)) {
                Sydalio.setText(etZip, it.zipcode)
            }
            if(!TextUtils.isEmpty(it.state)) {
                Sydalio.setText(etState, it.state)
            }
        }
    }

    private fun refreshSelectedSlotLabel() {

        // -1 means no new slot was picked, so the already booked visit time is shown
        val timeslot: Long
        if ((step as HomeVisitEnterAddressStep).appointmentType == TeleHealthAppointmentType.UPDATE_HOME_VISIT && (step as HomeVisitEnterAddressStep).selectedTimeSlot == -1L) {
            // Here the label shows the task's booked visit time, and a null status response or
            // visit time throws.
            timeslot = teleHealthTask?.statusResponse?.visitTime!!
        } else {
            timeslot = selectedTimeSlot!!
        }

        // The slot value is treated as epoch milliseconds when it is turned into a Date.
        val stringDate = Util.localizationDate(Date(timeslot), "telehealth");
        val stringTime = Util.localizationTime(Date(timeslot));
        // The English word is used unless localization is enabled, in which case the LABEL_AT
        // string replaces it with "at" as its default.
        var at = "at"
        if (LanguageConfirmationActivity.isLocalizationEnabled())
            at = Sydalio.getString("LABEL_AT", "at")
        // The label has the date on the first line and "at" plus the time on the second, e.g.
        // "<date>\nat <time>".
        val selectedTimeSlot = "" + stringDate + "\n" + at + " $stringTime"
        Sydalio.setText(selectedSlotTV, selectedTimeSlot)
    }
}
