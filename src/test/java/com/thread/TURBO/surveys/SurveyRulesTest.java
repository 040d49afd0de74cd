package com.thread.TURBO.surveys;

import static com.thread.TURBO.surveys.SurveyJobTest.next;
import static com.thread.TURBO.surveys.SurveyJobTest.step;
import static com.thread.TURBO.surveys.SurveyJobTest.stepId;
import static com.thread.TURBO.surveys.SurveyJobTest.type;
import static com.thread.TURBO.surveys.SurveySupport.click;
import static com.thread.TURBO.surveys.SurveySupport.openSurvey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.thread.TURBO.ui.SurveyTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.talberia.backbone.R;

/**
 * SurveyTask's skip rules (a jump ahead, a jump to the end, a changed answer that undoes a jump)
 * and the refusal of a required step left empty.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyRulesTest {

    @Test
    public void aRequiredStepLeftEmptyIsRefusedWithItsMessage() throws Exception {
        SurveyTaskActivity survey = openSurvey("daily_check");
        // The first next leaves the opening step. The second tries to leave the empty, required
        // name step and is refused, so the survey stays on name.
        next(survey);
        next(survey);
        assertEquals("name", stepId(survey));
        // The message is the library's default invalid-answer string, read from resources so the
        // check follows the test's locale.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rsb_invalid_answer_default), ShadowToast.getTextOfLatestToast());
        type(survey, "Ann");
        next(survey);
        assertEquals("age", stepId(survey));
    }

    @Test
    public void anAnswerUnderTheLimitJumpsToTheEnd() throws Exception {
        SurveyTaskActivity survey = openSurvey("daily_check");
        next(survey);
        type(survey, "Ann");
        next(survey);
        // 15 is under the age limit that jumps straight to done. 40 in the next test is not, so
        // that survey goes on to smoker.
        type(survey, "15");
        next(survey);
        assertEquals("done", stepId(survey));
    }

    @Test
    public void changingAnAnswerRedoesTheJumpAndDropsTheSkippedAnswer() throws Exception {
        SurveyTaskActivity survey = openSurvey("daily_check");
        next(survey);
        type(survey, "Ann");
        next(survey);
        type(survey, "40");
        next(survey);
        click(step(survey).findViewById(1));            // smokes: Yes
        next(survey);
        assertEquals("cigs", stepId(survey));
        type(survey, "5");
        next(survey);
        // The cigs answer is in the result before the jump is undone.
        assertNotNull(survey.getTaskResult().getStepResult("cigs"));

        // Each up goes back exactly one step, from the step after cigs to cigs, then to smoker.
        up(survey);                                     // back to cigs ...
        up(survey);                                     // ... and to smoker
        assertEquals("smoker", stepId(survey));
        click(step(survey).findViewById(2));            // No, after all
        next(survey);
        assertEquals("weight", stepId(survey));
        // With No, cigs is skipped and its earlier answer is removed from the result, not just
        // left unvisited.
        assertNull(survey.getTaskResult().getStepResult("cigs"));
    }

    /** The toolbar's back arrow: the previous step. */
    private static void up(SurveyTaskActivity survey) {
        // android.R.id.home is the toolbar's up arrow. The idle runs the step change it posts.
        shadowOf(survey).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
