/*
 * Runs a six-digit verification code screen inside a step-based flow. initialize inflates the
 * view, creates presenters according to the step identifier and watches the pin field, which
 * enables submit at six characters. Submit and resend are routed by identifier to one of three
 * presenters, whose outcomes return through the view callbacks here. Results are written into a
 * shared StepResult by string keys and passed to the StepCallbacks with ACTION_NEXT or
 * ACTION_PREV. setCallbacks and initialize must both run before any submit, resend or back event,
 * because those paths use the callbacks, step and result with !!.
 */
package com.thread.TURBO.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.adapters.SimpleTextWatcher
import app.prefs.PreferenceStore
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.sydalio.android.Sydalio
import com.google.android.material.textfield.TextInputLayout
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.ui.layout.EmailVerificationPresenter
import com.thread.TURBO.ui.layout.EmailVerificationView
import com.thread.TURBO.ui.layout.PinVerificationPresenter
import com.thread.TURBO.utils.Util
import com.thread.widget.DocumentSubmitBar
import com.thread.widget.PinCodeEntryEditText
import java.util.Timer
import java.util.TimerTask
import org.talberia.backbone.result.StepResult
import org.talberia.backbone.step.Step
import org.talberia.backbone.ui.callbacks.StepCallbacks
import org.talberia.backbone.ui.step.layout.StepLayout

@SuppressLint("NonConstantResourceId")
class VerificationCodeLayout : RelativeLayout, StepLayout, EmailVerificationView {
    /**
     * Set in initialize by casting the step. Its identifier decides which presenter handles submit
     * and resend, and every use goes through !!.
     */
    private var verificationStep: VerificationCodeStep? = null
    private var stepCallbacks: StepCallbacks? = null
    private var countryCode: String? = null
    private var phoneNumber: String? = null
    private var username: String? = null
    private var password: String? = null
    /**
     * Created for every step. It serves resend for the sign-in and get-username steps, and OTP
     * checks for get-username.
     */
    private var presenter: PhoneVerificationPresenter? = null
    /**
     * Created only for the phone-code step, so only that step may reach resendSms or verifyPin.
     */
    private var codePresenter: PinVerificationPresenter? = null
    /**
     * Each constructor sets this from its argument. It is used for dialogs, presenters and
     * starting activities, and it is cast to Activity in showUsernameError.
     */
    private var context: Context
    /**
     * Result shared with the flow. initialize reuses the incoming result or creates one, and every
     * outcome writes into it before onSaveStep.
     */
    private var stepResult: StepResult<Any>? = null
    private var currentStep: Step? = null
    /**
     * Created only for the sign-in step, and submitSignIn depends on it.
     */
    private var signInPresenter: PhoneLoginPresenter? = null

    @JvmField
    @BindView(R.id.etTxtPinEntry)
    var mETTxtPinEntry: PinCodeEntryEditText? = null

    @JvmField
    @BindView(R.id.progressBar_login)
    var mProgressBar: View? = null

    @JvmField
    @BindView(R.id.tilPinCodeEntry)
    var mTILVerificationCode: TextInputLayout? = null
    private var inputMethodManager: InputMethodManager? = null
    private var submitBar: DocumentSubmitBar? = null
    /**
     * Read from preferences in initialize. The sign-in, get-username and phone-code request paths
     * read it together with countryId.
     */
    private var languageId: String? = null
    private var countryId: String? = null

    @JvmField
    @BindView(R.id.tvPhoneVerificationCode)
    var tvPhoneVerificationCode: TextView? = null

    @JvmField
    @BindView(R.id.tvResendCode)
    var tvResendCode: TextView? = null

    constructor(context: Context) : super(context) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.context = context
    }

    /**
     * True only for the exact identifier verify_phone_code_step, compared case-sensitively.
     */
    private val isPhoneCodeStep: Boolean
        get() = verificationStep!!.identifier.equals("verify_phone_code_step")

    /**
     * Sign-in and get-username both ask presenter to resend to the stored number, the phone-code
     * step goes through codePresenter, and any other identifier does nothing.
     */
    private fun resendCode() {
        if (verificationStep!!.identifier.equals("VerificationCodeStepForSignIn")) requestSignInCode() else if (verificationStep!!.identifier.equals("VerificationCodeStepGetUserName")) requestUserNameCode() else if (isPhoneCodeStep) sendPhoneCodeRequest()
    }

    private fun requestSignInCode() {
        presenter!!.resendCode(countryCode!!, phoneNumber!!, languageId!!, countryId!!)
    }

    private fun requestUserNameCode() {
        presenter!!.resendCode(countryCode!!, phoneNumber!!, languageId!!, countryId!!)
    }

    private fun getETPinCode(): String {
        return mETTxtPinEntry!!.getText().toString()
    }

    /**
     * Sends nothing when either preference id is null.
     */
    private fun sendPhoneCodeRequest() {
        if (languageId != null && countryId != null) {
            codePresenter!!.resendSms()
        }
    }

    /**
     * Records the country code, phone number and entered pin. Username and password are added only
     * when the bridge reports Cognito auth enabled, and then the flow moves forward with the same
     * result.
     */
    override fun onVerificationSuccess() {
        hideProgress()
        stepResult!!.setResultForIdentifier("ID_COUNTRY_CODE", countryCode)
        stepResult!!.setResultForIdentifier("ID_PHONE_NUMBER", phoneNumber)
        stepResult!!.setResultForIdentifier("ID_PINCODE", getETPinCode())
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            stepResult!!.setResultForIdentifier("ID_USERNAME", username)
            stepResult!!.setResultForIdentifier("ID_PASSWORD", password)
        }
        stepCallbacks!!.onSaveStep(
            StepCallbacks.ACTION_NEXT,
            currentStep,
            stepResult
        )
    }

    /**
     * A non-cancelable dialog whose OK button does nothing beyond closing it, so the user has to
     * tap OK.
     */
    override fun showInfo(message: String?) {
        val alertDialog = AlertDialog.Builder(getContext())
        Sydalio.setAppCompatMessage(alertDialog, message)
        Sydalio.setAppCompatPositiveButton(
            alertDialog,
            Sydalio.getStringForView(resources, R.string.label_ok),
            { _: DialogInterface, _: Int -> })
        val infoDialog = alertDialog.create()
        infoDialog.setCancelable(false)
        infoDialog.show()
    }

    /**
     * Shows the message with an OK button that dismisses, then hands the pin field a null text
     * through Sydalio if the field is bound.
     */
    override fun showError(message: String?) {
        if (context == null) {
            return
        }

        val dialog = Sydalio.setAppCompatPositiveButton(
            Sydalio.setAppCompatMessage(AlertDialog.Builder(context), message),
            Sydalio.getStringForView(context.resources, R.string.label_ok),
            { dialog: DialogInterface, _: Int -> dialog.dismiss() }).create()
        dialog.show()

        mETTxtPinEntry?.let { Sydalio.setText(it, null) }
    }

    /**
     * withStartAction runs as the fade begins and makes the bar visible at alpha 0, so it fades in
     * from fully transparent to opaque.
     */
    override fun showProgress() {
        mProgressBar!!.animate().alpha(1f).withStartAction { mProgressBar!!.visibility = VISIBLE
        mProgressBar!!.alpha = 0f }
    }

    /**
     * GONE is set only when the fade to transparent ends, so the bar keeps its layout space until
     * then.
     */
    override fun hideProgress() {
        mProgressBar!!.animate().alpha(0f).withEndAction { mProgressBar!!.visibility = GONE }
    }

    /**
     * The OK button calls resetStepResults, which sends the flow back with the sign-in code
     * request flag set.
     */
    override fun showUsernameSent(message: String?) {
        val alertDialog = AlertDialog.Builder(context)
        Sydalio.setAppCompatMessage(alertDialog, message)
        Sydalio.setAppCompatPositiveButton(
            alertDialog,
            Sydalio.getStringForView(resources, R.string.label_ok),
            { dialog: DialogInterface, _: Int -> resetStepResults() })
        val infoDialog = alertDialog.create()
        infoDialog.show()
    }

    /**
     * Clears the reset-password, username-request and code-request flags and sets
     * NAVIGATE_TO_CREATE_PASSCODE_AFTER_SIGNIN, then moves forward.
     */
    override fun navigateNext() {
        stepResult!!.setResultForIdentifier("resetpassword", false)
        stepResult!!.setResultForIdentifier("RESET_PASSWORD_VERIFICATION_PHONE", false)
        stepResult!!.setResultForIdentifier("REQUEST_VERIFICATION_CODE_SIGN_IN", false)
        stepResult!!.setResultForIdentifier("REQUEST_VERIFICATION_CODE_GET_USERNAME", false)
        stepResult!!.setResultForIdentifier("NAVIGATE_TO_CREATE_PASSCODE_AFTER_SIGNIN", true)
        stepResult!!.setResultForIdentifier("requestusername", false)
        stepCallbacks!!.onSaveStep(
            StepCallbacks.ACTION_NEXT,
            currentStep,
            stepResult
        )
    }

    /**
     * Yes stores the pin, country code and phone number in RequestUsernameStepLayout's static
     * fields, starts the create-user-name task with the pin as an extra and finishes the host.
     * Cancel goes back through resetStepResults.
     */
    override fun showUsernameError(message: String?) {
        val alertDialog = AlertDialog.Builder(getContext())
        Sydalio.setAppCompatNegativeButton(
            Sydalio.setAppCompatPositiveButton(
                Sydalio.setAppCompatMessage(alertDialog, message),
                Sydalio.getStringForView(resources, R.string.yes),
                { _: DialogInterface, _: Int ->
                    RequestUsernameStepLayout.pendingMessage = getETPinCode()
                    RequestUsernameStepLayout.pendingTitle = countryCode
                    RequestUsernameStepLayout.pendingAction = phoneNumber
                    val intent = CreateUserNameTaskActivity.newIntent(
                        getContext(),
                        MainApp.appComponents.getLocalizer()
                            .getTask("TaskProvider.TASK_ID_CREATE_USER_NAME")
                    )
                    intent.putExtra("pin", RequestUsernameStepLayout.pendingMessage)
                    // The new activity starts first and the host finishes after it, which requires
                    // the constructor context to be an Activity for the cast below.
                    context.startActivity(intent)
                    (context as Activity).finish()
                }),
            Sydalio.getStringForView(resources, R.string.label_cancel),
            { _: DialogInterface, _: Int -> resetStepResults() })
            .create().show()
    }

    override fun initialize(step: Step, result: StepResult<*>?) {
        verificationStep = step as VerificationCodeStep
        // A null incoming result gets a fresh StepResult for this step. The unchecked cast lets
        // later code store values of any type.
        stepResult = (result ?: StepResult<Any>(step)) as StepResult<Any>
        currentStep = step
        val view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_verification_code, this, true)
        // The @BindView fields stay null until this bind, and the lines below dereference them
        // with !!.
        ButterKnife.bind(this, view)
        submitBar = view.findViewById(R.id.btnSubmitCode)
        // Submit starts disabled, the pin watcher enables it, and a click goes through submitCode.
        submitBar!!.run {
            hideDivider()
            hideTopDivider()
            setNextButtonVisible()
            setNextActionViewEnabled(false)
            setNextButtonTitle(Sydalio.getStringForView(this@VerificationCodeLayout.resources, R.string.rsb_submit))
            getNextActionView().setOnClickListener { v: View -> submitCode() }
        }
        presenter = PhoneVerificationPresenterImpl(getContext())
        presenter!!.attachView(this@VerificationCodeLayout)
        mETTxtPinEntry!!.requestFocus()
        // Asks for the soft keyboard so the user can type straight into the focused pin field.
        inputMethodManager = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager!!.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        mETTxtPinEntry!!.addTextChangedListener(pinTextWatcher)
        countryCode = verificationStep!!.getVerificationCountryCode()
        // Keeps only digits and dots, so +1 (555) 123-4567 becomes 15551234567.
        phoneNumber = verificationStep!!.getVerificationPhoneNumber()?.replace("[^\\d.]".toRegex(), "")
        // Only the phone-code step gets codePresenter and the stored username and password.
        if (isPhoneCodeStep) {
            codePresenter = EmailVerificationPresenter(context)
            codePresenter!!.attachView(this@VerificationCodeLayout)
            username = verificationStep!!.getVerificationUsername()
            password = verificationStep!!.getVerificationPassword()
        }
        if (verificationStep!!.identifier.equals("VerificationCodeStepForSignIn")) {
            signInPresenter = SignInPresenter(context)
            signInPresenter!!.attachView(this@VerificationCodeLayout)
        }
        // getString gets an empty-string default, and the !! throws on null, so both ids are
        // non-null once initialize returns.
        languageId = PreferenceStore.getPrefs(true).getString("languageId", "")!!
        countryId = PreferenceStore.getPrefs(true).getString("countryId", "")!!
        // Android discards touches delivered while another visible window covers this view.
        this.setFilterTouchesWhenObscured(true)
    }

    /**
     * Always returns false after saving. The phone-code step passes back its number and, when
     * Cognito is enabled, its credentials. The sign-in step passes back only its number, and any
     * other step goes back with a null result.
     */
    override fun isBackEventConsumed(): Boolean {
        if (isPhoneCodeStep) {
            stepResult!!.setResultForIdentifier("ID_COUNTRY_CODE", countryCode)
            stepResult!!.setResultForIdentifier("ID_PHONE_NUMBER", phoneNumber)
            if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                stepResult!!.setResultForIdentifier("ID_USERNAME", username)
                stepResult!!.setResultForIdentifier("ID_PASSWORD", password)
            }
            stepCallbacks!!.onSaveStep(
                StepCallbacks.ACTION_PREV,
                verificationStep,
                stepResult
            )
        } else if (verificationStep!!.identifier.equals("VerificationCodeStepForSignIn")) {
            stepResult!!.setResultForIdentifier("ID_COUNTRY_CODE", countryCode)
            stepResult!!.setResultForIdentifier("ID_PHONE_NUMBER", phoneNumber)
            stepCallbacks!!.onSaveStep(
                StepCallbacks.ACTION_PREV,
                verificationStep,
                stepResult
            )
        } else {
            stepCallbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, verificationStep, null)
        }
        return false
    }

    /**
     * With no network the step shows the no-internet error and reports itself inactive.
     */
    override fun isActive(): Boolean {
        if (!Util.isNetworkAvailable(context)) {
            showError(Sydalio.getStringForView(context.resources, R.string.no_internet))
            return false
        }
        return true
    }

    /**
     * Uses the framework AlertDialog builder, while the other dialogs here use the AppCompat one.
     */
    override fun showWarning(message: String?) {
        if (getContext() == null) {
            return
        }
        Sydalio
            .setPositiveButton(
                Sydalio.setDialogMessage(android.app.AlertDialog.Builder(getContext()), message),
                Sydalio.getStringForView(resources, R.string.label_ok),
                { dialog: DialogInterface, _: Int -> dialog.dismiss() }).create().show()
    }

    /**
     * ButterKnife binds this to the resend text, and the id check confirms that the tap came from
     * it.
     */
    @OnClick(R.id.tvResendCode)
    fun onClick(v: View) {
        if (v.id == R.id.tvResendCode) {
            resendCode()
        }
    }

    /**
     * Hides progress and moves forward with the current result unchanged.
     */
    override fun reset() {
        hideProgress()
        stepCallbacks!!.onSaveStep(
            StepCallbacks.ACTION_NEXT,
            currentStep,
            stepResult
        )
    }

    /**
     * Must be called before any path that saves the step, because each of them uses
     * stepCallbacks!!.
     */
    override fun setCallbacks(callbacks: StepCallbacks) {
        stepCallbacks = callbacks
    }

    /**
     * Goes back with REQUEST_VERIFICATION_CODE_SIGN_IN set true and every other request, entry and
     * reset flag set false. Both username dialogs reach it.
     */
    fun resetStepResults() {
        stepResult!!.setResultForIdentifier("requestusername", false)
        stepResult!!.setResultForIdentifier("resetpassword", false)
        stepResult!!.setResultForIdentifier("REQUEST_VERIFICATION_CODE_SIGN_IN", true)
        stepResult!!.setResultForIdentifier("REQUEST_VERIFICATION_CODE_GET_USERNAME", false)
        stepResult!!.setResultForIdentifier("ENTER_VERIFICATION_CODE_FOR_GET_USERNAME", false)
        stepResult!!.setResultForIdentifier("ENTER_VERIFICATION_CODE_FOR_SIGN_IN", false)
        stepResult!!.setResultForIdentifier("RESET_PASSWORD_VERIFICATION_PHONE", false)
        stepCallbacks!!.onSaveStep(
            StepCallbacks.ACTION_PREV,
            verificationStep,
            stepResult
        )
    }

    /**
     * Same as showError, except that a Timer also dismisses the dialog after 5000 ms if OK has not
     * been tapped.
     */
    override fun showSuccess(message: String?) {
        if (context == null) {
            return
        }

        val dialog = Sydalio.setAppCompatPositiveButton(
            Sydalio.setAppCompatMessage(AlertDialog.Builder(context), message),
            Sydalio.getStringForView(context.resources, R.string.label_ok),
            { dialog: DialogInterface, _: Int -> dialog.dismiss() }).create()
        dialog.show()

        mETTxtPinEntry?.let { Sydalio.setText(it, null) }

        val timer = Timer()
        timer.schedule(DismissTimerTask(dialog, timer), 5000 /*5 sec*/)
    }

    /**
     * Always null, because nothing here sets an email.
     */
    val currentUserEmail: String?
        get() = null

    override fun getLayout(): View {
        return this
    }

    // Legacy login is never reported as active; the setter is ignored.
    fun getLegacyLoginStatus(): Boolean? {
        return false
    }

    fun setLegacyLoginStatus(legacyLoginStatus: Boolean?) {
    }

    /**
     * Uses the same identifier routing as resendCode, so for an unmatched identifier submit does
     * nothing.
     */
    private fun submitCode() {
        if (verificationStep!!.identifier.equals("VerificationCodeStepForSignIn")) {
            submitSignIn()
        } else if (verificationStep!!.identifier.equals("VerificationCodeStepGetUserName")) {
            submitUserName()
        } else if (isPhoneCodeStep) {
            submitPhoneVerification()
        }
    }

    /**
     * The legacy flag passed on comes from getLegacyLoginStatus, which returns false.
     */
    private fun submitSignIn() {
        setLegacyLoginStatus(true)
        if (languageId != null && countryId != null) {
            signInPresenter!!.submitPhoneLogin(
                countryCode!!,
                phoneNumber!!,
                getETPinCode(),
                getLegacyLoginStatus()!!
            )
        }
    }

    private fun submitUserName() {
        setLegacyLoginStatus(true)
        if (languageId != null && countryId != null) {
            presenter!!.verifyOtp(countryCode!!, phoneNumber!!, getETPinCode())
        }
    }

    /**
     * Unlike the other two submit paths, this one has no preference-id guard.
     */
    private fun submitPhoneVerification() {
        codePresenter!!.verifyPin(countryCode!!, phoneNumber!!, getETPinCode())
    }

    /**
     * Exactly six characters enable submit, turn off the error state and toggle the keyboard. For
     * example, 123456 enables submit, while 12345 or 1234567 disable it and enable the error.
     */
    private fun updateSubmitState(pinText: String) {
        if (pinText.length == 6) {
            inputMethodManager!!.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            submitBar!!.setNextActionViewEnabled(true)
            mTILVerificationCode!!.isErrorEnabled = false
        } else {
            submitBar!!.setNextActionViewEnabled(false)
            mTILVerificationCode!!.isErrorEnabled = true
        }
    }

    /**
     * Re-checks the whole text after every edit, so a deletion also disables submit.
     */
    private val pinTextWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            updateSubmitState(s.toString())
        }
    }

    /**
     * Runs on the Timer's own thread. It dismisses the dialog if one was given and cancels the
     * timer so no further tasks run.
     */
    class DismissTimerTask(private val dialog: AlertDialog?, private val timer: Timer) : TimerTask() {
        override fun run() {
            dialog?.dismiss()
            timer.cancel()
        }
    }
}
