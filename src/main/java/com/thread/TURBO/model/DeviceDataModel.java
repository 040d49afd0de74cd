/*
 * Collects one participant's device details in a study: token, platform and platform version,
 * model, make, registration status and endpoint ARN. The constructor copies these from its
 * arguments, fetches the device id itself, and fixes the two private fields.
 */
package com.thread.TURBO.model;

import com.thread.TURBO.MainApp;

public class DeviceDataModel {


    public String participantId;
    public String studyId;
    public String pdDeviceToken;
    public String pdDevicePlatform;
    public String  pdDevicePlatformVersion;
    public String  pdDeviceModel;
    public String  pdDeviceMake;
    public String  pdRegistrationStatus;
    public String  pdEndpointArn;
    public String deviceId;
    private String bundleId;
    private String appType;


    public DeviceDataModel(String participantId, String studyId, String pdDeviceToken, String pdDevicePlatform,
                           String pdDevicePlatformVersion, String pdDeviceModel, String pdDeviceMake,
                           String pdRegistrationStatus, String pdEndpointArn) {
        this.participantId = participantId;
        this.studyId = studyId;
        this.pdDeviceToken = pdDeviceToken;
        this.pdDevicePlatform = pdDevicePlatform;
        this.pdDevicePlatformVersion = pdDevicePlatformVersion;
        this.pdDeviceModel = pdDeviceModel;
        this.pdDeviceMake = pdDeviceMake;
        this.pdEndpointArn = pdEndpointArn;
        this.pdRegistrationStatus = pdRegistrationStatus;
        // The device id is read from MainApp.storageManager's bridge during construction, so that
        // storage manager must be ready before any instance is created.
        this.deviceId = MainApp.storageManager.getBridge().getDeviceId();
        // bundleId and appType are private with no accessors and always get fixed values: an empty
        // bundleId and the app type StudyApp.
        this.bundleId = "";
        this.appType = "StudyApp";
    }
}
