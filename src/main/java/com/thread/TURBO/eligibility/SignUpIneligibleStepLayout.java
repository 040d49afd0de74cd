/*
 * Shows the screen for a participant who failed eligibility screening, with two actions: share by
 * email and finish. initialize inflates the layout, records a Pinpoint analytics event for the
 * failure and wires both buttons. The done button and a back press post an identical MessageEvent
 * on the default EventBus, so its subscriber receives the same exit signal from either path.
 * Sharing opens a mailto link with a localized subject through the context the view was built
 * with.
 */
package com.thread.TURBO.eligibility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.events.Events.Category;
import com.thread.TURBO.events.Events.Event;
import com.thread.TURBO.events.Events.SubCategory;

import events.MessageEvent;
import logging.LogTags;
import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * Step layout shown to a participant who did not pass the eligibility screening.
 */
public class SignUpIneligibleStepLayout extends LinearLayout implements StepLayout
{
    private StepCallbacks stepCallbacks;

    private Context activityContext;

    /**
     * The one- and two-argument constructors chain into the three-argument one with null
     * attributes and style 0, so vertical orientation and the stored context are set whichever
     * constructor is used.
     */
    public SignUpIneligibleStepLayout(Context context)
    {
        this(context, null);
    }

    public SignUpIneligibleStepLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SignUpIneligibleStepLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.VERTICAL);
        // Kept so shareByEmail can start the email activity from the context this view was created
        // with.
        this.activityContext = context;
    }

    @Override
    public void initialize(Step step, StepResult result)
    {
        // The step and any prior result are ignored, so the screen is built the same way every
        // time.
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
        // Posts the exit event; the back press itself is not consumed
        EventBus.getDefault().post(new MessageEvent("Participant did not pass the eligibility"));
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
        // find both buttons.
        LayoutInflater.from(getContext()).inflate(R.layout.step_layout_ineligible, this, true);

        // Capture you're not eligible screen
        trackEligibilityFailed();

        Button consentBtn = (Button) this.findViewById(R.id.shareBtn);
        consentBtn.setOnClickListener(this::shareByEmail);

        Button returnBtn = (Button) this.findViewById(R.id.doneBtn);
        // A static method reference works here because the handler needs no instance state, only
        // the global EventBus.
        returnBtn.setOnClickListener(SignUpIneligibleStepLayout::onDoneClicked);

        Logger.log(LogTags.ELIGIBILITY, "Participant did not pass the eligibility");

        this.setFilterTouchesWhenObscured(true);
    }

    private void shareByEmail(View view) {
        String subject = Sydalio.getStringForView(this.getResources(), R.string.share_email_subject);

        // ACTION_VIEW on a mailto URI lets any installed app that handles mailto links take the
        // request.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI names no recipient and has an empty body, so the mail app opens with only the
        // subject filled in.
        Uri data = Uri.parse("mailto:?subject=" + subject + "&body=");
        intent.setData(data);
        // No activity may be available to handle mailto; in that case the share is skipped and
        // logged.
        try {
            activityContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log(LogTags.ELIGIBILITY, "No app available to share by email");
        }
    }

    private static void onDoneClicked(View view)
    {
        EventBus.getDefault().post(new MessageEvent("Participant did not pass the eligibility"));
    }

    /**
     * Log you're not eligible screen
     */
    private void trackEligibilityFailed() {
        AnalyticsClient analyticsClient = MainApp.appComponents.getAnalyticsManager(getContext()).getPinpointManager().getAnalyticsClient();
        AnalyticsEvent eligibilityFailedEvent = analyticsClient.createEvent(Event.ELIGIBILITY_FAILED.name())
                .withAttribute("CATEGORY", Category.ON_BOARDING.name())
                .withAttribute("SUB_CATEGORY", SubCategory.SCREENING.name())
                .withMetric("SESSION_DURATION", (double) MainApp.appComponents.getDurationTracker()
                        .getElapsed(SubCategory.SCREENING.name())
                );
        // Uses the same category, sub-category and duration metric keys as the passed event; only
        // the event name differs between the two outcomes.
        MainApp.appComponents.getAnalyticsManager(getContext()).recordEvent(eligibilityFailedEvent);
    }

}
