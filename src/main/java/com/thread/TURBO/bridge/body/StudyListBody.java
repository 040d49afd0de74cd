/*
 * Holds a study-list result: a success flag and a list of studies, each with its id, name, version
 * id and the user's role. Both classes implement Serializable, so the whole object can be passed
 * or stored with Java serialization.
 */
package com.thread.TURBO.bridge.body;

import java.io.Serializable;
import java.util.List;

public class StudyListBody implements Serializable {
    /**
     * Stays null, not empty, when no list is set, so callers must check for null before iterating.
     */
    private List<Study> studies = null;
    private Boolean success;

    public List<Study> getStudies() {
        return studies;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setStudies(List<Study> studies) {
        this.studies = studies;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * Also Serializable, because Java serialization of the outer object fails if any element in
     * studies cannot be serialized.
     */
    public static class Study implements Serializable {
        private String studyId;
        private String studyName;
        private String studyVersionId;
        private String userRole;

        public String getStudyId() {
            return studyId;
        }

        public String getStudyName() {
            return studyName;
        }

        public String getStudyVersionId() {
            return studyVersionId;
        }

        public String getUserRole() {
            return userRole;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public void setStudyName(String studyName) {
            this.studyName = studyName;
        }

        public void setStudyVersionId(String studyVersionId) {
            this.studyVersionId = studyVersionId;
        }

        public void setUserRole(String userRole) {
            this.userRole = userRole;
        }
    }
}
