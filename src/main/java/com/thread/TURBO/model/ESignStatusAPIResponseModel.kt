/*
 * Gson fills these fields from an e-signature status reply: a numeric status code, error fields
 * typed Any so any JSON shape can land there, and a nested object holding the order status text.
 */
package com.thread.TURBO.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ESignStatusAPIResponseModel {

    @Expose
    @SerializedName("statusCode")
    var statusCode: Int? = null

    @Expose
    @SerializedName("errorMessage")
    var errorMessage: Any ?= null

    @Expose
    @SerializedName("errorCode")
    var errorCode: Any ?= null

   @Expose
    @SerializedName("data")
    var data: Data? = null
    class Data {

        @Expose
        @SerializedName("orderStatus")
        var orderStatus: String ?= null
    }

}
