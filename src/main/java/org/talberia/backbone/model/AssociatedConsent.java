/*
 * Gson-mapped record of one consent tied to a cohort; its sortOrder is the key Cohort.toSort uses
 * to order a cohort's consent list.
 */
package org.talberia.backbone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssociatedConsent implements Serializable {

    @SerializedName("comprehensionEnabled")
    public boolean comprehensionEnabled;

    @SerializedName("educationEnabled")
    public boolean educationEnabled;

    @SerializedName("consentId")
    public String consentId;

    @SerializedName("consentName")
    public String consentName;

    @SerializedName("sortOrder")
    public int sortOrder;

    /**
     * startAt and endAt have no SerializedName, so Gson matches them by their field names as
     * written.
     */
    public String startAt;

    public String endAt;

    @SerializedName("isDisclaimer")
    public boolean isDisclaimer;

    /**
     * Boxed Boolean starting at null, so a missing json key stays null and can be told apart from
     * an explicit false.
     */
    @SerializedName("documentAndSignatureEnabled")
    public Boolean documentAndSignatureEnabled = null;

    @SerializedName("digitalSignatureEnabled")
    public Boolean digitalSignatureEnabled = null;

}
