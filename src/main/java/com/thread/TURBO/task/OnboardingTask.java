/*
 * Builds and caches the onboarding steps for a Task subclass. Each getter creates its Step on the
 * first call, with an identifier, a title string resource and a layout class, and returns that
 * same instance on later calls. Getters that take arguments write those values onto the cached
 * step on every call. Several getters share one field, so whichever of them runs first fixes that
 * step's identifier and title for the rest of the task's life. Deciding which step comes next is
 * left to subclasses, and the base overrides here only return null or do nothing.
 */
package com.thread.TURBO.task;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.eligibility.SignUpEligibleStepLayout;
import com.thread.TURBO.eligibility.SignUpIneligibleStepLayout;
import com.thread.TURBO.login.RequestUsernameStep;
import com.thread.TURBO.login.RequestUsernameStepLayout;
import com.thread.TURBO.login.ResetPasswordStep;
import com.thread.TURBO.login.ResetPasswordStepLayout;
import com.thread.TURBO.login.VerificationCodeLayout;
import com.thread.TURBO.login.VerificationCodeStep;
import com.thread.TURBO.login.VerificationPhoneLayout;
import com.thread.TURBO.login.VerificationPhoneStep;
import com.thread.TURBO.ui.layout.EmailChangeStepLayout;
import com.thread.TURBO.ui.layout.EmailVerificationStep;
import com.thread.TURBO.ui.layout.EmailVerificationStepLayout;
import com.thread.TURBO.ui.layout.EulaDocumentStepLayout;
import com.thread.TURBO.ui.layout.InvitationCodeStepLayout;
import com.thread.TURBO.ui.layout.InvitationVerificationStepLayout;
import com.thread.TURBO.ui.layout.InvitationYesNoStepLayout;
import com.thread.TURBO.ui.layout.PassCodeCreationStep;
import com.thread.TURBO.ui.layout.PasscodeSavedStep;
import com.thread.TURBO.ui.layout.RegistrationStepLayout;
import com.thread.TURBO.ui.layout.ThankyouStepLayout;
import com.thread.TURBO.ui.layout.VerificationConfirmationStep;
import com.thread.TURBO.ui.layout.validic.ValadicProfileDoneStepLayout;
import com.thread.TURBO.ui.layout.validic.ValidicDevicesStep;
import com.thread.TURBO.ui.layout.validic.ValidicDevicesStepLayout;
import com.thread.TURBO.ui.layout.validic.ValidicDoneStepLayout;
import com.thread.TURBO.ui.layout.validic.ValidicInstructionStepLayout;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;

public abstract class OnboardingTask extends Task {

    /**
     * Each field stays null until its getter first runs and then holds the one Step instance for
     * this task, so moving back and forth between steps reuses the same object instead of building
     * a new one.
     */
    private Step EULAStep;
    private Step eligibleStep;
    private Step emailChangeStep;
    private Step invitationCodeStep;
    private Step invitationCodeVerificationStep;
    private Step invitationCodeVerificationOnPhoneStep;
    private Step invitationYesNoStep;
    private Step ineligibleStep;
    private Step registrationStep;
    private Step thankYouStep;
    private VerificationConfirmationStep verificationConfirmationStep;
    private Step validicInstructionStep;
    private Step validicDoneStep;

    /**
     * These fields use concrete step classes because their getters call setters that plain Step
     * lacks, such as email, phone, password or username.
     */
    private EmailVerificationStep emailVerificationStep;
    private EmailVerificationStep phoneVerificationStep;
    private PasscodeSavedStep passcodeSavedStep;
    private PassCodeCreationStep passcodeCreationStep;
    private ValidicDevicesStep validicDevicesStep;
    private VerificationCodeStep verificationCodeStep;
    private VerificationPhoneStep verificationPhoneStep;
    private RequestUsernameStep requestUsernameStep;
    private ResetPasswordStep resetPasswordStep;

    public OnboardingTask(String taskIdentifier) {
        super(taskIdentifier);
    }

    /**
     * Shares verificationCodeStep with the three getters below, so the identifier and title come
     * from whichever runs first. For example, after getSignInVerificationCodeStep this returns a
     * step whose identifier is "VerificationCodeStepForSignIn".
     */
    protected Step getUsernameVerificationCodeStep(String countryCode, String username)
    {
        if (verificationCodeStep == null)
        {
            verificationCodeStep = new VerificationCodeStep("VerificationCodeStepGetUserName");
            verificationCodeStep.setStepTitle(R.string.label_phone_verification);
            verificationCodeStep.setStepLayoutClass(VerificationCodeLayout.class);
        }

        // The country code and number are rewritten on every call, so the cached step always
        // carries the latest values even when it was created elsewhere. The username argument is
        // stored through the phone-number setter.
        verificationCodeStep.setVerificationCountryCode(countryCode);
        verificationCodeStep.setVerificationPhoneNumber(username);

        return verificationCodeStep;
    }

    /**
     * Same creation and update as getUsernameVerificationCodeStep; only the identifier chosen on
     * first creation differs.
     */
    protected Step getSignInVerificationCodeStep(String countryCode, String username)
    {
        if (verificationCodeStep == null)
        {
            verificationCodeStep = new VerificationCodeStep("VerificationCodeStepForSignIn");
            verificationCodeStep.setStepTitle(R.string.label_phone_verification);
            verificationCodeStep.setStepLayoutClass(VerificationCodeLayout.class);
        }

        verificationCodeStep.setVerificationCountryCode(countryCode);
        verificationCodeStep.setVerificationPhoneNumber(username);

        return verificationCodeStep;
    }

    /**
     * SignUpTask relies on the identifier "verify_phone_code_step" in its switches. That holds
     * only when this getter or getVerifyPhoneCodeStepWithDetails is the first to create the shared
     * step.
     */
    protected Step getVerifyPhoneCodeStep(String countryCode, String username)
    {
        if (verificationCodeStep == null)
        {
            verificationCodeStep = new VerificationCodeStep("verify_phone_code_step");
            verificationCodeStep.setStepTitle(R.string.pweb_title_verify_identity);
            verificationCodeStep.setStepLayoutClass(VerificationCodeLayout.class);
        }

        verificationCodeStep.setVerificationCountryCode(countryCode);
        verificationCodeStep.setVerificationPhoneNumber(username);

        return verificationCodeStep;
    }

    /**
     * Also stores the name and password. The other three getters never reset those two fields, so
     * values set here stay on the shared step after later calls to them.
     */
    protected Step getVerifyPhoneCodeStepWithDetails(String countryCode, String username, String name, String password)
    {
        if (verificationCodeStep == null)
        {
            verificationCodeStep = new VerificationCodeStep("verify_phone_code_step");
            verificationCodeStep.setStepTitle(R.string.pweb_title_verify_identity);
            verificationCodeStep.setStepLayoutClass(VerificationCodeLayout.class);
        }

        verificationCodeStep.setVerificationCountryCode(countryCode);
        verificationCodeStep.setVerificationPhoneNumber(username);
        verificationCodeStep.setVerificationUsername(name);
        verificationCodeStep.setVerificationPassword(password);

        return verificationCodeStep;
    }

    /********************************************************************************
     * get instance methods for each required step
     ********************************************************************************/

    Step getInvitationVerificationOfPhoneStep() {
        // Uses the same title and layout as getInvitationVerificationStep, and only the identifier
        // differs. That difference lets SignUpTask's switches tell the phone-based invitation path
        // apart from the other one.
        if (invitationCodeVerificationOnPhoneStep == null) {
            invitationCodeVerificationOnPhoneStep = new Step("InvitationVerificationOfPhone");
            invitationCodeVerificationOnPhoneStep.setStepTitle(R.string.verify_title);
            invitationCodeVerificationOnPhoneStep.setStepLayoutClass(InvitationVerificationStepLayout.class);
        }
        return invitationCodeVerificationOnPhoneStep;
    }

    Step getInvitationVerificationStep() {
        if (invitationCodeVerificationStep == null) {
            invitationCodeVerificationStep = new Step("InvitationVerification");
            invitationCodeVerificationStep.setStepTitle(R.string.verify_title);
            invitationCodeVerificationStep.setStepLayoutClass(InvitationVerificationStepLayout.class);
        }
        return invitationCodeVerificationStep;
    }

    Step getEulaStep() {
        // The EULA step is reached from different places in the flow, both forward and backward,
        // and the caching means each route gets the same instance.
        if (EULAStep == null) {
            EULAStep = new Step("EULA");
            EULAStep.setStepTitle(R.string.eula_document_name);
            EULAStep.setStepLayoutClass(EulaDocumentStepLayout.class);
        }
        return EULAStep;
    }

    Step getEligibleStep() {
        // Shares its title with getIneligibleStep. The identifier and layout are what separate the
        // eligible outcome from the ineligible one.
        if (eligibleStep == null) {
            eligibleStep = new Step("Eligible");
            eligibleStep.setStepTitle(R.string.label_eligibility);
            eligibleStep.setStepLayoutClass(SignUpEligibleStepLayout.class);
        }
        return eligibleStep;
    }

    Step getEmailChangeStep() {
        // The step holds the new email address that getEmailVerificationStepFromResult in
        // SignUpTask reads back under ID_EMAIL.
        if (emailChangeStep == null) {
            emailChangeStep = new Step("EmailChange");
            emailChangeStep.setStepTitle(R.string.label_email_change);
            emailChangeStep.setStepLayoutClass(EmailChangeStepLayout.class);
        }
        return emailChangeStep;
    }

    /**
     * The email and password are overwritten on every call. The username is applied only when
     * Cognito auth is enabled; otherwise the argument is ignored and the step keeps whatever
     * username it already had.
     */
    Step getEmailVerificationStep(String email, String password, String username) {
        if (emailVerificationStep == null) {
            emailVerificationStep = new EmailVerificationStep("EmailVerification");
            emailVerificationStep.setStepTitle(R.string.label_email_verification);
            emailVerificationStep.setStepLayoutClass(EmailVerificationStepLayout.class);
        }
        emailVerificationStep.setEmail(email);
        emailVerificationStep.setPassword(password);

        if (MainApp.storageManager.getBridge().isCognitoAuthEnable())
        {
            emailVerificationStep.setCognitoUsername(username);
        }

        return emailVerificationStep;
    }

    Step getIneligibleStep() {
        if (ineligibleStep == null) {
            ineligibleStep = new Step("Ineligible");
            ineligibleStep.setStepTitle(R.string.label_eligibility);
            ineligibleStep.setStepLayoutClass(SignUpIneligibleStepLayout.class);
        }
        return ineligibleStep;
    }

    Step getInvitationCodeStep() {
        // Shares its title with getInvitationYesNoStep, which comes before it in the sign-up flow.
        if (invitationCodeStep == null) {
            invitationCodeStep = new Step("InvitationCode");
            invitationCodeStep.setStepTitle(R.string.invitation_title);
            invitationCodeStep.setStepLayoutClass(InvitationCodeStepLayout.class);
        }
        return invitationCodeStep;
    }

    Step getInvitationYesNoStep() {
        if (invitationYesNoStep == null) {
            invitationYesNoStep = new Step("InvitationYesNo");
            invitationYesNoStep.setStepTitle(R.string.invitation_title);
            invitationYesNoStep.setStepLayoutClass(InvitationYesNoStepLayout.class);
        }
        return invitationYesNoStep;
    }

    protected Step getPasscodeCreationStep() {
        // Built through the two-argument constructor with an identifier and a title resource.
        // Unlike most getters here, no layout class is set in this method.
        if (passcodeCreationStep == null) {
            passcodeCreationStep = new PassCodeCreationStep("PassCodeCreation", R.string.label_passcode);
        }
        return passcodeCreationStep;
    }

    protected Step getPasscodeSavedStep() {
        // Like the passcode creation step, this one is built from an identifier and a title
        // resource only.
        if (passcodeSavedStep == null) {
            passcodeSavedStep = new PasscodeSavedStep("PassCodeSavedStep", R.string.label_passcode);
        }
        return passcodeSavedStep;
    }

    Step getPhoneVerificationStep(String countryCode, String phoneNumber) {
        // Reuses EmailVerificationStep and its layout for phone confirmation. It shares the
        // phoneVerificationStep field with getCognitoPhoneVerificationStep, so the title is
        // mobile_confirm or label_phone_verification depending on which getter created the step
        // first.
        if (phoneVerificationStep == null) {
            phoneVerificationStep = new EmailVerificationStep("PhoneVerification");
            phoneVerificationStep.setStepTitle(R.string.mobile_confirm);
            phoneVerificationStep.setStepLayoutClass(EmailVerificationStepLayout.class);
        }
        // Only the country code and number are refreshed here. A password or username set earlier
        // by the Cognito variant stays on the shared step.
        phoneVerificationStep.setCountryCode(countryCode);
        phoneVerificationStep.setPhoneNumber(phoneNumber);
        return phoneVerificationStep;
    }

    /**
     * The Cognito variant of getPhoneVerificationStep. It writes the password and username as well
     * as the phone fields on every call.
     */
    Step getCognitoPhoneVerificationStep(String userName, String password, String countryCode, String phoneNumber)
    {
        if (phoneVerificationStep == null) {
            phoneVerificationStep = new EmailVerificationStep("PhoneVerification");
            phoneVerificationStep.setStepTitle(R.string.label_phone_verification);
            phoneVerificationStep.setStepLayoutClass(EmailVerificationStepLayout.class);
        }

        phoneVerificationStep.setCountryCode(countryCode);
        phoneVerificationStep.setPhoneNumber(phoneNumber);
        phoneVerificationStep.setPassword(password);
        phoneVerificationStep.setCognitoUsername(userName);

        return phoneVerificationStep;
    }

    Step getRegistrationStep() {
        if (registrationStep == null) {
            registrationStep = new Step("Registration");
            registrationStep.setStepTitle(R.string.label_registration);
            registrationStep.setStepLayoutClass(RegistrationStepLayout.class);
        }
        return registrationStep;
    }

    protected Step getRequestUsernameStep(String phoneNumber)
    {
        if (requestUsernameStep == null)
        {
            requestUsernameStep = new RequestUsernameStep("RequestUsername");
            requestUsernameStep.setStepTitle(R.string.label_forgot_username_title);
            requestUsernameStep.setStepLayoutClass(RequestUsernameStepLayout.class);
        }

        requestUsernameStep.setEmail(phoneNumber);

        return requestUsernameStep;
    }

    protected Step getResetPasswordStep(String phoneNumber)
    {
        if (resetPasswordStep == null)
        {
            resetPasswordStep = new ResetPasswordStep("ResetPassword");
            resetPasswordStep.setStepTitle(R.string.forgot_password);
            resetPasswordStep.setStepLayoutClass(ResetPasswordStepLayout.class);
        }

        resetPasswordStep.setEmail(phoneNumber);

        return resetPasswordStep;
    }

    protected Step getResetPasswordVerificationStep(String phoneNumber)
    {
        if (resetPasswordStep == null)
        {
            resetPasswordStep = new ResetPasswordStep("ResetPasswordVerificationStep");
            resetPasswordStep.setStepTitle(R.string.forgot_password);
            resetPasswordStep.setStepLayoutClass(ResetPasswordStepLayout.class);
        }

        resetPasswordStep.setEmail(phoneNumber);

        return resetPasswordStep;
    }

    Step getThankYouStep() {
        // Used in SignUpTask as the step after PassCodeSavedStep.
        if (thankYouStep == null) {
            thankYouStep = new Step("ThankYou");
            thankYouStep.setStepTitle(R.string.label_thankyou);
            thankYouStep.setStepLayoutClass(ThankyouStepLayout.class);
        }
        return thankYouStep;
    }

    Step getValidicDevicesStep(boolean isFromRegistration) {
        // The registration flag is written on every call, so the cached step always reflects the
        // latest caller.
        if (validicDevicesStep == null) {
            validicDevicesStep = new ValidicDevicesStep("ValidicDevices");
            validicDevicesStep.setStepTitle(R.string.validic_title_sensor);
            validicDevicesStep.setStepLayoutClass(ValidicDevicesStepLayout.class);
        }
        validicDevicesStep.setFromRegistration(isFromRegistration);
        return validicDevicesStep;
    }

    Step getValidicDoneStep(boolean isFromRegistration) {
        // The flag picks the layout only when the step is first created. Later calls return the
        // cached step with that first layout whatever flag they pass, for example true first and
        // then false still gives ValidicDoneStepLayout.
        if (validicDoneStep == null) {
            validicDoneStep = new Step("ValidicDone");
            validicDoneStep.setStepTitle(R.string.validic_title_sensor);
            if (isFromRegistration)
                validicDoneStep.setStepLayoutClass(ValidicDoneStepLayout.class);
            else
                validicDoneStep.setStepLayoutClass(ValadicProfileDoneStepLayout.class);
        }
        return validicDoneStep;
    }

    Step getValidicInstructionStep() {
        // Title matches the other sensor steps. SignUpTask shows this step after Registration when
        // Validic apps are listed.
        if (validicInstructionStep == null) {
            validicInstructionStep = new Step("ValidicInstruction");
            validicInstructionStep.setStepTitle(R.string.validic_title_sensor);
            validicInstructionStep.setStepLayoutClass(ValidicInstructionStepLayout.class);
        }
        return validicInstructionStep;
    }

    /**
     * Country code, number and PIN are reassigned on every call, so the cached step carries the
     * values from the latest call.
     */
    Step getVerificationConfirmationStep(String countryCode, String phoneNumber, String pinCode) {
        // Reuses the thank-you layout and, unlike most steps here, gets no title.
        if (verificationConfirmationStep == null) {
            verificationConfirmationStep = new VerificationConfirmationStep("VerificationConfirmationStep");
            verificationConfirmationStep.setStepLayoutClass(ThankyouStepLayout.class);
        }

        verificationConfirmationStep.setCountryCode(countryCode);
        verificationConfirmationStep.setPhoneNumber(phoneNumber);
        verificationConfirmationStep.setPinCode(pinCode);

        return verificationConfirmationStep;
    }

    /**
     * Shares verificationConfirmationStep with getVerificationConfirmationStep; the values are set
     * on every call, and no title is set.
     */
    Step getCognitoVerificationConfirmationStep(String userName, String password, String countryCode, String phoneNumber, String pinCode)
    {
        if (verificationConfirmationStep == null) {
            verificationConfirmationStep = new VerificationConfirmationStep("VerificationConfirmationStep");
            verificationConfirmationStep.setStepLayoutClass(ThankyouStepLayout.class);
        }

        verificationConfirmationStep.setUsername(userName);
        verificationConfirmationStep.setPassword(password);
        verificationConfirmationStep.setCountryCode(countryCode);
        verificationConfirmationStep.setPhoneNumber(phoneNumber);
        verificationConfirmationStep.setPinCode(pinCode);

        return verificationConfirmationStep;
    }

    protected Step getVerificationPhoneForUsernameStep()
    {
        if (verificationPhoneStep == null)
        {
            verificationPhoneStep = new VerificationPhoneStep("VerificationPhoneForGetUserName");
            verificationPhoneStep.setStepTitle(R.string.label_forgot_username_title);
            verificationPhoneStep.setStepLayoutClass(VerificationPhoneLayout.class);
        }
        return verificationPhoneStep;
    }

    protected Step getVerificationPhoneStep()
    {
        if (verificationPhoneStep == null)
        {
            verificationPhoneStep = new VerificationPhoneStep("VerificationPhoneForSigning");
            verificationPhoneStep.setStepTitle(R.string.label_phone_verification);
            verificationPhoneStep.setStepLayoutClass(VerificationPhoneLayout.class);
        }

        return verificationPhoneStep;
    }

    protected Step getVerificationPhoneStepWithCredentials(String countryCode, String phoneNumber)
    {
        if (verificationPhoneStep == null)
        {
            verificationPhoneStep = new VerificationPhoneStep("VerificationPhoneForSigning");
            verificationPhoneStep.setStepTitle(R.string.label_phone_verification);
            verificationPhoneStep.setStepLayoutClass(VerificationPhoneLayout.class);
        }

        verificationPhoneStep.setVerificationCountryCode(countryCode);
        verificationPhoneStep.setVerificationPhoneNumber(phoneNumber);

        return verificationPhoneStep;
    }

    /**
     * Performs no checks, so a task built from this class accepts any parameters.
     */
    @Override
    public void validateParameters() {

    }

    /**
     * Subclasses that want progress reporting must override this; SignUpTask does.
     */
    @Override
    public TaskProgress getProgressOfCurrentStep(Step step, TaskResult taskResult) {
        return null;
    }

    /**
     * Returns null for any identifier, so steps cannot be looked up by identifier through this
     * base.
     */
    @Override
    public Step getStepWithIdentifier(String s) {
        return null;
    }
}
