package org.talberia.backbone.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A consent document: its sections, the signatures it asks for and its review document.
 */
public class ConsentDocument implements Serializable {

    private String title;

    private int signaturePageTitle;

    private String signaturePageContent;

    private List<ConsentSection> sections;

    /**
     * Never null, unlike sections, which stays null until setSections is called.
     */
    private final List<ConsentSignature> signatures = new ArrayList<>();

    private String htmlFilePath;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSignaturePageTitle(int signaturePageTitle) {
        this.signaturePageTitle = signaturePageTitle;
    }

    public void setSignaturePageContent(String signaturePageContent) {
        this.signaturePageContent = signaturePageContent;
    }

    public List<ConsentSection> getSections() {
        return sections;
    }

    public void setSections(List<ConsentSection> sections) {
        this.sections = sections;
    }

    public void addSignature(ConsentSignature signature) {
        signatures.add(signature);
    }

    /**
     * Signatures are numbered in the order added. A missing index throws
     * IndexOutOfBoundsException.
     */
    public ConsentSignature getSignature(int index) {
        return signatures.get(index);
    }

    public void setHtmlFilePath(String htmlFilePath) {
        this.htmlFilePath = htmlFilePath;
    }

    /**
     * Where the review document is, inside the study's assets.
     */
    public String getHtmlReviewContent() {
        // Returns the path set by setHtmlFilePath, not the file's content.
        return htmlFilePath;
    }
}
