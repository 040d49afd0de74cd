/*
 * Drives a spirometer test as a forward chain of cached steps, picking each next screen from the
 * current step's identifier and, for test screens, from its results. Site users begin at a
 * display-name step and others at the initial step. After the device connects, guidelines lead to
 * an FVC or PEF start step chosen by testType. Each completed start step bumps a shared testCount
 * until a reading limit, a ready-to-upload flag or an unable-to-continue answer reaches the
 * thank-you step. Call setTestType before steps are built, since titles are fixed at creation.
 */
package com.thread.TURBO.task;

import android.content.Context;

import com.zalsaren.spirobanksmartsdk.Device;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.layout.DisplayNameStep;
import com.thread.TURBO.ui.layout.spirometer.DeviceConnectedStep;
import com.thread.TURBO.ui.layout.spirometer.GuidelinesStep;
import com.thread.TURBO.ui.layout.spirometer.InitialStep;
import com.thread.TURBO.ui.layout.spirometer.NoDeviceFoundStep;
import com.thread.TURBO.ui.layout.spirometer.PatientInfoStep;
import com.thread.TURBO.ui.layout.spirometer.ReadingReceivedStep;
import com.thread.TURBO.ui.layout.spirometer.SearchingDeviceStep;
import com.thread.TURBO.ui.layout.spirometer.StartFvcTestStep;
import com.thread.TURBO.ui.layout.spirometer.StartPefTestStep;
import com.thread.TURBO.ui.layout.spirometer.ThankYouStep;
import com.thread.TURBO.ui.layout.spirometer.VideoStep;

import logging.Logger;
import logging.LogTags;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;

/**
 * Zalsaren flow: optional display name, intro, patient info, device search, guidelines, then
 * repeated FVC or PEF readings until enough are taken.
 */
public class SpirometerTask extends Task {

    /**
     * Readings taken so far. It is raised when leaving either start-test step and never reset, so
     * FVC and PEF completions share one count.
     */
    private int testCount = 0;

    private InitialStep initialStep;

    private PatientInfoStep patientInfoStep;

    private GuidelinesStep stepsStep;

    private StartFvcTestStep startFvcTestStep;

    private StartPefTestStep startPefTestStep;

    private ReadingReceivedStep readingReceivedStep;

    private SearchingDeviceStep searchingDeviceStep;

    private DeviceConnectedStep deviceConnectedStep;

    private NoDeviceFoundStep noDeviceFoundStep;

    private ThankYouStep thankYouStep;

    private DisplayNameStep displayNameStep;

    /**
     * Defaults to FVC. It is read on every forward move and whenever a step is first created.
     */
    private Device.TestType testType = Device.TestType.Fvc;

    private VideoStep videoStep;

    public SpirometerTask(Context context, String identifier) {
        super(identifier);
    }

    @Override
    public void validateParameters() {

    }

    @Override
    public Step getStepWithIdentifier(String identifier) {
        // No lookup by identifier; always null.
        return null;
    }

    @Override
    public Step getStepBeforeStep(Step step, TaskResult result) {
        // Only the setup screens have a back target; guidelines, test, reading and thank-you steps
        // return null. A null step throws NullPointerException when its identifier is read.
        switch (step.getIdentifier()) {
            case("PatientInfo"):
                return getInitialStep();
            case("SearchingDevice"):
                return getPatientInfoStep();
            case("InitialStep"):
                // Non-site users start at the initial step, so nothing comes before it for them.
                if (!MainApp.appComponents.getResourceBridge().isSiteUser()) {
                    return null;
                }
                return getDisplayNameStep();
            case("DeviceConnected"):
            // Both device outcomes go back to the search screen so it can be retried.
            case("NoDeviceFound"):
                return getSearchingDeviceStep();
            default:
                return null;
        }
    }

    private Step getDisplayNameStep() {
        if (displayNameStep == null) {
            displayNameStep = new DisplayNameStep("DisplayNameStep");
            displayNameStep.setStepTitle(getTitleResource());
        }
        return displayNameStep;
    }

    private Step getStartFvcTestStep() {
        if (startFvcTestStep == null) {
            startFvcTestStep = new StartFvcTestStep("StartFvcTest");
            startFvcTestStep.setStepTitle(getTitleResource());
        }
        return startFvcTestStep;
    }

    private Step getGuidelinesStep() {
        if (stepsStep == null) {
            // The test type name is captured once here, so a later setTestType does not reach an
            // already built guidelines step.
            stepsStep= new GuidelinesStep("GuidelinesStep", testType.name());
            stepsStep.setStepTitle(getTitleResource());
        }
        return stepsStep;
    }

    private Step getInitialStep() {
        if (initialStep == null) {
            initialStep = new InitialStep("InitialStep");
            initialStep.setStepTitle(getTitleResource());
        }
        return initialStep;
    }

    private Step getPatientInfoStep() {
        if (patientInfoStep == null) {
            patientInfoStep = new PatientInfoStep("PatientInfo");
            patientInfoStep.setStepTitle(getTitleResource());
        }
        return patientInfoStep;
    }

    private Step getStartPefTestStep() {
        if (startPefTestStep == null) {
            startPefTestStep = new StartPefTestStep("StartPefTest");
            startPefTestStep.setStepTitle(getTitleResource());
        }
        return startPefTestStep;
    }

    private Step getReadingReceivedStep() {
        if (readingReceivedStep == null) {
            readingReceivedStep = new ReadingReceivedStep("ReadingReceived");
            readingReceivedStep.setStepTitle(getTitleResource());
        }
        return readingReceivedStep;
    }

    private Step getSearchingDeviceStep() {
        if (searchingDeviceStep == null) {
            searchingDeviceStep = new SearchingDeviceStep("SearchingDevice");
            searchingDeviceStep.setStepTitle(getTitleResource());
        }
        return searchingDeviceStep;
    }

    private Step getThankYouStep() {
        if (thankYouStep == null) {
            thankYouStep = new ThankYouStep("ThankYouStep");
            thankYouStep.setStepTitle(getTitleResource());
        }
        return thankYouStep;
    }

    /**
     * The PEF title is used only for PefFev1; every other type falls back to the forced zalsaren
     * title.
     */
    private int getTitleResource()  {
        // Names are compared ignoring case rather than by enum identity.
        if (Device.TestType.PefFev1.name().equalsIgnoreCase(testType.name())) {
                return R.string.pef_maneuver;
            }
            return R.string.forced_zalsaren;
    }

    public Step getDeviceConnectedStep() {
        if (deviceConnectedStep == null) {
            deviceConnectedStep = new DeviceConnectedStep("DeviceConnected");
            deviceConnectedStep.setStepTitle(getTitleResource());
        }
        return deviceConnectedStep;
    }

    public Step getNoDeviceFoundStep() {
        if (noDeviceFoundStep == null) {
            noDeviceFoundStep = new NoDeviceFoundStep("NoDeviceFound");
            noDeviceFoundStep.setStepTitle(getTitleResource());
        }
        return noDeviceFoundStep;
    }

    @Override
    public TaskProgress getProgressOfCurrentStep(Step step, TaskResult result) {
        boolean shouldShowDisplayName = MainApp.appComponents.getResourceBridge().isSiteUser();
        // Site users with no step yet get -1, which puts the display-name step (numbered 0) first.
        // Others start at 0, with the initial step numbered 1.
        int currentStepNumber = shouldShowDisplayName ? -1 : 0;
        if (step != null) {
            switch (step.getIdentifier()) {
                case("DisplayNameStep"):
                    currentStepNumber = 0;
                    break;
                case("InitialStep"):
                    currentStepNumber = 1;
                    break;
                case("PatientInfo"):
                    currentStepNumber = 2;
                    break;
                case("SearchingDevice"):
                    currentStepNumber = 3;
                    break;
                case("DeviceConnected"):
                    currentStepNumber = 4;
                    break;
                case("NoDeviceFound"):
                    currentStepNumber = 5;
                    break;
                case("GuidelinesStep"):
                    currentStepNumber = 6;
                    break;
                case("StartFvcTest"):
                    currentStepNumber = 7;
                    break;
                case("StartPefTest"):
                    currentStepNumber = 8;
                    break;
                case("ReadingReceived"):
                    currentStepNumber = 9;
                    break;
                case("ThankYouStep"):
                    currentStepNumber = 10;
                    break;
            }
        }
        // The total passed is always 2, while the current number runs from -1 to 10. Identifiers
        // not listed keep the starting value.
        return new TaskProgress(currentStepNumber, 2);
    }

    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        // Screen numbers sit one above the progress numbers. Numbers with no case below (0
        // unknown, 4 searching, 6 no device found, 11 thank you) end the flow with null.
        int screenNumber = 0;
        // Any type other than Fvc, compared by name ignoring case, routes to the PEF start step.
        boolean isFvc = Device.TestType.Fvc.name().equalsIgnoreCase(testType.name());
        if (step != null) {
            switch (step.getIdentifier()) {
                case("DisplayNameStep"):
                    screenNumber = 1;
                    break;
                case("InitialStep"):
                    screenNumber = 2;
                    break;
                case("PatientInfo"):
                    screenNumber = 3;
                    break;
                case("SearchingDevice"):
                    screenNumber = 4;
                    break;
                case("DeviceConnected"):
                    screenNumber = 5;
                    break;
                case("NoDeviceFound"):
                    screenNumber = 6;
                    break;
                case("GuidelinesStep"):
                    screenNumber = 7;
                    break;
                case("StartFvcTest"):
                    screenNumber = 8;
                    break;
                case("StartPefTest"):
                    screenNumber = 9;
                    break;
                case("ReadingReceived"):
                    screenNumber = 10;
                    break;
                case("ThankYouStep"):
                    screenNumber = 11;
                    break;
            }
        } else {
            // With no current step the flow is starting, and site users see the display-name step
            // first.
            boolean shouldShowDisplayName = MainApp.appComponents.getResourceBridge().isSiteUser();
            return shouldShowDisplayName ? getDisplayNameStep() : getInitialStep();
        }

        switch (screenNumber) {
            case 1:
                return getInitialStep();
            case 2:
                return getPatientInfoStep();
            case 3:
                return getSearchingDeviceStep();
            // Only a connected device leads on to the guidelines.
            case 5:
                return getGuidelinesStep();
            case 7:
            case 10:
                // The user may report being unable to continue the test
                if (result != null && result.getStepResult(step.getIdentifier()) != null && "UNABLE".equals(result.getStepResult(step.getIdentifier()).getResultForIdentifier("UNABLE_TO_CONTINUE"))) {
                    return getThankYouStep();
                }
                // For example, with testType PefFev1, leaving the guidelines or a reading screen
                // opens the PEF start step. That holds unless the step's result stores "UNABLE"
                // under UNABLE_TO_CONTINUE.
                return isFvc ? getStartFvcTestStep() : getStartPefTestStep();
            case 8: {
                // The count is raised before the checks, so the fifth FVC completion makes
                // testCount 5.
                testCount++;
                // The cast unboxes, so result must hold a step result with a Boolean under
                // COMPLETE_ACTIVITY. Otherwise a NullPointerException follows, since nothing on
                // this path checks for null.
                boolean isReadingReadyToBeUploaded = (boolean) result.getStepResult(step.getIdentifier()).getResultForIdentifier("COMPLETE_ACTIVITY");
                // Example: four completions not ready to upload give testCount 4 and the reading
                // screen, whose next step reopens the FVC start. The fifth completion gives 5 and
                // ends at thank-you. The test is equality, so it matches only at exactly 5.
                final boolean requiredReadingsReceived = testCount == 5;
                if (requiredReadingsReceived || isReadingReadyToBeUploaded) {
                    Logger.log(LogTags.BLUETOOTH, "MIR: FVC Test completed");
                    return getThankYouStep();
                } else {
                    return getReadingReceivedStep();
                }
            }
            case 9: {
                // The pre-increment compares the new count, so the third PEF completion ends the
                // test. Unlike FVC, there is no upload flag here.
                boolean requiredReadingsReceived = ++testCount == 3;
                if (requiredReadingsReceived) {
                    Logger.log(LogTags.BLUETOOTH, "MIR: PEF Test completed");
                    return getThankYouStep();
                } else {
                    return getReadingReceivedStep();
                }
            }
        }

        return null;
    }

    /**
     * Call this before the steps are first built, because titles and the guidelines argument are
     * fixed at creation. Forward routing reads the new value at once.
     */
    public void setTestType(Device.TestType testType) {
        this.testType = testType;
    }
}
