package com.thread.TURBO.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.body.MultiConsentBody;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.talberia.backbone.model.AssociatedConsent;
import org.talberia.backbone.model.Cohort;

/**
 * Sends the study's consent form (the agreement document) by e-mail, through the e-mail app the
 * participant picks; tells whether the chosen cohort's consents are signed.
 */
public final class ConsentFormUtils {

    private ConsentFormUtils() {
    }

    public static void emailConsent(Context context) {
        // The agreement document is read as HTML and flattened to plain text for the e-mail body.
        File agreement = new File(MainApp.storageManager.getResourceManager().generateAbsolutePath(context, 0, "agreement"));
        String text = "";
        try {
            text = Html.fromHtml(new String(Files.readAllBytes(agreement.toPath()), StandardCharsets.UTF_8), Html.FROM_HTML_MODE_LEGACY).toString();
        } catch (IOException e) {
            // Without the document on the device the e-mail goes out with its subject only.
        }
        // The message/rfc822 type offers the chooser apps that handle e-mail.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("message/rfc822")
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.rsb_consent_form_title))
                .putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is shown every time, titled with the consent form title.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.rsb_consent_form_title)));
    }

    /**
     * True when every consent of the chosen cohort has been signed (or no cohort was chosen).
     */
    public static boolean checkCohortConsentDocSign(Context context) {
        Cohort cohort = MainApp.storageManager.getBridge().getCohort();
        if (cohort == null) {
            return true;
        }
        MultiConsentBody signed = MainApp.appComponents.getResourceBridge().getMultiConsentBody();
        // A cohort with no associated consents counts as fully signed.
        for (AssociatedConsent consent : cohort.getAssociatedConsentList()) {
            boolean found = false;
            // With no signed consents on record, any consent of the cohort counts as unsigned.
            if (signed != null && signed.getConsents() != null) {
                for (MultiConsentBody.Consents signedConsent : signed.getConsents()) {
                    // A consent with a null id never matches; duplicate signed entries do no harm.
                    found |= consent.consentId != null && consent.consentId.equals(signedConsent.consentId);
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
