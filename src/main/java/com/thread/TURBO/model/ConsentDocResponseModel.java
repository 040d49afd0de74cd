/*
 * A plain record of one participant's consent to a document in a study. It holds the status, the
 * creation and change times as longs, who created and changed it, and a first and last name.
 */
package com.thread.TURBO.model;

public class ConsentDocResponseModel {

    public String consentId;
    public boolean consentStatus;
    public String participantId;
    public String docId;
    public String studyId;
    public int id;
    public long createdTime;
    public long modifiedTime;
    public String createdBy;
    public String modifiedBy;
    public String firstName;
    public String lastName;
}
