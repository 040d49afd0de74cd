/*
 * Gson body carrying one SMS opt-in flag under the key optInSMS.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

public class OptInSMSModel {
    @SerializedName("optInSMS")
    public Boolean optInSMS = null;

    public OptInSMSModel(Boolean optInSMS) {
        this.optInSMS = optInSMS;
    }

}
