/*
 * Drives the sign-up flow on top of OnboardingTask's cached steps. The context constructor reads
 * the study's onboarding type and whether any Validic apps are listed, and those flags select
 * branches. getStepAfterStep and getStepBeforeStep map the current step's identifier to a
 * neighbour. When a verification step is next, they pull the email, phone, password and username
 * from earlier step results in the TaskResult and push them into the cached step.
 * getProgressOfCurrentStep maps identifiers to fixed numbers for progress display.
 */
package com.thread.TURBO.task;

import android.content.Context;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.events.Events;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.model.validic.ValidicLocalAppsList;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

public class SignUpTask extends OnboardingTask {

    /**
     * Built once in the context constructor and returned directly at the start of the
     * non-invitation flow and when going back from Eligible or Ineligible.
     */
    private Step eligibilityQuestionsStep;
    /**
     * Both flags come from the study's onboard type compared without case, for example
     * "byinvitation" still sets isByInvitation. Any other type leaves both false, and both can
     * never be true at once because the two strings differ.
     */
    private boolean isByInvitation;
    private boolean isOpenEnrollment;
    /**
     * True when the Validic apps list has at least one entry. This sends Registration on to
     * ValidicInstruction instead of straight to verification.
     */
    private boolean isValidicRequire;

    public SignUpTask(Context context) {
        super("TaskProvider.TASK_ID_SIGN_UP");

        // The field is still null at this point, so this call always builds the step through the
        // eligibility manager.
        eligibilityQuestionsStep = createEligibilityQuestionsStep(context);

        StudyModel studyModel = (StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(context);
        isByInvitation = "ByInvitation".equalsIgnoreCase(studyModel.getOnBoardType());
        isOpenEnrollment = "OpenEnrollment".equalsIgnoreCase(studyModel.getOnBoardType());

        // The resource is cast to ValidicLocalAppsList, so the validic resource must create that
        // type or the cast throws.
        isValidicRequire = ((ValidicLocalAppsList) MainApp.storageManager.getResourceManager().getValidic().create(context)).size() != 0;
    }

    private Step createEligibilityQuestionsStep(Context context) {
        if (eligibilityQuestionsStep == null) {
            eligibilityQuestionsStep = MainApp.appComponents.getEligibilityManager().getEligibilityQuestionsStep(context);
            // Marks the questions as required before the step is ever shown.
            eligibilityQuestionsStep.setOptional(false);
        }
        return eligibilityQuestionsStep;
    }

    /**
     * Checks results in a fixed order: EmailChange first, then Registration, then
     * verify_phone_code_step. The first one present decides the step, and a null result or none of
     * the three gives null.
     */
    private Step getEmailVerificationStepFromResult(TaskResult result) {
        if (result != null && result.getStepResult("EmailChange") != null) {
            // The new email comes from EmailChange, but the password and username still come from
            // Registration, so this branch also needs a Registration result.
            return getEmailVerificationStep(
                    result.getStepResult("EmailChange").getResultForIdentifier("ID_EMAIL").toString(),
                    result.getStepResult("Registration").getResultForIdentifier("ID_PASSWORD").toString(),
                    getUsernameFromResult(result, "Registration"));
        } else if (result != null && result.getStepResult("Registration") != null) {
            String userName = getUsernameFromResult(result, "Registration");
            // A mobile-verified study builds a phone verification step from the registration phone
            // fields. Otherwise the registration email and password go to the email step.
            if (MainApp.appComponents.getResourceBridge().isStudyVerificationMobile()) {
                String countryCode = result.getStepResult("Registration").getResultForIdentifier("ID_COUNTRY_CODE").toString();
                String phoneNumber = result.getStepResult("Registration").getResultForIdentifier("ID_PHONE_NUMBER").toString();

                if (MainApp.storageManager.getBridge().isCognitoAuthEnable())
                {
                    String password = result.getStepResult("Registration").getResultForIdentifier("ID_PASSWORD").toString();
                    return getCognitoPhoneVerificationStep(userName, password, countryCode, phoneNumber);
                }
                else
                    return getPhoneVerificationStep(countryCode, phoneNumber);

            } else {
                String email = result.getStepResult("Registration").getResultForIdentifier("ID_EMAIL").toString();
                String password = result.getStepResult("Registration").getResultForIdentifier("ID_PASSWORD").toString();
                return getEmailVerificationStep(email, password, userName);
            }
        } else if (result != null && result.getStepResult("verify_phone_code_step") != null) {
            // Reached when only the phone code step has a result. Its phone fields and password
            // feed the phone verification step, chosen by the same Cognito switch as above.
            String userName = getUsernameFromResult(result, "verify_phone_code_step");
            String password = result.getStepResult("verify_phone_code_step").getResultForIdentifier("ID_PASSWORD").toString();
            String countryCode = result.getStepResult("verify_phone_code_step").getResultForIdentifier("ID_COUNTRY_CODE").toString();
            String phoneNumber = result.getStepResult("verify_phone_code_step").getResultForIdentifier("ID_PHONE_NUMBER").toString();

            if (MainApp.storageManager.getBridge().isCognitoAuthEnable())
            {
                return getCognitoPhoneVerificationStep(userName, password,countryCode, phoneNumber);
            }
            else
                return getPhoneVerificationStep(countryCode, phoneNumber);
        } else
            return null;
    }

    private String getUsernameFromResult(TaskResult result, String stepIdentifier)
    {
        // With Cognito auth disabled, ID_USERNAME is not read and an empty string is returned
        // instead.
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable())
        {
            return result.getStepResult(stepIdentifier).getResultForIdentifier("ID_USERNAME").toString();
        }
        else
            return "";
    }

    private Step getVerificationConfirmationStepFromResult(TaskResult result) {
        // Reads the phone fields and PIN from the verify_phone_code_step result without null
        // checks, so that result must exist before this runs.
        String countryCode = result.getStepResult("verify_phone_code_step").getResultForIdentifier("ID_COUNTRY_CODE").toString();
        String phoneNumber = result.getStepResult("verify_phone_code_step").getResultForIdentifier("ID_PHONE_NUMBER").toString();
        String pinCode = result.getStepResult("verify_phone_code_step").getResultForIdentifier("ID_PINCODE").toString();

        if (MainApp.storageManager.getBridge().isCognitoAuthEnable())
        {
            String username = result.getStepResult("verify_phone_code_step").getResultForIdentifier("ID_USERNAME").toString();
            String password = result.getStepResult("verify_phone_code_step").getResultForIdentifier("ID_PASSWORD").toString();

            return getCognitoVerificationConfirmationStep(username, password, countryCode, phoneNumber, pinCode);
        }
        else
            return getVerificationConfirmationStep(countryCode, phoneNumber, pinCode);
    }

    /**
     * Requires a PhoneVerification result. Its fields become the data of the
     * verify_phone_code_step that follows.
     */
    private Step getPhoneVerificationStepFromResult(TaskResult result) {
        String countryCode = result.getStepResult("PhoneVerification").getResultForIdentifier("ID_COUNTRY_CODE").toString();
        String phoneNumber = result.getStepResult("PhoneVerification").getResultForIdentifier("ID_PHONE_NUMBER").toString();

        if (MainApp.storageManager.getBridge().isCognitoAuthEnable())
        {
            String userName = result.getStepResult("PhoneVerification").getResultForIdentifier("ID_USERNAME").toString();
            String password = result.getStepResult("PhoneVerification").getResultForIdentifier("ID_PASSWORD").toString();

            return getVerifyPhoneCodeStepWithDetails(countryCode, phoneNumber, userName, password);
        }
        else
            return getVerifyPhoneCodeStep(countryCode, phoneNumber);
    }

    private boolean hasPinCode() {
        // Reads the context stored in the preference store instead of taking one as an argument,
        // so that preference must be set before the flow reaches a passcode decision.
        Context c = PreferenceStore.get(PrefKeys.APP_CONTEXT);
        return MainApp.storageManager.getStorageAccess().hasPinCode(c);
    }

    @Override
    public TaskProgress getProgressOfCurrentStep(Step step, TaskResult taskResult) {
        // Stays 0 for a null step or any identifier not listed below, such as InvitationYesNo. For
        // example, Registration gives 4 and ThankYou gives 12.
        int current = 0;
        if (step != null) {
            switch (step.getIdentifier()) {
                case "InvitationCode":
                    current = 1;
                    break;
                case "InvitationVerification":
                case "InvitationVerificationOfPhone":
                case "EULA":
                    current = 2;
                    break;
                case "Eligible":
                case "Ineligible":
                    current = 3;
                    break;
                case "Registration":
                    current = 4;
                    break;
                case "ValidicInstruction":
                    current = 5;
                    break;
                case "EmailVerification":
                case "PhoneVerification":
                    current = 6;
                    break;
                case "PassCodeCreation":
                    current = 7;
                    break;
                case "EmailChange":
                    current = 8;
                    break;
                case "PassCodeSavedStep":
                    current = 9;
                    break;
                case "verify_phone_code_step":
                    current = 10;
                    break;
                case "VerificationConfirmationStep":
                    current = 11;
                    break;
                case "ThankYou":
                    current = 12;
                    break;
            }
        }
        // The current value is passed together with a fixed 2 whatever step is shown.
        return new TaskProgress(current, 2);
    }

    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        // A null step means the flow is starting. Only the non-invitation path starts the
        // screening duration tracker before showing the eligibility questions.
        if (step == null) {
            if (isByInvitation) {
                return getInvitationYesNoStep();
            } else {
                MainApp.appComponents.getDurationTracker().start(Events.SubCategory.SCREENING.name());
                return eligibilityQuestionsStep;
            }
        }

        // Moves forward from the current step. Identifiers without a case, such as ThankYou or
        // Ineligible, fall to the default and return null.
        switch (step.getIdentifier()) {
            case "InvitationYesNo":
                return getInvitationCodeStep();
            case "InvitationCode":
                return getEulaStep();
            case "InvitationVerification":
            case "InvitationVerificationOfPhone":
            case "Eligible":
                return getRegistrationStep();
            case "EmailChange":
            case "ValidicInstruction":
                return getEmailVerificationStepFromResult(result);
            case "EligibilityQuestionsStep":
                // The eligibility manager judges only this step's own result. Passing leads to the
                // EULA and failing to the Ineligible step.
                if (MainApp.appComponents.getEligibilityManager().isEligible(result.getStepResult(step.getIdentifier())))
                    return getEulaStep();
                else
                    return getIneligibleStep();
            case "Registration":
                if (isValidicRequire)
                    return getValidicInstructionStep();
                else
                    return getEmailVerificationStepFromResult(result);
            // After the EULA, the invitation path goes to phone or email invitation verification
            // and open enrollment goes to Eligible. Any other onboard type returns no next step.
            case "EULA":
                if (isByInvitation) {
                    if (MainApp.appComponents.getResourceBridge().isStudyVerificationMobile())
                        return getInvitationVerificationOfPhoneStep();
                    else
                        return getInvitationVerificationStep();
                } else if (isOpenEnrollment) {
                    return getEligibleStep();
                } else {
                    return null;
                }
            case "EmailVerification":
                // A missing or null result skips the change-email check and goes straight to the
                // passcode decision.
                if (result != null && result.getStepResult(step.getIdentifier()) != null) {
                    // The change_email value must be present here, because unboxing a null Boolean
                    // in the test below would throw.
                    Boolean isChangeEmail = (Boolean) result.getStepResult(step.getIdentifier()).getResultForIdentifier("change_email");
                    if (isChangeEmail)
                        return getEmailChangeStep();
                    else if (!hasPinCode())
                        return getPasscodeCreationStep();
                    else
                        return getPasscodeSavedStep();
                } else {
                    if (!hasPinCode()) {
                        return getPasscodeCreationStep();
                    } else {
                        return getPasscodeSavedStep();
                    }
                }
            case "PhoneVerification":
                return getPhoneVerificationStepFromResult(result);
            case "PassCodeCreation":
                // Both passcode branches end at PassCodeSavedStep, whether or not a PIN was just
                // created.
                return getPasscodeSavedStep();
            case "PassCodeSavedStep":
                return getThankYouStep();
            case "verify_phone_code_step":
                return getVerificationConfirmationStepFromResult(result);
            case "VerificationConfirmationStep":
                // Uses the same branching as EmailVerification, reading change_email from this
                // step's own result.
                if (result != null && result.getStepResult(step.getIdentifier()) != null) {
                    Boolean isChangeEmail = (Boolean) result.getStepResult(step.getIdentifier()).getResultForIdentifier("change_email");
                    if (isChangeEmail)
                        return getEmailChangeStep();
                    else if (!hasPinCode())
                        return getPasscodeCreationStep();
                    else
                        return getPasscodeSavedStep();
                } else {
                    if (!hasPinCode()) {
                        return getPasscodeCreationStep();
                    } else {
                        return getPasscodeSavedStep();
                    }
                }
            default:
                return null;
        }
    }

    @Override
    public Step getStepBeforeStep(Step step, TaskResult result) {
        // The step must not be null, since the switch reads its identifier straight away.
        switch (step.getIdentifier()) {
            case "EmailChange":
                return getEmailVerificationStepFromResult(result);
            case "Eligible":
                // Open enrollment reached Eligible from the EULA; otherwise the questions step led
                // here.
                return isOpenEnrollment ? getEulaStep() : eligibilityQuestionsStep;
            case "Ineligible":
                return eligibilityQuestionsStep;
            case "PassCodeCreation":
            case "ValidicInstruction":
                // Invitation flows go back to whichever invitation verification step the study's
                // mobile setting selects, and all other flows go back to Eligible.
                return isByInvitation ?
                        (MainApp.appComponents.getResourceBridge().isStudyVerificationMobile() ?
                                getInvitationVerificationOfPhoneStep() : getInvitationVerificationStep()) : getEligibleStep();
            case "verify_phone_code_step":
                return getEmailVerificationStepFromResult(result);
            case "EULA":
                if (isByInvitation) {
                    return getInvitationCodeStep();
                } else if (isOpenEnrollment) {
                    return eligibilityQuestionsStep;
                }
                // other flows fall through to the passcode creation step
            case "PassCodeSavedStep":
                return getPasscodeCreationStep();
            case "InvitationCode":
                return getInvitationYesNoStep();
        }
        return null;
    }

    /**
     * Leaves every field at its default, so the flags are false and eligibilityQuestionsStep is
     * null. Starting the flow then returns a null first step.
     */
    public SignUpTask() {
        super("TaskProvider.TASK_ID_SIGN_UP");
    }
}
