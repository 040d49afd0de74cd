/*
 * Request body that pairs the current and new password under the oldPassword and newPassword keys,
 * both fixed at construction.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.SerializedName;

public class PasswordBody {

    @SerializedName("oldPassword")
    private String oldPassword;
    @SerializedName("newPassword")
    private String newPassword;

    public PasswordBody(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
