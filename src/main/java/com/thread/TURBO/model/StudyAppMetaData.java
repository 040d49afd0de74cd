/*
 * Parses app and study metadata from JSON into public fields; forceUpdate is false and
 * appGeneratedDate is 0 when their keys are absent.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudyAppMetaData implements Serializable {

    @SerializedName("appName")
    public String appName;

    @SerializedName("appVersion")
    public String appVersion;

    @SerializedName("appDownloadLink")
    public String appDownloadLink;

    @SerializedName("studyName")
    public String studyName;

    @SerializedName("clientId")
    public String clientId;

    @SerializedName("studyId")
    public String studyId;

    @SerializedName("forceUpdate")
    public boolean forceUpdate;

    @SerializedName("appGeneratedDate")
    public long appGeneratedDate;

    @SerializedName("platform")
    public String platform;

}
