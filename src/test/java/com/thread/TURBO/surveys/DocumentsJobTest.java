/*
 * Robolectric tests that drive the documents task from a notification to the server, reading
 * results back through the participant's records. A notification intent starts MainActivity, which
 * starts DocumentsActivity, and each test then walks the steps by finding views inside whichever
 * step is currently shown. The step helper reads the activity's private currentStep by reflection
 * and matches it against the tags on the switcher's children, so every lookup sits inside await
 * until the expected step appears. The electronic-signature tests sign in as a reviewer first,
 * then turn on the shared study's eSignature flag and rewrite study.json, and the @After method
 * turns that flag off again.
 */
package com.thread.TURBO.surveys;

import static com.thread.TURBO.login.AppFlow.withText;
import static com.thread.TURBO.surveys.SurveySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.login.LoginSupport;
import com.thread.TURBO.ui.DocumentsActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.widget.DocumentSubmitBar;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.talberia.backbone.R;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.views.SignatureView;

/**
 * A document notification opens the documents (the task the registry holds): the list from the
 * server, the document, the signer's name, a signature drawn by finger, and the signed document
 * sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest {

    @Test
    public void aDocumentIsSignedWithADrawnSignatureAndSent() throws Exception {
        // The participant signs in before openDocuments delivers the notification intent to
        // MainActivity.
        signIn();
        DocumentsActivity documents = openDocuments();
        // assertSame checks identity: the activity must hold the very task object that the
        // localizer's registry returns for the documents id, not an equal copy.
        assertSame(MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_DOCUMENTS"), documents.getTask());
        // The document list comes from the server asynchronously, so this polls until the "Visit
        // consent" entry is in the current step.
        await(() -> withText(step(documents), "Visit consent") != null);

        // The list step's view is kept so the next wait can tell that a different step has
        // replaced it, rather than matching "Next" on a view that is still marked current.
        View signing = step(documents);
        click(withText(step(documents), "Sign"));
        await(() -> step(documents) != signing && withText(step(documents), "Next") != null); // the document fetched and shown
        click(withText(step(documents), "Next"));               // read the document
        ((EditText) step(documents).findViewById(com.thread.TURBO.R.id.first_name_et)).setText("Ann");
        ((EditText) step(documents).findViewById(com.thread.TURBO.R.id.last_name_et)).setText("Lee");
        click(withText(step(documents), "Next"));
        // The pad gets one short stroke, so there is ink for Submit to send as the signature
        // image.
        draw(find(step(documents), SignatureView.class));
        click(withText(step(documents), "Submit"));
        await(() -> withText(step(documents), "Your document has been sent") != null);

        // The first signatures record is the one this submission produced. Its name is the first
        // and last names joined by one space.
        JsonObject signed = participant.records("signatures").get(0).getAsJsonObject();
        assertEquals("doc-1", signed.get("docId").getAsString());
        assertEquals("Ann Lee", signed.get("name").getAsString());
        // imageData carries the drawn signature in Base64. Bytes 1 to 3 of the PNG file signature
        // spell "PNG", so this check shows the upload is a PNG image.
        byte[] png = Base64.decode(signed.get("imageData").getAsString(), Base64.DEFAULT);
        assertTrue(png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
    }

    /**
     * On a device where a site team member signed in (the IRB sign-in), a participant of an e-signature study
     * signs in; the document, once shown, starts its signing order; the participant signs on the provider's page
     * (fetched as the web view would), whose return the app takes; the order's status is polled until it is
     * completed, and the list then shows the document signed.
     */
    @Test
    public void aDocumentIsSignedElectronicallyAndTheListShowsItSigned() throws Exception {
        DocumentsActivity documents = openESignatureDocuments();
        WebView page = startSigning(documents);
        String html;
        // The test fetches the last URL loaded into the web view directly, as the web view itself
        // would.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The pattern captures everything after the first "url=" up to the next double quote. That
        // text is the address the page sends the browser on to.
        Matcher back = Pattern.compile("url=([^\"]+)").matcher(html);
        assertTrue(back.find());
        // The address is handed to the web view client as a redirect so the app can take the
        // provider's return.
        redirect(page, back.group(1));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        // The sent message appears only after the order's status has been polled to completion.
        await(() -> withText(step(documents), documents.getString(com.thread.TURBO.R.string.surveys_document_sent)) != null);
        // The submit bar's next action leads back to the list, which must then show the signed
        // label.
        click(find(step(documents), DocumentSubmitBar.class).getNextActionView());
        await(() -> withText(step(documents), documents.getString(com.thread.TURBO.R.string.label_signed)) != null);
        assertEquals("doc-1", participant.records("signatures").get(0).getAsJsonObject().get("docId").getAsString());
    }

    /** The provider reports the e-signature failed: the app goes back to the documents, and signing again opens the provider's page again. */
    @Test
    public void aFailedElectronicSignatureCanBeStartedAgain() throws Exception {
        DocumentsActivity documents = openESignatureDocuments();
        // Two rounds show that, after a failed return and its dialog, startSigning can reach the
        // provider's web view again.
        for (int attempt = 0; attempt < 2; attempt++) {
            // The error parameter in the return address is how the provider's failure reaches the
            // app.
            redirect(startSigning(documents), "https://esign.example/return?error=cancelled");
            AppFlow.press(DialogInterface.BUTTON_POSITIVE);  // "failed", back to the documents
        }
    }

    /**
     * study is shared static state. Resetting eSignature after every test keeps the flag from
     * reaching tests that expect plain signing, and the null check covers tests that never loaded
     * a study.
     */
    @After
    public void plainStudy() {
        if (study != null) study.eSignature = false;
    }

    /** A reviewer's device, a participant of an e-signature study signed in, and the documents opened. */
    private DocumentsActivity openESignatureDocuments() throws Exception {
        LoginSupport.signInAsReviewer();
        // The reviewer sign-in leaves a dialog open, and its No button dismisses it before the
        // participant signs in.
        click(AppFlow.dialog().findViewById(com.thread.TURBO.R.id.btn_no));
        signIn();
        // The in-memory flag and study.json on disk are both set before initSession, so the
        // rebuilt session reads electronicSignatureEnabled as true.
        study.eSignature = true;
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), STUDY + "/" + VERSION + "/assets/json/study.json").toPath(),
                "{\"studyDuration\":30,\"activityAllowed\":true,\"milestonesList\":[],\"electronicSignatureEnabled\":true}".getBytes());
        ((MainApp) RuntimeEnvironment.getApplication()).initSession();
        return openDocuments();
    }

    /** Signs the listed document, whose order opens the provider's page: that page's web view. */
    private static WebView startSigning(DocumentsActivity documents) throws Exception {
        await(() -> withText(step(documents), "Visit consent") != null);
        // The button is found by the localized label_sign string, so the lookup follows the
        // resources rather than a literal.
        click(withText(step(documents), documents.getString(com.thread.TURBO.R.string.label_sign)));
        await(() -> find(step(documents), DocumentSubmitBar.class) != null);
        // The submit bar's next action starts the signing order. The provider's page then shows up
        // as a WebView in the step.
        click(find(step(documents), DocumentSubmitBar.class).getNextActionView());
        await(() -> find(step(documents), WebView.class) != null);
        return find(step(documents), WebView.class);
    }

    /** The provider's page sends the web view on to URL, as its redirect would. */
    private static void redirect(WebView page, String url) {
        // Only the client's shouldOverrideUrlLoading is called and no page loads. The request
        // looks like a main-frame GET redirect with no gesture and no headers.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    private static DocumentsActivity openDocuments() throws InterruptedException {
        // The "Document" extra marks this as a documents notification, which MainActivity answers
        // by starting DocumentsActivity.
        Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Document", "Document")).setup();
        // Two seconds of main-looper time let delayed work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // DocumentsActivity is built from the exact intent MainActivity started, so it sees the
        // same extras.
        return Robolectric.buildActivity(DocumentsActivity.class, awaitStarted(DocumentsActivity.class)).setup().get();
    }

    /**
     * The view of the activity's current step among those the step switcher marks current (a step whose
     * documents arrive before its own swap has run leaves the earlier step marked too), or null until it shows.
     */
    private static View step(DocumentsActivity documents) {
        // currentStep is private and is read by reflection. Its identifier is compared with the
        // rsb_step_layout_id tag on each child view.
        String current = ((Step) ReflectionHelpers.getField(documents, "currentStep")).getIdentifier();
        ViewGroup switcher = (ViewGroup) documents.findViewById(R.id.rsb_current_step).getParent();
        // During a swap, several children can carry the current-step id, so the tag decides, and
        // the first matching child is returned.
        for (int i = 0; i < switcher.getChildCount(); i++) {
            View v = switcher.getChildAt(i);
            if (v.getId() == R.id.rsb_current_step && current.equals(v.getTag(R.id.rsb_step_layout_id))) return v;
        }
        return null;
    }

    private static void draw(SignatureView pad) {
        // All three events share down time t and are stamped 0, 10 and 20 ms later. They trace one
        // stroke from (10,10) through (60,40) to (90,50).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 50, 0));
    }
}
