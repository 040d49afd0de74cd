/*
 * Gson response holding one status flag, which stays null when the key is absent.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnDemandStatusResponseModel {

    @SerializedName("status")
    @Expose
    public Boolean status = null;

}
