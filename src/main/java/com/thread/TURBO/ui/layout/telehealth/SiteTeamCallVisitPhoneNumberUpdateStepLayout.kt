/*
 * Lets the user confirm or change the phone number for a site-team call visit inside a hosted task
 * step. On initialize it inflates the view and loads country codes with their asset flags. It then
 * shows the visit time and prefills the number and dial code from the task's stored visit address.
 * Tapping the dial-code field opens a picker that sets the flag, dial code and ISO code. Tapping
 * update checks the length, sends a VisitAddress whose non-phone fields are empty, and on success
 * records the number locally and advances the step.
 */
package com.thread.TURBO.ui.layout.telehealth

import android.content.Context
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
import com.thread.TURBO.model.CountryCode
import com.thread.TURBO.task.SiteTeamVisitTask
import com.thread.TURBO.ui.LanguageConfirmationActivity
import com.thread.TURBO.utils.Util

import app.repo.TeleHealthApiClient
import app.adapters.CountryCodeAdapter
import app.prefs.PreferenceStore

import api.ApiCallback

import okhttp3.ResponseBody

import java.util.Date
import java.util.Locale

import org.talberia.backbone.result.StepResult
import org.talberia.backbone.step.Step
import org.talberia.backbone.ui.ViewTaskActivity
import org.talberia.backbone.ui.callbacks.StepCallbacks
import org.talberia.backbone.ui.step.layout.StepLayout
import org.talberia.backbone.utils.ResUtils

/**
 * Acts as its own click listener, so onClick tells the update button and the dial-code field apart
 * by view id.
 */
class SiteTeamCallVisitPhoneNumberUpdateStepLayout : RelativeLayout, StepLayout, View.OnClickListener {

    lateinit var step: SiteTeamCallVisitPhoneNumberUpdateStep
    lateinit var result: StepResult<Any>

    private var callbacks: StepCallbacks? = null

    private lateinit var mContext: Context
    private lateinit var visitTask: SiteTeamVisitTask
    private var countryCodes: List<CountryCode> = ArrayList()
    private var appointmentId: String? = null
    private var visitApi: TeleHealthApiClient? = null

    lateinit var flagIcon: ImageView
    lateinit var countryCodeInput: EditText
    lateinit var etPhoneNumber: EditText
    lateinit var selectedSlotTV: TextView
    /**
     * countryCode is re-read from the dial-code field on every click, while isoCountryCode is set
     * only by applyVisitAddress or a picker selection and stays null if neither happens.
     */
    private var countryCode: String? = null
    private var isoCountryCode: String? = null

    /**
     * Every constructor requires a non-null context that is a ViewTaskActivity whose task is a
     * SiteTeamVisitTask, otherwise the !! or the casts throw.
     */
    constructor(context: Context?) : super(context) {
        this.mContext = context!!
        visitTask = (context as ViewTaskActivity).getTask() as SiteTeamVisitTask
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context!!
        visitTask = (context as ViewTaskActivity).getTask() as SiteTeamVisitTask
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.mContext = context!!
        visitTask = (context as ViewTaskActivity).getTask() as SiteTeamVisitTask
    }

    private fun loadCountryCodes(imageView: AppCompatImageView, countryCodeInput: EditText) {
        countryCodes = MainApp.appComponents.getResourceBridge().getCountryCodes(mContext)

        // The saved ISO code defaults to empty, and a flag and dial code are preselected only for
        // an entry whose code matches it ignoring case, e.g. "us" matches "US".
        val countryIsoCode = PreferenceStore.getPrefs(true).getString("countryIsoCode2",
                "")
        if (countryCodes.isNotEmpty()) {
            for (i in 0..countryCodes.size - 1) {
                val countryCode = countryCodes[i].code
                val mContext = mContext
                // The asset name is the lowercased code, and an entry with no such asset keeps its
                // previous imageFile.
                val drawObj = ResUtils.getDrawableFromAssets(mContext, countryCode.lowercase(Locale.getDefault()))
                if (drawObj != null) {
                    countryCodes[i].imageFile = drawObj!!
                }
                if (countryIsoCode!!.isNotEmpty() && countryIsoCode.equals(countryCode, ignoreCase = true)) {
                    imageView.setImageDrawable(drawObj)
                    Sydalio.setText(countryCodeInput, countryCodes[i].dial_code)
                }
            }
        }
    }

    /**
     * Must run after loadCountryCodes because it matches against countryCodes and uses their
     * loaded flags; it also overrides the preference-based default.
     */
    private fun applyVisitAddress() {
        val visitAddress = visitTask.visitAddress
        if (visitAddress != null) {
            Sydalio.setText(etPhoneNumber, visitAddress.phoneNumber)
            for (code in countryCodes) {
                // Both dial code and ISO name must agree because one dial code can belong to
                // several countries; if several entries match, the last one wins.
                if (code.dial_code == visitAddress.countryCode && code.code
                                .equals(visitAddress.smsCountryIsoName, ignoreCase = true)) {
                    flagIcon.setImageDrawable(code.imageFile)
                    Sydalio.setText(countryCodeInput, code.dial_code)
                    isoCountryCode = code.code
                }
            }
        }
    }

    private fun displaySelectedSlot() {
        // visitTime is used as epoch milliseconds, and a null statusResponse or visitTime throws
        // at the !!.
        var timeSlot = visitTask.statusResponse?.visitTime;
        val dateStr: String = Util.localizationDate(Date(timeSlot!!), "telehealth")
        val time: String = Util.localizationTime(Date(timeSlot))
        var til = "at"
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            til = Sydalio.getString("LABEL_AT", "at")
        }
        // Produces two lines, the date and then "at" plus the time, with "at" localized only when
        // localization is enabled.
        val dateTimeDisplay = "$dateStr\n$til $time"
        Sydalio.setText(selectedSlotTV, dateTimeDisplay)
    }

    private fun showCountryCodePicker(title: String, countryCodeInput: EditText, flagIcon: AppCompatImageView) {
        val alertDialog = AlertDialog.Builder(this.mContext)
        Sydalio.setAppCompatTitle(alertDialog, title)
        alertDialog.setCancelable(true)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.alert_country_code_layout, null)
        alertDialog.setView(dialogView)
        // The dialog is created before the adapter is attached so the selection listener can
        // dismiss it.
        val alert = alertDialog.create()
        val rv = dialogView.findViewById<RecyclerView>(R.id.country_code_list)!!
        rv.adapter = CountryCodeAdapter(mContext, countryCodes, object : CountryCodeAdapter.OnCountrySelectedListener {
            override fun onPositionSelected(position: Int) {
                // The position indexes countryCodes directly, the same list handed to the adapter.
                flagIcon.setImageDrawable(countryCodes[position].imageFile)
                Sydalio.setText(countryCodeInput, countryCodes[position].dial_code)
                val countryCode = countryCodes[position].dial_code
                isoCountryCode = countryCodes[position].code
                alert.dismiss()
            }
        })
        rv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        alert.show()
    }

    private fun showAlert(message: String) {
        Util.showAlertDialog(context, message)
    }

    private fun submitPhoneNumber(address: VisitAddress) {
        // With no appointment id, nothing is sent and the user gets no progress dialog or message.
        appointmentId = visitTask.statusResponse?.appointmentId
        if (appointmentId != null) {
            Util.showProgressDialog(context, Sydalio.getStringForView(resources, R.string.progress_message), false)
            visitApi!!.updateVisitAddress(appointmentId!!, address, object : ApiCallback<ResponseBody> {
                override fun onSuccess(responseBody: ResponseBody) {
                    // Stored as "<dial code>|<phone number>"
                    val phoneNumber = countryCodeInput.text.toString()+"|"+etPhoneNumber.text.toString()
                    MainApp.appComponents.getVisitContactDetailsHelper(mContext).updatePhoneNumber(appointmentId, phoneNumber)
                    Toast.makeText(mContext, Sydalio.getStringForView(resources, R.string.label_phone_number_updated), Toast.LENGTH_SHORT).show()
                    callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, result)
                }

                override fun onError(throwable: Throwable?) {
                    // Both error paths hide the progress dialog before showing the alert.
                    Util.hideProgressDialog()
                    // A throwable without a message falls back to its description.
                    showAlert(throwable?.message ?: throwable?.toString().orEmpty())
                }

                override fun onFailure(errorMessage: CharSequence) {
                    Util.hideProgressDialog()
                    showAlert(errorMessage.toString())
                }
            })
        }
    }

    /**
     * The views must be bound before loadCountryCodes and displaySelectedSlot use them, and
     * applyVisitAddress runs last so a stored address replaces the default country. A missing
     * result is replaced by a fresh StepResult for this step.
     */
    override fun initialize(step: Step, result: StepResult<Any>?) {
        this.step = step as SiteTeamCallVisitPhoneNumberUpdateStep
        this.result = result ?: StepResult(step)

        LayoutInflater.from(context).inflate(R.layout.layout_site_team_call_mobile_update, this, true)
        val updateBtn = findViewById<Button>(R.id.btUpdate)!!
        flagIcon = findViewById(R.id.flagIcon)!!
        countryCodeInput = findViewById(R.id.etCountryCodeInput)!!
        etPhoneNumber = findViewById(R.id.etPhoneNumber)!!

        visitApi = MainApp.apiServices.getTeleHealthApiClient()

        MainApp.storageManager.getBridge()

        loadCountryCodes(flagIcon as AppCompatImageView, countryCodeInput)
        selectedSlotTV = findViewById(R.id.tvTime)!!
        displaySelectedSlot()
        applyVisitAddress()

        updateBtn.setOnClickListener(this)
        countryCodeInput.setOnClickListener(this)
    }

    /**
     * Saves with ACTION_PREV and no result, then returns false.
     */
    override fun isBackEventConsumed(): Boolean {
        callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, null)
        return false
    }

    override fun onClick(v: View?) {
        countryCode = countryCodeInput.text.toString()
        when (v?.id) {
            R.id.btUpdate -> {
                // Accepts 6 to 15 characters inclusive: 5 is rejected and 15 accepted. Every
                // character counts, not only digits.
                if (etPhoneNumber.text.length > 15 || etPhoneNumber.text.length < 6) {
                    Toast.makeText(mContext, Sydalio.getStringForView(resources, R.string.error_phNo), Toast.LENGTH_SHORT).show()
                } else {
                    // The postal fields are sent as empty strings, so only the phone number, dial
                    // code and ISO name carry data.
                    val address = VisitAddress()
                    address.address = ""
                    address.city = ""
                    address.state = ""
                    address.zipcode = ""
                    address.country = ""
                    address.phoneNumber = etPhoneNumber.text.toString()
                    address.countryCode = countryCode
                    address.smsCountryIsoName = isoCountryCode
                    submitPhoneNumber(address)
                }
            }

            R.id.etCountryCodeInput -> {
                val hintText = Sydalio.getStringForView(mContext.resources, R.string.countrycode_placeholder_text)
                // The picker opens only when the placeholder string resolves, and that text
                // becomes the dialog title.
                if (hintText != null) {
                    showCountryCodePicker(hintText!!, countryCodeInput, flagIcon as AppCompatImageView)
                }
            }
        }
    }

    override fun setCallbacks(callbacks: StepCallbacks) {
        this.callbacks = callbacks
    }

    override fun getLayout() = this
}
