/*
 * Shows the screen for a participant who passed eligibility screening and routes them onward from
 * its consent button. The step framework calls setCallbacks and initialize. initialize keeps the
 * step, takes the activity callback from the view's context, inflates the layout, records a
 * Pinpoint analytics event and wires the button. Pressing the button reads the default study and
 * opens either the multiple-consent activity or the sign-up activity.
 */
package com.thread.TURBO.eligibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.events.Events.Category;
import com.thread.TURBO.events.Events.Event;
import com.thread.TURBO.events.Events.SubCategory;
import com.thread.TURBO.model.StudyModel;

import logging.LogTags;
import logging.Logger;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.ActivityCallback;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * Step layout shown to a participant who passed the eligibility screening.
 */
public class SignUpEligibleStepLayout extends RelativeLayout implements StepLayout
{
    /**
     * Set by setCallbacks; isBackEventConsumed dereferences it, so setCallbacks has to run before
     * any back press.
     */
    private StepCallbacks stepCallbacks;
    /**
     * Stays null unless the view's context implements ActivityCallback; both routes in
     * proceedToSignUp call through it.
     */
    private ActivityCallback activityCallback;
    private Step step;

    public SignUpEligibleStepLayout(Context context)
    {
        super(context);
    }

    public SignUpEligibleStepLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SignUpEligibleStepLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result)
    {
        this.step = step;

        if (getContext() instanceof ActivityCallback)
        {
            activityCallback = (ActivityCallback) getContext();
        }

        setupViews();
    }

    @Override
    public View getLayout()
    {
        return this;
    }

    @Override
    public boolean isBackEventConsumed()
    {
        // Reports this step to the framework as a move to the previous step with no result;
        // returning false leaves the back press unconsumed so default handling still runs.
        stepCallbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks)
    {
        this.stepCallbacks = callbacks;
    }

    private void setupViews()
    {
        // Passing true attaches the inflated children to this view, which lets findViewById below
        // locate the consent button.
        LayoutInflater.from(getContext()).inflate(R.layout.step_layout_eligible, this, true);

        // Capture you're eligible screen navigation
        trackEligibilityPassed();

        Button consentBtn = (Button) this.findViewById(R.id.consentBtn);
        consentBtn.setOnClickListener(this::onConsentClicked);

        Logger.log(LogTags.ELIGIBILITY, "Participant passed the eligibility");

        // Drops touch events delivered while another visible window covers this view.
        this.setFilterTouchesWhenObscured(true);
    }

    private void onConsentClicked(View view)
    {
        proceedToSignUp();
    }

    private void proceedToSignUp()
    {
        // Builds the study model from stored resources on each click, so the consent flag reflects
        // what is stored at that moment.
        StudyModel defaultStudy = (StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(getContext());
        // Two of the three branches make the same sign-up call; only consent enabled together with
        // a downloaded cohort opens the multiple-consent activity.
        if (defaultStudy.isConsentEnabled()) {
            if (MainApp.storageManager.getResourceManager().isCohortDownloaded(getContext())) {
                activityCallback.startMultipleConsentActivity();
            } else {
                activityCallback.starSignUpActivity(21473);
            }
        } else {
            activityCallback.starSignUpActivity(21473);
        }
    }

    /**
     * Log you're eligible screen
     */
    private void trackEligibilityPassed() {
        // The metric is the time elapsed under the screening sub-category key, cast to double for
        // the metric value.
        AnalyticsClient analyticsClient = MainApp.appComponents.getAnalyticsManager(getContext()).getPinpointManager().getAnalyticsClient();
        AnalyticsEvent eligibilityPassedEvent = analyticsClient.createEvent(Event.ELIGIBILITY_PASSED.name())
                .withAttribute("CATEGORY", Category.ON_BOARDING.name())
                .withAttribute("SUB_CATEGORY", SubCategory.SCREENING.name())
                .withMetric("SESSION_DURATION", (double) MainApp.appComponents.getDurationTracker()
                        .getElapsed(SubCategory.SCREENING.name())
                );
        MainApp.appComponents.getAnalyticsManager(getContext()).recordEvent(eligibilityPassedEvent);
    }
}
