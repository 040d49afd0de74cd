package org.talberia.backbone.model;

import java.io.Serializable;

/**
 * What a consent document asks of the signer, and its review document.
 */
public class DocumentProperties implements Serializable {

    /**
     * Each flag defaults to false and htmlDocument to null; callers of getHtmlDocument must handle
     * null.
     */
    private boolean requiresSignature;

    private boolean requiresName;

    private boolean requiresBirthdate;

    private String htmlDocument;

    public boolean requiresSignature() {
        return requiresSignature;
    }

    public boolean requiresName() {
        return requiresName;
    }

    public boolean requiresBirthdate() {
        return requiresBirthdate;
    }

    public String getHtmlDocument() {
        return htmlDocument;
    }
}
