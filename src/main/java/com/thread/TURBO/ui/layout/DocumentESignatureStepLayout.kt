/*
 * Runs an e-signature web flow as one step of a step-based form. initialize inflates the layout,
 * clears and re-sets cookies, and loads the step's URL in a WebView only if its query carries a
 * non-empty task_id; otherwise a failure dialog sends the user back. A WebViewClient inspects the
 * query of each navigation: the expected state together with a code marks authentication done and
 * shows a dialog chosen by that code, while an error parameter shows the failure dialog. On
 * success the task id and the selected document id go to ESignStatusPoller, whose boolean result
 * either saves the step forward or shows failure. The hosting DocumentsActivity's exitRequested
 * flag is shared state that is set on entry to initialize and cleared on success or back
 * navigation.
 */
package com.thread.TURBO.ui.layout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog

import com.sydalio.android.Sydalio
import com.thread.TURBO.R
import com.thread.TURBO.bridge.body.ESignAuthBody
import com.thread.TURBO.ui.DocumentsActivity

import mvp.LoadingView

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import org.talberia.backbone.result.StepResult
import org.talberia.backbone.step.Step
import org.talberia.backbone.ui.callbacks.StepCallbacks
import org.talberia.backbone.ui.step.layout.StepLayout
import org.talberia.backbone.ui.views.LocalWebView

class DocumentESignatureStepLayout : RelativeLayout, StepLayout, LoadingView {

    var mContext : Context? = null
    var mProgressBar: View? = null
    private var webView: WebView? = null
    private var step: DocumentESignatureStep? = null
    private var callbacks: StepCallbacks? = null
    /**
     * Read from the loaded URL's query in initialize and later sent as orderTaskId when polling.
     */
    private var taskId: String? = null
    /**
     * Once true, the query parameters of later navigations are ignored, so the success dialog
     * appears at most once per layout.
     */
    private var authenticationDone: Boolean = false

    constructor(context: Context) : super(context) {
        this.mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.mContext = context
    }

    override fun showProgress() {
        // The start action makes the bar visible at alpha 0, so it fades in from transparent;
        // mProgressBar must already be found by initialize.
        mProgressBar!!.animate().alpha(1f).withStartAction {
            mProgressBar!!.visibility = View.VISIBLE
            mProgressBar!!.alpha = 0f
        }
    }

    override fun hideProgress() {
        // Visibility becomes GONE only after the fade-out finishes, so the bar stays drawn during
        // the animation.
        mProgressBar!!.animate().alpha(0f).withEndAction {
            mProgressBar!!.visibility = View.GONE
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initialize(step: Step, result: StepResult<*>?) {
        // The activity flag guards against initializing twice; it is set here and cleared once
        // authentication succeeds or the step goes back.
        if ((context as DocumentsActivity).exitRequested) {
            return
        }
        (context as DocumentsActivity).exitRequested = true
        this.step = step as DocumentESignatureStep
        val stepResult: StepResult<Any>
        if (result == null)
            stepResult = StepResult<Any>(step)
        val url = step.webViewUrl

        // Attaching to this is what lets the findViewById calls below find the progress bar and
        // the WebView.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_document_e_signature, this, true) // add inflated layout to this view
        mProgressBar = (findViewById<View>(R.id.progress))
        webView = findViewById<WebView>(R.id.webview)
        webView?.settings?.javaScriptEnabled = true

        showProgress()

        val syncManager = CookieSyncManager.createInstance(getContext())
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()
        cookieManager.setAcceptCookie(true)
        // Whatever cookie string the manager returns for the URL is split on ';' and each piece is
        // set back on the same URL before syncing.
        val cookies = getCookiesForUrl(cookieManager, url!!)

        if (cookies != null) {
            cookies.forEach {
                cookieManager.setCookie(url, it)
            }
        }
        syncManager.sync()


        webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                hideProgress()

                // The shown parser never returns null, so a URL without '?' gives an empty map and
                // nothing else happens.
                var params = parseQueryParams(request?.url.toString())!!
                if (params.isNotEmpty() && !authenticationDone) {
                    val state = params["state"]
                    val code = params["code"]
                    val error = params["error"]

                    // For example, a query of state=<expected value>&code=TaskComplete sets
                    // authenticationDone and passes "TaskComplete" on as the status.
                    if (!state.isNullOrEmpty() && !code.isNullOrEmpty() && state == "signicatAuthentication") {
                        authenticationDone = true
                        (context as DocumentsActivity).exitRequested = false
                        (findViewById<LocalWebView>(R.id.webview)).visibility = View.GONE

                        showConfirmationDialog(code)
                    } else if (!error.isNullOrEmpty()) {
                        (findViewById<LocalWebView>(R.id.webview)).visibility = View.GONE
                        showAlertDialog(Sydalio.getStringForView(context, R.string.esign_failed_status)) {
                            isBackEventConsumed()
                        }
                    }
                }
                // Returning false lets the WebView load every URL itself, including the one
                // carrying the result parameters.
                return false
            }
        }

        // For "...?task_id=42", taskId becomes "42" and the page loads; for "...?task_id=" the
        // pair has no value, is skipped, and the failure dialog shows.
        if (url.contains("task_id")) {
            val params = parseQueryParams(url.toString())

            taskId = params?.get("task_id")

            if (!params.isNullOrEmpty() && !taskId.isNullOrEmpty()) {
                webView?.loadUrl(url)
            } else {
                showAlertDialog(Sydalio.getStringForView(context, R.string.esign_failed_status)) {
                    isBackEventConsumed()
                }
                hideProgress()
            }
        } else {
            showAlertDialog(Sydalio.getStringForView(context, R.string.esign_failed_status)) {
                isBackEventConsumed()
            }
            hideProgress()
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun parseQueryParams(url: String): Map<String, String>? {

        // Holds the index of the first '?'; everything after it is treated as the query.
        var indexOfLastSlash = url.indexOf("?")
        val query_pairs = HashMap<String, String>()

        if (indexOfLastSlash > -1) {
            val query = url.substring(url.indexOf("?") + 1)
            for (pair in query.split("&".toRegex()).toTypedArray()) {
                if (pair.isNotEmpty()) {
                    // Splitting "a=b=c" gives three parts and only "b" is kept; values are
                    // URL-decoded as UTF-8, and a repeated key keeps its last value.
                    val idx = pair.split("=".toRegex()).toTypedArray()
                    // Parameters without a value are skipped
                    if (idx.size > 1) {
                        query_pairs[idx[0]] = URLDecoder.decode(idx[1], "UTF-8")
                    }
                }
            }
        }
        return query_pairs
    }

    /**
     * For back navigation, you must call StepCallbacks.onSaveStep(StepCallbacks.ACTION_PREV, ...)
     */
    override fun isBackEventConsumed(): Boolean {
        (context as DocumentsActivity).exitRequested = false
        // The step is saved with a null result; this also serves as the follow-up of every failure
        // dialog.
        if (callbacks != null) {
            callbacks!!.onSaveStep(StepCallbacks.ACTION_PREV, step, null)
        }
        return false
    }


    /**
     * For forward navigation, the step is saved with StepCallbacks.ACTION_NEXT; otherwise the failure dialog is shown
     */
    fun moveToNextActivity(isTaskComplete: Boolean) {
        // Called with the poller's outcome; true saves the step forward, false shows failure and
        // then goes back.
        if (isTaskComplete) {
            if (callbacks != null) {
                callbacks!!.onSaveStep(StepCallbacks.ACTION_NEXT, step, null)
            }
        } else {
            showAlertDialog(Sydalio.getStringForView(context, R.string.esign_failed_status)) {
                isBackEventConsumed()
            }
        }
    }

    override fun setCallbacks(stepCallbacks: StepCallbacks) {
        this.callbacks = stepCallbacks
    }

    override fun getLayout(): View? {
        return this
    }


    /**
     * Returns null when the manager has no cookie for the URL; pieces after the first keep the
     * space that follows each ';'.
     */
    fun getCookiesForUrl(cookieManager: CookieManager, url: String?): Array<String>? {
        val cookie = cookieManager.getCookie(url)
        var array: Array<String>? = null

        if (cookie != null) {
            array = cookie.split(";").toTypedArray()
        }
        return array
    }

    private fun showAlertDialog(status: String, callBack: () -> Unit) {

        val alertDialogBuilder = AlertDialog.Builder(getContext())
        Sydalio.setAppCompatMessage(alertDialogBuilder, status)
        Sydalio.setAppCompatPositiveButton(alertDialogBuilder, Sydalio.getStringForView(resources, R.string.next)) { dialogInterface, _ ->
            dialogInterface?.dismiss()
            callBack()
        }

        val dialog = alertDialogBuilder.create()
        // Not cancelable, so only the positive button closes it, and that always runs the
        // follow-up callback.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Shows the outcome of the e-signature task and continues based on the task status
     */
    private fun showConfirmationDialog(status: String) {
        // The status is the code query parameter; only "TaskComplete" leads to polling, and every
        // other value, including reject and postpone, shows failure and goes back.
        if (status.equals("TaskComplete")) {
            showAlertDialog(Sydalio.getStringForView(context, R.string.esign_success_status)) {
                checkDocumentProcessStatus()
            }
        } else if (status.equals("TaskReject")) {
            showAlertDialog(Sydalio.getStringForView(context, R.string.esign_failed_status)) {
                isBackEventConsumed()
            }
        } else if (status.equals("TaskPostpone")) {
            showAlertDialog(Sydalio.getStringForView(context, R.string.esign_failed_status)) {
                isBackEventConsumed()
            }
        } else {
            showAlertDialog(Sydalio.getStringForView(context, R.string.esign_failed_status)) {
                isBackEventConsumed()
            }
        }
    }

    /**
     * Fetch the process status for the signed document
     */
    private fun checkDocumentProcessStatus() {
        val body = ESignAuthBody()
        body.orderTaskId = taskId
        // Both values must already be set: taskId by initialize and the selected document on the
        // step, or the !! throws.
        body.docId = step!!.selectedDocument!!.docId

        // The poller's boolean result is passed straight to moveToNextActivity.
        ESignStatusPoller(
            context,
            body
        ).start { isTaskComplete -> moveToNextActivity(isTaskComplete) }
    }


}
