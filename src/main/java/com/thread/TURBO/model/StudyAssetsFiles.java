/*
 * Holds a study id, a version id and a signed URL through plain getters and setters, with fields
 * declared after the accessors and no serialization annotations.
 */
package com.thread.TURBO.model;

public class StudyAssetsFiles {

    public String getSignedURL() {
        return signedURL;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setSignedURL(String signedURL) {
        this.signedURL = signedURL;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    private String versionId;
    private String studyId;
    private String signedURL;

}
