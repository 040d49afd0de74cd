/*
 * Lays out a skin-reading device assessment as a fixed graph of steps keyed by identifier strings
 * rather than by a step list. Each step is created lazily by its getter, titled with the same
 * string resource, and then reused, so forward and back navigation return the same instances.
 * getStepAfterStep and getStepBeforeStep map the current identifier to its neighbour, with a
 * name-entry step placed first only for site users. getProgressOfCurrentStep maps the same
 * identifiers to a position out of eight. The next-step lookup returns null after ConnectionFailed
 * and ThankYouStep.
 */
package com.thread.TURBO.task;

import android.content.Context;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.layout.DisplayNameStep;
import com.thread.TURBO.ui.layout.gpskin.ConnectDeviceStepGpSkin;
import com.thread.TURBO.ui.layout.gpskin.ConnectionFailedStepGpskin;
import com.thread.TURBO.ui.layout.gpskin.DeviceConnectedStepGpSkin;
import com.thread.TURBO.ui.layout.gpskin.InitialStepGpSkin;
import com.thread.TURBO.ui.layout.gpskin.OnBluetoothStepGpSkin;
import com.thread.TURBO.ui.layout.gpskin.SearchingDeviceStepGpSkin;
import com.thread.TURBO.ui.layout.gpskin.SkinReadingStepGpSkin;
import com.thread.TURBO.ui.layout.gpskin.ThankYouStepGpSkin;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;

public class GpskinTask extends Task {
    private DisplayNameStep displayNameStep;
    private OnBluetoothStepGpSkin onBluetoothStepGpSkin;
    private ConnectDeviceStepGpSkin connectDeviceStepGpSkin;
    private DeviceConnectedStepGpSkin deviceConnectedStepGpSkin;
    private ConnectionFailedStepGpskin connectionFailedStepGpskin;
    private SkinReadingStepGpSkin skinReadingStepGpSkin;
    private SearchingDeviceStepGpSkin searchingDeviceStepGpSkin;
    private InitialStepGpSkin initialStep;
    private ThankYouStepGpSkin thankYouStepGpSkin;

    public GpskinTask(Context context, String taskName) {
        super(taskName);
    }

    /**
     * The identifier DeviceSetupStep is the key that the navigation and progress switches match
     * on, so renaming it here requires the same change in all three switch statements; the same
     * holds for every other getter's identifier.
     */
    private Step getDeviceSetupStep() {
        if (connectDeviceStepGpSkin == null) {
            connectDeviceStepGpSkin = new ConnectDeviceStepGpSkin("DeviceSetupStep");
            connectDeviceStepGpSkin.setStepTitle(getTitleResId());
        }
        return connectDeviceStepGpSkin;
    }


    private Step getDisplayNameStep() {
        if (displayNameStep == null) {
            displayNameStep = new DisplayNameStep("DisplayNameStep");
            displayNameStep.setStepTitle(getTitleResId());
        }
        return displayNameStep;
    }

    private Step getInitialStep() {
        if (initialStep == null) {
            initialStep = new InitialStepGpSkin("InitialStepGpSkin");
            initialStep.setStepTitle(getTitleResId());
        }
        return initialStep;
    }

    /**
     * Per the navigation switches, this step leads to device setup both forward and back.
     */
    public Step getOpenBluetoothStep() {
        if (onBluetoothStepGpSkin == null) {
            onBluetoothStepGpSkin = new OnBluetoothStepGpSkin("OpenBluetoothStep");
            onBluetoothStepGpSkin.setStepTitle(getTitleResId());
        }
        return onBluetoothStepGpSkin;
    }

    public Step getDeviceConnectedStep() {
        if (deviceConnectedStepGpSkin == null) {
            deviceConnectedStepGpSkin = new DeviceConnectedStepGpSkin("DeviceConnected");
            deviceConnectedStepGpSkin.setStepTitle(getTitleResId());
        }
        return deviceConnectedStepGpSkin;
    }

    /**
     * Leaving the connection-failed step forward yields null, while going back returns to device
     * setup.
     */
    public Step getConnectionFailedStep() {
        if (connectionFailedStepGpskin == null) {
            connectionFailedStepGpskin = new ConnectionFailedStepGpskin("ConnectionFailed");
            connectionFailedStepGpskin.setStepTitle(getTitleResId());
        }
        return connectionFailedStepGpskin;
    }

    public Step getReadingStep() {
        if (skinReadingStepGpSkin == null) {
            skinReadingStepGpSkin = new SkinReadingStepGpSkin("ReadingStep");
            skinReadingStepGpSkin.setStepTitle(getTitleResId());
        }
        return skinReadingStepGpSkin;
    }

    public Step getSearchingDeviceStep() {
        if (searchingDeviceStepGpSkin == null) {
            searchingDeviceStepGpSkin = new SearchingDeviceStepGpSkin("SearchingDevice");
            searchingDeviceStepGpSkin.setStepTitle(getTitleResId());
        }
        return searchingDeviceStepGpSkin;
    }

    public Step getThankYouStep() {
        if (thankYouStepGpSkin == null) {
            thankYouStepGpSkin = new ThankYouStepGpSkin("ThankYouStep");
            thankYouStepGpSkin.setStepTitle(getTitleResId());
        }
        return thankYouStepGpSkin;
    }

    @Override
    public void validateParameters() {

    }

    /**
     * Returns null for every identifier, so lookups by identifier find nothing; navigation goes
     * through the lazy getters instead.
     */
    @Override
    public Step getStepWithIdentifier(String identifier) {
        return null;
    }

    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        Step nextStep = null;
        // With no current step the flow is starting: site users first see the display name step,
        // and others begin at the initial step.
        if (step == null) {
            boolean isdisplayNameAvailable = MainApp.appComponents.getResourceBridge().isSiteUser();
            if (isdisplayNameAvailable){
                nextStep = getDisplayNameStep();
            }else {
                nextStep = getInitialStep();
            }

        } else {
            String identifier = step.getIdentifier();
            // Each case maps an identifier to its successor, and an unmatched identifier leaves
            // nextStep null. The forward path is InitialStepGpSkin, DeviceSetupStep,
            // SearchingDevice, DeviceConnected, ReadingStep, ThankYouStep.
            switch (identifier) {
                case "DisplayNameStep":
                    nextStep = getInitialStep();
                    break;
                case "InitialStepGpSkin":
                    nextStep = getDeviceSetupStep();
                    break;
                case "DeviceSetupStep":
                    nextStep = getSearchingDeviceStep();
                    break;
                case "OpenBluetoothStep":
                    nextStep = getDeviceSetupStep();
                    break;
                case "DeviceConnected":
                    nextStep = getReadingStep();
                    break;
                case "ConnectionFailed":
                    break;
                case "SearchingDevice":
                    nextStep = getDeviceConnectedStep();
                    break;
                // ReadingStep falls through into the ThankYouStep case, which only breaks, so
                // nextStep stays the thank-you step.
                case "ReadingStep":
                    nextStep = getThankYouStep();
                case "ThankYouStep":
                    break;
            }
        }
        return nextStep;
    }

    @Override
    public Step getStepBeforeStep(Step step, TaskResult result) {
        // The step's identifier is read directly, so step must be non-null here. Back navigation
        // mostly mirrors the forward map, but ReadingStep returns to device setup rather than to
        // DeviceConnected. DisplayNameStep, and InitialStepGpSkin for users who are not site
        // users, have no predecessor and give null.
        Step backStep = null;
        String identifier = step.getIdentifier();
        switch (identifier) {
            case "ThankYouStep":
                backStep = getReadingStep();
                break;
            case "DeviceSetupStep":
                backStep = getInitialStep();
                break;
            case "SearchingDevice":
                backStep = getDeviceSetupStep();
                break;
            case "DeviceConnected":
                backStep = getSearchingDeviceStep();
                break;
            case "ConnectionFailed":
                backStep = getDeviceSetupStep();
                break;
            case "OpenBluetoothStep":
                backStep = getDeviceSetupStep();
                break;
            case "ReadingStep":
                backStep = getDeviceSetupStep();
                break;
            case "InitialStepGpSkin":
                boolean isdisplayNameAvailable = MainApp.appComponents.getResourceBridge().isSiteUser();
                if (isdisplayNameAvailable){
                    backStep = getDisplayNameStep();
                }
                break;
        }
        return backStep;
    }

    @Override
    public TaskProgress getProgressOfCurrentStep(Step step, TaskResult result) {
        // Site users default to -1 rather than 0; that default survives only for a null or
        // unlisted step, because every case sets its own value.
        int currentValue = 0;
        int totalStepCount = 8;
        boolean isdisplayNameAvailable = MainApp.appComponents.getResourceBridge().isSiteUser();
        if (isdisplayNameAvailable){
            currentValue = -1;
        }
        if (step != null) {
            String identifier = step.getIdentifier();
            // Positions follow the identifier, not the path taken: ConnectionFailed ranks 6 and
            // ReadingStep 7, although a reading follows DeviceConnected at 5. For example,
            // DeviceConnected reports 5 of 8 and ThankYouStep 8 of 8.
            switch (identifier) {
                case "InitialStepGpSkin":
                    currentValue = 1;
                    break;
                case "DeviceSetupStep":
                    currentValue = 2;
                    break;
                case "OpenBluetoothStep":
                    currentValue = 3;
                    break;
                case "ReadingStep":
                    currentValue = 7;
                    break;
                case "DeviceConnected":
                    currentValue = 5;
                    break;
                case "ConnectionFailed":
                    currentValue = 6;
                    break;
                case "SearchingDevice":
                    currentValue = 4;
                    break;
                case "DisplayNameStep":
                    currentValue = 0;
                    break;
                case "ThankYouStep":
                    currentValue = 8;
                    break;
            }
        }
        return (new TaskProgress(currentValue, totalStepCount));
    }

    /**
     * Every step created above shares this one title resource.
     */
    private int getTitleResId() {
        return R.string.gpskin_assessment;
    }
}
