/*
 * Holds one document record for signing as read by Gson: its pre-signed download link, signing
 * state, disclaimers and the placement of fields to be filled for each role. Several Java names
 * differ from their JSON keys, so searches by key must use the annotation text. For example,
 * docName maps to fileName, preSignedUrl to fileURL and status to mode. The class and both nested
 * types implement Serializable, so a whole instance, lists included, can go through Java
 * serialization.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DocumentModel implements Serializable {

    /**
     * Fixed, so Java serialization does not compute a UID from the class shape; streams written
     * before a field change still load unless this is changed.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("docId")
    public String docId;
    @SerializedName("docName")
    public String fileName;
    @SerializedName("orderStatus")
    public String orderStatus;
    @SerializedName("preSignedUrl")
    public String fileURL;
    @SerializedName("status")
    public String mode;
    @SerializedName("consentId")
    public String consentId;
    @SerializedName("isParticipantSigned")
    public boolean isParticipantSigned;
    @SerializedName("participantSignedTime")
    public long signedTime;
    @SerializedName("configured")
    public boolean configured;

    @SerializedName("disclaimerConfigureList")
    public List<ConsentDisclaimerData> disclaimerConfigureList;

    @SerializedName("participantConfigureList")
    public List<ConfiguredFields> participantConfigureList;

    @SerializedName("careGiverConfigureList")
    public List<ConfiguredFields> careGiverConfigureList;

    @SerializedName("observerConfigureList")
    public List<ConfiguredFields> observerConfigureList;

    @SerializedName("configuredDocumentS3Url")
    public String configuredDocumentS3Url;

    @SerializedName("isParticipantSignatureProcessing")
    public boolean isParticipantSignatureProcessing;

    /**
     * One fillable box on a page, placed by x and y coordinates with width and height;
     * Serializable because lists of it sit inside the Serializable outer object.
     */
    public static class ConfiguredFields implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("docId")
        public String docId;
        @SerializedName("pageNumber")
        public int pageNumber;
        @SerializedName("fieldType")
        public String fieldType;
        @SerializedName("fieldLabel")
        public String fieldLabel;
        @SerializedName("xCoordinate")
        public float xCoordinate;
        @SerializedName("yCoordinate")
        public float yCoordinate;
        @SerializedName("width")
        public float width;
        @SerializedName("height")
        public float height;
        @SerializedName("role")
        public String role;
        @SerializedName("roleOrder")
        public int roleOrder;
        @SerializedName("required")
        public boolean required;
        @SerializedName("fieldName")
        public String fieldName;
        @SerializedName("fieldInstruction")
        public String fieldInstruction;
        @SerializedName("sequence")
        public int sequence;
        @SerializedName("imageIconWidth")
        public float imageIconWidth;
        @SerializedName("imageIconHeight")
        public float imageIconHeight;
    }

    public static class ConsentDisclaimerData implements Serializable {
        @SerializedName("disclaimerId")
        public String disclaimerId;
        @SerializedName("studyId")
        public String studyId;
        @SerializedName("id")
        public String id;
        @SerializedName("disclaimer")
        public String disclaimerBody;
        /**
         * JSON key required lands here, the same key ConfiguredFields uses, but under a different
         * field name.
         */
        @SerializedName("required")
        public boolean isDisclaimerRequired;
    }
}
