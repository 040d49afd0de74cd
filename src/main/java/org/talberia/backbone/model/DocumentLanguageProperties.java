/*
 * Public fields map to json keys of the same names, and every getter returns its field unchanged,
 * so callers can read either one. Missing string keys leave their fields null.
 */
package org.talberia.backbone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The type Document language properties. This class contains the properties of different
 * documents for multilingual support.
 */
public class DocumentLanguageProperties implements Serializable {

    @SerializedName("pdfLink")
    public String pdfLink;

    @SerializedName("htmlDocument")
    public String htmlDocument;

    /**
     * The three requires flags are primitive booleans, so any flag whose key is missing from the
     * json stays false.
     */
    @SerializedName("requiresName")
    public boolean requiresName;

    @SerializedName("requiresBirthdate")
    public boolean requiresBirthdate;

    @SerializedName("requiresSignature")
    public boolean requiresSignature;

    /**
     * A nested json object parsed into a Language using that class's own snake_case keys. It is
     * null when the key is absent.
     */
    @SerializedName("language")
    public Language language;

    @SerializedName("id")
    public String id;

    @SerializedName("pdfName")
    public String pdfName;

    @SerializedName("investigatorLongDescription")
    public String investigatorLongDescription;

    @SerializedName("investigatorShortDescription")
    public String investigatorShortDescription;

    public String getPdfLink() {
        return pdfLink;
    }

    public String getHtmlDocument() {
        return htmlDocument;
    }

    public boolean isRequiresName() {
        return requiresName;
    }

    public boolean isRequiresBirthdate() {
        return requiresBirthdate;
    }

    public boolean isRequiresSignature() {
        return requiresSignature;
    }

    public Language getLanguage() {
        return language;
    }

    public String getId() {
        return id;
    }

    public String getPdfName() {
        return pdfName;
    }

    public String getInvestigatorLongDescription() {
        return investigatorLongDescription;
    }

    public String getInvestigatorShortDescription() {
        return investigatorShortDescription;
    }
}
