/*
 * Request body for token renewal that sends the pid, device id and refresh token under their
 * serialized names. All values are fixed at construction.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenBody {

    @SerializedName("pid")
    private String pid;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("refreshToken")
    private String refreshToken;

    public RefreshTokenBody(String pid, String deviceId, String refreshToken) {
        this.pid = pid;
        this.deviceId = deviceId;
        this.refreshToken = refreshToken;
    }
}
