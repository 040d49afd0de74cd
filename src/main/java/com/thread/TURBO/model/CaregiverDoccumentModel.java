/*
 * Pairs the configured document of each of two caregivers, using the two nested types of
 * ParticipantDocumentUploadModel. The fields are package-private and have no accessors, so only
 * code in this package reads them.
 */
package com.thread.TURBO.model;

public class CaregiverDoccumentModel {

    public CaregiverDoccumentModel(ParticipantDocumentUploadModel.careGiver1ConfiguredDoc  careGiver1ConfiguredDocDocid,
                                   ParticipantDocumentUploadModel.careGiver2ConfiguredDoc careGiver2ConfiguredDocDocid) {
    careGiver1ConfiguredDoc=careGiver1ConfiguredDocDocid;
    careGiver2ConfiguredDoc=careGiver2ConfiguredDocDocid;
    }

    /**
     * This constructor leaves both documents null.
     */
    public CaregiverDoccumentModel() {
    }

    ParticipantDocumentUploadModel.careGiver1ConfiguredDoc careGiver1ConfiguredDoc;
    ParticipantDocumentUploadModel.careGiver2ConfiguredDoc careGiver2ConfiguredDoc;

}
