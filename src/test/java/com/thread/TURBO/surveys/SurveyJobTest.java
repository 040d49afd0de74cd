package com.thread.TURBO.surveys;

import static com.thread.TURBO.surveys.SurveySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SurveyTaskActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.talberia.backbone.ui.views.SubmitBar;

/**
 * A survey opened from the Activities tab, answered step by step (skip rules included) and
 * finished: the result is saved, uploaded by the data sync, and the server holds the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobTest {

    @Test
    public void surveyFromTheActivitiesTabIsSavedAndUploaded() throws Exception {
        MainActivity main = startSignedIn();
        openTask(main, "Daily check");
        Intent open = awaitStarted(SurveyTaskActivity.class);
        SurveyTaskActivity survey = Robolectric.buildActivity(SurveyTaskActivity.class, open).setup().get();
        idle(100);

        next(survey);                                   // intro
        type(survey, "Ann");
        next(survey);
        type(survey, "40");
        next(survey);
        // Answering "No" makes the skip rule jump past "cigs". The next assertion and the missing
        // "cigs" answer both check that.
        click(step(survey).findViewById(2));            // smoker: No ...
        next(survey);
        assertEquals("weight", stepId(survey));         // ... skips "cigs"
        type(survey, "72.5");
        next(survey);
        click(step(survey).findViewById(2));            // colour: Blue
        next(survey);
        // Two choices are stored as one answer, joined by ", ".
        click(step(survey).findViewById(1));            // symptoms: Cough and Fever
        click(step(survey).findViewById(2));
        next(survey);
        click(find(step(survey).findViewById(org.talberia.backbone.R.id.rsb_survey_content_container), android.widget.TextView.class));
        // Confirming the date dialog without changing it keeps its preset day.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        next(survey);                                   // visit: today
        type(survey, "8");
        next(survey);                                   // sleep
        assertTrue(stepId(survey).endsWith("VASInstruction"));
        next(survey);                                   // the scale's instructions (phone)
        slide(survey, 7);
        next(survey);                                   // mood
        slide(survey, 35);
        next(survey);                                   // vas
        find(step(survey), Spinner.class).setSelection(2);
        next(survey);                                   // level: High
        click(step(survey).findViewById(1));
        next(survey);                                   // picture: Rain
        type(survey, "ann@example.org");
        next(survey);
        ((EditText) step(survey).findViewById(R.id.etNumber)).setText("4");
        // This step moves on with its own btnnext, not the submit bar.
        click(step(survey).findViewById(R.id.btnnext)); // Wong-Baker face 4
        assertEquals("done", stepId(survey));
        click(step(survey).findViewById(R.id.btDone));

        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        // The result is handed to the home screen by hand. The data sync then uploads it, and the
        // test waits for exactly one survey record.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(survey).getResultIntent());
        await(() -> participant.records("surveys").size() == 1);

        Map<String, String> answers = new HashMap<>();
        for (JsonElement a : participant.records("surveys").get(0).getAsJsonObject().getAsJsonArray("results")) {
            JsonObject o = a.getAsJsonObject();
            // An answer without answerText maps to null, so a skipped question is told apart by
            // containsKey.
            answers.put(o.get("questionId").getAsString(), o.has("answerText") ? o.get("answerText").getAsString() : null);
        }
        assertEquals("Ann", answers.get("name"));
        assertEquals("40", answers.get("age"));
        assertEquals("No", answers.get("smoker"));
        assertFalse(answers.containsKey("cigs"));
        assertEquals("72.5", answers.get("weight"));
        assertEquals("Blue", answers.get("colour"));
        assertEquals("Cough, Fever", answers.get("symptoms"));
        assertEquals("8", answers.get("sleep"));
        assertEquals("7", answers.get("mood"));
        assertEquals("35", answers.get("vas"));
        assertEquals("High", answers.get("level"));
        assertEquals("2", answers.get("picture"));
        assertEquals("ann@example.org", answers.get("email"));
        assertEquals("4", answers.get("pain"));
    }

    static View step(SurveyTaskActivity survey) {
        return survey.findViewById(org.talberia.backbone.R.id.rsb_current_step);
    }

    static String stepId(SurveyTaskActivity survey) {
        return (String) step(survey).getTag(org.talberia.backbone.R.id.rsb_step_layout_id);
    }

    static void next(SurveyTaskActivity survey) {
        // Presses the submit bar's positive action, the one that moves to the next step.
        click(((SubmitBar) step(survey).findViewById(org.talberia.backbone.R.id.rsb_submit_bar)).getPositiveActionView());
    }

    static void type(SurveyTaskActivity survey, String text) {
        // Types into the first EditText of the current step.
        find(step(survey), EditText.class).setText(text);
    }

    /** Drags the step's scale to the value, as the participant's finger would. */
    static void slide(SurveyTaskActivity survey, int value) {
        SeekBar bar = find(step(survey), SeekBar.class);
        // Only the listener is told, with fromUser true. The bar's own progress is left as it was.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, value, true);
    }
}
