/*
 * Maps a consent document from JSON. It holds the document properties, its sections, a quiz, a
 * list of disclaimers and a list of document properties per language, each returned as-is by a
 * getter.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.talberia.backbone.model.ConsentDisclaimerData;
import org.talberia.backbone.model.ConsentSection;
import org.talberia.backbone.model.DocumentLanguageProperties;
import org.talberia.backbone.model.DocumentProperties;

public class ConsentSectionModel {

    /**
     * The JSON key documentProperties fills a field named properties, which getDocumentProperties
     * returns, so the key, field and getter names differ.
     */
    @SerializedName("documentProperties")
    DocumentProperties properties;
    @SerializedName("sections")
    List<ConsentSection> sections;
    ConsentQuizModel quiz;
    @SerializedName("listOfDisclaimer")
    List<ConsentDisclaimerData> listOfDisclaimers;
    /**
     * The key uses a lowercase d in listOfdocumentProperties and must be matched exactly as
     * spelled.
     */
    @SerializedName("listOfdocumentProperties")
    List<DocumentLanguageProperties> listOfdocumentProperties;

    public DocumentProperties getDocumentProperties() {
        return properties;
    }

    public List<ConsentSection> getSections() {
        return sections;
    }

    public ConsentQuizModel getQuiz() {
        return quiz;
    }

    public List<ConsentDisclaimerData> getListOfDisclaimers() {
        return listOfDisclaimers;
    }

    public List<DocumentLanguageProperties> getListOfdocumentProperties() {
        return listOfdocumentProperties;
    }
}
