/*
 * Callbacks that Device forwards parsed packets to. onSample gets the device channel as its index,
 * and a start flag marking a new curve.
 */
package com.zalsaren.spirobanksmartsdk;

public interface DeviceListener {

    void onUpdate(float progress, Device.UpdateStatus updateStatus, String message);

    void onCurveData(CurveData curveData);

    void onTestResult(TestResult testResult);

    void onSample(Device device, float sample, int index, boolean isStartSample);

    void onTestEnd(Device device);

    void onRetest(Device device);
}
