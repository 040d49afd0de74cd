/*
 * Holds push-registration details that are fixed at construction. The constructor takes platform
 * first and appType last, not the order the fields are declared in.
 */
package com.thread.TURBO.bridge.body;

public class StudyPushMetaData {
    private String appType;
    private String platform;
    private String bundleId;

    public StudyPushMetaData(String platform, String bundleId, String appType){
        this.platform = platform;
        this.bundleId = bundleId;
        this.appType = appType;
    }
}
