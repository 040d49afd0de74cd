/*
 * Gson model of one user's profile, mapping each JSON key of the same name onto a private field;
 * only id and userRole are readable from outside.
 */
package com.thread.TURBO.IRBScreen;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("workNumber")
    private String workNumber;
    @SerializedName("userRole")
    private String userRole;
    @SerializedName("status")
    private String status;
    /**
     * These booleans stay false when the JSON omits otpVerified or profileCompleted, since Gson
     * leaves missing keys at the field default.
     */
    @SerializedName("otpVerified")
    private boolean otpVerified;
    @SerializedName("profileCompleted")
    private boolean profileCompleted;
    @SerializedName("onBoarding")
    private String onBoarding;
    @SerializedName("licenseType")
    private String licenseType;
    @SerializedName("username")
    private String username;

    public String getId() {
        return id;
    }

    public String getUserRole() {
        return userRole;
    }
}
