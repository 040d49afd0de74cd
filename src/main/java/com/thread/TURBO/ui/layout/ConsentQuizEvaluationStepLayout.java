/*
 * Shows the result of a consent quiz and passes the user on. When initialize runs, it stores the
 * step and result and inflates the layout, then fills in the pass or fail icon, title and summary
 * from the step, and records a matching analytics event. The stored step and result go back to the
 * StepCallbacks when Next or Back is pressed, so setCallbacks must be called before the user can
 * press either.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.events.Events;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.widget.DocumentSubmitBar;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.ResUtils;

public class ConsentQuizEvaluationStepLayout extends RelativeLayout implements StepLayout {


    /**
     * Takes the save requests for Next and Back; it stays null until setCallbacks is called.
     */
    private StepCallbacks     callbacks;
    /**
     * Never null after initialize, which creates an empty result for the step when none is given.
     */
    private StepResult<Boolean> result;
    private ConsentQuizEvaluationStep step;

    public ConsentQuizEvaluationStepLayout(Context context) {
        super(context);
    }

    public ConsentQuizEvaluationStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsentQuizEvaluationStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the step field, so it may run only after initialize has set it; each call inflates
     * another copy of the layout into this view and records another analytics event.
     */
    private void populateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_consent_evaluation, this, true);

        TextView titleText = (TextView)findViewById(R.id.title);
        Sydalio.setText(titleText, step.getTitle());

        ImageView imageView    = (ImageView)findViewById(R.id.rss_quiz_eval_image);
        TextView  title        = (TextView)findViewById(R.id.rss_quiz_eval_title);
        TextView  summary      = (TextView)findViewById(R.id.rss_quiz_eval_summary);
        DocumentSubmitBar submitBar = (DocumentSubmitBar)findViewById(R.id.evaluationSubmitBar);
        // Sets up the bar with only an enabled Next button and no dividers, so this screen offers
        // a single way forward.
        submitBar.hideDivider();
        submitBar.hideTopDivider();
        submitBar.setNextButtonVisible();
        submitBar.setNextActionViewEnabled(true);
        submitBar.setNextButtonTitle(Sydalio.getStringForView(getResources(),R.string.next));
        submitBar.getNextActionView().setOnClickListener(v -> onNextClicked(v));

        // The step decides the outcome: on a fail the try-again title and the failure message
        // show, and on a pass the success message and the correct icon show.
        if (!step.isQuizPassed()) {
            imageView.setImageResource(
                    ResUtils.getDrawableResourceId(getContext(), step.getEvaluationProperties().getIncorrectIcon()));
            Sydalio.setText(title, Sydalio.getStringForView(getResources(), R.string.rsb_quiz_evaluation_try_again));
            // With localization on, the summary text comes from Sydalio.getString under a fixed
            // key, with the step's own message passed along; otherwise the step's message is shown
            // as is.
            if(LanguageConfirmationActivity.isLocalizationEnabled()){
                Sydalio.setText(summary, Sydalio.getString("failure_message", step.getEvaluationProperties().getFailureMessage()));
            }else{
                Sydalio.setText(summary, step.getEvaluationProperties().getFailureMessage());
            }
            trackQuizEvent(Events.Event.CONSENT_QUIZ_FAILED.name());
        } else {
            imageView.setImageResource(ResUtils
                    .getDrawableResourceId(getContext(), step.getEvaluationProperties().getCorrectIcon()));
            // On a pass the title view is hidden, so only the icon and summary stay on screen.
            title.setVisibility(View.GONE);
            Sydalio.setText(title, Sydalio.getStringForView(getResources(), R.string.rsb_quiz_evaluation_great_job));

            if(LanguageConfirmationActivity.isLocalizationEnabled()){
                Sydalio.setText(summary, Sydalio.getString("success_message", step.getEvaluationProperties().getSuccessMessage()));
            }else {
                Sydalio.setText(summary, step.getEvaluationProperties().getSuccessMessage());
            }
            trackQuizEvent(Events.Event.CONSENT_QUIZ_PASSED.name());
        }
    }

    private void onNextClicked(View view) {
        // Saves with the Next action, passing the same result that initialize stored.
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    /**
     * Builds a Pinpoint event with the onboarding category and consent sub-category, plus the time
     * elapsed on the CONSENT_QUIZ tracker as a metric, then records it.
     */
    private void trackQuizEvent(String event) {
        AnalyticsEvent evt = MainApp.appComponents.getAnalyticsManager(getContext()).getPinpointManager().getAnalyticsClient().createEvent(event)
            .withAttribute("CATEGORY", Events.Category.ON_BOARDING.name())
            .withAttribute("SUB_CATEGORY", Events.SubCategory.CONSENT.name())
            .withMetric("SESSION_DURATION", (double) MainApp.appComponents.getDurationTracker().getElapsed("CONSENT_QUIZ"));
        MainApp.appComponents.getAnalyticsManager(getContext()).recordEvent(evt);

    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        // Throws ClassCastException if the step is not a ConsentQuizEvaluationStep.
        this.step = (ConsentQuizEvaluationStep)step;
        this.result = result == null ? new StepResult<>(step) : result;

        populateViews();
    }

    @Override
    public boolean isBackEventConsumed() {
        // Saves with the Back action before returning false, so the caller still runs its own back
        // handling after the save.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
