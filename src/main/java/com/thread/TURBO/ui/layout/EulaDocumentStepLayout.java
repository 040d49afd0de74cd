/*
 * Shows a license agreement as one step of a step flow. initialize stores the step and result,
 * inflates the layout, loads the license HTML from app storage into a web view, and wires the
 * submit bar's agree and disagree buttons. Each button opens a confirmation dialog. Confirming
 * agree saves the step with ACTION_NEXT and the stored result, while confirming disagree cancels
 * the step. setCallbacks must be called before back is pressed or either dialog is confirmed,
 * because those paths call the callbacks directly.
 */
package com.thread.TURBO.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.utils.Util;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.ui.views.LocalWebView;
import org.talberia.backbone.ui.views.SubmitBar;

public class EulaDocumentStepLayout extends LinearLayout implements StepLayout {
    /**
     * Supplied by setCallbacks and used by back handling and both confirmation dialogs.
     */
    private StepCallbacks callbacks;
    private StepResult stepResult;
    private Step step;
    /**
     * Kept so a later load can destroy the previous web view before the field is bound again.
     */
    private LocalWebView webView;

    public EulaDocumentStepLayout(Context context) {
        super(context);
    }

    public EulaDocumentStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EulaDocumentStepLayout(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout
     * and findViewById on this view reaches the web view and submit bar.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initializeViews() {

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.step_layout_eula, this, true);

        Context context = getContext();
        // The resource manager builds the license file path from the context, 0 and "license". The
        // path is logged and then read as HTML by loadEulaHtml.
        String path = MainApp.storageManager.getResourceManager().generateAbsolutePath(context, 0, "license");
        Log.d("mytag", "initializeStep: EULA PATH" + path);
        loadEulaHtml(path);

        SubmitBar submitBar = (SubmitBar) findViewById(R.id.submit_bar);

        // Disagree
        submitBar.setNegativeTitle(Sydalio.getStringForView(getResources(),R.string.rsb_disagree));

        // Agree
        submitBar.setPositiveTitle(Sydalio.getStringForView(getResources(),R.string.rsb_agree));

        // Neither button finishes the step directly; each one only opens its confirmation dialog.
        submitBar.setPositiveAction(view -> onAgreeClicked(view));
        submitBar.setNegativeAction(view -> onDisagreeClicked(view));

        // Touches are dropped while another visible window covers this view, so agree cannot be
        // tapped through an overlay.
        setFilterTouchesWhenObscured(true);
    }

    private void onAgreeClicked(Object view) {
        showAgreeDialog();
    }

    private void onDisagreeClicked(Object view) {
        showDisagreeDialog();
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        this.stepResult = result;

        initializeViews();
    }

    /**
     * Saves the step with ACTION_PREV and no result, then returns false so the host still treats
     * back as unhandled.
     */
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadEulaHtml(String path)
    {
        // Any web view from an earlier load is destroyed first, so only the one found now under
        // R.id.webview stays in use.
        if (webView != null)
        {
            webView.destroy();
            webView = null;
        }

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient());
        // The HTML text comes from Util.readHtml(path). The asset script URL is only the base URL,
        // so relative references in the license resolve against the app's asset html folder.
        webView.loadDataWithBaseURL("file:///android_asset/html/quillEditorCustomScript.js",
                Util.readHtml(path), "text/html", "UTF-8", null);

        // Sydalio processes the web view only when its translations are enabled for the app.
        if(LanguageConfirmationActivity.isLocalizationEnabled()) {
           Sydalio.attachToWebView(webView);
        }
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View getLayout() {
        return this;
    }

    /**
     * Cancel only dismisses. Agree saves with ACTION_NEXT and the result given to initialize, then
     * dismisses.
     */
    private void showAgreeDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext());
        Sydalio.setAppCompatTitle(builder,Sydalio.getStringForView(getResources(),R.string.rsb_consent_review_alert_title));
        Sydalio.setAppCompatMessage(builder,Sydalio.getStringForView(getResources(),R.string.eula_agree));
        Sydalio.setAppCompatNegativeButton(builder,Sydalio.getStringForView(getResources(),R.string.label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Sydalio.setAppCompatPositiveButton(builder,Sydalio.getStringForView(getResources(),R.string.rsb_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Confirming here calls onCancelStep instead of saving, so no result is recorded for this
     * step.
     */
    private void showDisagreeDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext());
        Sydalio.setAppCompatTitle(builder,Sydalio.getStringForView(getResources(),R.string.rsb_consent_review_alert_title));
        Sydalio.setAppCompatMessage(builder,Sydalio.getStringForView(getResources(),R.string.eula_disagree));

        Sydalio.setAppCompatNegativeButton(builder,Sydalio.getStringForView(getResources(),R.string.label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Sydalio.setAppCompatPositiveButton(builder,Sydalio.getStringForView(getResources(),R.string.rsb_disagree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callbacks.onCancelStep();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
