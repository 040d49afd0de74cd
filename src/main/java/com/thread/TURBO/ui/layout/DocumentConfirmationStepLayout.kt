/*
 * Asks the user to confirm a document with Yes or No and passes the answer to the step host.
 * initialize inflates the view, keeps the step, reuses or creates the step result, sets a
 * role-based title and attaches the button listeners. Either button writes true or false under the
 * "CONFIRMATION" key and moves to the next step through the callbacks. Back moves to the previous
 * step with no result. Callbacks must be set before the first tap.
 */
package com.thread.TURBO.ui.layout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sydalio.android.Sydalio
import com.thread.TURBO.R
import org.talberia.backbone.result.StepResult
import org.talberia.backbone.step.Step
import org.talberia.backbone.ui.callbacks.StepCallbacks
import org.talberia.backbone.ui.step.layout.StepLayout

class DocumentConfirmationStepLayout(context: Context) : LinearLayout(context) , StepLayout{

    private var result: StepResult<Any> ?= null

    lateinit var step: DocumentConfirmationStep

    private var callbacks: StepCallbacks ?= null

    lateinit var yesBtn: Button

    lateinit var noBtn: Button

    lateinit var headerRoleTitle: TextView

    override fun initialize(step: Step, result: StepResult<*>?) {

        orientation = VERTICAL

        LayoutInflater.from(context).inflate(R.layout.document_layout_confirmation, this , true)

        // The cast fails with ClassCastException if the host supplies a different step type.
        this.step = step as DocumentConfirmationStep
        // Reusing an existing result keeps one result per step across revisits; a new one is made
        // only when none is given.
        this.result  = (result?: StepResult<Any> (step)) as StepResult<Any>?


        headerRoleTitle = findViewById(R.id.title)
        yesBtn = findViewById(R.id.yesBtn)
        noBtn = findViewById(R.id.noBtn)

        setConfiguredRoleTitle(step.configuredDocumentRole)
        yesBtn.setOnClickListener{
            onYesClicked(step, it)
        }

        noBtn.setOnClickListener{
            onNoClicked(step, it)
        }


    }

    private fun onYesClicked(step: Step?, view: View) {
        // Yes stores true, and the result is saved with ACTION_NEXT.
        result?.setResultForIdentifier("CONFIRMATION", true)
        callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, result)

    }

    private fun onNoClicked(step: Step?, view: View) {
        result?.setResultForIdentifier("CONFIRMATION", false)
        callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, result)
    }

    private fun setConfiguredRoleTitle(configuredDocumentRole: String?) {

         // "observer" and "observer1" share the observer label; an unmatched or null role leaves
         // the inflated layout's default title.
         when (configuredDocumentRole) {

             "caregiver" -> {
                 Sydalio.setText(headerRoleTitle, Sydalio.getStringForView(context!!.resources, R.string.label_parent_confirmation)  )
             }

             "observer" -> {
                 Sydalio.setText(headerRoleTitle, Sydalio.getStringForView(context!!.resources, R.string.label_observer_confirmation)  )
             }

             "observer1" -> {
                 Sydalio.setText(headerRoleTitle, Sydalio.getStringForView(context!!.resources, R.string.label_observer_confirmation)  )
             }
         }





    }

    override fun isBackEventConsumed(): Boolean {
        // Back sends ACTION_PREV with a null result, discarding this step's answer. Returning
        // false reports that the event was not consumed.
        callbacks?.onSaveStep(StepCallbacks.ACTION_PREV, step, null)
        return  false
    }

    override fun setCallbacks(callbacks: StepCallbacks?) {
        this.callbacks = callbacks
    }

    override fun getLayout(): View {
        return  this
    }
}
