/*
 * Models a document that a participant, caregivers and observers fill in and sign, for upload as
 * JSON through Gson and for passing around through Java serialization. create must run first: it
 * sets the ids, builds one input holder per role, and then places caregivers 1 and 2 and observers
 * 1 and 2 into the two lists that Gson writes. The holders for the participant, caregiver 0 and
 * observer 0 are kept only in fields. The paired setters keep each field and its list slot
 * pointing at the same object, and refreshDataOnBack swaps in empty holders for the participant
 * role.
 */
package com.thread.TURBO.model;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.thread.TURBO.bridge.body.ConsentDisclaimerBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParticipantDocumentUploadModel implements Serializable {

    @SerializedName("docId")
    public String docId;
    @SerializedName("docName")
    public String docName;

    @SerializedName("participantId")
    public String participantId;

    /**
     * Starts as an empty list and is not touched by create. setConsentDisclaimer can replace it,
     * even with null.
     */
    @SerializedName("consentDisclaimer")
    List<ConsentDisclaimerBody> consentDisclaimer = new ArrayList<>();

    /**
     * One input field on the document: its name, type and label, whether it is required, the text
     * entered, which role answered and in what order, local, UTC and offset timestamps, and its
     * box on the page given by pageNumber, x and y coordinates, width and height. The accessors
     * only read or write the fields and add no checks.
     */
    public static class responseList implements Serializable{
        @SerializedName("fieldName")
        public String fieldName;
        @SerializedName("fieldType")
        public String fieldType;
        @SerializedName("fieldLabel")
        public String fieldLabel;
        /**
         * Primitive fields like this stay false or 0 when the JSON key is missing, so an absent
         * value can't be told apart from a real false or zero.
         */
        @SerializedName("required")
        public boolean required;
        @SerializedName("responseText")
        public String responseText;

        @SerializedName("responseByRole")
        public String responseByRole;
        @SerializedName("roleOrder")
        public int roleOrder;

        @SerializedName("responseAtLocal")
        public String responseAtLocal;
        @SerializedName("responseAtUtc")
        public String responseAtUtc;
        @SerializedName("responseAtLocalOffset")
        public String responseAtLocalOffset;

        @SerializedName("width")
        public float width;

        @SerializedName("height")
        public float height;

        @SerializedName("xCoordinate")
        public float xCoordinate;
        @SerializedName("yCoordinate")
        public float yCoordinate;

        public String getFieldLabel() {
            return fieldLabel;
        }

        public void setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getFieldType() {
            return fieldType;
        }

        public void setFieldType(String fieldType) {
            this.fieldType = fieldType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Java lets a field and a method share the name isSkip; Gson reads the field and writes
         * the key isSkip, as the annotation says.
         */
        @SerializedName("isSkip")
        public boolean isSkip;
        @SerializedName("sequence")
        public int sequence;

        @SerializedName("id")
        public String id;
        @SerializedName("imageIconWidth")
        public float imageIconWidth;
        @SerializedName("imageIconHeight")
        public float imageIconHeight;
        @SerializedName("pageNumber")
        public int pageNumber;

        public float getImageIconWidth() {
            return imageIconWidth;
        }

        public void setImageIconWidth(float imageIconWidth) {
            this.imageIconWidth = imageIconWidth;
        }

        public float getImageIconHeight() {
            return imageIconHeight;
        }

        public void setImageIconHeight(float imageIconHeight) {
            this.imageIconHeight = imageIconHeight;
        }


        public String getResponseAtLocal() {
            return responseAtLocal;
        }

        public void setResponseAtLocal(String responseAtLocal) {
            this.responseAtLocal = responseAtLocal;
        }

        public String getResponseAtUtc() {
            return responseAtUtc;
        }

        public void setResponseAtUtc(String responseAtUtc) {
            this.responseAtUtc = responseAtUtc;
        }

        public String getResponseAtLocalOffset() {
            return responseAtLocalOffset;
        }

        public void setResponseAtLocalOffset(String responseAtLocalOffset) {
            this.responseAtLocalOffset = responseAtLocalOffset;
        }

        public String getResponseText() {
            return responseText;
        }

        public void setResponseText(String responseText) {
            this.responseText = responseText;
        }

        public String getResponseByRole() {
            return responseByRole;
        }

        public void setResponseByRole(String responseByRole) {
            this.responseByRole = responseByRole;
        }

        public int getRoleOrder() {
            return roleOrder;
        }

        public void setRoleOrder(int roleOrder) {
            this.roleOrder = roleOrder;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public boolean isSkip() {
            return isSkip;
        }

        public void setSkip(boolean skip) {
            isSkip = skip;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }
    }

    /**
     * The participant's holder is the only role holder written directly as a field, under the key
     * participantConfiguredDoc.
     */
    @SerializedName("participantConfiguredDoc")
    participantConfiguredDoc participantConfiguredInputs;
    /**
     * Transient, so Gson and Java serialization skip these six fields, and after either kind of
     * deserialization they are null until create or a setter fills them. Caregivers 1 and 2 and
     * observers 1 and 2 still reach the JSON through the lists below because create adds them
     * there; caregiver 0 and observer 0 are in no list, so this class writes their inputs nowhere.
     */
    transient careGiver0ConfiguredDoc careGiver0ConfiguredDocInputs;
    transient careGiver1ConfiguredDoc careGiver1ConfiguredDocInputs;
    transient careGiver2ConfiguredDoc careGiver2ConfiguredDocInputs;
    transient observer0ConfiguredDoc observer0ConfiguredDocInputs;
    transient observer1ConfiguredDoc observer1ConfiguredDocInputs;
    transient observer2ConfiguredDoc observer2ConfiguredDocInputs;

    /**
     * Holds one role's name, its field responses, and its signature and initials images. The
     * String fields go to JSON, while the Parcelable twins are transient and stay in memory only.
     */
    public static class participantConfiguredDoc implements Serializable{
        @SerializedName("firstName")
        public String firstName;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("responseList")
        public List<responseList> responseParticipantList = new ArrayList<>();
        @SerializedName("signatureImageData")
        public String signatureImageData;
        /**
         * A Parcelable need not be Serializable, so marking it transient keeps Java serialization
         * of this holder from failing on it; the value is lost across serialization.
         */
        public transient Parcelable signatureImgData;
        @SerializedName("initialImageData")
        public String initialImageData;
        public transient Parcelable initialImgData;
}
    /**
     * Same shape as the participant holder, with its list named responseCareGiverList. Unlike
     * caregivers 1 and 2 it doesn't extend CaregiverDoccumentModel, so it can't go into
     * careGiverConfiguredDoc.
     */
    public static class careGiver0ConfiguredDoc implements Serializable{
        @SerializedName("firstName")
        public String firstName;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("responseList")
        public List<responseList> responseCareGiverList = new ArrayList<>();
        @SerializedName("signatureImageData")
        public String signatureImageData;
        public transient Parcelable signatureImgData;
        @SerializedName("initialImageData")
        public String initialImageData;
        public transient Parcelable initialImgData;
    }

    /**
     * Extends CaregiverDoccumentModel so that create can place it in careGiverConfiguredDoc.
     */
    public static class careGiver1ConfiguredDoc extends CaregiverDoccumentModel implements Serializable {
        @SerializedName("firstName")
        public String firstName;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("responseList")
        public List<responseList> responseCareGiverList = new ArrayList<>();
        @SerializedName("signatureImageData")
        public String signatureImageData;
        public transient Parcelable signatureImgData;
        @SerializedName("initialImageData")
        public String initialImageData;
        public transient Parcelable initialImgData;
    }

    public static class careGiver2ConfiguredDoc extends CaregiverDoccumentModel implements Serializable {
        @SerializedName("firstName")
        public String firstName;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("responseList")
        public List<responseList> responseCareGiverList = new ArrayList<>();
        @SerializedName("signatureImageData")
        public String signatureImageData;
        public transient Parcelable signatureImgData;
        @SerializedName("initialImageData")
        public String initialImageData;
        public transient Parcelable initialImgData;
    }

    /**
     * Counterpart of caregiver 0 for observers: it is not an ObserverDoccumentModel, so it stays
     * out of observerConfiguredDoc.
     */
    public static class observer0ConfiguredDoc implements Serializable{
        @SerializedName("firstName")
        public String firstName;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("responseList")
        public List<responseList> responseObserverList = new ArrayList<>();
        @SerializedName("signatureImageData")
        public String signatureImageData;
        public transient Parcelable signatureImgData;
        @SerializedName("initialImageData")
        public String initialImageData;
        public transient Parcelable initialImgData;
    }
    /**
     * Extends ObserverDoccumentModel so that create can place it in observerConfiguredDoc, at
     * index 0 for observer 1 and index 1 for observer 2.
     */
    public static class observer1ConfiguredDoc extends ObserverDoccumentModel implements Serializable {
        @SerializedName("firstName")
        public String firstName;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("responseList")
        public List<responseList> responseObserverList = new ArrayList<>();
        @SerializedName("signatureImageData")
        public String signatureImageData;
        public transient Parcelable signatureImgData;
        @SerializedName("initialImageData")
        public String initialImageData;
        public transient Parcelable initialImgData;
    }
    public static class observer2ConfiguredDoc extends ObserverDoccumentModel implements Serializable {
        @SerializedName("firstName")
        public String firstName;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("responseList")
        public List<responseList> responseObserverList = new ArrayList<>();
        @SerializedName("signatureImageData")
        public String signatureImageData;
        public transient Parcelable signatureImgData;
        @SerializedName("initialImageData")
        public String initialImageData;
        public transient Parcelable initialImgData;
    }

    /**
     * Null until create runs, which puts caregiver 1 at index 0 and caregiver 2 at index 1; the
     * caregiver setters rely on those positions.
     */
    @SerializedName("careGiverConfiguredDocList")
    List<CaregiverDoccumentModel> careGiverConfiguredDoc ;

    /**
     * Same layout as the caregiver list: observer 1 at index 0 and observer 2 at index 1.
     */
    @SerializedName("observerConfiguredDocList")
    List<ObserverDoccumentModel> observerConfiguredDoc ;


    /**
     * Private; within this class create is the only caller.
     */
    private void setDocId(String docId) {
        this.docId = docId;
    }

    private void setDocName(String docName) {
        this.docName = docName;
    }

    /**
     * Sets docId, docName and participantId from the arguments, with id becoming participantId. It
     * then replaces every role holder with a fresh empty one and builds new lists, so calling it
     * again drops all earlier inputs, and references taken from the old lists no longer reflect
     * the model. The holders must exist before the list adds, since the lists store those same
     * objects.
     */
    public void create(String docId, String id,String docName){

        setDocName(docName);
        setDocId(docId);
        setParticipantId(id);

        participantConfiguredInputs = new participantConfiguredDoc();

        /** CareGiverReceptors **/
        careGiver0ConfiguredDocInputs = new careGiver0ConfiguredDoc();
        careGiver1ConfiguredDocInputs = new careGiver1ConfiguredDoc();
        careGiver2ConfiguredDocInputs = new careGiver2ConfiguredDoc();

        /** ObserverReceptors **/
        observer0ConfiguredDocInputs = new observer0ConfiguredDoc();
        observer1ConfiguredDocInputs = new observer1ConfiguredDoc();
        observer2ConfiguredDocInputs = new observer2ConfiguredDoc();

        careGiverConfiguredDoc = new ArrayList<>();
        observerConfiguredDoc = new ArrayList<>();

        //array list of receptors
        careGiverConfiguredDoc.add(careGiver1ConfiguredDocInputs);
        careGiverConfiguredDoc.add(careGiver2ConfiguredDocInputs);
        observerConfiguredDoc.add(observer1ConfiguredDocInputs);
        observerConfiguredDoc.add(observer2ConfiguredDocInputs);
    }

    public  participantConfiguredDoc getParticipantConfiguredInputs() {
        return participantConfiguredInputs;
    }

    public  careGiver0ConfiguredDoc getCareGiver0ConfiguredDocInputs() {
        return careGiver0ConfiguredDocInputs;
    }

    public careGiver1ConfiguredDoc getCareGiver1ConfiguredDocInputs() {
        return careGiver1ConfiguredDocInputs;
    }

    public careGiver2ConfiguredDoc getCareGiver2ConfiguredDocInputs() {
        return careGiver2ConfiguredDocInputs;
    }

    public observer0ConfiguredDoc getObserver0ConfiguredDocInputs() {
        return observer0ConfiguredDocInputs;
    }

    public observer1ConfiguredDoc getObserver1ConfiguredDocInputs() {
        return observer1ConfiguredDocInputs;
    }

    public observer2ConfiguredDoc getObserver2ConfiguredDocInputs() {
        return observer2ConfiguredDocInputs;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDocName() {
        return docName;
    }

    public String getDocId() {
        return docId;
    }

    /**
     * Returns the live list, so changes made by the caller change the model.
     */
    public List<ConsentDisclaimerBody> getConsentDisclaimer() {
        return consentDisclaimer;
    }

    /**
     * Joins first and last name with one space; Java string concatenation turns a null part into
     * the text null, so first name "Sam" with no last name gives "Sam null". Throws
     * NullPointerException while the holder is null, for example before create has run.
     */
    public String getParticipantName(){
        return participantConfiguredInputs.firstName+" "+participantConfiguredInputs.lastName;
    }
    /**
     * Same joining rule for each remaining role. After deserialization the transient holders are
     * null, so these methods throw until create or a setter restores them.
     */
    public String getCareGiver0Name(){
        return careGiver0ConfiguredDocInputs.firstName +" "+ careGiver0ConfiguredDocInputs.lastName;
    }
    public String getCareGiver1Name(){
        return careGiver1ConfiguredDocInputs.firstName+" "+careGiver1ConfiguredDocInputs.lastName;
    }
    public String getCareGiver2Name(){
        return careGiver2ConfiguredDocInputs.firstName+" "+ careGiver2ConfiguredDocInputs.lastName;
    }
    public String getObserver0Name(){
        return observer0ConfiguredDocInputs.firstName+" "+observer0ConfiguredDocInputs.lastName;
    }
    public String getObserver1Name(){
        return observer1ConfiguredDocInputs.firstName+" "+observer1ConfiguredDocInputs.lastName;
    }
    public String getObserver2Name(){
        return observer2ConfiguredDocInputs.firstName+" "+observer2ConfiguredDocInputs.lastName;
    }

    /**
     * Acts only when role equals "participant" and throws NullPointerException on a null role; any
     * other value changes nothing. It gives the participant, caregivers 0 to 2 and observer 0
     * empty holders, while observers 1 and 2 keep their inputs.
     */
    public void refreshDataOnBack(String role){

        if(role.equals("participant")){
            participantConfiguredInputs = new participantConfiguredDoc();
        }
        if(role.equals("participant")){
            // Caregiver 0 and observer 0 are in no list, so a plain field assignment is enough for
            // them; caregivers 1 and 2 go through setters instead.
            careGiver0ConfiguredDocInputs = new careGiver0ConfiguredDoc();
        }
        if(role.equals("participant")){
            // The new caregiver object replaces the previous instance in careGiverConfiguredDoc.
            setCareGiver1ConfiguredDocInputs(new careGiver1ConfiguredDoc());
        }
        if(role.equals("participant")){
            setCareGiver2ConfiguredDocInputs(new careGiver2ConfiguredDoc());
        }
        if(role.equals("participant")){
            observer0ConfiguredDocInputs = new observer0ConfiguredDoc();
        }
    }

    public void setParticipantConfiguredInputs(participantConfiguredDoc participantConfiguredInputs) {
        this.participantConfiguredInputs = participantConfiguredInputs;
    }

    public void setCareGiver0ConfiguredDocInputs(careGiver0ConfiguredDoc careGiver0ConfiguredDocInputs) {
        this.careGiver0ConfiguredDocInputs = careGiver0ConfiguredDocInputs;
    }

    /**
     * Keeps the field and list slot 0 on the same object. The list update is skipped while the
     * list is null, before create; on an empty list the set throws IndexOutOfBoundsException.
     */
    public void setCareGiver1ConfiguredDocInputs(careGiver1ConfiguredDoc careGiver1ConfiguredDocInputs) {
        this.careGiver1ConfiguredDocInputs = careGiver1ConfiguredDocInputs;
        if (careGiverConfiguredDoc != null) careGiverConfiguredDoc.set(0, careGiver1ConfiguredDocInputs);
    }

    /**
     * Writes slot 1, so the list needs at least two entries, as create leaves it.
     */
    public void setCareGiver2ConfiguredDocInputs(careGiver2ConfiguredDoc careGiver2ConfiguredDocInputs) {
        this.careGiver2ConfiguredDocInputs = careGiver2ConfiguredDocInputs;
        if (careGiverConfiguredDoc != null) careGiverConfiguredDoc.set(1, careGiver2ConfiguredDocInputs);
    }

    /**
     * Plain assignment, since observer 0 is in no list.
     */
    public void setObserver0ConfiguredDocInputs(observer0ConfiguredDoc observer0ConfiguredDocInputs) {
        this.observer0ConfiguredDocInputs = observer0ConfiguredDocInputs;
    }

    /**
     * Observer counterpart of the caregiver setters: it updates the field and
     * observerConfiguredDoc slot 0, and skips the list while it is null.
     */
    public void setObserver1ConfiguredDocInputs(observer1ConfiguredDoc observer1ConfiguredDocInputs) {
        this.observer1ConfiguredDocInputs = observer1ConfiguredDocInputs;
        if (observerConfiguredDoc != null) observerConfiguredDoc.set(0, observer1ConfiguredDocInputs);
    }

    public void setObserver2ConfiguredDocInputs(observer2ConfiguredDoc observer2ConfiguredDocInputs) {
        this.observer2ConfiguredDocInputs = observer2ConfiguredDocInputs;
        if (observerConfiguredDoc != null) observerConfiguredDoc.set(1, observer2ConfiguredDocInputs);
    }

    public void setConsentDisclaimer(List<ConsentDisclaimerBody> consentDisclaimer) {
        this.consentDisclaimer = consentDisclaimer;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }
}
