/*
 * Holds a participant's site history as a list of SiteMeta entries, since the class itself extends
 * CopyOnWriteArrayList and an instance is the list. getLatestSiteInfo picks the entry with the
 * highest serial number without changing the stored order. Each SiteMeta is filled from JSON, with
 * the key "srNo" mapped to serialNo.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * model class which holds the site related meta data
 */
public class SiteInfo extends CopyOnWriteArrayList<SiteInfo.SiteMeta> {


    /**
     * returns latest site info based on serial no as sort key
     *
     * @return the site meta with the highest serial no, or null if empty
     */
    public SiteMeta getLatestSiteInfo() {
        // An empty list returns null from below, so callers must check for null before using the
        // result.
        if (!isEmpty()) {
            // Sorting a copy keeps this list's own order unchanged for other readers.
            List<SiteMeta> mSiteList = new ArrayList<>(this);
            // Ascending order by serialNo: entries with 3, 1, 2 become 1, 2, 3, so the last is the
            // one with 3. The sort is stable, so if two entries share the highest number, the one
            // later in the list is returned.
            Collections.sort(mSiteList, (siteMeta, t1) -> siteMeta.serialNo - t1.serialNo);
            return mSiteList.get(mSiteList.size() - 1);

        }
        return null;
    }

    /**
     * model class which holds the actual meta data
     */
    public static class SiteMeta implements Serializable{

        @SerializedName("participantId")
        private String participantId;

        @SerializedName("siteId")
        private String siteId;

        @SerializedName("startDate")
        private long startDate;

        @SerializedName("endDate")
        private long endDate;

        /**
         * JSON key is "srNo" while the Java name is serialNo; toString prints it under the JSON
         * name.
         */
        @SerializedName("srNo")
        private int serialNo;


        public long getEndDate() {
            return endDate;
        }

        public String getParticipantId() {
            return participantId;
        }

        public int getSerialNo() {
            return serialNo;
        }

        public String getSiteId() {
            return siteId;
        }

        public long getStartDate() {
            return startDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public void setParticipantId(String participantId) {
            this.participantId = participantId;
        }

        public void setSerialNo(int serialNo) {
            this.serialNo = serialNo;
        }

        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        @Override
        public String toString() {
            return "SiteMeta{" +
                    "participantId='" + participantId + '\'' +
                    ", siteId='" + siteId + '\'' +
                    ", startDate=" + startDate +
                    ", endDate=" + endDate +
                    ", srNo=" + serialNo +
                    '}';
        }
    }


}
