package com.thread.TURBO.surveys;

import static com.thread.TURBO.login.AppFlow.withText;
import static com.thread.TURBO.surveys.SurveySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.ui.DocumentsActivity;
import com.thread.TURBO.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talberia.backbone.R;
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
        signIn();
        Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Document", "Document")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class, awaitStarted(DocumentsActivity.class)).setup().get();
        assertSame(MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_DOCUMENTS"), documents.getTask());
        await(() -> withText(step(documents), "Visit consent") != null);

        View signing = step(documents);
        click(withText(step(documents), "Sign"));
        await(() -> step(documents) != signing && withText(step(documents), "Next") != null); // the document fetched and shown
        click(withText(step(documents), "Next"));               // read the document
        ((EditText) step(documents).findViewById(com.thread.TURBO.R.id.first_name_et)).setText("Ann");
        ((EditText) step(documents).findViewById(com.thread.TURBO.R.id.last_name_et)).setText("Lee");
        click(withText(step(documents), "Next"));
        draw(find(step(documents), SignatureView.class));
        click(withText(step(documents), "Submit"));
        await(() -> withText(step(documents), "Your document has been sent") != null);

        JsonObject signed = participant.records("signatures").get(0).getAsJsonObject();
        assertEquals("doc-1", signed.get("docId").getAsString());
        assertEquals("Ann Lee", signed.get("name").getAsString());
        byte[] png = Base64.decode(signed.get("imageData").getAsString(), Base64.DEFAULT);
        assertTrue(png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
    }

    private static View step(DocumentsActivity documents) {
        return documents.findViewById(R.id.rsb_current_step);
    }

    private static void draw(SignatureView pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 50, 0));
    }
}
