/*
 * Wraps one of three site-team scheduling screens in a task that shows exactly one step. The
 * task's own identifier picks the phone-number update, home-visit address update or
 * office-location step, and the flow ends after that step. Each step is built lazily on first
 * request and then cached, so repeated navigation reuses the same instance. The constructors store
 * the appointment status and either a visit address or an in-person site address. Nothing in this
 * class reads those fields.
 */
package com.thread.TURBO.task;

import com.thread.TURBO.R;
import com.thread.TURBO.bridge.body.VisitAddress;
import com.thread.TURBO.model.InpersonSiteAddress;
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse;
import com.thread.TURBO.ui.layout.telehealth.SiteTeamCallVisitPhoneNumberUpdateStep;
import com.thread.TURBO.ui.layout.telehealth.SiteTeamHomeVisitAddressUpdateStep;
import com.thread.TURBO.ui.layout.telehealth.SiteTeamViewLocationStep;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;

public class SiteTeamVisitTask extends Task {

    public TeleHealthAppointmentStatusResponse statusResponse;
    /**
     * Set only by the first constructor; it stays null when the in-person constructor is used.
     */
    public VisitAddress visitAddress;
    /**
     * Set only by the second constructor; it stays null when the visit-address constructor is
     * used.
     */
    public InpersonSiteAddress inpersonSiteAddress;

    public SiteTeamVisitTask(String identifier,
                             TeleHealthAppointmentStatusResponse statusResponse,
                             VisitAddress visitAddress) {
        super(identifier);
        this .statusResponse = statusResponse;
        this.visitAddress = visitAddress;
    }

    public SiteTeamVisitTask(String identifier,
                             TeleHealthAppointmentStatusResponse statusResponse,
                             InpersonSiteAddress inpersonSiteAddress) {
        super(identifier);
        this.statusResponse = statusResponse;
        this.inpersonSiteAddress = inpersonSiteAddress;
    }

    @Override
    public void validateParameters() {

    }

    @Override
    public Step getStepWithIdentifier(String identifier) {
        // Lookup by identifier is not supported, so callers get null for every identifier.
        return null;
    }

    @Override
    public Step getStepBeforeStep(Step step, TaskResult result) {
        // Returning null for every step means there is no backward navigation from the single
        // screen.
        return null;
    }

    private SiteTeamHomeVisitAddressUpdateStep siteAddressUpdateStep;

    public Step getAddressUpdateStep() {
        if (siteAddressUpdateStep == null) {
            siteAddressUpdateStep = new SiteTeamHomeVisitAddressUpdateStep("SiteTeamAddressUpdateStep");
            siteAddressUpdateStep.setStepTitle(R.string.label_schedule_your_home_visit);

        }
        return siteAddressUpdateStep;
    }

    private SiteTeamCallVisitPhoneNumberUpdateStep sitePhoneUpdateStep;

    public Step getPhoneUpdateStep() {
        if (sitePhoneUpdateStep == null) {
            sitePhoneUpdateStep = new SiteTeamCallVisitPhoneNumberUpdateStep("SiteTeamPhoneUpdateStep");
            sitePhoneUpdateStep.setStepTitle(R.string.label_schedule_your_phone_call);

        }
        return sitePhoneUpdateStep;
    }





    @Override
    public TaskProgress getProgressOfCurrentStep(Step step, TaskResult result) {
        // Progress is fixed at 0 of 1, whatever step is shown.
        return new TaskProgress(0, 1);
    }

    private SiteTeamViewLocationStep siteTeamViewLocationStep;

    public Step getViewLocationStep() {
        if (siteTeamViewLocationStep == null) {
            siteTeamViewLocationStep = new SiteTeamViewLocationStep("SiteTeamViewLocationStep");
            siteTeamViewLocationStep.setStepTitle(R.string.label_office_visit);
        }
        return siteTeamViewLocationStep;
    }

    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        // The task identifier selects which single step this task shows
        if (step == null) {
            // A null task identifier would throw NullPointerException here, because a Java string
            // switch calls hashCode on it. An identifier matching none of the cases yields null,
            // so no step is shown.
            switch (getIdentifier()) {
                case "SiteTeamPhoneUpdateStep" : {
                    return getPhoneUpdateStep();
                }
                case "SiteTeamViewLocationStep": {
                    return getViewLocationStep();
                }
                case "SiteTeamAddressUpdateStep": {
                    return getAddressUpdateStep();
                }

            }
        }
        // Reached for any non-null step, which ends the task after its single screen.
        return null;
    }
}
