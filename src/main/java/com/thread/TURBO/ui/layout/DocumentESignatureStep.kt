/*
 * Carries the documents task, a web view URL, the selected document and the task result for the
 * e-signature step, and names its layout and the consent title.
 */
package com.thread.TURBO.ui.layout

import com.thread.TURBO.R
import com.thread.TURBO.model.DocumentModel
import com.thread.TURBO.task.DocumentsTask
import org.talberia.backbone.result.TaskResult
import org.talberia.backbone.step.Step

class DocumentESignatureStep (identifier: String?) : Step(identifier){

    /**
     * This must be assigned before it is read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var documentTask: DocumentsTask

    var webViewUrl : String ?= null

    var selectedDocument: DocumentModel?= null

    var taskResult: TaskResult ?= null

    override fun getStepLayoutClass(): Class<*>? {
        return DocumentESignatureStepLayout::class.java
    }

    override fun getStepTitle(): Int {
        return R.string.rsb_consent
    }
}
