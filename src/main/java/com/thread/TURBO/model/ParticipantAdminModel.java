package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-in body of a study-portal user (IRB reviewer).
 */
public class ParticipantAdminModel {
    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;
    /**
     * A primitive, so it is false unless set and Gson always writes it, even when false.
     */
    @SerializedName("webPortalLogIn")
    private boolean webPortalLogIn;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setWebPortalLogIn(boolean webPortalLogIn) {
        this.webPortalLogIn = webPortalLogIn;
    }
}
