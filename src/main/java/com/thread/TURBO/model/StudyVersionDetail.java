/*
 * Holds a study id, its current and new version ids, and a flag telling whether a new version
 * exists, through plain getters and setters with no serialization annotations.
 */
package com.thread.TURBO.model;

public class StudyVersionDetail {

    public boolean isNewVersionAvailable() {
        return isNewVersionAvailable;
    }

    public String getCurrentVersionId() {
        return currentVersionId;
    }

    public String getNewVersionId() {
        return newVersionId;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setCurrentVersionId(String currentVersionId) {
        this.currentVersionId = currentVersionId;
    }

    public void setNewVersionAvailable(boolean newVersionAvailable) {
        // Assigns without "this." because the parameter name differs from the field name.
        isNewVersionAvailable = newVersionAvailable;
    }

    public void setNewVersionId(String newVersionId) {
        this.newVersionId = newVersionId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    private String studyId;
    private String currentVersionId;
    private String newVersionId;
    private boolean isNewVersionAvailable;


}
