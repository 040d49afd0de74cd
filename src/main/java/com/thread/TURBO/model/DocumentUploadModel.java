/*
 * Carries a participant name and signature image data as JSON keys name and imageData.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

public class DocumentUploadModel {

    @SerializedName("name")
    public String participantName;
    @SerializedName("imageData")
    public String signature;
}
