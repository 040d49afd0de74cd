/*
 * Runs a scheduling flow for tele-health appointments by choosing, for each step, the step that
 * comes after or before it. resolveNextStep picks the first step from the appointment type. It
 * picks later steps from the current step's identifier, the visit type held on
 * visitTypeIdentifier, and answers already stored in the TaskResult under "SelectDay",
 * "SelectTime" and the entry steps. Steps built here are created lazily and cached in fields, so
 * moving back and forth reuses one instance per kind and refreshes its visit-specific data on each
 * call. Slot lists come from the resource bridge, and in the default start site users see a
 * display-name step first.
 */
package com.thread.TURBO.task;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.common.TeleHealthAppointmentType;
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse;
import com.thread.TURBO.model.TeleHealthAvailableSlots;
import com.thread.TURBO.model.TeleHealthTaskModel;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.ui.layout.DisplayNameStep;
import com.thread.TURBO.ui.layout.telehealth.AppointmentDoneStep;
import com.thread.TURBO.ui.layout.telehealth.ConfirmAppointmentStep;
import com.thread.TURBO.ui.layout.telehealth.LoadingStep;
import com.thread.TURBO.ui.layout.telehealth.NoAppointmentStep;
import com.thread.TURBO.ui.layout.telehealth.SelectDayStep;
import com.thread.TURBO.ui.layout.telehealth.SelectTimeStep;
import com.thread.TURBO.ui.layout.telehealth.UnscheduledCallStep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;

public class TeleHealthTask extends Task {

    private AppointmentDoneStep   appointmentDoneStep;
    private ConfirmAppointmentStep confirmAppointmentStep;
    private DisplayNameStep       displayNameStep;
    private LoadingStep           loadingStep;
    private NoAppointmentStep     noAppointmentStep;
    private SelectDayStep         selectDayStep;
    private SelectTimeStep        selectTimeStep;
    private UnscheduledCallStep   unScheduledStep;

    /**
     * Visit type read from the task model; it becomes the selected type when only one visit type
     * is offered or when an in-person location is viewed.
     */
    private String visitTypeSch;

    /**
     * Stays NEW_APPOINTMENT with the model-only constructor, which sends a fresh start through the
     * default branch of resolveNextStep.
     */
    private TeleHealthAppointmentType appointmentType = TeleHealthAppointmentType.NEW_APPOINTMENT;
    private TaskSchedule                    taskSchedule;
    /**
     * Supplies appointmentId to the confirm and entry steps; when it is null, an empty string is
     * passed instead.
     */
    private TeleHealthAppointmentStatusResponse statusResponse;

    /**
     * Holds the currently selected visit type and builds the visit-specific steps; nearly every
     * navigation path reads it.
     */
    private VisitTypeAndStepsGetter visitTypeIdentifier;

    /**
     * taskSchedule stays null here unless setTaskSchedule is called later.
     */
    public TeleHealthTask(String taskId, TeleHealthTaskModel teleHealthTaskModel) {
        super(taskId);

        visitTypeSch = teleHealthTaskModel.getVisitType();
        visitTypeIdentifier = new VisitTypeAndStepsGetter(visitTypeSch);
    }

    /**
     * The task id falls back to an empty string when taskSchedule is null. No visit type is set by
     * this constructor, so visitTypeSch and visitTypeIdentifier stay null.
     */
    public TeleHealthTask(TaskSchedule taskSchedule, TeleHealthAppointmentType appointmentType, TeleHealthAppointmentStatusResponse statusResponse) {
        super((taskSchedule == null) ? "" : taskSchedule.taskId);

        this.taskSchedule = taskSchedule;
        this.appointmentType = appointmentType;
        this.statusResponse = statusResponse;
    }

    /**
     * Combines the other two constructors: the visit type comes from the model, and schedule, type
     * and status come from the arguments.
     */
    public TeleHealthTask(TaskSchedule taskSchedule, TeleHealthAppointmentType appointmentType, TeleHealthAppointmentStatusResponse statusResponse, TeleHealthTaskModel teleHealthTaskModel) {
        super((taskSchedule == null) ? "" : taskSchedule.taskId);

        visitTypeSch = teleHealthTaskModel.getVisitType();
        visitTypeIdentifier = new VisitTypeAndStepsGetter(visitTypeSch);

        this.taskSchedule = taskSchedule;
        this.appointmentType = appointmentType;
        this.statusResponse = statusResponse;
    }

    public TeleHealthAppointmentType getAppointmentType() {
        return appointmentType;
    }

    @Override
    public Step getStepWithIdentifier(String identifier) {
        return null;
    }

    @Override
    public void validateParameters() {

    }

    @Override
    public TaskProgress getProgressOfCurrentStep(Step dataGroupsStep, TaskResult result) {
        int step = 0;
        if (dataGroupsStep != null) {
            String stepIdentifier = dataGroupsStep.getIdentifier();
            switch (stepIdentifier) {
                case "Unscheduled call":
                    step = 1;
                    break;

                case "LoadingStep":
                case "Unscheduled call step B":
                case "Unscheduled call step A":
                    step = 2;
                    break;

                case "SiteAddress":
                    step = 3;
                    break;

                case "SelectDay":
                    step = 4;
                    break;
                case "SelectTime":
                    step = 5;
                    break;

                case "InPersonConfirmYourAppointment":
                case "HomeVisitEnterAddressStep":
                case "CallVisitEnterPhoneNumberStep":
                case "ConfirmAppointment":
                    step = 6;
                    break;

                case "HomeVisitConfirmAppointmentStep":
                case "CallVisitConfirmAppointmentStep":
                case "AppointmentConfirmed":
                    step = 7;
                    break;

                case "InPersonAppointConfirmed":
                    step = 8;
                    break;

                case "VisitSelection":
                case "NoAppointment":
                    step = 1;
                    break;

            }
        }
        return new TaskProgress(step, 2);
    }

    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        return resolveNextStep(step, result);
    }

    /**
     * Chooses the step shown when going back; null means there is no earlier step. step must be
     * non-null because its identifier is switched on.
     */
    @Override
    public Step getStepBeforeStep(Step step, TaskResult result) {
        switch (step.getIdentifier()) {

        case "SelectDay":
        {
            // Routes back only once a day answer exists. Otherwise, or when no branch below
            // applies (one visit type and not a site user), control falls to the null at the end.
            if (result.getStepResult("SelectDay") != null) {

                String selectedVisit = visitTypeIdentifier.getSelectedVisitType();
                // For in-person visits the forward path puts the address step between loading and
                // day selection, so going back returns there.
                if (selectedVisit.equals("In-person")) {
                    return visitTypeIdentifier.getInPersonAddressStep();
                } else if (getVisitTypeIdentifier().getAddedVisits().size() > 1){
                    return visitTypeIdentifier.getVisitSelectionStep();
                } else if (MainApp.appComponents.getResourceBridge().isSiteUser()){
                    return getDisplayNameStep();
                }
            }
            break;
        }

        // Going back from either entry step skips time and day selection and lands on the loading
        // step, whose visit type getLoadingStep refreshes.
        case "HomeVisitEnterAddressStep":
        case "CallVisitEnterPhoneNumberStep":
        {
            // show loading step
            return getLoadingStep();
        }

        // Confirm steps go back to day selection rather than to time selection.
        case "CallVisitConfirmAppointmentStep":
        case "SelectTime":
        case "ConfirmAppointment":
        {
            return getSelectDayStep();
        }

        case "VisitSelection":{

            if (MainApp.appComponents.getResourceBridge().isSiteUser()){
                return getDisplayNameStep();
            }
            break;
        }

        case "SiteAddress": {

            // With a single in-person visit type, the previous step is the display-name step for
            // site users and none for others. With several visit types, or any other type, it is
            // visit selection.
            if (visitTypeIdentifier.getSelectedVisitType().equals("In-person") &&
                     getVisitTypeIdentifier().getAddedVisits().size() <= 1) {

                if (MainApp.appComponents.getResourceBridge().isSiteUser()) {
                    return getDisplayNameStep();
                }
            } else { return visitTypeIdentifier.getVisitSelectionStep(); }
            break;

        }

            case "InPersonConfirmYourAppointment":
            {
                // Reads the boolean from the step's results map. True returns to day selection;
                // false or missing rebuilds the time step from the stored day answer and its
                // AVAILABLE_TIMES map, as the forward path does.
                Boolean isDone =  (Boolean) result.getStepResult("InPersonConfirmYourAppointment").getResults().get("answer");
                if (isDone != null && isDone) {
                    return getSelectDayStep();
                } else {
                    int selectedDay = (Integer) result.getStepResult("SelectDay").getResults().get("answer");
                    HashMap slotTime = (HashMap) result.getStepResult("SelectDay").getResultForIdentifier("AVAILABLE_TIMES");
                    return getSelectTimeStep(selectedDay, slotTime);
                }
            }
        }
        return null;
    }

    /**
     * Created once; its title is set only at creation.
     */
    private Step getUnscheduledStep() {
        if (unScheduledStep == null) {
            unScheduledStep = new UnscheduledCallStep("Unscheduled call");
            unScheduledStep.setStepTitle(R.string.speak_with_physician);
        }
        return unScheduledStep;
    }

    /**
     * The same instance serves every visit type, so the title is reset on each call. An unmatched
     * type keeps whatever title was set before.
     */
    private Step getSelectDayStep() {
        if (selectDayStep == null) {
            selectDayStep = new SelectDayStep("SelectDay");
        }

        switch (visitTypeIdentifier.getSelectedVisitType()){
            case "Telehealth":
                selectDayStep.setStepTitle(R.string.label_schedulecall);
                break;
            case "Homevisit":
                selectDayStep.setStepTitle(R.string.label_schedule_your_home_visit);
                break;
            case "In-person":
                selectDayStep.setStepTitle(R.string.schedule_office_visit);
                break;
            case "Phonecall":
                selectDayStep.setStepTitle(R.string.label_schedule_your_phone_call);
                break;
            default: break;
        }

        selectDayStep.setVisitType(visitTypeIdentifier.getSelectedVisitType());
        return selectDayStep;
    }

    /**
     * selectedDay is the SelectDay answer, a 1-based day index, and timesMap is that step's
     * AVAILABLE_TIMES map. Both are overwritten on every call, so a reused step shows the latest
     * day.
     */
    private Step getSelectTimeStep(int selectedDay, Map timesMap) {
        if (selectTimeStep == null) {
            selectTimeStep = new SelectTimeStep("SelectTime");
        }

        switch (visitTypeIdentifier.getSelectedVisitType()){
            case "Telehealth":
                selectTimeStep.setStepTitle(R.string.label_schedulecall);
                break;
            case "Homevisit":
                selectTimeStep.setStepTitle(R.string.label_schedule_your_home_visit);
                break;
            case "In-person":
                selectTimeStep.setStepTitle(R.string.schedule_office_visit);
                break;
            case "Phonecall":
                selectTimeStep.setStepTitle(R.string.label_schedule_your_phone_call);
                break;
            default: break;
        }

        selectTimeStep.setSelectedDay(selectedDay);
        selectTimeStep.setAvailableTimes(timesMap);
        return selectTimeStep;
    }


    /**
     * The action title is copied from taskSchedule.taskTitle only when the step is first created,
     * so taskSchedule must be set by then, and later schedule changes do not reach it.
     */
    private Step getDisplayNameStep() {
        if (displayNameStep == null) {
            displayNameStep = new DisplayNameStep("DisplayNameStep");
            displayNameStep.setActionTitle(taskSchedule.taskTitle);
        }
        return displayNameStep;
    }

    private Step getLoadingStep() {
        if (loadingStep == null) {
            loadingStep = new LoadingStep("LoadingStep");
        }
        // The visit type is set on every call, so a reused loading step carries the type selected
        // last.
        loadingStep.setVisitType(visitTypeIdentifier.getSelectedVisitType());
        return loadingStep;
    }

    /**
     * Cached with a fixed title; reached when the loading step finds no regular or extended dates.
     */
    private Step getNoAppointmentStep() {
        if (noAppointmentStep == null) {
            noAppointmentStep = new NoAppointmentStep("NoAppointment");
            noAppointmentStep.setStepTitle(R.string.label_schedulecall);
        }
        return noAppointmentStep;
    }

    /**
     * Cached with a fixed title; follows the tele-health confirm step.
     */
    private Step getAppointmentDoneStep() {
        if (appointmentDoneStep == null) {
            appointmentDoneStep = new AppointmentDoneStep("AppointmentConfirmed");
            appointmentDoneStep.setStepTitle(R.string.label_schedulecall);
        }
        return appointmentDoneStep;
    }

    /**
     * Reuses one confirm step and overwrites every selection field on each call, so after a
     * back-and-forth it holds the latest SelectTime choice.
     */
    private Step buildConfirmAppointmentStep(long selectedTime, String appointmentSlotId, String availabilityId, String datId, String sTime, String eTime, String piId, TeleHealthAppointmentType appointmentType, String appointmentId, Boolean extendedDate) {

        if (confirmAppointmentStep == null) {
            confirmAppointmentStep = new ConfirmAppointmentStep("ConfirmAppointment");
            confirmAppointmentStep.setStepTitle(R.string.label_schedulecall);
        }

        confirmAppointmentStep.setSelectedTimeSlot(selectedTime);
        confirmAppointmentStep.setSelectedAvailabilitySlot(appointmentSlotId);
        confirmAppointmentStep.setSelectedAvailabilityId(availabilityId);
        confirmAppointmentStep.setSelectedDateSlot(datId);
        confirmAppointmentStep.setSelectedStartTimeSlot(sTime);
        confirmAppointmentStep.setSelectedEndTimeSlot(eTime);

        confirmAppointmentStep.setSelectedPiId(piId);
        confirmAppointmentStep.setSelectedAppointmentType(appointmentType);
        confirmAppointmentStep.setAppointmentId(appointmentId);

        //Visit Type to show which visit selected
        confirmAppointmentStep.setVisitType(visitTypeIdentifier.getSelectedVisitType());

        // Whether the user picked a date from the extended date window.
        confirmAppointmentStep.setExtendedWindowDateSelected(extendedDate);

        return confirmAppointmentStep;
    }

    /**
     * Forward navigation: a null current step starts the task, and any other step is routed by its
     * identifier. Returning null ends the flow.
     */
    private Step resolveNextStep(Step currentStep, TaskResult result) {
        if(currentStep == null){
            switch (appointmentType){
                case UNPLANNED_APPOINTMENT:
                    return getUnscheduledStep();

                case VIEW_LOCATION_INPERSON:
                    // Viewing an in-person location uses the model's visit type directly and skips
                    // slot loading.
                    visitTypeIdentifier.setSelectedVisitType(visitTypeSch);
                    return visitTypeIdentifier.getViewLocationStep();

                case UPDATE_HOME_VISIT: {
                    // Update flows fix the visit type and open the entry step at once, passing -1
                    // as the selected slot because no time has been chosen.
                    visitTypeIdentifier.setSelectedVisitType("Homevisit");
                    return visitTypeIdentifier.getHomeVisitEnterAddressStep(-1, appointmentType);

                }
                case UPDATE_PHONE_CALL: {
                    visitTypeIdentifier.setSelectedVisitType("Phonecall");
                    return visitTypeIdentifier.getCallVisitPhoneNumberStep(-1, appointmentType);

                }
                default:{

                    // The resource bridge decides whether the logged-in user is a site user; site
                    // users always see their display name before visit selection or loading.
                    if (MainApp.appComponents.getResourceBridge().isSiteUser()){
                        //Show Display name of logged in user
                        return getDisplayNameStep();
                    } else {
                        if (visitTypeIdentifier.getAddedVisits().size() > 1){
                            // Visit Selection Step
                            return visitTypeIdentifier.getVisitSelectionStep();
                        } else {
                            // Single visit type: use the one from the task model
                            visitTypeIdentifier.setSelectedVisitType(visitTypeSch);
                            return getLoadingStep();
                        }
                    }
                }

            }
        }

        switch (currentStep.getIdentifier()){
            /**
             * If Added Visits are 1 then show Loading Step
             */
            case "DisplayNameStep":{

                // Zero added visits is handled like one: the model's visit type is selected before
                // loading.
                if (visitTypeIdentifier.getAddedVisits().size() <= 1) {
                    visitTypeIdentifier.setSelectedVisitType(visitTypeSch);
                    return getLoadingStep();
                } else {
                    return visitTypeIdentifier.getVisitSelectionStep();
                }
            }
            case "VisitSelection":{
                // Goes straight to loading; getLoadingStep copies the selected type from
                // visitTypeIdentifier, so that type must already be set.
                return getLoadingStep();
            }
            case "LoadingStep":{
                // A null slot response skips to the break below and ends the flow with null.
                TeleHealthAvailableSlots availableSlots = MainApp.appComponents.getResourceBridge().getTeleHealthSlots();
                if(availableSlots != null) {
                    // Dates in either the regular or the extended list are enough to continue;
                    // only when both lists are empty does the no-appointment step appear.
                    if (availableSlots.availiableDates.size() > 0 || availableSlots.extendedDates.size() > 0) {

                        // In-person goes to the address step first, while the other three types go
                        // straight to day selection. An unmatched type falls to the break below
                        // and returns null.
                        switch (visitTypeIdentifier.getSelectedVisitType()) {
                            case "Phonecall": {
                                return getSelectDayStep();
                            }
                            case "Telehealth": {
                                return getSelectDayStep();
                            }
                            case "In-person": {
                                return visitTypeIdentifier.getInPersonAddressStep();
                            }
                            case "Homevisit": {
                                return getSelectDayStep();
                            }
                        }

                    } else {
                        return getNoAppointmentStep();
                    }

                }
                break;

            }
            case "SiteAddress": {
                return getSelectDayStep();
            }
            case "SelectDay": {
                int selectedDay = (Integer) result.getStepResult("SelectDay").getResults().get("answer");
                HashMap slotTime = (HashMap) result.getStepResult("SelectDay").getResultForIdentifier("AVAILABLE_TIMES");
                return getSelectTimeStep(selectedDay, slotTime);
            }

            case "CallVisitEnterPhoneNumberStep": {
                // In update flows the entry step is the last step, so the break leaves the switch
                // and null is returned. Otherwise the call confirm step gets the day and time
                // answers, the chosen slot and the entered NUMBER map.
                if (appointmentType == TeleHealthAppointmentType.UPDATE_HOME_VISIT || appointmentType == TeleHealthAppointmentType.UPDATE_PHONE_CALL){
                    break;
                } else {
                    String appointmentId = (statusResponse != null) ? statusResponse.appointmentId : "";
                    int selectedDate = (Integer) result.getStepResult("SelectDay").getResults().get("answer");
                    int selectedTime = (Integer) result.getStepResult("SelectTime").getResults().get("answer");

                    long selectedTimeSlot = (Long) result.getStepResult("SelectTime").getResultForIdentifier("SELECTED_SLOT");

                    HashMap details = (HashMap) result.getStepResult("CallVisitEnterPhoneNumberStep").getResultForIdentifier("NUMBER");

                    return visitTypeIdentifier.getCallVisitConfirmAppointmentStep(appointmentId, appointmentType, selectedDate, selectedTime, selectedTimeSlot, details);
                }
            }
            case "HomeVisitEnterAddressStep": {
                // Same rule as the phone entry step; here the ADDRESS_DETAILS map from the address
                // entry is passed to the home-visit confirm step.
                if (appointmentType == TeleHealthAppointmentType.UPDATE_HOME_VISIT || appointmentType == TeleHealthAppointmentType.UPDATE_PHONE_CALL){
                    break;
                } else {
                    String appointmentId = (statusResponse != null) ? statusResponse.appointmentId : "";
                    int selectedDate = (Integer) result.getStepResult("SelectDay").getResults().get("answer");
                    int selectedTime = (Integer) result.getStepResult("SelectTime").getResults().get("answer");

                    long selectedTimeSlot = (Long) result.getStepResult("SelectTime").getResultForIdentifier("SELECTED_SLOT");

                    HashMap details = (HashMap) result.getStepResult("HomeVisitEnterAddressStep").getResultForIdentifier("ADDRESS_DETAILS");

                    return visitTypeIdentifier.getHomeVisitConfirmAppointmentStep(appointmentId, appointmentType, selectedDate, selectedTime, selectedTimeSlot, details);
                }
            }

            case "SelectTime": {
                // The SelectDay answer is a 1-based index over the regular dates followed by the
                // extended dates. The SelectTime answer is a 1-based index into that date's slots.
                int selectedDate = (Integer) result.getStepResult("SelectDay").getResults().get("answer");
                int selectedTime = (Integer) result.getStepResult("SelectTime").getResults().get("answer");
                TeleHealthAvailableSlots availableSlots = MainApp.appComponents.getResourceBridge().getTeleHealthSlots();

                List<TeleHealthAvailableSlots.AvailiableDates> datesObject = availableSlots.availiableDates;

                boolean isExtendedDateWindowSelected = false;
                // Answers past the regular list index into extendedDates. For example, with 3
                // regular dates, an answer of 5 becomes 2 and reads index 1 of extendedDates; an
                // answer of 3 stays on the regular list at index 2.
                if(selectedDate > availableSlots.availiableDates.size()) {
                    datesObject = availableSlots.extendedDates;
                    isExtendedDateWindowSelected = true;
                    selectedDate = selectedDate - availableSlots.availiableDates.size();
                }

                // Every slot field is read from the same date and slot. Date, start, end and piId
                // are turned into strings by concatenating them with "".
                String appointmentSlotId = datesObject.get(selectedDate-1).slots.get(selectedTime-1).appointmentSlotId;
                String availabilityId = datesObject.get(selectedDate-1).slots.get(selectedTime-1).availabilityId;
                String dateId = datesObject.get(selectedDate-1).slots.get(selectedTime-1).slotDate + "";
                String sTime = datesObject.get(selectedDate-1).slots.get(selectedTime-1).slotStartTime + "";
                String eTime = datesObject.get(selectedDate-1).slots.get(selectedTime-1).slotEndTime + "";
                String piId = (datesObject.get(selectedDate-1)).piId + "";
                // This local shadows the field with the same value, so the calls below pass the
                // current appointment type.
                TeleHealthAppointmentType appointmentType = this.appointmentType;
                String appointmentId = (statusResponse != null) ? statusResponse.appointmentId : "";
                long selectedSlot = (Long) result.getStepResult("SelectTime").getResultForIdentifier("SELECTED_SLOT");

                // Tele-health goes straight to confirmation, and in-person to its own confirm
                // step. Home and phone visits go to their entry step, prefilled with the slot
                // details in update flows or given only the slot otherwise. An unmatched type
                // falls to the break and returns null.
                switch (visitTypeIdentifier.getSelectedVisitType()){
                    case "Telehealth":  return buildConfirmAppointmentStep(selectedSlot, appointmentSlotId, availabilityId, dateId, sTime, eTime, piId, appointmentType, appointmentId, isExtendedDateWindowSelected);
                    case "Homevisit": {

                        // if user is in update home visit
                        if (TeleHealthAppointmentType.UPDATE_HOME_VISIT.equals(appointmentType)){
                            return visitTypeIdentifier.getHomeVisitEnterAddressStepWithDetails(selectedSlot, appointmentSlotId, availabilityId, dateId, sTime, eTime, piId, appointmentType, appointmentId, isExtendedDateWindowSelected);
                        } else {
                            return visitTypeIdentifier.getHomeVisitEnterAddressStep(selectedSlot, appointmentType);
                        }
                    } case "Phonecall": {


                        if (TeleHealthAppointmentType.UPDATE_PHONE_CALL.equals(appointmentType)){
                            return visitTypeIdentifier.getCallVisitPhoneNumberStepWithDetails(selectedSlot, appointmentSlotId, availabilityId, dateId, sTime, eTime, piId, appointmentType, appointmentId, isExtendedDateWindowSelected);
                        } else {
                            return visitTypeIdentifier.getCallVisitPhoneNumberStep(selectedSlot, appointmentType);
                        }
                    } case "In-person": {
                        return visitTypeIdentifier.getInPersonConfirmAppointmentStep(selectedSlot, appointmentSlotId, availabilityId, dateId, sTime, eTime, piId, appointmentType, appointmentId, isExtendedDateWindowSelected);
                    }
                }
                break;
            }

            case "ConfirmAppointment": {
                return getAppointmentDoneStep();
            }
            case "InPersonConfirmYourAppointment": {
                // The step's single result is unboxed. True finishes with the in-person done step;
                // false goes back to time selection for the same day and its stored times.
                Boolean answer = (Boolean) result.getStepResult("InPersonConfirmYourAppointment").getResult();
                if (answer) {
                    return visitTypeIdentifier.getInPersonAppointmentDoneStep();
                }else {
                    int selectedDate = (Integer) result.getStepResult("SelectDay").getResults().get("answer");
                    HashMap availableTime = (HashMap) result.getStepResult("SelectDay").getResultForIdentifier("AVAILABLE_TIMES");
                    return getSelectTimeStep(selectedDate, availableTime);
                }
            }

        }
        return null;
    }

    public TaskSchedule getTaskSchedule() {
        return taskSchedule;
    }


    public void setTaskSchedule(TaskSchedule taskSchedule) {
        this.taskSchedule = taskSchedule;
    }


    public VisitTypeAndStepsGetter getVisitTypeIdentifier() {
        return visitTypeIdentifier;
    }

    public TeleHealthAppointmentStatusResponse getStatusResponse(){
        return statusResponse;
    }

    /**
     * Changes which first step resolveNextStep chooses the next time navigation starts from a null
     * step.
     */
    public void setAppointmentType(TeleHealthAppointmentType appointmentType){
        this.appointmentType = appointmentType;
    }

}
