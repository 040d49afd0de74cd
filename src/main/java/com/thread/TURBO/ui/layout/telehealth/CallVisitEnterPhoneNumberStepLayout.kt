/*
 * Runs one step of a telehealth task in which the user enters a phone number and picks a country
 * dial code for a phone-call visit. initialize inflates the view, loads the country list with
 * flags, shows the chosen time slot and prefills the number, either from the server's visit
 * address (update or reschedule) or from the stored profile. The Next button checks the length and
 * then either sends the new number straight to the server for an existing visit or puts it in the
 * step result and moves forward. The country list, isoCode and the input fields are shared by
 * every path, and setCallbacks must run before any click or back event because callbacks is read
 * with !!.
 */
package com.thread.TURBO.ui.layout.telehealth

import app.adapters.CountryCodeAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.bridge.body.VisitAddress
import com.thread.TURBO.common.TeleHealthAppointmentType
import com.thread.TURBO.data.db.entity.VisitContactDetails
import com.thread.TURBO.model.CountryCode
import com.thread.TURBO.model.Profile
import com.thread.TURBO.task.TeleHealthTask
import com.thread.TURBO.ui.LanguageConfirmationActivity
import com.thread.TURBO.utils.Util
import api.ApiCallback
import okhttp3.ResponseBody
import org.talberia.backbone.result.StepResult
import org.talberia.backbone.step.Step
import org.talberia.backbone.ui.ViewTaskActivity
import org.talberia.backbone.ui.callbacks.StepCallbacks
import org.talberia.backbone.ui.step.layout.StepLayout
import org.talberia.backbone.utils.ResUtils
import org.talberia.backbone.utils.TextUtils
import app.prefs.PreferenceStore
import app.repo.TeleHealthApiClient
import java.util.Date
import java.util.Locale

class CallVisitEnterPhoneNumberStepLayout : RelativeLayout, StepLayout, View.OnClickListener {

    /**
     * Assigned in initialize before fetchVisitPhoneNumber is called, and read with !! in
     * submitPhoneUpdate.
     */
    private var visitService: TeleHealthApiClient? = null
    lateinit var step: CallVisitEnterPhoneNumberStep
    private var task: TeleHealthTask? = null
    private var callbacks: StepCallbacks? = null
    lateinit var result: StepResult<Any>
    private var appointmentId: String? = null
    /**
     * Empty until loadCountryCodes fills it; the prefill code and the dialog's selected index all
     * read this one list, so the adapter positions line up with it.
     */
    private var countryCodes: List<CountryCode> = ArrayList()
    lateinit var flagIcon: ImageView
    lateinit var countryCodeInput: EditText
    lateinit var etPhoneNumber: EditText
    /**
     * Read from the dial-code field at the start of each click, so it holds whatever text was
     * showing when the button was pressed.
     */
    private var countryCode: String? = null
    /**
     * Set by the stored-country preselect, the server fetch, the profile prefill and the dialog,
     * and the last of these to run wins; it may still be null when no country matched.
     */
    private var isoCode: String? = null
    lateinit var selectedSlotTV: TextView
    /**
     * Copied from the step; when a phone-call update has no new slot, the step holds -1L here and
     * showSelectedSlot reads the visit time from the task instead.
     */
    private var visitTime: Long? = null
    private var context: Context? = null

    constructor(context: Context?) : super(context) {
        this.context = context
        // The context must be a ViewTaskActivity whose task is a TeleHealthTask, otherwise this
        // cast throws while the view is being built.
        task = (context as ViewTaskActivity).task as TeleHealthTask
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        task = (context as ViewTaskActivity).task as TeleHealthTask

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
        defStyleAttr) {
        this.context = context
        task = (context as ViewTaskActivity).task as TeleHealthTask
    }

    override fun initialize(step: Step?, result: StepResult<Any>?) {
        // Throws if the step is null; the !! turns the nullable cast into a non-null field value.
        this.step = (step as CallVisitEnterPhoneNumberStep?)!!
        // Reuses a saved result when one is passed in, so values restored on re-entry are kept;
        // otherwise it starts a fresh result for this step.
        this.result = result ?: StepResult(step)

        val inflater = LayoutInflater.from(getContext())

        inflater.inflate(R.layout.layout_call_enter_mobile, this, true)
        val btNextStep = findViewById<Button>(R.id.btNext)!!
        val tvChangeVisitEvent = findViewById<TextView>(R.id.tvChangeVisitTime)!!

        flagIcon = findViewById(R.id.flagIcon)!!

        countryCodeInput = findViewById(R.id.etCountryCodeInput)!!
        etPhoneNumber = findViewById(R.id.etPhoneNumber)!!

        // Must run before either prefill path, because both match against countryCodes and use the
        // flag drawables attached here.
        loadCountryCodes(flagIcon as AppCompatImageView, countryCodeInput)

        selectedSlotTV = findViewById(R.id.tvTime)!!
        visitTime = this.step.selectedTimeSlot
        showSelectedSlot()
        visitService = MainApp.apiServices.getTeleHealthApiClient()
        MainApp.storageManager.getBridge()

        // Only update and reschedule flows fetch the number from the server; the progress dialog
        // shown here is hidden in the fetch callbacks.
        if (step.appointmentType == TeleHealthAppointmentType.UPDATE_PHONE_CALL
            || step.appointmentType == TeleHealthAppointmentType.RESCHEDULE_APPOINTMENT) {
            Util.showProgressDialog(getContext(), Sydalio.getStringForView(resources, R.string.progress_message), false)
            fetchVisitPhoneNumber()
        } else {
            prefillFromProfile()
        }

        // Only a phone-call update relabels the button and the title; reschedule keeps the default
        // text.
        if (step.appointmentType == TeleHealthAppointmentType.UPDATE_PHONE_CALL) {
            Sydalio.setText(btNextStep, Sydalio.getStringForView(resources, R.string.update))
            Sydalio.setText(findViewById<TextView>(R.id.tvPhoneTitle)!!,
                Sydalio.getStringForView(resources, R.string.label_change_your_phone_number_for_your_visit))
        }

        btNextStep.setOnClickListener(this)
        tvChangeVisitEvent.setOnClickListener(this)
        countryCodeInput.setOnClickListener(this)
    }

    private fun loadCountryCodes(flagIcon: AppCompatImageView, countryCodeInput: EditText) {
        countryCodes = MainApp.appComponents.getResourceBridge().getCountryCodes(context)

        // A stored ISO code, compared case-sensitively with each country code; when it is empty,
        // no country is preselected.
        val countryIsocode2 =
            PreferenceStore.getPrefs(true).getString("countryIsoCode2", "")

        // Attach each country's flag and preselect the stored country
        for (i in countryCodes.indices) {
            val code = countryCodes[i].code
            // Flag images are looked up in assets by the lowercased country code; a missing asset
            // leaves imageFile unchanged.
            val imageFile: Drawable? =
                ResUtils.getDrawableFromAssets(context, code.lowercase(Locale.getDefault()))

            if (imageFile != null) {
                countryCodes[i].imageFile = imageFile
            }

            if (countryIsocode2!!.isNotEmpty() && (countryIsocode2 == code)) {
                // If the drawable is null this clears the flag view; if several entries match, the
                // last one sets the field.
                flagIcon.setImageDrawable(imageFile)
                Sydalio.setText(countryCodeInput, countryCodes[i].dial_code)
                isoCode = countryCodes[i].code
            }
        }
    }

    override fun isBackEventConsumed(): Boolean {
        // Saves with a null result when going back, and returning false leaves the back event
        // unconsumed.
        callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, null)
        return false
    }

    private fun buildParams(): HashMap<String, String> {
        val params = HashMap<String, String>()

        // Keys are read by whatever handles the NUMBER result; a null isoCode becomes the text
        // "null" through toString.
        params["PHONE_NUMBER"] = etPhoneNumber.text.toString()
        params["COUNTRY_CODE"] = countryCode.toString()
        params["ISO_CODE"] = isoCode.toString()

        return params
    }

    override fun onClick(v: View?) {
        // Read before the branch so that both the direct update and buildParams see the current
        // dial code.
        countryCode = countryCodeInput.text.toString()

        when (v?.id) {

            // Bounds are inclusive and count every character: 5 characters shows the error toast,
            // while 6 and 15 are accepted.
            R.id.btNext ->
                if (etPhoneNumber.text.length <= 15 && etPhoneNumber.text.length >= 6) {
                    // No new slot chosen: update the contact of the existing visit directly
                    if (step.appointmentType == TeleHealthAppointmentType.UPDATE_PHONE_CALL
                        && step.selectedTimeSlot == -1L) {
                        // Only the phone parts are filled in; the address fields are sent as empty
                        // strings because this is a phone-call visit.
                        val address = VisitAddress()

                        address.address = ""
                        address.city = ""
                        address.state = ""
                        address.zipcode = ""
                        address.country = ""
                        address.phoneNumber = etPhoneNumber.text.toString()
                        address.countryCode = countryCode
                        address.smsCountryIsoName = isoCode

                        submitPhoneUpdate(address)
                    } else {
                        // The number goes forward under NUMBER, and a later step receives it
                        // through the saved result.
                        result.setResultForIdentifier("NUMBER", buildParams())
                        callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, result)
                    }
                } else {
                    Toast.makeText(context,
                        Sydalio.getStringForView(resources, R.string.error_phNo),
                        Toast.LENGTH_SHORT).show()
                }

            R.id.tvChangeVisitTime -> {
                // Changing the time turns any existing visit into a reschedule; a new appointment
                // keeps its type, and in both cases the step goes back with the current result.
                if (TeleHealthAppointmentType.NEW_APPOINTMENT != task?.getAppointmentType()) {
                    task?.setAppointmentType(TeleHealthAppointmentType.RESCHEDULE_APPOINTMENT)
                }

                callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, result)
            }

            R.id.etCountryCodeInput -> {
                // Opens the picker only when a context is present, using the placeholder text as
                // the dialog title.
                context?.resources?.let { Sydalio.getStringForView(it, R.string.countrycode_placeholder_text) }
                    ?.let {
                        showCountryCodeDialog(it, countryCodeInput, flagIcon as AppCompatImageView)
                    }

            }
        }
    }

    private fun fetchVisitPhoneNumber() {
        // Does nothing when the task has no appointment id.
        task?.getStatusResponse()?.appointmentId?.let { appointment ->
            visitService?.fetchVisitAddress(
                appointment, object : ApiCallback<VisitAddress> {
                    override fun onSuccess(response: VisitAddress?) {
                        Sydalio.setText(etPhoneNumber, response?.phoneNumber)
                        for (countries in countryCodes) {
                            // A country matches only if the dial code is equal and the ISO name
                            // matches ignoring case; the dial code alone can be shared by several
                            // countries.
                            if (countries.dial_code == response?.countryCode && countries.code.equals(response?.smsCountryIsoName, true)) {

                                flagIcon.setImageDrawable(countries.imageFile)
                                Sydalio.setText(countryCodeInput, countries.dial_code)
                                isoCode = countries.code
                            }
                        }

                        val contact = VisitContactDetails()

                        // Cached locally as "dial code|number", for example "+44|7700900123",
                        // using the field text after the prefill above.
                        contact.phoneNumber =
                            countryCodeInput.text.toString() + "|" + etPhoneNumber.text
                        contact.appointmentId = task?.getStatusResponse()?.appointmentId!!
                        contact.scheduleType = "participant"
                        contact.visitType = "Phonecall"
                        contact.address = ""
                        contact.visitId = task?.getStatusResponse()?.visitId

                        MainApp.appComponents.getVisitContactDetailsHelper(getContext()).insert(contact)
                        Util.hideProgressDialog()
                    }

                    override fun onFailure(message: CharSequence?) {
                        Util.hideProgressDialog()
                        // When the server reports failure, the number falls back to the stored
                        // profile values.
                        prefillFromProfile()
                    }

                    override fun onError(t: Throwable?) {
                        Util.hideProgressDialog()
                        // Falls back to the error's string form when it carries no message.
                        showError(t?.message ?: t.toString())
                    }
                })
        }
    }

    private fun prefillFromProfile() {
        val response: Profile? = MainApp.appComponents.getResourceBridge().getProfile()

        if (response != null && response.participantMeta != null) {
            if (response.participantMeta.phoneNumber != null && !TextUtils.isEmpty(response.participantMeta.phoneNumber)) {
                // The phone field is filled only when the profile number is non-empty, so any text
                // already in the field stays.
                Sydalio.setText(etPhoneNumber, response.participantMeta.phoneNumber)
            }

            val code: String?
            val isoName =
                if (!TextUtils.isEmpty(response.participantMeta.countryCode) && !TextUtils.isEmpty(
                        response.participantMeta.smsCountryIsoName)) {
                    code = response.participantMeta.countryCode
                    response.participantMeta.smsCountryIsoName
                } else {
                    code = PreferenceStore.getPrefs(true)
                        .getString("countryName", "")
                    PreferenceStore.getPrefs(true)
                        .getString("countryIsoCode", "")
                }
            for (c in countryCodes) {
                // The same rule as the server path: the dial code must be equal and the ISO code
                // must match ignoring case.
                if (c.dial_code == code && c.code.equals(isoName, true)) {
                    isoCode = c.code
                    flagIcon.setImageDrawable(c.imageFile)
                    Sydalio.setText(countryCodeInput, c.dial_code)
                }
            }
        }
    }

    private fun showSelectedSlot() {
        // A phone-call update with slot -1L has no new slot, so the existing visit time from the
        // status response is shown instead.
        val time = if (step.appointmentType == TeleHealthAppointmentType.UPDATE_PHONE_CALL &&
            step.selectedTimeSlot == -1L) {
            task?.getStatusResponse()?.visitTime
        } else {
            visitTime
        }
        // Throws if neither source gave a time; the label reads as the date, a line break, then
        // "at" and the hour.
        val ddmmyy = Util.localizationDate(Date(time!!), "telehealth")
        val hour = Util.localizationTime(Date(time))

        // The "at" word is localized only when localization is turned on, otherwise it stays
        // English.
        val s = (if (LanguageConfirmationActivity.isLocalizationEnabled()) Sydalio
            .getString("LABEL_AT", "at") else "at") + " "

        Sydalio.setText(selectedSlotTV, ddmmyy + "\n" + s + hour)
    }

    private fun showCountryCodeDialog(
        title: String,
        codeCountryText: EditText,
        flagView: AppCompatImageView,
    ) {
        val builder = AlertDialog.Builder(context!!)

        Sydalio.setAppCompatTitle(builder, title)
        builder.setCancelable(true)

        val li = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = li.inflate(R.layout.alert_country_code_layout, null)

        builder.setView(dialogView)

        // Created before the adapter so that the selection listener can dismiss this same dialog.
        val alert = builder.create()

        val countryCodeList = dialogView.findViewById<RecyclerView>(R.id.country_code_list)!!
        countryCodeList.adapter =
            CountryCodeAdapter(context, countryCodes, CountryCodeAdapter.OnCountrySelectedListener {
                onCountryCodeSelected(flagView, codeCountryText, alert, it)
            })
        countryCodeList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        alert.show()
    }

    private fun onCountryCodeSelected(
        flagView: AppCompatImageView,
        codeCountryText: EditText,
        alert: AlertDialog,
        i: Int,
    ) {
        // Sets the flag, the dial code and isoCode together so that they stay consistent for
        // buildParams and the update.
        flagView.setImageDrawable(countryCodes[i].imageFile)
        Sydalio.setText(codeCountryText, countryCodes[i].dial_code)
        isoCode = countryCodes[i].code

        alert.dismiss()
    }

    private fun showError(message: String) {
        Util.showAlertDialog(getContext(), message)
    }

    private fun submitPhoneUpdate(visitAddress: VisitAddress?) {
        appointmentId = task?.getStatusResponse()?.appointmentId
        // Nothing is sent when the task has no appointment id; the id is kept in a field for the
        // local update in onSuccess.
        appointmentId?.let { id ->
            visitService!!.updateVisitAddress(id, visitAddress!!, object : ApiCallback<ResponseBody> {
                override fun onSuccess(response: ResponseBody?) {
                    // Stored as dial code|phone number|ISO code
                    val phoneNumber = "${countryCodeInput.text}|${etPhoneNumber.text}|${isoCode}"

                    MainApp.appComponents.getVisitContactDetailsHelper(context)
                        .updatePhoneNumber(appointmentId, phoneNumber)

                    Toast.makeText(context,
                        Sydalio.getStringForView(resources, R.string.label_phone_number_updated),
                        Toast.LENGTH_SHORT).show()

                    // Moves forward with the existing result; the NUMBER parameters are not added
                    // on this path.
                    callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, result)
                }

                override fun onFailure(message: CharSequence?) {
                    Util.hideProgressDialog()
                    // A null message is shown as the text "null" because of toString.
                    showError(message.toString())
                }

                override fun onError(t: Throwable?) {
                    Util.hideProgressDialog()
                    showError(t?.message ?: t.toString())
                }
            })
        }
    }

    override fun setCallbacks(stepCallbacks: StepCallbacks) {
        this.callbacks = stepCallbacks
    }

    override fun getLayout(): View {
        // The step view is this layout itself.
        return this
    }
}
