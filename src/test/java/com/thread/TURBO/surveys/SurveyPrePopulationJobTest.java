/*
 * Checks that a survey reopens with the participant's latest answers already filled in. A test
 * either adds a survey record to the signed-in participant's server records and opens the task
 * from home, or uses SurveySupport.reopenedAt with a single question and a single saved answer.
 * The steps are then walked with SurveyJobTest's next and step, and each answer is read back from
 * the step's views. Covered are text, integer, boolean, a 12-hour time and a medication answer
 * saved in several parts.
 */
package com.thread.TURBO.surveys;

import static com.thread.TURBO.login.AppFlow.withText;
import static com.thread.TURBO.surveys.SurveyJobTest.next;
import static com.thread.TURBO.surveys.SurveyJobTest.step;
import static com.thread.TURBO.surveys.SurveySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SurveyTaskActivity;

import java.text.DateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A survey with pre-population opens with the participant's latest answers (from the server)
 * already filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyPrePopulationJobTest {

    @Test
    public void earlierAnswersAreFilledInOnReopening() throws Exception {
        // Sign-in, participant and the home screen come from SurveySupport.
        MainActivity main = startSignedIn();
        // The server record holds answers for name, age and smoker, as the backend would return
        // them.
        participant.records("surveys").add(JsonParser.parseString("{\"surveyId\":\"daily_check\",\"results\":["
                + "{\"questionId\":\"name\",\"questionType\":\"Text\",\"answerText\":\"Ann\"},"
                + "{\"questionId\":\"age\",\"questionType\":\"Integer\",\"answerText\":\"40\"},"
                + "{\"questionId\":\"smoker\",\"questionType\":\"Boolean\",\"answerText\":\"No\",\"optionId\":\"smoker-0\"}]}"));

        openTask(main, "Daily check");
        // The survey activity is built from the intent the home screen started, then idled so the
        // pre-population can arrive.
        SurveyTaskActivity survey = Robolectric.buildActivity(SurveyTaskActivity.class, awaitStarted(SurveyTaskActivity.class)).setup().get();
        idle(100);

        // The first next passes the step before the name question; each later next moves one
        // question on.
        next(survey);
        assertEquals("Ann", find(step(survey), EditText.class).getText().toString());
        next(survey);
        assertEquals("40", find(step(survey), EditText.class).getText().toString());
        next(survey);
        // View id 2 is the smoker option the saved answer points to.
        assertTrue(((RadioButton) step(survey).findViewById(2)).isChecked());
    }

    /** A time answered in 12-hour form ("2:30 PM") comes back as the afternoon time. */
    @Test
    public void anAfternoonTimeIsFilledInWithItsHour() throws Exception {
        // reopenedAt opens a one-question survey with this saved answer; "2:30 PM" in 12-hour form
        // must come back as 14:30.
        SurveyTaskActivity activity = reopenedAt("{\"id\":\"lunch\",\"type\":\"SurveyQuestion\",\"body\":\"Lunch time\",\"constraints\":{\"type\":\"Time\",\"timeFormat\":\"12\"}}",
                "{\"questionId\":\"lunch\",\"questionType\":\"Time\",\"answerText\":\"2:30 PM\"}");
        Calendar halfPastTwo = Calendar.getInstance();
        halfPastTwo.set(Calendar.HOUR_OF_DAY, 14);
        halfPastTwo.set(Calendar.MINUTE, 30);
        // The expected text uses the device's short time format for 14:30, so the check holds in
        // any locale; it also serves as the assertion's message.
        String shown = DateFormat.getTimeInstance(DateFormat.SHORT).format(halfPastTwo.getTime());
        assertNotNull(shown, withText(step(activity), shown));
    }

    /** A medication answer saved in two "; "-separated parts comes back with the medications of both. */
    @Test
    public void medicationsOfEveryPartOfTheAnswerAreFilledIn() throws Exception {
        SurveyTaskActivity activity = reopenedAt("{\"id\":\"meds\",\"type\":\"MedicationSelector\",\"body\":\"Medications taken today\",\"constraints\":{\"content\":[{\"fileName\":\"meds\",\"options\":[]}]}}",
                "{\"questionId\":\"meds\",\"questionType\":\"MedicationSelector\",\"answerText\":\"[{\\\"medicationName\\\":\\\"Ibuprofen\\\",\\\"listImages\\\":[]}]; [{\\\"medicationName\\\":\\\"Paracetamol\\\",\\\"listImages\\\":[]}]\"}");
        // Each of the two parts holds one medication, so the selected list shows 2 items.
        assertEquals(2, ((RecyclerView) step(activity).findViewById(R.id.rv_selected_medications)).getAdapter().getItemCount());
    }
}
