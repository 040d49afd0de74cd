/*
 * Request body for one study that lists the consents a participant signed. Each Consents entry
 * holds the names, a signature, and the consent's id and name, with optional disclaimers. The
 * static allConsents list is shared by every instance and is not tied to any one body.
 */
package com.thread.TURBO.bridge.body;

import java.util.ArrayList;
import java.util.List;

public class MultiConsentBody {
    private String studyId;
    private String studyName;
    private List<Consents> consents;
    public static List<MultiConsentBody.Consents> allConsents = new ArrayList<>();
    public MultiConsentBody(String studyId, String studyName, List<Consents> consents) {
        this.studyId = studyId;
        this.studyName = studyName;
        this.consents = consents;
    }

    public List<Consents> getConsents() { return consents; }

    public static class Consents {
        public String firstName;
        public String lastName;
        public String signature;
        public String consentId;
        public String consentName;
        List<ConsentDisclaimerBody> consentDisclaimer;
        /**
         * Parameter order is consentName then consentId, the reverse of the field order, so
         * callers must pass the name first. consentDisclaimer stays null with this constructor.
         */
        public Consents(String firstName, String lastName, String signature, String consentName, String consentId) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.signature = signature;
            this.consentId = consentId;
            this.consentName = consentName;
        }

        public Consents(String firstName, String lastName, String signature, String consentName, String consentId, List<ConsentDisclaimerBody> consentDisclaimer) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.signature = signature;
            this.consentId = consentId;
            this.consentName = consentName;
            this.consentDisclaimer=consentDisclaimer;
        }
    }
}
