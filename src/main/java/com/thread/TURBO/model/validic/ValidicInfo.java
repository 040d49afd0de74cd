/*
 * Wraps the single "marketPlaceUrl" value that Gson reads from JSON, exposed through a getter and
 * a setter.
 */
package com.thread.TURBO.model.validic;

import com.google.gson.annotations.SerializedName;

public class ValidicInfo {

    @SerializedName("marketPlaceUrl")
    private String marketPlaceUrl;


    public String getMarketPlaceUrl() {
        return marketPlaceUrl;
    }


    public void setMarketPlaceUrl(String marketPlaceUrl) {
        this.marketPlaceUrl = marketPlaceUrl;
    }

}
