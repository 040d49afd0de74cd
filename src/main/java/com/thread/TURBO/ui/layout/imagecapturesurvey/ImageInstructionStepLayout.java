/*
 * Instruction screen of the image capture flow. It shows an optional asset image, the HTML title
 * in one WebView, and the body either as plain text or in a second WebView. initialize accepts
 * only an ImageInstructionStep, because it reads formattedTitle directly. The next button sets
 * isSkipSetting on the ViewTaskActivity so ImageCaptureSettingStepLayout passes itself over once.
 * The skip text sets isSkip and saves an empty result. Going back releases both WebViews before
 * saving PREV.
 */
package com.thread.TURBO.ui.layout.imagecapturesurvey;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.ui.views.LocalWebView;
import org.talberia.backbone.utils.ResUtils;

public class ImageInstructionStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {

    private WebView webView;
    private LocalWebView localWebView;
    private TextView bodyText;
    private TextView pageCountView;
    private StepCallbacks callbacks;

    private ImageView imageView;
    private Step step;
    private ViewTaskActivity viewTaskActivity;
    private ImageInstructionStep instructionStep;

    public ImageInstructionStepLayout(Context context) {
        super(context);
        viewTaskActivity = (ViewTaskActivity) context;
    }

    /**
     * Blanks, stops and clears the cache of both WebViews, then nulls the fields. It is called
     * only from the back handler and needs initialize to have run; a second call would hit null
     * fields.
     */
    private void releaseWebViews() {
        localWebView.removeAllViews();
        localWebView.loadUrl("about:blank");
        localWebView.stopLoading();
        localWebView.clearCache(true);
        localWebView.setWebChromeClient(null);
        localWebView = null;
        webView.removeAllViews();
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.clearCache(true);
        webView.setWebChromeClient(null);
        webView = null;
    }

    public String getLocalizedString(int id) {
        return Sydalio.getStringForView(getResources(), id);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        // Any other Step type throws, since the title is read from
        // ImageInstructionStep.formattedTitle.
        if (!(step instanceof ImageInstructionStep)) {
            throw new IllegalStateException(
                    "InstructionStepLayout only works with InstructionStep");
        }
        this.instructionStep = (ImageInstructionStep) step;
        this.step = step;
        if (result == null) {
            result = new StepResult(step);
        }

        LayoutInflater.from(getContext()).inflate(R.layout.layout_image_capture_instruction, this, true);

        Button nextButton = findViewById(R.id.next_btn);
        TextView txt_skip = findViewById(R.id.tv_skip_question);
        pageCountView = findViewById(R.id.tv_page_count);
        // Fixed text: "1", the localized R.string.image_capture_page_no string, then "2".
        Sydalio.setText(pageCountView, "1 " + getLocalizedString(R.string.image_capture_page_no) + " 2");
        nextButton.setOnClickListener(this);
        txt_skip.setOnClickListener(this);
        // Skip shows only for optional steps; INVISIBLE still keeps its space in the layout.
        if (this.step.isOptional()) {
            txt_skip.setVisibility(VISIBLE);
        } else {
            txt_skip.setVisibility(INVISIBLE);
        }
        imageView = findViewById(R.id.rsb_image_view);
        // An image is loaded from assets only when the step names one.
        if (instructionStep.getImage() != null) {
            Drawable drawable = ResUtils.getDrawableFromAssets(getContext(), instructionStep.getImage());
            imageView.setImageDrawable(drawable);
        }
        webView = findViewById(R.id.rsb_intruction_title);
        String formattedTitle = instructionStep.formattedTitle;
        webView.setVisibility(VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultFontSize(20);

        // The CSS read from assets is inlined in a style tag ahead of the title HTML. The base URL
        // points into android_asset, so relative references in the HTML resolve there.
        String css = ResUtils.readFile(getContext(), "html/editor.css");
        String html = "<style>" + css + "</style>" + formattedTitle;

        String baseURL = "file:///android_asset/html/quillEditorCustomScript.js";

        webView.loadDataWithBaseURL(baseURL, html, "text/html", "utf-8", "");

        bodyText = findViewById(R.id.rsb_intruction_text);
        localWebView = findViewById(R.id.webview);
        // With a null body, neither bodyText nor localWebView is made visible.
        String text = step.getFormattedBody();
        if (text != null) {
            // A body containing a newline goes to the TextView as plain text: "Step one\nStep two"
            // shows in bodyText. "<p>Step one</p>" is rendered as HTML in localWebView with the
            // same CSS.
            if (step.getFormattedBody().contains("\n")) {
                bodyText.setVisibility(VISIBLE);
                Sydalio.setText(bodyText, step.getFormattedBody());
            } else {
                localWebView.setVisibility(VISIBLE);
                // The custom chrome client is set only when the context is an Activity.
                if (getContext() instanceof Activity)
                    localWebView.setCustomChromeClient((Activity) getContext());
                localWebView.getSettings().setJavaScriptEnabled(true);
                html = "<style>" + css + "</style>" + step.getFormattedBody();
                localWebView.loadDataWithBaseURL(baseURL, html, "text/html", "utf-8", "");
                // The WebView is passed to Sydalio only when the module language is not "en".
                if (!PinCodeActivity.module_language.equals("en")) {
                    Sydalio.attachToWebView(localWebView);
                }
            }
        }
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean isBackEventConsumed() {
        releaseWebViews();
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // isSkipSetting tells ImageCaptureSettingStepLayout to save NEXT on its next
                // initialize without showing its layout.
                viewTaskActivity.isSkipSetting = true;
                viewTaskActivity.isPinRequested = false;
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                break;
            case R.id.tv_skip_question:
                viewTaskActivity.isSkip = true;
                // Skip saves a fresh result whose value is null, and sets isSkip so the settings
                // step passes through too.
                StepResult<Object> stepResult = new StepResult<>(step);
                stepResult.setResult(null);
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
                break;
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

    public ImageInstructionStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewTaskActivity = (ViewTaskActivity) context;
    }

    public ImageInstructionStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewTaskActivity = (ViewTaskActivity) context;
    }
}
