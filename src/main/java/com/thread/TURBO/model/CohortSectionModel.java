package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.talberia.backbone.model.Cohort;

/**
 * Holds the cohorts read from the JSON key cohortSort and can put them in order by their
 * sortOrder.
 */
public class CohortSectionModel {

    @SerializedName("cohortSort")
    List<Cohort> cohort;


    public List<Cohort> getCohortList() {
        return cohort;
    }
    /**
     * Sorts the held list in place, so anyone already holding it from getCohortList sees the new
     * order, and does nothing when the list is null. sortOrder values are compared as Integer, so
     * 3 comes before 10, and equal values keep their order because Collections.sort is stable.
     */
    public void toSort(){
        if (cohort!=null)
            Collections.sort(cohort, new Comparator<Cohort>() {
                @Override
                public int compare(Cohort cohort1, Cohort cohort2) {
                    return Integer.valueOf(cohort1.sortOrder).compareTo(Integer.valueOf(cohort2.sortOrder));

                }
            });
    }

}
