/*
 * Shows a form step where the user edits the home-visit address for the current appointment and
 * sends it to the telehealth service. Each constructor takes the visit task from the host
 * activity. initialize then inflates and binds the views and fills in the visit time and any
 * stored address. A click on the update button checks that all five fields have text, builds a
 * VisitAddress and hands it to submitAddress. A success stores the joined address locally and
 * moves to the next step, while a failure or error shows an alert. initialize must run before any
 * click or back event, since both read lateinit fields it sets.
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
import app.repo.TeleHealthApiClient
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.bridge.body.VisitAddress
import com.thread.TURBO.task.SiteTeamVisitTask
import com.thread.TURBO.ui.LanguageConfirmationActivity
import com.thread.TURBO.utils.Util
import okhttp3.ResponseBody
import org.talberia.backbone.result.StepResult
import org.talberia.backbone.step.Step
import org.talberia.backbone.ui.ViewTaskActivity
import org.talberia.backbone.ui.callbacks.StepCallbacks
import org.talberia.backbone.ui.step.layout.StepLayout
import api.ApiCallback
import java.util.Date

class SiteTeamHomeVisitAddressUpdateStepLayout : RelativeLayout, StepLayout, View.OnClickListener {
  /**
   * Set in initialize; reading it or the fields below earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var step: SiteTeamHomeVisitAddressUpdateStep
  lateinit var result: StepResult<Any>
  /**
   * Stays null until setCallbacks runs; the back handler and the success callback dereference it
   * with !!.
   */
  private var callbacks: StepCallbacks? = null
  lateinit var etAddress: EditText
  lateinit var etCity: EditText
  lateinit var etState: EditText
  lateinit var etZip: EditText
  lateinit var etCountry: EditText
  lateinit var selectedSlotTV: TextView

  private var service : TeleHealthApiClient? = null
  private lateinit var context: Context
  private var appointmentId: String? = null
  private var visitTask: SiteTeamVisitTask? = null

  /**
   * Each constructor requires a ViewTaskActivity whose task is a SiteTeamVisitTask; any other host
   * throws ClassCastException.
   */
  constructor(context: Context) : super(context) {
    this.context = context
    val taskContext = context as ViewTaskActivity
    this.visitTask = taskContext.getTask() as SiteTeamVisitTask
  }

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
    this.context = context
    val taskContext = context as ViewTaskActivity
    this.visitTask = taskContext.getTask() as SiteTeamVisitTask
  }

  constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i) {
    this.context = context
    val taskContext = context as ViewTaskActivity
    this.visitTask = taskContext.getTask() as SiteTeamVisitTask
  }

  override fun initialize(step: Step, result: StepResult<Any>?) {
    this.step = step as SiteTeamHomeVisitAddressUpdateStep
    // With no saved result a new StepResult for this step is made, so the success path always
    // passes a non-null result.
    this.result = result ?: StepResult(step)


    // Attaching to this layout makes the inflated views children here, so the findViewById calls
    // below can find them.
    LayoutInflater.from(getContext())
      .inflate(R.layout.layout_site_team_home_visit_address_update, this, true)

    val btSubmit = findViewById<Button>(R.id.btUpdate)!!
    etAddress = findViewById(R.id.etAddress)!!
    etCity = findViewById(R.id.etCity)!!
    etState = findViewById(R.id.etState)!!
    etZip = findViewById(R.id.etZip)!!
    etCountry = findViewById(R.id.etCountry)!!

    service = MainApp.apiServices.getTeleHealthApiClient()

    selectedSlotTV = findViewById(R.id.tvTime)!!
    fillVisitTime()
    fillAddressFields()
    btSubmit.setOnClickListener(this)
  }

  private fun fillAddressFields() {
    val visitAddress = visitTask?.visitAddress
    // With no stored address the fields keep their inflated contents.
    if (visitAddress != null) {
      Sydalio.setText(etAddress, visitAddress.address)
      Sydalio.setText(etCity, visitAddress.city)
      Sydalio.setText(etState, visitAddress.state)
      Sydalio.setText(etZip, visitAddress.zipcode)
      Sydalio.setText(etCountry, visitAddress.country)
    }
  }

  private fun fillVisitTime() {
    // The status response and its visit time must be non-null here, or the !! throws while the
    // step is set up.
    val bookingDate = Date(visitTask?.statusResponse?.visitTime!!)
    // Builds the date, a line break, the word "at" (localized only when localization is on) and
    // the time.
    val dateString = "${Util.localizationDate(bookingDate, "telehealth")}\n${if (LanguageConfirmationActivity.isLocalizationEnabled()) Sydalio.getString("LABEL_AT", "at") else "at" } ${Util.localizationTime(bookingDate)}"
    Sydalio.setText(selectedSlotTV, dateString)
  }

  override fun isBackEventConsumed(): Boolean {
    // Saves with the previous action and a null result; returning false reports the back event as
    // not consumed.
    callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, null)
    return false
  }

  override fun getLayout(): View {
    return this
  }

  override fun setCallbacks(stepCallbacks: StepCallbacks) {
    this.callbacks = stepCallbacks
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.btUpdate -> {

        // Only emptiness is checked, so a field holding just spaces counts as filled.
        val isAddressFilled: Boolean = etAddress.text.isNotEmpty()
        val isCityFilled: Boolean = etCity.text.isNotEmpty()
        val isStateFilled: Boolean = etState.text.isNotEmpty()
        val isZipFilled: Boolean = etZip.text.isNotEmpty()
        val isCountryFilled: Boolean = etCountry.text.isNotEmpty()

        if (isAddressFilled && isCityFilled && isStateFilled && isZipFilled && isCountryFilled) {
          val visitAddress = VisitAddress()
          visitAddress.address = etAddress.text.toString()
          visitAddress.city = etCity.text.toString()
          visitAddress.state = etState.text.toString()
          visitAddress.zipcode = etZip.text.toString()
          visitAddress.country = etCountry.text.toString()
          // Phone number and country code are always sent as empty strings.
          visitAddress.phoneNumber = ""
          visitAddress.countryCode = ""

          submitAddress(visitAddress)
        } else {
          Toast.makeText(context, Sydalio.getStringForView(resources, R.string.fill_in_all_fields), Toast.LENGTH_SHORT).show()
        }

      }
    }
  }

  private fun showAlert(msg : String) {
    Util.showAlertDialog(getContext(), msg)
  }

  private fun submitAddress(visitAddress: VisitAddress) {
    // Kept in a field so the success callback can key the local update on the same id.
    this.appointmentId = visitTask?.statusResponse?.appointmentId

    // With no appointment id, nothing is sent, no dialog is shown and the user gets no message.
    if(appointmentId != null) {
      // The progress dialog is shown before the request, and each of the three callbacks hides it.
      Util.showProgressDialog(getContext(), Sydalio.getStringForView(resources, R.string.progress_message), false)
      service!!.updateVisitAddress(appointmentId!!, visitAddress, object: ApiCallback<ResponseBody> {
        override fun onFailure(msg: CharSequence?) {
          Util.hideProgressDialog()
          // A null message becomes the text "null".
          showAlert(msg.toString())
        }

        // Like the failure paths, this path hides the progress dialog before moving to the next
        // step.
        override fun onSuccess(successResponse: ResponseBody?) {
          Util.hideProgressDialog()
          // Address fields joined with '|'
          val newAddress = "${etAddress.text}|${etCity.text}|${etState.text}|${etZip.text}|${etCountry.text}"
          MainApp.appComponents
            .getVisitContactDetailsHelper(context)
            .updateAddress(appointmentId, newAddress)

          Toast.makeText(context, Sydalio.getStringForView(resources, R.string.update_address), Toast.LENGTH_SHORT).show()
          // Moves forward with the result from initialize.
          callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, result)
        }

        override fun onError(err: Throwable?) {
          Util.hideProgressDialog()
          // Falls back to the error's text when it has no message.
          showAlert(err?.message ?: err.toString())
        }
      })
    }
  }

}
