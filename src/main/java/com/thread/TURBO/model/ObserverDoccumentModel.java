/*
 * Pairs two document configurations whose types are nested in ParticipantDocumentUploadModel; the
 * no-argument constructor leaves both fields null.
 */
package com.thread.TURBO.model;

public class ObserverDoccumentModel {

    ParticipantDocumentUploadModel.observer1ConfiguredDoc observer1ConfiguredDoc;
    ParticipantDocumentUploadModel.observer2ConfiguredDoc observer2ConfiguredDoc;

    public ObserverDoccumentModel(ParticipantDocumentUploadModel.observer1ConfiguredDoc observer1ConfiguredDoc, ParticipantDocumentUploadModel.observer2ConfiguredDoc observer2ConfiguredDoc) {
        this.observer1ConfiguredDoc =observer1ConfiguredDoc ;
        this.observer2ConfiguredDoc =observer2ConfiguredDoc ;
    }

    public ObserverDoccumentModel() {
    }



}
