package com.thread.TURBO.surveys;

import static com.thread.TURBO.surveys.SurveyJobTest.next;
import static com.thread.TURBO.surveys.SurveyJobTest.step;
import static com.thread.TURBO.surveys.SurveySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonParser;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SurveyTaskActivity;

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
        MainActivity main = startSignedIn();
        // This answer record goes on the server after sign-in and before the survey opens, so the
        // survey's load of the latest answers can find it.
        participant.records("surveys").add(JsonParser.parseString("{\"surveyId\":\"daily_check\",\"results\":["
                + "{\"questionId\":\"name\",\"questionType\":\"Text\",\"answerText\":\"Ann\"},"
                + "{\"questionId\":\"age\",\"questionType\":\"Integer\",\"answerText\":\"40\"},"
                + "{\"questionId\":\"smoker\",\"questionType\":\"Boolean\",\"answerText\":\"No\",\"optionId\":\"smoker-0\"}]}"));

        openTask(main, "Daily check");
        // This uses the intent the app itself started, so the survey is built with the schedule
        // that the task list passed to it.
        SurveyTaskActivity survey = Robolectric.buildActivity(SurveyTaskActivity.class, awaitStarted(SurveyTaskActivity.class)).setup().get();
        // Gives the background fetch of the earlier answers time to finish before any step is
        // read.
        idle(100);

        // The survey opens on a step before name, so one next reaches the name step.
        next(survey);
        assertEquals("Ann", find(step(survey), EditText.class).getText().toString());
        next(survey);
        assertEquals("40", find(step(survey), EditText.class).getText().toString());
        next(survey);
        // View id 2 is the No option and id 1 is Yes, the same ids SurveyRulesTest clicks.
        assertTrue(((RadioButton) step(survey).findViewById(2)).isChecked());
    }
}
