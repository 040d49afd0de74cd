package org.talberia.backbone.model;

import java.io.Serializable;

/**
 * A signature a consent document asks for, and what it requires of the signer.
 */
public class ConsentSignature implements Serializable {

    /**
     * Kept exactly as passed; this class neither checks nor applies the format.
     */
    private final String signatureDateFormatString;

    /**
     * The three requirement flags start false, so a signature asks for nothing until a setter
     * turns one on.
     */
    private boolean requiresName;

    private boolean requiresBirthDate;

    private boolean requiresSignatureImage;

    public ConsentSignature(String identifier, String title, String signatureDateFormatString) {
        this.signatureDateFormatString = signatureDateFormatString;
    }

    public String getSignatureDateFormatString() {
        return signatureDateFormatString;
    }

    public boolean requiresName() {
        return requiresName;
    }

    public void setRequiresName(boolean requiresName) {
        this.requiresName = requiresName;
    }

    public boolean requiresBirthDate() {
        return requiresBirthDate;
    }

    public void setRequiresBirthDate(boolean requiresBirthDate) {
        this.requiresBirthDate = requiresBirthDate;
    }

    public boolean requiresSignatureImage() {
        return requiresSignatureImage;
    }

    public void setRequiresSignatureImage(boolean requiresSignatureImage) {
        this.requiresSignatureImage = requiresSignatureImage;
    }
}
