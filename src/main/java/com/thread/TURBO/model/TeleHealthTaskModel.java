package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped telehealth task file; visitType names the visit kinds offered ("Videocall",
 * "Officevisit", "bothVisitType", or a pipe-separated list).
 */
public class TeleHealthTaskModel {

    /**
     * Stays null when the task file has no visitType key.
     */
    @SerializedName("visitType")
    private String visitType;

    public String getVisitType() {
        return visitType;
    }
}
