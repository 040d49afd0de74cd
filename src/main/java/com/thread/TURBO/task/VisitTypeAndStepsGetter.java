/*
 * Turns a visit-type string into an ordered list of visit labels and builds the wizard steps for
 * the phone-call, home-visit and in-person scheduling flows. The constructor parses the string
 * once into addedVisits, which callers read to learn which visit choices exist. Each step getter
 * creates its step on first use and gives it a title. On later calls it returns the same instance
 * with new data written onto it. The getters that take appointment data also copy the current
 * selectedVisitType into the step, so setSelectedVisitType should be called before them or the
 * step receives null.
 */
package com.thread.TURBO.task;

import com.thread.TURBO.R;
import com.thread.TURBO.common.TeleHealthAppointmentType;
import com.thread.TURBO.ui.layout.telehealth.CallVisitConfirmAppointmentStep;
import com.thread.TURBO.ui.layout.telehealth.CallVisitEnterPhoneNumberStep;
import com.thread.TURBO.ui.layout.telehealth.HomeVisitConfirmAppointmentStep;
import com.thread.TURBO.ui.layout.telehealth.HomeVisitEnterAddressStep;
import com.thread.TURBO.ui.layout.telehealth.InPersonAppointmentDoneStep;
import com.thread.TURBO.ui.layout.telehealth.InPersonConfirmAppointmentStep;
import com.thread.TURBO.ui.layout.telehealth.SiteAddressStep;
import com.thread.TURBO.ui.layout.telehealth.ViewLocationStep;
import com.thread.TURBO.ui.layout.telehealth.VisitSelectionStep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.talberia.backbone.step.Step;

/**
 * This class is used to dynamically decide what type of visits to be displayed
 */

public class VisitTypeAndStepsGetter implements Serializable {

    /**
     * Raw visit-type string given at construction. Only initAddedVisits reads it, either matching
     * it whole or splitting it on "|" into tokens.
     */
    private final String teleHealthVisitType;
    /**
     * Visit labels in the order they are to be offered. It holds each label at most once and is
     * empty when the string matches no case and contains no known token.
     */
    private List<String> addedVisits;
    /**
     * Stays null until setSelectedVisitType is called. Every step getter that takes appointment
     * data passes this value to its step through setVisitType.
     */
    private String selectedVisitType;
    /**
     * Each step field below starts null, is filled on the first call to its getter and is then
     * reused. A step therefore keeps its title, and keeps any data from an earlier call that a
     * later call does not overwrite.
     */
    private HomeVisitConfirmAppointmentStep hvConfirmAppointmentStep;
    private HomeVisitEnterAddressStep hvEnterAddressStep;
    private CallVisitConfirmAppointmentStep callVisitConfirmAppointmentStep;
    private CallVisitEnterPhoneNumberStep callVisitEnterPhoneNumberStep;
    private VisitSelectionStep visitSelectionStep;
    private InPersonConfirmAppointmentStep personConfirmAppointmentStep;
    private SiteAddressStep inPersonAddressStep;
    private InPersonAppointmentDoneStep inPersonAppointmentConfirmationStep;
    private ViewLocationStep viewLocationStep;

    /**
     * The argument must not be null, since initAddedVisits switches on it and a switch on a null
     * String throws NullPointerException.
     */
    VisitTypeAndStepsGetter(String teleHealthVisitTypeParameter) {
        teleHealthVisitType = teleHealthVisitTypeParameter;
        initAddedVisits();
    }

    /**
     * Used to maintain the order of the addition of visit types
     */
    private void initAddedVisits() {
        addedVisits = new ArrayList<>();
        // Whole-string matches are exact and case-sensitive. "bothVisitType" is the only one that
        // gives two labels, with Telehealth first.
        switch (teleHealthVisitType) {
            case "bothVisitType": {
                addedVisits.add("Telehealth");
                addedVisits.add("In-person");
                break;
            }
            case "Videocall": {
                addedVisits.add("Telehealth");
                break;
            }
            case "Officevisit": {
                addedVisits.add("In-person");
                break;
            }
            case "Homevisit": {
                addedVisits.add("Homevisit");
                break;
            }
            case "Phonecall": {
                addedVisits.add("Phonecall");
                break;
            }
            case "Telehealth": {
                addedVisits.add("Telehealth");
                break;
            }
            case "In-person": {
                addedVisits.add("In-person");
                break;
            }
            default: {
                // Example: "Homevisit|Videocall" splits into ["Homevisit", "Videocall"] and yields
                // [Telehealth, Homevisit], because the checks below run in a fixed order whatever
                // the token order. Tokens are compared whole and are not trimmed, so "Videocall
                // |Homevisit" yields only [Homevisit].
                String[] visits = teleHealthVisitType.split("\\|");
                List<String> visitsList = Arrays.asList(visits);
                // Videocall and Telehealth map to one Telehealth label, and Officevisit and
                // In-person map to one In-person label. Listing both synonyms therefore still adds
                // the label once.
                if (visitsList.contains("Videocall") || visitsList.contains("Telehealth")) {
                    addedVisits.add("Telehealth");
                }
                if (visitsList.contains("Officevisit") || visitsList.contains("In-person")) {
                    addedVisits.add("In-person");
                }
                if (visitsList.contains("Homevisit")) {
                    addedVisits.add("Homevisit");
                }
                if (visitsList.contains("Phonecall")) {
                    addedVisits.add("Phonecall");
                }
                break;
            }
        }
    }

    /**
     * Returns the list held by this object rather than a copy, so a caller's changes to it change
     * the visits every other caller sees.
     */
    public List<String> getAddedVisits() {
        return addedVisits;
    }

    /**
     * Fills the cached call-visit confirm step with the chosen slot and phone number.
     * selectedTimeSlotTime is the time position within the day and is stored through
     * setSelectedTimePosition.
     */
    Step getCallVisitConfirmAppointmentStep(String appointmentId, TeleHealthAppointmentType appointmentType, int selectedDatePosition, int selectedTimeSlotTime, long selectedTimeSlot, HashMap<String, String> phoneNumber) {
        if (callVisitConfirmAppointmentStep == null) {
            callVisitConfirmAppointmentStep = new CallVisitConfirmAppointmentStep("CallVisitConfirmAppointmentStep");
            callVisitConfirmAppointmentStep.setStepTitle(R.string.th_schedule_your_visit);
        }
        callVisitConfirmAppointmentStep.setSelectedAppointmentType(appointmentType);
        callVisitConfirmAppointmentStep.setVisitType(getSelectedVisitType());
        callVisitConfirmAppointmentStep.setAppointmentId(appointmentId);
        callVisitConfirmAppointmentStep.setSelectedDayPosition(selectedDatePosition);
        callVisitConfirmAppointmentStep.setSelectedTimePosition(selectedTimeSlotTime);
        callVisitConfirmAppointmentStep.setSelectedTimeSlot(selectedTimeSlot);
        callVisitConfirmAppointmentStep.setPhoneNumber(phoneNumber);
        return callVisitConfirmAppointmentStep;
    }

    /**
     * Shares callVisitEnterPhoneNumberStep with getCallVisitPhoneNumberStepWithDetails. This
     * shorter form rewrites only the time slot, appointment type and visit type, so availability,
     * date and appointment values set earlier by the detailed form stay on the step.
     */
    Step getCallVisitPhoneNumberStep(long selectedTimeSlot, TeleHealthAppointmentType appointmentType) {
        if (callVisitEnterPhoneNumberStep == null) {
            callVisitEnterPhoneNumberStep = new CallVisitEnterPhoneNumberStep("CallVisitEnterPhoneNumberStep");
            callVisitEnterPhoneNumberStep.setStepTitle(R.string.label_schedule_your_phone_call);
        }
        callVisitEnterPhoneNumberStep.setSelectedTimeSlot(selectedTimeSlot);
        callVisitEnterPhoneNumberStep.setAppointmentType(appointmentType);
        callVisitEnterPhoneNumberStep.setVisitType(getSelectedVisitType());
        return callVisitEnterPhoneNumberStep;
    }

    /**
     * Uses the same instance as getCallVisitPhoneNumberStep, here given the full availability
     * details. These are the availability slot and id, the date, the start and end times, the PI
     * id, the appointment id and whether the date lies in the extended window.
     */
    Step getCallVisitPhoneNumberStepWithDetails(long selectedTimeSlot, String selectedAvailabilitySlot, String selectedAvailabilityId, String selectedDateSlot, String selectedStartTimeSlot, String selectedEndTimeSlot, String selectedPiId, TeleHealthAppointmentType appointmentType, String appointmentId, Boolean isExtendedWindowDateSelected) {
        if (callVisitEnterPhoneNumberStep == null) {
            callVisitEnterPhoneNumberStep = new CallVisitEnterPhoneNumberStep("CallVisitEnterPhoneNumberStep");
            callVisitEnterPhoneNumberStep.setStepTitle(R.string.label_schedule_your_phone_call);
        }
        callVisitEnterPhoneNumberStep.setSelectedTimeSlot(selectedTimeSlot);
        callVisitEnterPhoneNumberStep.setSelectedAvailabilitySlot(selectedAvailabilitySlot);
        callVisitEnterPhoneNumberStep.setSelectedAvailabilityId(selectedAvailabilityId);
        callVisitEnterPhoneNumberStep.setSelectedDateSlot(selectedDateSlot);
        callVisitEnterPhoneNumberStep.setSelectedStartTimeSlot(selectedStartTimeSlot);
        callVisitEnterPhoneNumberStep.setSelectedEndTimeSlot(selectedEndTimeSlot);
        callVisitEnterPhoneNumberStep.setSelectedPiId(selectedPiId);
        callVisitEnterPhoneNumberStep.setAppointmentType(appointmentType);
        callVisitEnterPhoneNumberStep.setAppointmentId(appointmentId);
        callVisitEnterPhoneNumberStep.setVisitType(getSelectedVisitType());
        callVisitEnterPhoneNumberStep.setExtendedWindowDateSelected(isExtendedWindowDateSelected);
        return callVisitEnterPhoneNumberStep;
    }

    /**
     * Home-visit counterpart of getCallVisitConfirmAppointmentStep, carrying an address map in
     * place of a phone number.
     */
    Step getHomeVisitConfirmAppointmentStep(String appointmentId, TeleHealthAppointmentType appointmentType, int selectedDatePosition, int selectedTimeSlotTimePosition, long selectedTimeSlot, HashMap<String, String> address) {
        if (hvConfirmAppointmentStep == null) {
            hvConfirmAppointmentStep = new HomeVisitConfirmAppointmentStep("HomeVisitConfirmAppointmentStep");
            hvConfirmAppointmentStep.setStepTitle(R.string.th_schedule_your_visit);
        }
        hvConfirmAppointmentStep.setAppointmentId(appointmentId);
        hvConfirmAppointmentStep.setSelectedAppointmentType(appointmentType);
        hvConfirmAppointmentStep.setSelectedDayPosition(selectedDatePosition);
        hvConfirmAppointmentStep.setSelectedTimePosition(selectedTimeSlotTimePosition);
        hvConfirmAppointmentStep.setSelectedTimeSlot(selectedTimeSlot);
        hvConfirmAppointmentStep.setVisitType(getSelectedVisitType());
        hvConfirmAppointmentStep.setAddress(address);
        return hvConfirmAppointmentStep;
    }

    /**
     * Shares hvEnterAddressStep with getHomeVisitEnterAddressStepWithDetails, so values set by the
     * detailed form survive a call to this one.
     */
    Step getHomeVisitEnterAddressStep(long selectedTimeSlot, TeleHealthAppointmentType appointmentType) {
        if (hvEnterAddressStep == null) {
            hvEnterAddressStep = new HomeVisitEnterAddressStep("HomeVisitEnterAddressStep");
            hvEnterAddressStep.setStepTitle(R.string.label_schedule_your_home_visit);
        }
        hvEnterAddressStep.setSelectedTimeSlot(selectedTimeSlot);
        hvEnterAddressStep.setAppointmentType(appointmentType);
        hvEnterAddressStep.setVisitType(getSelectedVisitType());
        return hvEnterAddressStep;
    }

    Step getHomeVisitEnterAddressStepWithDetails(long selectedTimeSlot, String selectedAvailabilitySlot, String selectedAvailabilityId, String selectedDateSlot, String selectedStartTimeSlot, String selectedEndTimeSlot, String selectedPiId, TeleHealthAppointmentType appointmentType, String appointmentId, Boolean isExtendedWindowDateSelected) {
        if (hvEnterAddressStep == null) {
            hvEnterAddressStep = new HomeVisitEnterAddressStep("HomeVisitEnterAddressStep");
            hvEnterAddressStep.setStepTitle(R.string.label_schedule_your_home_visit);
        }
        hvEnterAddressStep.setSelectedTimeSlot(selectedTimeSlot);
        hvEnterAddressStep.setSelectedAvailabilitySlot(selectedAvailabilitySlot);
        hvEnterAddressStep.setSelectedAvailabilityId(selectedAvailabilityId);
        hvEnterAddressStep.setSelectedDateSlot(selectedDateSlot);
        hvEnterAddressStep.setSelectedStartTimeSlot(selectedStartTimeSlot);
        hvEnterAddressStep.setSelectedEndTimeSlot(selectedEndTimeSlot);
        hvEnterAddressStep.setSelectedPiId(selectedPiId);
        hvEnterAddressStep.setAppointmentType(appointmentType);
        hvEnterAddressStep.setAppointmentId(appointmentId);
        hvEnterAddressStep.setVisitType(getSelectedVisitType());
        hvEnterAddressStep.setExtendedWindowDateSelected(isExtendedWindowDateSelected);
        return hvEnterAddressStep;
    }

    /**
     * Takes no data: the site-address step is created and titled once, then returned unchanged.
     * The in-person steps and the view-location step all use the office-visit title.
     */
    Step getInPersonAddressStep() {
        if (inPersonAddressStep == null) {
            inPersonAddressStep = new SiteAddressStep("SiteAddress");
            inPersonAddressStep.setStepTitle(R.string.schedule_office_visit);
        }
        return inPersonAddressStep;
    }

    Step getInPersonAppointmentDoneStep() {
        if (inPersonAppointmentConfirmationStep == null) {
            inPersonAppointmentConfirmationStep = new InPersonAppointmentDoneStep("InPersonAppointConfirmed");
            inPersonAppointmentConfirmationStep.setStepTitle(R.string.schedule_office_visit);
        }
        return inPersonAppointmentConfirmationStep;
    }

    /**
     * Unlike the call and home confirm steps, this in-person confirm step receives the
     * availability details directly rather than day and time positions.
     */
    Step getInPersonConfirmAppointmentStep(long selectedTimeSlot, String selectedAvailabilitySlot, String selectedAvailabilityId, String selectedDateSlot, String selectedStartTimeSlot, String selectedEndTimeSlot, String selectedPiId, TeleHealthAppointmentType appointmentType, String appointmentId, Boolean isExtendedWindowDateSelected) {
        if (personConfirmAppointmentStep == null) {
            personConfirmAppointmentStep = new InPersonConfirmAppointmentStep("InPersonConfirmYourAppointment");
            personConfirmAppointmentStep.setStepTitle(R.string.schedule_office_visit);
        }
        personConfirmAppointmentStep.setSelectedTimeSlot(selectedTimeSlot);
        personConfirmAppointmentStep.setSelectedAvailabilitySlot(selectedAvailabilitySlot);
        personConfirmAppointmentStep.setSelectedAvailabilityId(selectedAvailabilityId);
        personConfirmAppointmentStep.setSelectedDateSlot(selectedDateSlot);
        personConfirmAppointmentStep.setSelectedStartTimeSlot(selectedStartTimeSlot);
        personConfirmAppointmentStep.setSelectedEndTimeSlot(selectedEndTimeSlot);
        personConfirmAppointmentStep.setSelectedPiId(selectedPiId);
        personConfirmAppointmentStep.setSelectedAppointmentType(appointmentType);
        personConfirmAppointmentStep.setAppointmentId(appointmentId);
        personConfirmAppointmentStep.setVisitType(getSelectedVisitType());
        personConfirmAppointmentStep.setExtendedWindowDateSelected(isExtendedWindowDateSelected);
        return personConfirmAppointmentStep;
    }

    Step getViewLocationStep() {
        if (viewLocationStep == null) {
            viewLocationStep = new ViewLocationStep("ViewLocation");
            viewLocationStep.setStepTitle(R.string.schedule_office_visit);
        }
        return viewLocationStep;
    }

    /**
     * Created once with the schedule-your-visit title and returned without any appointment data
     * set on it.
     */
    Step getVisitSelectionStep() {
        if (visitSelectionStep == null) {
            visitSelectionStep = new VisitSelectionStep("VisitSelection");
            visitSelectionStep.setStepTitle(R.string.th_schedule_your_visit);
        }
        return visitSelectionStep;
    }

    public String getSelectedVisitType() {
        return selectedVisitType;
    }

    /**
     * Each step getter that takes appointment data copies this value into its step. A change here
     * therefore reaches a step only when that getter is called again.
     */
    public void setSelectedVisitType(String selectedVisitType) {
        this.selectedVisitType = selectedVisitType;
    }
}
