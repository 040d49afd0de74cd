/*
 * Holds a start and end day read from JSON keys startDay and endDay; both are boxed Integers, so
 * an absent key gives null, not 0.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

public class Duration {

    @SerializedName("endDay")
    private Integer endDay;
    @SerializedName("startDay")
    private Integer startDay;

    public Integer getEndDay() {
        return endDay;
    }

    public void setEndDay(Integer endDay) {
        this.endDay = endDay;
    }

    public Integer getStartDay() {
        return startDay;
    }

    public void setStartDay(Integer startDay) {
        this.startDay = startDay;
    }

}
