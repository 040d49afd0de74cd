/*
 * Base class for the telehealth visit views. It holds the bound status response and the resolved
 * task schedule, and gives subclasses helpers to format the visit time, fetch a contact number and
 * open the telehealth or site-team screens. Subclasses must set statusResponse before reading the
 * date getters. Contact-number loading is asynchronous: a progress dialog is shown, and
 * ContactNumberCallback later hides it and then dials, alerts or shows a toast.
 */
package com.thread.TURBO.ui.visit

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.Toast
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.common.TeleHealthAppointmentType
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.model.TeleHealthTaskModel
import com.thread.TURBO.task.SiteTeamVisitTask
import com.thread.TURBO.task.TeleHealthTask
import com.thread.TURBO.task_schedule.TaskSchedule
import com.thread.TURBO.ui.SiteTeamVisitActivity
import com.thread.TURBO.ui.TeleHealthActivity
import com.thread.TURBO.utils.PhoneUtils
import com.thread.TURBO.utils.Util
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import api.ApiCallback

/**
 * Base class for the views representing telehealth visits
 */
abstract class VisitView : RelativeLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    abstract fun bind(appointmentStatusResponse: TeleHealthAppointmentStatusResponse): VisitView

    private fun createTaskModel(taskId: String): TeleHealthTaskModel {
        // Looks up the stored telehealth task by id and builds its model with this view's context.
        // The cast throws if the created model is not a TeleHealthTaskModel.
        return MainApp.storageManager.getResourceManager().getTeleHealthTask(taskId).create(context) as TeleHealthTaskModel
    }

    private fun openDialer(phoneNumber: String) {
        PhoneUtils.openDialer(context, phoneNumber)
    }

    private fun showAlert(message: String?) {
        Util.showAlertDialog(context, message)
    }

    protected fun loadContactNumber() {
        // The holder is shared with the callback, which writes the downloaded number into it once
        // the response arrives.
        val phoneNumber = Ref.ObjectRef<String>()

        Util.showProgressDialog(context, Sydalio.getStringForView(resources, R.string.progress_message), false)

        MainApp.apiServices.getTeleHealthApiClient().fetchRawData(ContactNumberCallback(phoneNumber, this))
    }

    /**
     * Set by a subclass's bind; both date getters dereference it.
     */
    var statusResponse: TeleHealthAppointmentStatusResponse? = null
    /**
     * Filled in by subclasses once their asynchronous schedule lookup succeeds, so it stays null
     * until then.
     */
    var taskSchedule: TaskSchedule? = null

    protected fun openSiteTeamVisit(task: SiteTeamVisitTask) {
        val intent = SiteTeamVisitActivity.newIntent(context, task)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    protected val convertedDateTime: ArrayList<String>
        protected get() {
            val visitDateTime = visitDateTime
            // Splits at the first comma and keeps that comma on the date part. For example, "Jan
            // 5, 10:30 AM" gives "Jan 5," and " 10:30 AM" with a leading space. A comma inside the
            // localized date moves the split point.
            val date = visitDateTime.substring(0, visitDateTime.indexOf(",") + 1)
            val time = visitDateTime.substring(visitDateTime.indexOf(",") + 1, visitDateTime.length)
            val dateTime = ArrayList<String>()
            dateTime.add(date)
            dateTime.add(time)
            return dateTime
        }

    protected val visitDateTime: String
        protected get() {
            // The date and the time both come from the same visitTime. The !! throws if
            // statusResponse or its visitTime is null.
            val date: String = Util.localizationDate(
                Date(statusResponse?.visitTime!!), "telehealth"
            )
            val time: String = Util.localizationTime(
                Date(statusResponse?.visitTime!!)
            )
            return "$date, $time"
        }

    protected fun openTeleHealth(task: TeleHealthTask) {
        val intent = TeleHealthActivity.newIntent(context, task)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Launches with FLAG_ACTIVITY_NEW_TASK, like openSiteTeamVisit.
        context?.startActivity(intent)
    }

    protected fun startTask(
        taskSchedule: TaskSchedule,
        appointmentType: TeleHealthAppointmentType,
        data: TeleHealthAppointmentStatusResponse
    ) {
        val taskId = taskSchedule.taskId
        val taskModel = createTaskModel(taskId)

        openTeleHealth(
            TeleHealthTask(
                taskSchedule, appointmentType,
                data, taskModel
            )
        )
    }

    internal class ContactNumberCallback(
        private val phoneNumber: Ref.ObjectRef<String>,
        private val view: VisitView
    ) :
        ApiCallback<ResponseBody> {
        override fun onError(e: Throwable) {
            // Every callback path hides the progress dialog first, so the dialog opened in
            // loadContactNumber closes whatever the outcome.
            Util.hideProgressDialog();
            showError(view, e.message.toString())
        }

        override fun onFailure(msg: CharSequence) {
            Util.hideProgressDialog();
            showError(view, msg.toString())
        }

        override fun onSuccess(body: ResponseBody?) {
            Util.hideProgressDialog()
            try {
                phoneNumber.element = body?.bytes()?.toString(Charsets.UTF_8).toString()
            } catch (e: IOException) {
                // On a read error the holder keeps its previous value, which is null on a fresh
                // call, so the toast branch below runs.
                e.printStackTrace()
            }

            // A null or empty number shows the no-contact toast instead of opening the dialer.
            if (phoneNumber.element?.isNotEmpty() == true) {
                dialNumber(view, phoneNumber.element!!)
            } else {
                Toast.makeText(
                    view.context,
                    Sydalio.getStringForView(view.resources, R.string.no_available_contact_number),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    companion object {
        /**
         * These companion functions let the nested callback reach the view's private showAlert and
         * openDialer through the view reference it holds.
         */
        private fun showError(view: VisitView, msg: String?) {
            view.showAlert(msg)
        }

        private fun dialNumber(view: VisitView, phoneNumber: String) {
            view.openDialer(phoneNumber)
        }
    }
}
