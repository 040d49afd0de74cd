/*
 * Carries the document role, selection and task result for the main document confirmation step,
 * and points the step host at its yes/no layout and the consent title.
 */
package com.thread.TURBO.ui.layout

import com.thread.TURBO.R
import com.thread.TURBO.model.DocumentModel
import org.talberia.backbone.result.TaskResult
import org.talberia.backbone.step.Step

class DocumentConfirmationStep(identifier: String?) : Step(identifier){

    /**
     * Chooses which confirmation label the layout shows.
     */
    var configuredDocumentRole: String ?= null

    var isConfigured: Boolean ?= null

    var selectedDocument: DocumentModel?= null

    var taskResult: TaskResult ?= null

    override fun getStepLayoutClass(): Class<*>? {
        return DocumentConfirmationStepLayout::class.java
    }

    override fun getStepTitle(): Int {
        return R.string.rsb_consent
    }

}
