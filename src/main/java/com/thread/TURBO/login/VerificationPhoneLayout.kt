/*
 * Handles the phone-number step of a step-based flow: it shows the number field, the country
 * picker and the submit bar, checks the input, and sends a code request through a presenter.
 * initialize inflates and binds the views, restores a preset dial code and number from the step,
 * attaches the presenter and loads the country list. Typing goes through a text watcher that
 * validates and reformats the number, and the next button is enabled only for valid input.
 * Pressing next picks the sign-in or username request by step identifier. The presenter's
 * callbacks write flags, the dial code and the number into the step result and hand it on through
 * the step callbacks. initialize must run before anything else, and setCallbacks before back or
 * save.
 */
package com.thread.TURBO.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.sydalio.android.Sydalio
import com.google.android.material.textfield.TextInputLayout
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.model.CountryCode
import com.thread.TURBO.utils.Util
import com.thread.widget.DocumentSubmitBar

import app.adapters.CountryCodeAdapter
import app.adapters.SimpleTextWatcher
import app.prefs.PreferenceStore

import org.talberia.backbone.result.StepResult
import org.talberia.backbone.step.Step
import org.talberia.backbone.ui.callbacks.StepCallbacks
import org.talberia.backbone.ui.step.layout.StepLayout
import org.talberia.backbone.utils.ResUtils

import java.util.Locale

/**
 * Serves both as the step's view and as the presenter's view. The presenter gets this instance
 * through attachView in initialize and reports back through the overridden progress, error and
 * result methods.
 */
@SuppressLint("NonConstantResourceId")
class VerificationPhoneLayout : RelativeLayout, StepLayout, VerificationCallbacks {
    /**
     * Set by every constructor. Some methods use this field and others use View.getContext().
     */
    private var context: Context? = null

    @BindView(R.id.input_layout_phone_number)
    lateinit var inputLayout: TextInputLayout

    @BindView(R.id.et_input_verification_phone_number)
    lateinit var mETInputVerificarionPhoneNumber: EditText

    @BindView(R.id.et_tv_verification_country_code)
    lateinit var countryCodeView: EditText

    @BindView(R.id.tv_phone_verification_number)
    lateinit var tvPhoneVerificationNumber: TextView

    @BindView(R.id.calling_code_image_view)
    lateinit var flagIconView: AppCompatImageView

    /**
     * Created and attached in initialize. Requests and result callbacks both go through it.
     */
    private var presenter: VerifyPhonePresenter? = null

    private var verificationStep: VerificationPhoneStep? = null

    @BindView(R.id.progressbar)
    lateinit var mProgressBar: View

    private var submitBar: DocumentSubmitBar? = null

    /**
     * Filled in loadCountryCodes, where each entry also gets its flag drawable in imageFile. The
     * picker dialog reuses those drawables.
     */
    private var countryCodes: List<CountryCode>?=null
    /**
     * Dial code sent with every request and saved in the step result. It stays null until a
     * country is matched or picked.
     */
    private var countryDialCode: String? = null
    private var formattedPhoneNumber: String? = null
    /**
     * When non-null it takes priority over the stored ISO code in loadCountryCodes.
     */
    private var presetDialCode: String? = null
    var languageId = ""
    var countryId = ""
    /**
     * Becomes true after the first text change. Until then an invalid number shows no error.
     */
    private var phoneTouched = false
    /**
     * Shared with the text watcher, which uses it to stop its own reformatting from reformatting
     * again.
     */
    private var numberChanged = false
    private var stepResult: StepResult<Any>? = null
    private var currentStep: Step? = null
    private var stepCallbacks: StepCallbacks? = null
    /**
     * ISO code of the selected country. Formatting is skipped while it is null or empty.
     */
    private var smsCountryIsoName: String? = null
    var legacyLoginStatus = false

    constructor(context: Context) : super(context) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        this.context = context
    }

    /**
     * The host shows this layout itself as the step's view.
     */
    override fun getLayout(): View {
        return this
    }

    override fun initialize(step: Step, result: StepResult<*>?) {
        // Throws ClassCastException if the step is not a VerificationPhoneStep.
        this.verificationStep = step as VerificationPhoneStep
        // With no earlier result, a new empty result for this step is used.
        this.stepResult = result as StepResult<Any>? ?: StepResult<Any>(step)
        this.currentStep = step
        val rootView =
            LayoutInflater.from(getContext()).inflate(R.layout.fragment_verification_phone, this, true)
        ButterKnife.bind(this, rootView)
        submitBar = rootView.findViewById(R.id.bt_send_verification_code)
        submitBar!!.hideDivider()
        submitBar!!.hideTopDivider()
        submitBar!!.setNextButtonVisible()
        // The next button starts disabled. It is enabled below only when both preset values exist,
        // and later by validatePhoneNumber.
        submitBar!!.setNextActionViewEnabled(false)
        submitBar!!.setNextButtonTitle(Sydalio.getStringForView(resources, R.string.send_phone_verification_title))
        submitBar!!.nextActionView.setOnClickListener { view -> onNextButtonClick(view) }
        if (verificationStep!!.getVerificationCountryCode() != null && verificationStep!!.getVerificationPhoneNumber() != null) {
            presetDialCode = verificationStep!!.getVerificationCountryCode()
            formattedPhoneNumber = verificationStep!!.getVerificationPhoneNumber()
            // The watcher is attached further down, so this preset text is neither validated nor
            // reformatted.
            Sydalio.setText(mETInputVerificarionPhoneNumber, formattedPhoneNumber)
            submitBar!!.setNextActionViewEnabled(true)
        }
        presenter = VerifyPhonePresenterImpl(getContext())
        presenter!!.attachView(this)
        // Read from stored preferences with empty defaults, and passed with each request.
        languageId =  PreferenceStore.getPrefs(true)
            .getString("languageId", "")!!
        countryId = PreferenceStore.getPrefs(true)
            .getString("countryId", "")!!
        mETInputVerificarionPhoneNumber.addTextChangedListener(phoneTextWatcher)
        mETInputVerificarionPhoneNumber.setOnEditorActionListener(editorActionListener)
        // The view discards touches that arrive while another visible window covers this one.
        filterTouchesWhenObscured = true
        // Runs after presetDialCode is set, so a preset dial code wins over the stored ISO code.
        loadCountryCodes(flagIconView, countryCodeView)
    }

    override fun isBackEventConsumed(): Boolean {
        // Saves with ACTION_PREV and no result, then returns false so the back event is not
        // consumed here.
        stepCallbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, verificationStep, null)
        return false
    }

    override fun showProgress() {

        // The start action makes the bar visible at alpha 0 before it fades in to 1.
        mProgressBar.animate().alpha(1f).withStartAction {
            mProgressBar.visibility = VISIBLE
            mProgressBar.alpha = 0f
        }

    }

    override fun hideProgress() {
        // Fades the bar out and removes it from layout only when the fade ends.
        mProgressBar.animate().alpha(0f).withEndAction { mProgressBar.visibility = View.GONE }
    }

    override fun isNetworkAvailable(): Boolean {
        // As a side effect, shows the no-internet dialog whenever it returns false.
        if (!Util.isNetworkAvailable(context)) {
            showError(Sydalio.getStringForView(context!!.resources, R.string.no_internet))
            return false
        }
        return true
    }

    override fun showError(error: String?) {
        // Returns without showing anything when the view has no context.
        if (getContext() == null) {
            return
        }
        val errorDialog = AlertDialog.Builder(getContext())
        val alert = Sydalio.setAppCompatPositiveButton(
            Sydalio.setAppCompatMessage(errorDialog, error),
            Sydalio.getStringForView(resources, R.string.label_ok)
        ) { dialog: DialogInterface, which: Int ->
            onErrorDialogOk(dialog, which)
        }.create()
        alert.show()
    }

    override fun setCallbacks(callbacks: StepCallbacks) {
        this.stepCallbacks = callbacks
    }

    @OnClick(R.id.et_country_code_input)
    fun onClick(view: View) {
        // Repeats the id filter that the binding already applies.
        if (view.id == R.id.et_country_code_input) {
            val message = Sydalio.getStringForView(getContext().resources, R.string.countrycode_placeholder_text)
            showCountryCodeDialog(message, countryCodeView, flagIconView)
        }
    }

    // Validates the input and reformats it once for the selected country
    private val phoneTextWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        // previousText is the last text seen, and formattedText is the last text this watcher
        // wrote back.
        private var previousText = ""
        private var formattedText = ""

        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            // numberChanged stays true only while the field holds something other than the
            // watcher's own last output.
            numberChanged = previousText != formattedText
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            // Validation runs before phoneTouched is set, so the very first change never shows an
            // error.
            validatePhoneNumber(s.toString())
            previousText = s.toString()
            if (!numberChanged && smsCountryIsoName != null && !smsCountryIsoName.equals("")) {
                // Setting the flag before writing the formatted text means the nested change from
                // that write skips reformatting, which stops endless recursion.
                numberChanged = !numberChanged
                val unformattedNumber =
                    s.toString().replace("[^\\d.]".toRegex(), "")
                formattedText =
                    PhoneNumberFormatter.formatNumber(unformattedNumber, smsCountryIsoName.toString())
                Sydalio.setText(mETInputVerificarionPhoneNumber, formattedText)
                // Moves the cursor to the end because the whole text was replaced.
                mETInputVerificarionPhoneNumber.setSelection(formattedText!!.length)
            }
            phoneTouched = true
        }
    }

    private val editorActionListener =
        TextView.OnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                val value =
                    eTPhoneNumber.replace("[^\\d.]".toRegex(), "")
                if (Util.isValidPhoneNumber(value)) {
                    if (smsCountryIsoName != null && !smsCountryIsoName.equals("")) {
                        // Uses the platform formatter for the selected country on the trimmed
                        // field text, not on the stripped digits.
                        val formattedPhoneNumber = PhoneNumberUtils.formatNumber(
                            eTPhoneNumber,
                            smsCountryIsoName
                        )
                        Sydalio.setText(mETInputVerificarionPhoneNumber, formattedPhoneNumber)
                    }
                }
            }
            // Returning false leaves the default editor action handling in place.
            false
        }

    /**
     * Either branch gives the field text trimmed of leading and trailing characters at or below
     * space.
     */
    private val eTPhoneNumber: String
        get() =
            if (MainApp.appComponents.getResourceBridge()
                    .isStudyVerificationMobile()
            ) mETInputVerificarionPhoneNumber.text.toString()
                .trim { it <= ' ' } else mETInputVerificarionPhoneNumber.text.toString()
                .trim { it <= ' ' }

    /**
     * The same list as countryCodes. The picker dialog reads it through this property.
     */
    var countryCodeList: List<CountryCode>?
        get() = countryCodes
        set(countryCodesList) {
            countryCodes = countryCodesList
        }

    private fun loadCountryCodes(flagIcon: AppCompatImageView, countryCodeTextView: EditText) {
        countryCodes = MainApp.appComponents.getResourceBridge().getCountryCodes(context)
        val geoCodeNumber =
            PreferenceStore.getPrefs(true).getString("countryIsoCode2", "")
        // With no list, the flag, dial code and ISO name stay unset.
        if (countryCodes == null || countryCodes!!.isEmpty()) {
            return
        }
        for (i in 0 until countryCodes!!.size) {
            val countryCode = countryCodes!![i].code
            val drawable = ResUtils.getDrawableFromAssets(
                context,
                countryCode.lowercase(Locale.getDefault())
            )
            if (drawable != null) {
                countryCodes!![i].imageFile = drawable
            }
            // Matching runs through the whole list, so a later match overwrites an earlier one.
            // With preset "+1" and two entries sharing "+1", the later entry is selected.
            if (geoCodeNumber!!.isNotEmpty() && geoCodeNumber == countryCode && presetDialCode == null) {
                flagIcon.setImageDrawable(drawable)
                Sydalio.setText(countryCodeTextView, countryCodes!![i].dial_code)
                countryDialCode = countryCodes!![i].dial_code
                smsCountryIsoName = countryCodes!![i].code
            } else if (presetDialCode != null && presetDialCode!!
                    .isNotEmpty() && presetDialCode == countryCodes!![i].dial_code
            ) {
                flagIcon.setImageDrawable(drawable)
                Sydalio.setText(countryCodeTextView, countryCodes!![i].dial_code)
                countryDialCode = countryCodes!![i].dial_code
                smsCountryIsoName = countryCodes!![i].code
            }
        }
    }

    //on tapping on country code view
    private fun showCountryCodeDialog(
        message: String,
        eTCountryCode: EditText,
        flagIcon: AppCompatImageView,
    ) {
        val dialogBuilder = AlertDialog.Builder(context!!)
        Sydalio.setAppCompatTitle(dialogBuilder, message)
        dialogBuilder.setCancelable(true)
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.alert_country_code_layout, null)
        dialogBuilder.setView(view)
        val dialog = dialogBuilder.create()
        val countryCodeRV = view.findViewById<View>(R.id.country_code_list) as RecyclerView
        // The adapter reports the tapped position, and the selected country's flag, dial code and
        // ISO name are taken from that entry.
        countryCodeRV.adapter = CountryCodeAdapter(context, this.countryCodeList) { position: Int ->
            flagIcon.setImageDrawable(countryCodeList!![position].imageFile)
            Sydalio.setText(eTCountryCode, countryCodeList!![position].dial_code)
            smsCountryIsoName = countryCodeList!![position].code
            countryDialCode = countryCodeList!![position].dial_code
            // Setting the number field to its own text lets the watcher validate and reformat it
            // for the newly chosen country.
            Sydalio.setText(mETInputVerificarionPhoneNumber, mETInputVerificarionPhoneNumber.text.toString())
            dialog.dismiss()
        }
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        countryCodeRV.layoutManager = layoutManager
        dialog.show()
    }

    private fun onNextButtonClick(view: View?) {
        submitVerification()
    }

    private fun submitVerification() {
        // Only these two identifiers send a request. Any other identifier makes next do nothing.
        if (verificationStep!!.identifier.equals("VerificationPhoneForSigning")) {
            sendSignInRequest()
        } else if (verificationStep!!.identifier.equals("VerificationPhoneForGetUserName")) {
            sendGetUsernameRequest()
        }
    }

    private fun sendSignInRequest() {
        // Sends the selected dial code with the trimmed number text as typed.
        presenter!!.verifyPhoneNumber(countryDialCode, eTPhoneNumber, languageId, countryId)
    }

    private fun sendGetUsernameRequest() {
        presenter!!.sendUsernameCode(countryDialCode, eTPhoneNumber, languageId, countryId)
    }

    override fun onCredentialsChecked(title: String?, messages: String?) {
        if (getContext() == null) {
            return
        }
        val alertDialogBuilder = AlertDialog.Builder(getContext())
        val dialog = Sydalio.setAppCompatPositiveButton(
            Sydalio.setAppCompatMessage(Sydalio.setAppCompatTitle(alertDialogBuilder, title), messages),
            Sydalio.getStringForView(resources, R.string.label_ok)
        ) { dialogInterface: DialogInterface, _: Int -> onMessageDialogOk(dialogInterface) }.create()
        dialog.show()
        // Looked up after show(), because the dialog's message view exists only once the dialog
        // has been shown.
        val text = dialog.findViewById<TextView>(android.R.id.message)!!
        text.textSize = 14f
    }

    private fun onMessageDialogOk(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }

    override fun onPhoneCodeSent() {
        // Marks the username code entry as next and clears the sign-in one. onResendRequested sets
        // the opposite pair.
        stepResult!!.setResultForIdentifier("ENTER_VERIFICATION_CODE_FOR_GET_USERNAME", true)
        stepResult!!.setResultForIdentifier("ENTER_VERIFICATION_CODE_FOR_SIGN_IN", false)
        saveStepResults()
    }

    override fun onResendRequested() {
        stepResult!!.setResultForIdentifier("ENTER_VERIFICATION_CODE_FOR_GET_USERNAME", false)
        stepResult!!.setResultForIdentifier("ENTER_VERIFICATION_CODE_FOR_SIGN_IN", true)
        saveStepResults()
    }

    fun saveStepResults() {
        // Clears the request flags, stores the dial code and number, and moves the flow forward
        // with ACTION_NEXT. Requires setCallbacks to have been called.
        stepResult!!.setResultForIdentifier("requestusername", false)
        stepResult!!.setResultForIdentifier("resetpassword", false)
        stepResult!!.setResultForIdentifier("REQUEST_VERIFICATION_CODE_SIGN_IN", false)
        stepResult!!.setResultForIdentifier("REQUEST_VERIFICATION_CODE_GET_USERNAME", false)
        stepResult!!.setResultForIdentifier("RESET_PASSWORD_VERIFICATION_PHONE", false)
        stepResult!!.setResultForIdentifier("user_country_code", countryDialCode)
        stepResult!!.setResultForIdentifier("user_phone_number", eTPhoneNumber)
        stepCallbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, currentStep, stepResult)
    }

    private fun onErrorDialogOk(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    private fun validatePhoneNumber(phoneInput: String) {
        val text =
            phoneInput.replace("[^\\d.]".toRegex(), "")
        // Valid input clears the error and enables next. Invalid input shows the error and
        // disables next only after the first edit, and otherwise changes nothing.
        if (Util.isValidPhoneNumber(text)) {
            inputLayout.isErrorEnabled = false
            submitBar!!.setNextActionViewEnabled(true)
        } else if (phoneTouched) {
            inputLayout.isErrorEnabled = true
            inputLayout.error = Sydalio.getStringForView(context, R.string.label_enter_valid_phone)
            submitBar!!.setNextActionViewEnabled(false)
        }
    }
}
