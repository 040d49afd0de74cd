/*
 * Displays a selected document inside a WebView. Depending on the document's mode, it offers Sign
 * and Cancel actions, shows when the document was signed, or shows a progress view while a
 * participant signature is processing. initialize casts the step to DocumentStep and reuses or
 * creates a Boolean StepResult. setupViews inflates the layout, starts the page load and then
 * picks the mode branch. Sign stores true and moves forward, Cancel cancels the step, and back
 * stores false and moves backward, all through the callbacks given to setCallbacks.
 */
package com.thread.TURBO.ui.layout.documentsign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.layout.DocumentStep;
import com.thread.widget.DateBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.prefs.PreferenceStore;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.ui.views.SubmitBar;
import org.talberia.backbone.utils.LanguageUtils;

/**
 * Document view screen in Sign Capture Step
 */
public class DocumentStepLayoutOld extends LinearLayout implements StepLayout {
    private WebView webView;
    private StepCallbacks callbacks;
    private StepResult<Boolean> result;
    private View progressView;
    private DocumentStep documentStep;

    public DocumentStepLayoutOld(Context context) {
        super(context);
    }

    public DocumentStepLayoutOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocumentStepLayoutOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.documentStep = (DocumentStep) step;
        this.result = result;
        if (this.result == null)
            this.result = new StepResult(step);
        setupViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.step_layout_for_doc_old, this, true);
        progressView = findViewById(R.id.progress_view);
        // The load starts before the mode branches run; the page listeners in loadDocument toggle
        // progressView on their own as pages start and finish.
        loadDocument(documentStep.getSelectedDocument().fileURL);
        if (documentStep.getSelectedDocument().isParticipantSignatureProcessing) {
            progressView.setVisibility(View.VISIBLE);
        } else if (documentStep.getSelectedDocument().mode.equalsIgnoreCase("requestedsignature")) {
            SubmitBar submitBar = (SubmitBar) findViewById(R.id.submit_bar);
            submitBar.setVisibility(VISIBLE);
            ((TextView) submitBar.getPositiveActionView()).setTextColor(getResources().getColor(R.color.background_color));
            ((TextView) submitBar.getNegativeActionView()).setTextColor(getResources().getColor(R.color.background_color));
            submitBar.setPositiveAction(this::onSignClicked);
            submitBar.setNegativeAction(this::onCancelClicked);
        } else if (documentStep.getSelectedDocument().mode.equalsIgnoreCase("signedbyparticipant") || documentStep.getSelectedDocument().mode.equalsIgnoreCase("signedbypi")) {
            DateBar dateBar = (DateBar) findViewById(R.id.date_bar);
            dateBar.setVisibility(View.VISIBLE);
            // The selected locale comes from the stored languageCulture preference, defaulting to
            // en, and is used only when localization is enabled.
            Locale selectedLocale = LanguageUtils.getLocaleFromSelectedLanguage(PreferenceStore.getPreferences(true)
                    .getString("languageCulture", "en"));
            // By default both parts use the device locale: a month abbreviation, a two-digit day,
            // a comma with no space and the year, then a 12-hour time with its AM/PM marker.
            String date = new SimpleDateFormat("MMM dd,yyyy", Locale.getDefault()).format(documentStep.getSelectedDocument().signedTime);
            String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(documentStep.getSelectedDocument().signedTime);
            String at = "at";
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                date = new SimpleDateFormat("MMM dd,yyyy", selectedLocale).format(documentStep.getSelectedDocument().signedTime);
                time = new SimpleDateFormat("hh:mm a", selectedLocale).format(documentStep.getSelectedDocument().signedTime);
                at = Sydalio.getString("LABEL_AT", "at");
            }
            // The four parts are joined with single spaces, so the bar reads as the signed label,
            // the date, the at-word and the time, in that order.
            dateBar.setDateAndTime(Sydalio.getStringForView(this.getResources(), R.string.label_signed) + " " + date + " " + at + " " + time);
        }
    }

    private void onSignClicked(Object ignored) {
        result.setResult(true);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, documentStep, result);
    }

    private void onCancelClicked(Object ignored) {
        callbacks.onCancelStep();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadDocument(String documentURL) {
        // Any earlier WebView is destroyed before the field is read again from the layout.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress view once a page finishes, including when the processing
                // branch had shown it.
                progressView.setVisibility(GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressView.setVisibility(VISIBLE);
            }
        });
        try {
            // The whole document URL, scheme and slashes included, is percent-encoded before being
            // appended to the url_docs_google string; for example a slash becomes %2F. If the
            // encoding throws, the unencoded URL is appended instead.
            documentURL = URLEncoder.encode(documentURL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.loadUrl(Sydalio.getStringForView(this.getResources(), R.string.url_docs_google) + documentURL);
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back records false in the result and passes that result with ACTION_PREV, where the
        // other layouts here pass null.
        result.setResult(false);
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, documentStep, result);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
