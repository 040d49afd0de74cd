/*
 * Describes one app/device entry. Gson fills its public fields from the JSON keys of the same
 * names, and any key missing from the JSON leaves its field null.
 */
package com.thread.TURBO.model.validic;

import com.google.gson.annotations.SerializedName;

public class ValidicLocalApp {
    @SerializedName("id")
    public String id;

    @SerializedName("appDisplayName")
    public String appDisplayName;

    @SerializedName("appName")
    public String appName;

    @SerializedName("deviceDisplayName")
    public String deviceDisplayName;

    @SerializedName("deviceName")
    public String deviceName;

    @SerializedName("websiteUrl")
    public String websiteUrl;
}
