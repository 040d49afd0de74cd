/*
 * Carries the participant's first and last name, study id and name, and the eulaStatus flag. All
 * values are fixed in the constructor and there are no accessors, so the fields are only read when
 * the object is serialized.
 */
package com.thread.TURBO.bridge.body;

public class EULABody {



    /**
     * firstName : string
     * lastName : string
     * studyId : string
     * studyName : string
     * eulaStatus : true
     */

    private String firstName;
    private String lastName;
    private String studyId;
    private String studyName;
    private boolean eulaStatus;

    public EULABody(String firstName,String lastName,String studyId,String studyName,boolean eulaStatus) {

        this.firstName=firstName;
        this.lastName=lastName;
        this.studyId=studyId;
        this.studyName=studyName;
        this.eulaStatus=eulaStatus;

    }


}
