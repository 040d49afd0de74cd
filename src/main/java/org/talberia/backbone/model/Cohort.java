/*
 * Gson-mapped cohort owning a list of associated consents. Callers read the list through a getter
 * that never returns null, and toSort reorders the stored list in place by each consent's
 * sortOrder.
 */
package org.talberia.backbone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Cohort implements Serializable {

    @SerializedName("cohortId")
    public String cohortId;

    @SerializedName("cohortName")
    public String cohortName;

    @SerializedName("sortOrder")
    public int sortOrder;

    @SerializedName("associatedConsent")
    private List<AssociatedConsent> associatedConsent = new ArrayList<>();

    public List<AssociatedConsent> getAssociatedConsentList() {

        // If json set the list to null, this returns a fresh empty list, so adding to the returned
        // list does not change the cohort.
        return associatedConsent == null ? new ArrayList<>() : associatedConsent;
    }

    /**
     * Sorting the associated consent list according to order.
     */
    public void toSort() {
        // Ascending integer order, so sortOrder values 3, 1, 2 become 1, 2, 3. Collections.sort is
        // stable, so consents with equal sortOrder keep their relative order.
        if (associatedConsent != null) {
            Collections.sort(associatedConsent, new Comparator<AssociatedConsent>() {
                @Override
                public int compare(AssociatedConsent o1, AssociatedConsent o2) {
                    return Integer.valueOf(o1.sortOrder).compareTo(o2.sortOrder);
                }
            });
        }
    }
}
