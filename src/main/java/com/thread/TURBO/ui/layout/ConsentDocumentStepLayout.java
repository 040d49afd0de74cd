/*
 * Shows a consent document in a web view inside a scroll view, with one checkbox row per
 * associated disclaimer below it and an agree/disagree submit bar. initialize reads the step's
 * HTML, confirm message and disclaimers, and must run before initViews builds the views from them.
 * Agree is enabled when the content fits without scrolling or once the user scrolls to the exact
 * bottom, and it opens a review dialog only when every required disclaimer is checked, as tracked
 * in the disclaimerBodies map. Confirming saves the result with that map and, when the cohort's
 * matching consent has digital signature explicitly disabled, appends the consent to the static
 * MultiConsentBody list and saves it through the bridge.
 */
package com.thread.TURBO.ui.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebStorage;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.body.ConsentDisclaimerBody;
import com.thread.TURBO.bridge.body.MultiConsentBody;
import com.thread.TURBO.events.Events;
import com.thread.TURBO.model.CohortSectionModel;

import logging.LogTags;
import logging.Logger;

import app.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.model.AssociatedConsent;
import org.talberia.backbone.model.Cohort;
import org.talberia.backbone.model.ConsentDisclaimerData;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.ui.views.LocalWebView;
import org.talberia.backbone.ui.views.SubmitBar;
import org.talberia.backbone.utils.FormatHelper;

public class ConsentDocumentStepLayout extends LinearLayout implements StepLayout, ViewTreeObserver.OnScrollChangedListener {
    /**
     * Key under which the disclaimer map is stored in the step result on agree and read back in
     * recordConsent.
     */
    private static final String DISCLAIMER_RESULT = "DISCLAIMER";

    private ConsentDocumentStep step;
    /**
     * Step HTML with an image-sizing style head prepended; built in initialize and loaded into the
     * web view by initViews.
     */
    private String htmlContent;
    /**
     * Text of the review dialog; falls back to a string resource when the step supplies none.
     */
    private String confirmMessage;
    private NestedScrollView scrollView;
    private SubmitBar submitBar;
    private StepCallbacks callbacks;
    /**
     * Shared step result: set true with the disclaimer map on agree, false on back.
     */
    private StepResult<Object> result;
    /**
     * Set to null by releaseWebView, so nothing may use it after the back handler has run.
     */
    private LocalWebView webView;
    private List<ConsentDisclaimerData> disclaimers;
    /**
     * Disclaimer ID to body. Optional disclaimers are put in when the rows are built and stay
     * whether checked or not; required ones are present only while checked, so the size matches
     * the disclaimer count only when all required boxes are ticked. Stays null when the step has
     * no disclaimers.
     */
    private HashMap<String, ConsentDisclaimerBody> disclaimerBodies;

    public ConsentDocumentStepLayout(Context context) {
        super(context);
    }

    public ConsentDocumentStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsentDocumentStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing unless a cohort has been downloaded; the consent name is matched against that
     * cohort's associated consents.
     */
    private void checkConsentSignature(String consentName){
        // The study's single consent (no cohorts) is kept from its signature step
        if (!MainApp.storageManager.getResourceManager().isCohortDownloaded(getContext())) return;
        String cohortId = MainApp.storageManager.getBridge().getCohort().cohortId;
        checkCohortSignature(cohortId,consentName);
    }

    /**
     * Turns only the last paragraph into a span, so the text given to Html.fromHtml does not end
     * in a paragraph break and a marker appended after it, such as the required asterisk, stays on
     * the same line. Example: "<p>a</p><p>b</p>" becomes "<p>a</p><span>b</span>". With no "<p",
     * replaceLast throws and the input comes back unchanged; if only "</p>" is missing, the first
     * replacement is kept.
     */
    private String convertParagraphsToSpans(String htmlString){
        try{
            htmlString = replaceLast(htmlString,
                    "<p","<span");
            htmlString = replaceLast(htmlString,
                    "</p>","</span>");
        } catch (Exception e){
            Log.e(getClass().getName(), e.getMessage());
        }
        return htmlString;
    }

    /**
     * Reads htmlContent and disclaimers, so it has to run after initialize has set them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext())
                .inflate(R.layout.step_layout_consent_doc, this, true);

        findViewById(R.id.progress);
        final LinearLayout disclaimerContainer = findViewById(R.id.disclaimer_container);
        scrollView = findViewById(R.id.consentNestedScrollView);
        webView = findViewById(R.id.webview);

        // Feeds onScrollChanged, which enables agreeing once the bottom is reached.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        // Relative references in the HTML resolve against the html asset folder named in the base
        // URL.
        webView.loadDataWithBaseURL("file:///android_asset/html/quillEditorCustomScript.js",
                htmlContent, "text/html; charset=UTF-8", "UTF-8", null);

        webView.setCallbacks(new LocalWebView.LocalWebViewCallbacks() {
            @Override
            public void onTitleLoaded(String title) {
            }

            @Override
            public void onPageDataLoaded() {
                // The disclaimer container is made visible only after the page data has loaded,
                // and only when there are disclaimers.
                if (disclaimers != null && disclaimers.size() > 0){
                    disclaimerContainer.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onShowCustomView() {
            }

            @Override
            public void onHideCustomView() {
            }
        });

        // Layout listener setup
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Keep agreeing disabled while the content is taller than the scroll view
                if (scrollView.getMeasuredHeight() - scrollView.getChildAt(0)
                        .getHeight() < 0) {
                    submitBar.setPositiveActionViewEnabled(false);
                } else { // The view is not scrollable; enable the agree action
                    submitBar.setPositiveActionViewEnabled(true);
                    // Binds the same review dialog as onAgreeClicked, for content that needs no
                    // scrolling.
                    submitBar.setPositiveAction((s) -> onPositiveAction(s));
                }
            }

            private void onPositiveAction(Object newResult) {
                showConsentReviewDialog();
            }
        };
        // submitBar is assigned further down in this method; the listener reads it only when a
        // later layout pass runs.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Sydalio Support for HTML
        if (MainApp.storageManager.getBridge().isSydalioEnable()){
            webView.getSettings().setJavaScriptEnabled(true);
            Sydalio.attachToWebView(webView);
        }

        // Custom web chrome client
        webView.setCustomChromeClient((Activity) getContext());

        // Prepare Disclaimers
        if (disclaimers != null && disclaimers.size() > 0) {
            disclaimerBodies = new HashMap<>();

            LayoutInflater inflater = (LayoutInflater)getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (ConsentDisclaimerData disclaimer: disclaimers){
                // Each disclaimer gets its own row, whose checkbox is tagged with the disclaimer
                // ID that the listener uses as the map key.
                View view = inflater.inflate(R.layout.item_disclaimer, null);

                // Consent, language and study IDs are read again for every row and copied into
                // each body; missing preference values become empty strings.
                final String consentId = MainApp.storageManager.getBridge().getAssociatedConsent().consentId;
                final String languageId = PreferenceStore
                        .getPrefs(true)
                        .getString("languageId", "");

                final String languageCode = PreferenceStore
                        .getPrefs(true)
                        .getString("languageCultureFull", "");

                final String studyId = MainApp.storageManager.getBridge().getStudyId();

                ConsentDisclaimerBody disclaimerBody = new ConsentDisclaimerBody();
                CheckBox checkBox = view.findViewById(R.id.cb_disclaimer);
                checkBox.setTag(disclaimer.getDisclaimerID());
                disclaimerBody.setDisclaimerId(disclaimer.getDisclaimerID());
                disclaimerBody.setDisplayLanguage(languageCode);
                disclaimerBody.setLanguageId(languageId);
                disclaimerBody.setStudyId(studyId);
                disclaimerBody.setConsentId(consentId);
                disclaimerBody.setDeviceId(MainApp.storageManager.getBridge().getDeviceId());
                disclaimerBody.setIsDisclaimerRequired(disclaimer.isDisclaimerRequired());

                String disclaimerBodyText;

                // The translated body is displayed when present, while the untranslated body is
                // still kept as the disclaimer content below.
                if (disclaimer.getTranslatedBody() != null){
                    disclaimerBodyText = disclaimer.getTranslatedBody();
                } else {
                    disclaimerBodyText = disclaimer.getDisclaimerBody();
                }

                // Entered in the map now, unchecked and without timestamps, so optional
                // disclaimers never fail the count check in showConsentReviewDialog.
                if (!disclaimer.isDisclaimerRequired()){
                    disclaimerBodies.put(disclaimer.getDisclaimerID(), disclaimerBody);
                    checkBox.setButtonTintList(getResources().getColorStateList(R.color.optional_checkbox_selector));

                    Sydalio.setText(checkBox, Html.fromHtml(convertParagraphsToSpans(disclaimerBodyText)));
                }
                else {
                    checkBox.setButtonTintList(getResources().getColorStateList(R.color.required_checkbox_selector));
                    // Required disclaimers get a red asterisk and enter the map only through the
                    // check listener.
                    Sydalio.setText(checkBox, Html.fromHtml(convertParagraphsToSpans(disclaimerBodyText) + "<font color=\"red\"> *" + "</font>"));
                }
                disclaimerBody.setDisclaimerContent(disclaimer.getDisclaimerBody());
                disclaimerBody.setDisplayDisclaimerContent(disclaimerBodyText);
                checkBox.setOnCheckedChangeListener(new DisclaimerCheckListener(checkBox, disclaimerBody));
                disclaimerContainer.addView(view);
            }
        }
        else {
            // With no disclaimers, disclaimerBodies stays null and showConsentReviewDialog skips
            // its count check.
            disclaimerContainer.setVisibility(View.GONE);
        }

        submitBar = findViewById(R.id.submit_bar);
        submitBar.setPositiveTitle(Sydalio.getStringForView(getResources(), R.string.rsb_agree));
        submitBar.setNegativeTitle(Sydalio.getStringForView(getResources(), R.string.rsb_disagree));
        // Disagree is always enabled; only the agree action waits on scrolling.
        submitBar.setNegativeAction((s) -> onDisagree(s));
        // Touches are dropped while another visible window covers this view.
        setFilterTouchesWhenObscured(true);
    }


    private void onDisagree(Object s) {
        // Logs the analytics event, then cancels the step through the callbacks.
        logConsentEvent(Events.Event.CONSENT_DISAGREE.name());
        callbacks.onCancelStep();
        Logger.info(LogTags.CONSENT, "Participant disagreed the consent");
    }

    private void onAgreeClicked(Object s) {
        showConsentReviewDialog();
    }

    private void showConsentReviewDialog() {
        // Example: three disclaimers, one optional and two required with only one checked, leave
        // two map entries, so the validation dialog opens instead of the review dialog.
        if (disclaimers != null && disclaimers.size() > 0){
           if (disclaimerBodies.size()!=disclaimers.size()){
               showValidationError();
               return;
           }
        }
        // Non-cancelable review dialog: its agree button calls onConsentAgreed, and its cancel
        // button only closes it and leaves the step open.
        Sydalio.setNegativeButton(Sydalio.setPositiveButton(Sydalio.setDialogMessage(Sydalio.setDialogTitle(
                new AlertDialog.Builder(getContext()),
                Sydalio.getStringForView(getResources(), R.string.rsb_consent_review_alert_title)),
                confirmMessage )
                .setCancelable(false),
                Sydalio.getStringForView(getResources(), R.string.rsb_agree),
                (dialog, which) -> onConsentAgreed(dialog, which)),
                Sydalio.getStringForView(getResources(), R.string.rsb_consent_review_cancel),
                (dialog, which) -> onCancelReview(dialog, which))
                .show();
    }

    private void showValidationError() {
        Sydalio.setPositiveButton(Sydalio.setDialogMessage(
                new AlertDialog.Builder(getContext()),
                Sydalio.getStringForView(getResources(), R.string.disclaimer_validation_and_title_message))
                .setCancelable(false),
                Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, which) -> dismissDialog(dialog, which)).show();
    }

    /**
     * OK handler of the validation dialog; the user stays on the step to tick the missing boxes.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * No work here: the AlertDialog button closes the dialog on its own and the step remains open
     * for another try.
     */
    private static void onCancelReview(DialogInterface dialog, int which) {

    }

    /**
     * Saves the step first, then logs and checks the signature setting. The saved map is null when
     * the step has no disclaimers, and the step's action title serves as the consent name in the
     * cohort lookup.
     */
    private void onConsentAgreed(DialogInterface dialog, int which) {
        result.setResult(true);
        result.setResultForIdentifier(DISCLAIMER_RESULT, disclaimerBodies);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
        logConsentEvent(Events.Event.CONSENT_AGREE.name());
        Logger.info(LogTags.CONSENT, "Participant agreed the consent");
        checkConsentSignature(step.getActionTitle());
    }

    /**
     * Sorts the cohort list, then for each cohort whose ID matches case-insensitively looks for an
     * associated consent with the same name, also case-insensitively. recordConsent runs only when
     * digitalSignatureEnabled is explicitly false; null or true records nothing. The break leaves
     * only the consent loop, so remaining cohorts are still scanned.
     */
    private void checkCohortSignature(String cohortId, String consentName){
        CohortSectionModel cohortSectionModel = (CohortSectionModel)
                MainApp.storageManager.getResourceManager().getCohort().create(getContext());
        cohortSectionModel.toSort();

        for (Cohort cohort: cohortSectionModel.getCohortList()){
            if (cohort.cohortId.equalsIgnoreCase(cohortId)){
                List<AssociatedConsent> associatedConsentList = cohort.getAssociatedConsentList();
                for (int i=0 ; i<associatedConsentList.size() ; i++){
                    if (associatedConsentList.get(i).consentName.equalsIgnoreCase(consentName)){
                        if (associatedConsentList.get(i).digitalSignatureEnabled!=null){
                            if (!associatedConsentList.get(i).digitalSignatureEnabled){
                                recordConsent();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from the back handler. It unloads the page, clears the view's cache, form data,
     * history and SSL choices, and deletes all WebStorage data for the app, not only this page's.
     */
    private void releaseWebView(){
        webView.removeAllViews();
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.clearCache(true);
        webView.setWebChromeClient(null);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearSslPreferences();
        WebStorage.getInstance().deleteAllData();
        webView = null;
    }

    /**
     * Replaces only the final occurrence. Example: replaceLast("a<p>b<p>", "<p", "<span") gives
     * "a<p>b<span>". When toReplace is absent, lastIndexOf returns -1 and StringBuilder.replace
     * throws StringIndexOutOfBoundsException.
     */
    private String replaceLast(String string, String toReplace, String replacement) {
        StringBuilder buffer = new StringBuilder(string);
        buffer.replace(string.lastIndexOf(toReplace), string.lastIndexOf(toReplace) + toReplace.length(), replacement);
        return buffer.toString();
    }

    /**
     * Reads the disclaimer map saved by onConsentAgreed from the "consent_review_doc" step result
     * of the hosting ViewTaskActivity, so the context must be that activity.
     */
    private void recordConsent() {
        if ((MainApp.storageManager.getResourceManager().isCohortDownloaded(getContext()))) {
            StepResult stepResult = ((ViewTaskActivity) getContext()).getTaskResult().
                    getStepResult("consent_review_doc");
            String id = MainApp.storageManager.getBridge().getStudyId();
            String title = MainApp.storageManager.getBridge().getStudyName();
            if (MainApp.storageManager.getBridge().getAssociatedConsent().consentName != null && MainApp.storageManager.getBridge().getAssociatedConsent().consentId != null) {
                List<ConsentDisclaimerBody> disclaimerResponse = null;
                List<ConsentDisclaimerData> disclaimerData = step.getAssociatedConsentDisclaimer();
                // Responses follow the step's disclaimer order; an ID missing from the map adds a
                // null entry.
                if (stepResult != null){
                    if (stepResult.getResults().get(DISCLAIMER_RESULT) != null){
                        HashMap<String, Object> stepResultMap = (HashMap) stepResult.getResults().get(DISCLAIMER_RESULT);
                        disclaimerResponse = new ArrayList<>();
                        for (ConsentDisclaimerData disclaimerDataItem: disclaimerData){
                            disclaimerResponse.add((ConsentDisclaimerBody)stepResultMap.get(disclaimerDataItem.getDisclaimerID()));
                        }
                    }
                }
                // allConsents is a static list, so this consent is appended to those kept from
                // earlier calls, and the whole list is saved with the study ID and name.
                if (disclaimerResponse != null){
                    MultiConsentBody.allConsents.add(new MultiConsentBody.Consents("", "", "",
                            MainApp.storageManager.getBridge().getAssociatedConsent().consentName,
                            MainApp.storageManager.getBridge().getAssociatedConsent().consentId,
                            disclaimerResponse));
                }
                else {
                    MultiConsentBody.allConsents.add(new MultiConsentBody.Consents("", "", "",
                            MainApp.storageManager.getBridge().getAssociatedConsent().consentName,
                            MainApp.storageManager.getBridge().getAssociatedConsent().consentId));
                }
                MultiConsentBody multiConsentBody = new MultiConsentBody(id, title, MultiConsentBody.allConsents);
                MainApp.storageManager.getBridge().saveMultiConsent(multiConsentBody);
            }
        }
    }

    /**
     * Tags the event with the onboarding category and consent subcategory before recording it.
     */
    private void logConsentEvent(String event){
        AnalyticsEvent analyticsEvent = MainApp.appComponents.getAnalyticsManager(getContext()).getPinpointManager().getAnalyticsClient()
                .createEvent(event)
                .withAttribute("CATEGORY", Events.Category.ON_BOARDING.name())
                .withAttribute("SUB_CATEGORY", Events.SubCategory.CONSENT.name());
        MainApp.appComponents.getAnalyticsManager(getContext()).recordEvent(analyticsEvent);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        // Casts to ConsentDocumentStep, so any other Step type throws ClassCastException.
        this.step = (ConsentDocumentStep) step;
        confirmMessage = this.step.getConfirmMessage();
        if (confirmMessage==null)
            confirmMessage = Sydalio.getStringForView(getContext(), R.string.rsb_consent_document_review_message);
        String url = this.step.getHtmlPath();
        String htmlString = ResourcePathManager.getResourceAsString(getContext(), url);
        disclaimers = this.step.getAssociatedConsentDisclaimer();
        // Caps image width at the page width, so embedded pictures scale down instead of
        // overflowing.
        String newHTML = "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head>";
        htmlString = newHTML+htmlString;
        this.htmlContent = htmlString;

        this.result = result;
        // A fresh result is created when none is passed, so the later setResult calls always have
        // a target.
        if (result == null) {
            this.result = new StepResult<>(step);
        }
        // Comes last because initViews reads htmlContent and disclaimers set above.
        initViews();
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Frees the web view, then saves the step with a false result and ACTION_PREV, and returns
        // false.
        releaseWebView();
        result.setResult(false);
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onScrollChanged() {
        // Example: a last-child bottom of 2000, scroll view height 800 and scrollY 1200 give diff
        // 0 and enable agree. Only an exact zero counts, and this method never disables the
        // button.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

        if (diff == 0) {
            submitBar.setPositiveActionViewEnabled(true);
            // Scrolled to the bottom: agreeing opens the review dialog
            submitBar.setPositiveAction((s) -> onAgreeClicked(s));
        }
    }

    /**
     * Keeps disclaimerBodies in step with one checkbox, stamping or clearing the check times on
     * that checkbox's body.
     */
    public class DisclaimerCheckListener implements CompoundButton.OnCheckedChangeListener {

        CheckBox checkBox;
        ConsentDisclaimerBody disclaimerBody;

        DisclaimerCheckListener(CheckBox checkBox, ConsentDisclaimerBody disclaimerBody) {
            this.checkBox = checkBox;
            this.disclaimerBody = disclaimerBody;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The map key comes from the checkbox tag, which holds the disclaimer ID.
            boolean isChecked1 = checkBox.isChecked();
            if (isChecked1) {
                // The check time is stored as UTC, as local time and with the local time zone.
                disclaimerBody.setDisclaimerCheckedOnUtc(FormatHelper.getUTCTime(new Date()));
                disclaimerBody.setDisclaimerCheckedOnLocal(FormatHelper.getCurrentTime());
                disclaimerBody.setDisclaimerCheckedOnOffset(FormatHelper.getLocalTimeZone());
                disclaimerBodies.put(buttonView.getTag().toString(), disclaimerBody);
            } else {
                // Unchecking a required disclaimer removes it, so the count check fails until it
                // is ticked again. An optional one stays in the map with its times cleared.
                if (disclaimerBody.getIsDisclaimerRequired()) {
                    disclaimerBodies.remove(buttonView.getTag().toString());
                } else {
                    disclaimerBody.setDisclaimerCheckedOnUtc(null);
                    disclaimerBody.setDisclaimerCheckedOnLocal(null);
                    disclaimerBody.setDisclaimerCheckedOnOffset(null);
                    disclaimerBodies.put(buttonView.getTag().toString(), disclaimerBody);
                }
            }
        }
    }
}
