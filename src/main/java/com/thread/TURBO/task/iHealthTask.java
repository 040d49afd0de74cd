/*
 * Drives a fixed wizard for taking an iHealth reading by mapping each step's identifier to the
 * step that follows it. The path runs in a line from the initial step through the yes/no,
 * preparation, arm selection, after-arm and take-reading steps to the cloud step. From there it
 * branches on strings that steps store in the task result under "getStep", "actionforclick" and
 * "uploadstep". The branches move among Bluetooth-off, Bluetooth-success, connect,
 * device-not-detected, continue-without-connect, connection-successful, upload, result and final
 * steps. Every step is created lazily, cached in a field and titled with the same string resource.
 */
package com.thread.TURBO.task;

import android.content.Context;

import com.thread.TURBO.R;
import com.thread.TURBO.ui.layout.ihealth.AfterarmselectionStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.BluetoothOffStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.BluetoothSucessfulStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.CloudbuttonclickStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.ConnectMobiletobluetoothStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.ConnectionSucessfulStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.ContinuewithoutconnectStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.DeviceNotDetectedStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.FinalStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.InitialStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.MeasurementPreparationStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.ResultStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.SelectarmStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.TakereadingStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.UploaddataStepiHealth;
import com.thread.TURBO.ui.layout.ihealth.secondStepiHealth;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;

/**
 * This task class is used to create the task for iHealth
 */
public class iHealthTask extends Task {

    /**
     * The identifier is handed to the Task superclass. No steps are built here; each appears only
     * when its getter is first called.
     */
    public iHealthTask(Context context, String identifier) {
        super(identifier);
    }

    /**
     * Each step field starts null and is filled by its getter on first use. The identifier passed
     * to its constructor is the string getStepAfterStep switches on, so the two must stay
     * identical.
     */
    private  InitialStepiHealth initialStep;
    private  secondStepiHealth secondstep;
    private MeasurementPreparationStepiHealth measurementPreparationStepiHealth;
    private  AfterarmselectionStepiHealth afterarmselectionStepiHealth;
    private  TakereadingStepiHealth takereadingStepiHealth;
    private  ConnectionSucessfulStepiHealth connectionSucessfulStepiHealth;
    private  CloudbuttonclickStepiHealth cloudbuttonclickStepiHealth;
    private DeviceNotDetectedStepiHealth deviceNotDetectedStepiHealth;
    private ConnectMobiletobluetoothStepiHealth connectMobiletobluetoothStepiHealth;
    private ContinuewithoutconnectStepiHealth continuewithoutconnectStepiHealth;
    private BluetoothOffStepiHealth bluetoothOffStepiHealth;
    private UploaddataStepiHealth uploaddataStepiHealth;
    private SelectarmStepiHealth selectarmStepiHealth;
    private ResultStepiHealth resultStepiHealth;
    private FinalStepiHealth finalStepiHealth;
    private BluetoothSucessfulStepiHealth bluetoothSucessfulStepiHealth;

    /**
     * Public, unlike most getters here. Like the rest, it creates the step once and then returns
     * that same instance.
     */
    public Step getUploadDataStepiHealth() {
        if (uploaddataStepiHealth == null) {
            uploaddataStepiHealth = new UploaddataStepiHealth("UploaddataStep");
            uploaddataStepiHealth.setStepTitle(getTitleResId());
        }

        return uploaddataStepiHealth;
    }

    /**
     * Follows SelectArmStep and leads to TakereadingStep in getStepAfterStep.
     */
    private Step getAfterarmselectionStepiHealth() {
        if (afterarmselectionStepiHealth == null) {
            afterarmselectionStepiHealth = new AfterarmselectionStepiHealth("AfterarmselectionStep");
            afterarmselectionStepiHealth.setStepTitle(getTitleResId());
        }
        return afterarmselectionStepiHealth;

    }

    /**
     * The cloud step is the first branching point: its stored "getStep" value decides between the
     * two Bluetooth steps.
     */
    private Step getCloudbuttonclickStepiHealth() {
       if (cloudbuttonclickStepiHealth==null) {
           cloudbuttonclickStepiHealth = new CloudbuttonclickStepiHealth("CloudClickStep");
           cloudbuttonclickStepiHealth.setStepTitle(getTitleResId());
       }
        return  cloudbuttonclickStepiHealth;

    }

    /**
     * Reached from the Bluetooth-off fallback, from the Bluetooth-success step and from a "retry"
     * on the device-not-detected step, so all three share this one instance.
     */
    private Step getConnectMobiletobluetooth (){
        if (connectMobiletobluetoothStepiHealth==null){
            connectMobiletobluetoothStepiHealth = new ConnectMobiletobluetoothStepiHealth("ConnectPhoneToBluetoothStep");
            connectMobiletobluetoothStepiHealth.setStepTitle(getTitleResId());

        }
        return connectMobiletobluetoothStepiHealth;
    }
    private Step getContinuewithoutconnectStepiHealth (){
        if (continuewithoutconnectStepiHealth==null){
            continuewithoutconnectStepiHealth = new ContinuewithoutconnectStepiHealth("ContinuewithoutconnectStep");
            continuewithoutconnectStepiHealth.setStepTitle(getTitleResId());

        }
        return continuewithoutconnectStepiHealth;
    }
    private Step getFinalStepiHealth (){
        if (finalStepiHealth==null){
            finalStepiHealth = new FinalStepiHealth("FinalStep");
            finalStepiHealth.setStepTitle(getTitleResId());

        }
        return finalStepiHealth;
    }



    private Step getTakereadingStepiHealth() {
        if (takereadingStepiHealth == null){
            takereadingStepiHealth = new TakereadingStepiHealth("TakereadingStep");
            takereadingStepiHealth.setStepTitle(getTitleResId());

        }
        return takereadingStepiHealth;
    }

    /**
     * Identifier "yesnoStep" is the one step with a way back, because getStepBeforeStep maps it to
     * the initial step.
     */
    private Step getYesnoStepiHealth() {
        if (secondstep == null){
            secondstep = new secondStepiHealth("yesnoStep");
            secondstep.setStepTitle(getTitleResId());
        }
        return secondstep;
    }


    private Step getInitialStep() {
        if (initialStep == null){
            initialStep = new InitialStepiHealth("InitialStepiHealth");
            initialStep.setStepTitle(getTitleResId());
        }

        return initialStep;
    }

    private Step getMeasurementPreparationStepiHealth(){
        if (measurementPreparationStepiHealth == null){
            measurementPreparationStepiHealth = new MeasurementPreparationStepiHealth("MeasurementpreparationStep");
            measurementPreparationStepiHealth.setStepTitle(getTitleResId());

        }

        return measurementPreparationStepiHealth;

    }
    private Step getSelectArmStepiHealth() {
        if (selectarmStepiHealth == null){
            selectarmStepiHealth = new SelectarmStepiHealth("SelectArmStep");
            selectarmStepiHealth.setStepTitle(getTitleResId());

        }
        return selectarmStepiHealth;
    }

    public Step getBluetoothSucessfulStepiHealth() {
        if (bluetoothSucessfulStepiHealth == null){
            bluetoothSucessfulStepiHealth = new BluetoothSucessfulStepiHealth("BluetoothSucessStep");
            bluetoothSucessfulStepiHealth.setStepTitle(getTitleResId());

        }

        return bluetoothSucessfulStepiHealth;

    }

    /**
     * Reached from the cloud step on "off" and from the connect step when its status is "off".
     */
    public Step getBluetoothOffStepiHealth() {
        if (bluetoothOffStepiHealth== null){
            bluetoothOffStepiHealth = new BluetoothOffStepiHealth("BluetoothoffStep");
            bluetoothOffStepiHealth.setStepTitle(getTitleResId());

        }
        return bluetoothOffStepiHealth;
    }

    /**
     * Returned when the connect step reports "success". Its own "getStep" value then picks the
     * upload step or device-not-detected.
     */
    public Step getConnectionSuccessfulStepIHealth() {
        if (connectionSucessfulStepiHealth == null){
            connectionSucessfulStepiHealth= new ConnectionSucessfulStepiHealth("ConnectionsucessfullStep");
            connectionSucessfulStepiHealth.setStepTitle(getTitleResId());

        }

        return connectionSucessfulStepiHealth;

    }

    @Override
    public TaskProgress getProgressOfCurrentStep(Step step, TaskResult taskResult) {
        // Only the first three steps report progress, always out of a total of 8. For example,
        // "yesnoStep" gives TaskProgress(2, 8), while a null step or any later step gives 0 of 8.
        int progress = 0;
        if (step != null) {
            String identifier = step.getIdentifier();
            switch (identifier) {
                case "InitialStepiHealth":
                    progress = 1;
                    break;
                case "yesnoStep":
                    progress = 2;
                    break;
                case "CloudClickStep":
                    progress =3;
                    break;
                default:
                    progress = 0;
                    break;
            }
        }
        return new TaskProgress(progress, 8);
    }

    @Override
    public Step getStepAfterStep(Step step, TaskResult taskResult) {
        Step result;
        String identifier;
        if (step == null) {
            result = getInitialStep();
        } else {
            identifier = step.getIdentifier();
            switch (identifier) {
                case "InitialStepiHealth":
                    result=getYesnoStepiHealth();
                    break;
                case "yesnoStep":
                    result=getMeasurementPreparationStepiHealth();
                    break;
               case "MeasurementpreparationStep":
                    result = getSelectArmStepiHealth();
                    break;
                case "SelectArmStep":
                    result = getAfterarmselectionStepiHealth();

                    break;
                case "AfterarmselectionStep":
                    result = getTakereadingStepiHealth();

                    break;
                case "TakereadingStep":
                    result = getCloudbuttonclickStepiHealth();

                    break;

                case "CloudClickStep":
                    TaskResult cloucclick = taskResult;
                    if (cloucclick!=null){

                        // Reads the "getStep" value of the CloudClickStep result: "off" leads to
                        // the Bluetooth-off step and "on" to the Bluetooth-success step. Any other
                        // value, or a null taskResult, continues into the BluetoothoffStep case
                        // below.
                        Object bluetooth_status = cloucclick.getStepResult("CloudClickStep").getResultForIdentifier("getStep");
                        if (bluetooth_status.equals("off")){
                            return getBluetoothOffStepiHealth();
                        }
                        else if (bluetooth_status.equals("on")) {
                            return getBluetoothSucessfulStepiHealth();
                        }
                    }
                    // falls through to the Bluetooth-off checks
                case "BluetoothoffStep":
                    TaskResult Bluetoothoffresult = taskResult;
                    if (Bluetoothoffresult!=null){
                        // From the Bluetooth-off step, a "getStep" of "on" goes to Bluetooth
                        // success. Otherwise an "actionforclick" of "continueclick" goes to
                        // continue-without-connect. In every other case, and always when
                        // taskResult is null, the connect step follows.
                        Object bluetoothstep_staus = Bluetoothoffresult.getStepResult("BluetoothoffStep").getResultForIdentifier("getStep");
                        if (bluetoothstep_staus.equals("on"))
                            return getBluetoothSucessfulStepiHealth();
                        else if (Bluetoothoffresult.getStepResult("BluetoothoffStep").getResultForIdentifier("actionforclick").equals("continueclick"))
                            return getContinuewithoutconnectStepiHealth();

                    }
                    result = getConnectMobiletobluetooth();
                    break;

                case "DevicenotdetectedStep":
                    // Stays null unless one of the two values below matches.
                    result = null;
                    TaskResult devicenotdetected = taskResult;
                    if (devicenotdetected!=null){
                        // Both values are read from the same "getStep" entry. "retry" leads back
                        // to the connect step, "continueclick" leads to continue-without-connect,
                        // and anything else leaves the result null.
                        Object retry = devicenotdetected.getStepResult("DevicenotdetectedStep").getResultForIdentifier("getStep");
                        Object continuestep = devicenotdetected.getStepResult("DevicenotdetectedStep").getResultForIdentifier("getStep");

                        if (retry.equals("retry")){
                            result = getConnectMobiletobluetooth();
                        }
                        else if (continuestep.equals("continueclick")){

                            result = getContinuewithoutconnectStepiHealth();
                        }

                    }
                    break;
                case "ContinuewithoutconnectStep":
                    // Continue-without-connect has no next step here.
                    result = null;
                break;
                case "BluetoothSucessStep":
                    // After Bluetooth is on, the connect step always follows.
                    result = getConnectMobiletobluetooth();
                    break;
                // "success", "fail" and "off" return early; any other status, or a null
                // taskResult, goes to the device-not-detected step.
                case "ConnectPhoneToBluetoothStep":
                    TaskResult connect = taskResult;
                    if (connect!=null) {

                        Object conn_status = connect.getStepResult("ConnectPhoneToBluetoothStep").getResultForIdentifier("getStep");
                        if (conn_status.equals("success")) return getConnectionSuccessfulStepIHealth();

                        else if (conn_status.equals("fail")) return getDeviceNotDetectedStepiHealth();
                        else if (conn_status.equals("off")) return getBluetoothOffStepiHealth();
                    }
                    return getDeviceNotDetectedStepiHealth();
                case "ConnectionsucessfullStep":
                    TaskResult connection = taskResult;
                    if (connection!=null)
                    {
                        // "next" goes to the upload step and "fail" to device-not-detected. Any
                        // other value, or a null taskResult, continues into the upload checks
                        // below.
                        Object connection_cond = connection.getStepResult("ConnectionsucessfullStep").getResultForIdentifier("getStep");
                        if (connection_cond.equals("next")) return getUploadDataStepiHealth();
                        else if (connection_cond.equals("fail")) return getDeviceNotDetectedStepiHealth();
                    }
                    // falls through to the upload checks

                case "UploaddataStep":
                    TaskResult uploadresult = taskResult;
                    // A null taskResult leads to the device-not-detected step, including when this
                    // case is reached from the connection-successful case.
                    if (uploadresult == null){
                        return getDeviceNotDetectedStepiHealth(); }
                        else {
                            // A "success" under "uploadstep" leads to the result step and "fail"
                            // leads to device-not-detected. Any other value continues to the final
                            // step.
                            Object uploadedstep = uploadresult.getStepResult("UploaddataStep").getResultForIdentifier("uploadstep");
                            if (uploadedstep.equals("success"))
                                return getResultStepiHealth();
                           else if (uploadedstep.equals("fail"))
                                return getDeviceNotDetectedStepiHealth();
                    }
                    // falls through to the final step

                case "ResultStep":
                    // The result step is always followed by the final step.
                    result= getFinalStepiHealth();
                    break;


               default:
                    // The final step and any unknown identifier return null.
                    result = null;
            }
        }
        return result;
    }

    @Override
    public Step getStepBeforeStep(Step step, TaskResult taskResult) {
        // Only "yesnoStep" has a previous step; every other identifier gives null.
        String identifier = step.getIdentifier();
        switch (identifier) {
            case "yesnoStep":
                return getInitialStep();
            default:
                return null;
        }

    }


    /**
     * The connect, connection-successful and upload branches all return this one cached instance.
     */
    public Step getDeviceNotDetectedStepiHealth() {
        if(deviceNotDetectedStepiHealth==null){
            deviceNotDetectedStepiHealth = new DeviceNotDetectedStepiHealth("DevicenotdetectedStep");
            deviceNotDetectedStepiHealth.setStepTitle(getTitleResId());

        }
        return deviceNotDetectedStepiHealth;
    }

    /**
     * Reached only after an upload that reports "success".
     */
    public Step getResultStepiHealth() {
        if (resultStepiHealth == null){
            resultStepiHealth = new ResultStepiHealth("ResultStep");
            resultStepiHealth.setStepTitle(getTitleResId());

        }

        return resultStepiHealth;

    }

    @Override
    public Step getStepWithIdentifier(String identifier) {
        // Returns null for every identifier, so no step can be looked up by name through this
        // task.
        return null;
    }

    @Override
    public void validateParameters() {

    }

    /**
     * A single title resource is used by every step in this task.
     */
    private int getTitleResId() {
        return R.string.ihealth_title;
    }

}
