/*
 * Outer JSON envelope that wraps a DisableItems object together with a flag saying whether a sync
 * is required.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDisableItems {

    /**
     * Key spelling and case must match the JSON exactly; the Boolean stays null when absent.
     */
    @SerializedName("isSyncrequired")
    @Expose
    private Boolean isSyncRequired;
    @SerializedName("ParticipantTaskNNotificationDisableConfigDTO")
    @Expose
    private DisableItems disableItems = null;

    public DisableItems getDisableItems() {
        return disableItems;
    }

    public void setDisableItems(DisableItems disableItems) {
        this.disableItems = disableItems;
    }

    public Boolean getSyncRequired() {
        return isSyncRequired;
    }

    public void setSyncRequired(Boolean syncRequired) {
        isSyncRequired = syncRequired;
    }

}
