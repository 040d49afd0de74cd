/*
 * Sets the order of screens in the sign-in flow. getStepAfterStep reads the boolean flags each
 * step wrote into its StepResult and picks the next step, and getStepBeforeStep maps each step id
 * to the step a back action returns to. The sign-in step is built once and cached, so forward and
 * back navigation reuse the same instance.
 */
package com.thread.TURBO.login;

import android.content.Context;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.task.OnboardingTask;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

/**
 * Task containing the steps to Sign In.
 */
public class SignInTask extends OnboardingTask {

    private SignInStep signInStep;
    /**
     * Copied into the sign-in step only when that step is first built, so it has to be set before
     * the first navigation.
     */
    private boolean isLaunchFromProfile;

    public SignInTask(Context context) {
        // The task id is passed on as this literal string; the context argument is not stored.
        super("TaskProvider.TASK_ID_SIGN_IN");
    }

    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        Step nextStep = null;
        // A null step means the flow is starting, so the cached sign-in step is returned first.
        if (step == null) {
            nextStep = createSignInStep();
        } else {
            StepResult stepResult = result.getStepResult(step.getIdentifier());
            // The flags are checked in the order resetpassword, RESET_PASSWORD_VERIFICATION_PHONE,
            // REQUEST_VERIFICATION_CODE_SIGN_IN, requestusername, and the first true one wins.
            // Each is unboxed, so the result must hold all four; every SignInStepLayout route sets
            // them. With all four false, as after onSignedIn, passcode creation follows only when
            // no PIN code is stored.
            if ("SignIn".equals(step.getIdentifier())) {
                if (result.getStepResult(step.getIdentifier()) != null) {
                    if ((Boolean) stepResult.getResultForIdentifier("resetpassword")) {
                        nextStep = getResetPasswordStep(stepResult.getResultForIdentifier("user_email").toString());
                    } else if ((Boolean) stepResult.getResultForIdentifier("RESET_PASSWORD_VERIFICATION_PHONE")) {
                        nextStep = getResetPasswordVerificationStep(stepResult.getResultForIdentifier("user_email").toString());
                    }
                    // Navigate to verification phone step for using phone number login
                    else if ((Boolean) stepResult.getResultForIdentifier("REQUEST_VERIFICATION_CODE_SIGN_IN")) {
                        nextStep = getVerificationPhoneStep();
                    }
                    // Navigate to the request username step
                    else if ((Boolean) stepResult.getResultForIdentifier("requestusername")) {
                        nextStep = getRequestUsernameStep(stepResult.getResultForIdentifier("user_email").toString());
                    } else if (!hasPinCode()) {
                        nextStep = getPasscodeCreationStep();
                    }
                }
            } else if ("VerificationPhoneForSigning".equals(step.getIdentifier())) {
                // The country code and phone number entered on the phone step are passed to the
                // code-entry step.
                if ((Boolean) stepResult.getResultForIdentifier("ENTER_VERIFICATION_CODE_FOR_SIGN_IN")) {
                    nextStep = getSignInVerificationCodeStep(stepResult.getResultForIdentifier("user_country_code").toString(), stepResult.getResultForIdentifier("user_phone_number").toString());
                }
            } else if ("VerificationCodeStepForSignIn".equals(step.getIdentifier())) {
                // After the code is verified, passcode creation follows only when that step asked
                // for it and no PIN code is stored yet.
                if (((Boolean) stepResult.getResultForIdentifier("NAVIGATE_TO_CREATE_PASSCODE_AFTER_SIGNIN")
                        && !hasPinCode())) {
                    nextStep = getPasscodeCreationStep();
                }
            } else if ("RequestUsername".equals(step.getIdentifier())) {
                if ((Boolean) stepResult.getResultForIdentifier("REQUEST_VERIFICATION_CODE_GET_USERNAME")) {
                    nextStep = getVerificationPhoneForUsernameStep();
                }
            } else if ("VerificationPhoneForGetUserName".equals(step.getIdentifier())) {
                if ((Boolean) stepResult.getResultForIdentifier("ENTER_VERIFICATION_CODE_FOR_GET_USERNAME")) {
                    nextStep = getUsernameVerificationCodeStep(stepResult.getResultForIdentifier("user_country_code").toString(), stepResult.getResultForIdentifier("user_phone_number").toString());
                }
            } else if ("PassCodeCreation".equals(step.getIdentifier())) {
                // After passcode creation the saved-confirmation step always follows.
                nextStep = getPasscodeSavedStep();
            }
        }

        // Null when no rule matched, which leaves no next step.
        return nextStep;
    }

    @Override
    public Step getStepBeforeStep(Step step, TaskResult result) {

        // step must be non-null here; its own result may be null, and the branches that read it
        // check for that.
        StepResult taskResult = result.getStepResult(step.getIdentifier());
        switch (step.getIdentifier()) {
            // Each of these goes back to the cached sign-in step, so earlier input in that step's
            // result is reused.
            case "VerificationPhoneForSigning":
            case "PassCodeCreation":
            case "ResetPasswordVerificationStep":
            case "ResetPassword":
            case "RequestUsername":

                // return initial step.
                return createSignInStep();
            case "PassCodeSavedStep":
                return getPasscodeCreationStep();
            case "VerificationPhoneForGetUserName":
                // Going back rebuilds the request-username step with an empty email.
                return getRequestUsernameStep("");
            case "VerificationCodeStepGetUserName":
                Step previousStep;
                // When this step's own result shows the code was requested from sign-in, back goes
                // to sign-in; otherwise it goes to the username phone step.
                if (taskResult != null &&
                        (Boolean) taskResult.getResultForIdentifier("REQUEST_VERIFICATION_CODE_SIGN_IN")) {
                    previousStep = createSignInStep();
                } else {
                    previousStep = getVerificationPhoneForUsernameStep();
                }
                return previousStep;
            case "VerificationCodeStepForSignIn":
                // If both the country code and the phone number are stored, the phone step is
                // rebuilt with them prefilled; otherwise a blank phone step is returned.
                if (taskResult != null
                        && taskResult.getResultForIdentifier("ID_COUNTRY_CODE") != null
                        && taskResult.getResultForIdentifier("ID_PHONE_NUMBER") != null) {
                    return getVerificationPhoneStepWithCredentials(
                            taskResult.getResultForIdentifier("ID_COUNTRY_CODE").toString(),
                            taskResult.getResultForIdentifier("ID_PHONE_NUMBER").toString());
                } else {
                    return getVerificationPhoneStep();
                }
            default:
                // Any other id, the sign-in step included, has no previous step.
                return null;
        }
    }

    private Step createSignInStep() {
        // Built once and then returned as is, so later changes to isLaunchFromProfile do not reach
        // an existing step.
        if (signInStep == null) {
            signInStep = new SignInStep("SignIn");
            signInStep.setStepTitle(R.string.sing_in);
            signInStep.setStepLayoutClass(SignInStepLayout.class);
            signInStep.setLaunchFromProfile(isLaunchFromProfile());
        }
        return signInStep;
    }

    @Override
    public TaskProgress getProgressOfCurrentStep(Step step, TaskResult result) {
        // Always reports zero of zero, so no step progress is shown.
        return new TaskProgress(0, 0);
    }

    private boolean hasPinCode() {
        // The context is read from the preference store rather than passed in, so it must have
        // been stored under APP_CONTEXT earlier.
        Context context = PreferenceStore.get(PrefKeys.APP_CONTEXT);
        return MainApp.storageManager.getStorageAccess().hasPinCode(context);
    }


    public boolean isLaunchFromProfile() {
        return isLaunchFromProfile;
    }

    public void setLaunchFromProfile(boolean launchFromProfile) {
        isLaunchFromProfile = launchFromProfile;
    }
}
