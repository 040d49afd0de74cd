/*
 * Holds one disclaimer whose json keys differ from its field names, plus a translated body that is
 * set only through its setter.
 */
package org.talberia.backbone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConsentDisclaimerData implements Serializable {
    @SerializedName("disclaimerId")
    private String disclaimerID;

    @SerializedName("disclaimer")
    private String disclaimerBody;

    /**
     * Starts as true, so when the "required" key is missing the disclaimer counts as required.
     */
    @SerializedName("required")
    private boolean isDisclaimerRequired = true;

    /**
     * This has no SerializedName and is not transient, so Gson would also read a "translatedBody"
     * key. Otherwise it stays null until setTranslatedBody is called.
     */
    private String translatedBody=null;

    public boolean isDisclaimerRequired() {
        return isDisclaimerRequired;
    }

    public void setDisclaimerRequired(boolean disclaimerRequired) {
        isDisclaimerRequired = disclaimerRequired;
    }

    public String getDisclaimerID() {
        return disclaimerID;
    }

    public void setDisclaimerID(String disclaimerID) {
        this.disclaimerID = disclaimerID;
    }

    public String getDisclaimerBody() {
        return disclaimerBody;
    }

    public void setDisclaimerBody(String disclaimerBody) {
        this.disclaimerBody = disclaimerBody;
    }

    public String getTranslatedBody() {
        return translatedBody;
    }

    public void setTranslatedBody(String translatedBody) {
        this.translatedBody = translatedBody;
    }
}
