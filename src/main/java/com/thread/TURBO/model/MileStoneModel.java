/*
 * One milestone entry decoded by Gson. Its Boolean and Integer fields are boxed, so a missing key
 * stays null and can be told apart from false or 0. The explicit no-argument constructor lets
 * isMilestoneSpan keep its false default after decoding.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

public class MileStoneModel {
    @SerializedName("isDoNotShowTimeline")
    private Boolean isDoNotShowTimeline;
    @SerializedName("milestoneDay")
    private Integer milestoneDay;
    @SerializedName("milestoneId")
    private String milestoneId;
    @SerializedName("milestoneName")
    private String milestoneName;
    @SerializedName("sortOrder")
    private Integer sortOrder;
    /**
     * Has no annotation, so Gson maps it under its field name; it starts as false, and
     * setMilestoneSpan can change it.
     */
    private Boolean isMilestoneSpan = false;

    public MileStoneModel() {
    }

    /**
     * The getter drops the "is" prefix of the field name. It returns null, not false, when
     * "isDoNotShowTimeline" was absent, so unboxing the result into a boolean throws
     * NullPointerException.
     */
    public Boolean getDoNotShowTimeline() {
        return isDoNotShowTimeline;
    }

    public Integer getMilestoneDay() {
        return milestoneDay;
    }

    public String getMilestoneId() {
        return milestoneId;
    }

    public String getMilestoneName() {
        return milestoneName;
    }

    public Boolean getMilestoneSpan() {
        return isMilestoneSpan;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setDoNotShowTimeline(Boolean doNotShowTimeline) {
        isDoNotShowTimeline = doNotShowTimeline;
    }

    public void setMilestoneDay(Integer milestoneDay) {
        this.milestoneDay = milestoneDay;
    }

    public void setMilestoneId(String milestoneId) {
        this.milestoneId = milestoneId;
    }

    public void setMilestoneName(String milestoneName) {
        this.milestoneName = milestoneName;
    }

    public void setMilestoneSpan(Boolean milestoneSpan) {
        isMilestoneSpan = milestoneSpan;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
}
