/*
 * Serializable Gson body for uploading a file, carrying its name, a base64String payload and a
 * content type under matching JSON keys. The public fields and the getters and setters reach the
 * same values, and nothing here checks or encodes the payload.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostScreenShotModel implements Serializable {

    @SerializedName("fileName")
    public String fileName;
    @SerializedName("base64String")
    public String base64String;
    @SerializedName("contentType")
    public String contentType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBase64String() {
        return base64String;
    }

    public void setBase64String(String base64String) {
        this.base64String = base64String;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


}
