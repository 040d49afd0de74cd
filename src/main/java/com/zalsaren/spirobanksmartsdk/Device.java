/*
 * Represents one connected spirometer. PacketParser calls its protected methods, and each of them
 * forwards the event to a single DeviceListener. startTest stores the chosen test type and asks
 * DeviceManager to send the matching start command. A listener must be set before packets arrive,
 * since every notify method calls it without a null check.
 */
package com.zalsaren.spirobanksmartsdk;

import android.content.Context;

public class Device {

    private DeviceInfo deviceInfo;

    private DeviceListener listener;

    private TestType testType;

    private int channel;

    private boolean busy = false;

    /**
     * Starts true, is cleared by the first notifySample, and is set again by retest and by the end
     * of a PefFev1 test, so the next sample is flagged as the start of a new curve.
     */
    private boolean firstSample;

    public enum TestType {
        PefFev1, Fvc
    }

    /**
     * Update status
     */
    public enum UpdateStatus {
        /**
         * An update is not going to be performed.
         */
        UpdateOFF,
        /**
         * An update is in progress.
         */
        UpdateInProgress,
        UpdateError,
        /**
         * Update completed.
         */
        UpdateComplete
    }

    /**
     * The connection id becomes the channel that every onSample call reports as its index.
     */
    protected Device(DeviceInfo deviceInfo, int connId, String address, String name) {
        this.deviceInfo = deviceInfo;
        this.channel = connId;
        this.firstSample = true;
    }


    protected TestType getTestType() {
        return testType;
    }

    protected void notifySample(float precision) {
        // The flag is passed before it is cleared, so only the first sample after a reset reaches
        // the listener with true.
        listener.onSample(this, precision, channel, firstSample);
        firstSample = false;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    protected void notifyTestResult(TestResult testResult) {
        listener.onTestResult(testResult);
    }

    protected void notifyCurveData(CurveData curveData) {
        listener.onCurveData(curveData);
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    protected void notifyUpdate(float progress, UpdateStatus updateStatus, String releaseNotes) {
        listener.onUpdate(progress, updateStatus, releaseNotes);
    }

    /**
     * Send command to the spirometer to start the test.
     */
    public void startTest(Context ctx, TestType testType) {
        // The type is stored before the command goes out, so finishTest and getTestType already
        // see it when the device answers.
        switch (testType) {
            case PefFev1:
                this.testType = TestType.PefFev1;
                DeviceManager.getInstance(ctx).sendCommand(DeviceManager.Command.COD_START_PefFev1);
                break;
            case Fvc:
                this.testType = TestType.Fvc;
                DeviceManager.getInstance(ctx).sendCommand(DeviceManager.Command.COD_START_Fvc);
                break;
        }
    }

    protected void onTick(int progress) {
    }

    protected void finishTest() {
        // An end packet during an Fvc test changes nothing and raises no callback.
        if (testType == TestType.PefFev1) {
            firstSample = true;
            listener.onTestEnd(this);
        }
    }

    protected void retest() {
        this.firstSample = true;
        // When busy is set, the flag is still reset but the listener is not told.
        if (!busy)
            listener.onRetest(this);
    }
}
