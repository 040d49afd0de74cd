package com.thread.TURBO.surveys;

import static com.thread.TURBO.surveys.SurveyJobTest.next;
import static com.thread.TURBO.surveys.SurveyJobTest.step;
import static com.thread.TURBO.surveys.SurveyJobTest.stepId;
import static com.thread.TURBO.surveys.SurveyJobTest.type;
import static com.thread.TURBO.surveys.SurveySupport.click;
import static com.thread.TURBO.surveys.SurveySupport.find;
import static com.thread.TURBO.surveys.SurveySupport.openSurvey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.thread.TURBO.ui.SurveyTaskActivity;

import java.util.Calendar;

import app.settings.LanguageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.talberia.backbone.R;
import org.talberia.backbone.result.Datacheck;

/**
 * SurveyTask's skip rules (a jump ahead, a jump to the end, a changed answer that undoes a jump),
 * the refusal of a required step left empty or of an answer past its limits, the soft check on an
 * empty answer, and a picked picture shown again on going back.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyRulesTest {

    @Test
    public void aRequiredStepLeftEmptyIsRefusedWithItsMessage() throws Exception {
        SurveyTaskActivity survey = openSurvey("daily_check");
        next(survey);
        next(survey);
        assertEquals("name", stepId(survey));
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
        type(survey, "15");
        next(survey);
        assertEquals("done", stepId(survey));
    }

    @Test
    public void changingAnAnswerRedoesTheJumpAndDropsTheSkippedAnswer() throws Exception {
        SurveyTaskActivity survey = atTheSmokerStep();
        click(step(survey).findViewById(1));            // smokes: Yes
        next(survey);
        assertEquals("cigs", stepId(survey));
        type(survey, "5");
        next(survey);
        assertNotNull(survey.getTaskResult().getStepResult("cigs"));

        up(survey);                                     // back to cigs ...
        up(survey);                                     // ... and to smoker
        assertEquals("smoker", stepId(survey));
        click(step(survey).findViewById(2));            // No, after all
        next(survey);
        assertEquals("weight", stepId(survey));
        assertNull(survey.getTaskResult().getStepResult("cigs"));
    }

    @Test
    public void aBareFractionIsRefusedWithItsMessage() throws Exception {
        SurveyTaskActivity survey = atTheSmokerStep();
        click(step(survey).findViewById(2));            // smokes: No
        next(survey);
        type(survey, ".5");
        next(survey);
        assertEquals("weight", stepId(survey));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rsb_invalid_answer_integer_under, "1.0"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureWithATextValueIsStillPickedOnGoingBack() throws Exception {
        SurveyTaskActivity survey = openSurvey("checks");
        click(step(survey).findViewById(1));            // sky: Rain
        next(survey);
        up(survey);
        assertEquals("sky", stepId(survey));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.rsb_warm_gray),
                ((ColorDrawable) step(survey).findViewById(1).getBackground()).getColor());
    }

    @Test
    public void aDatePastTheHardLimitIsRefusedInSpanish() throws Exception {
        LanguageManager.INSTANCE.applyLocale("es-ES");  // the participant's language, as the app applies it
        try {
            SurveyTaskActivity survey = dueOn(20);
            assertEquals("due", stepId(survey));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rsb_hard_less_than_data_check, "10 Jan 2024"),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            LanguageManager.INSTANCE.applyLocale("en-US");
        }
    }

    @Test
    public void anEmptyNumberGetsItsSoftCheckAndGoesOnWithIt() throws Exception {
        SurveyTaskActivity survey = atTheCountStep();
        next(survey);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rsb_soft_not_empty_data_check),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("pain", stepId(survey));
        assertEquals("count-1", ((Datacheck) survey.getTaskResult().getStepResult("count").getDataChecks().get(0)).id);
    }

    @Test
    public void aClearedFaceRatingIsSavedEmptyWithTheSoftCheck() throws Exception {
        SurveyTaskActivity survey = atThePainStep();
        face(survey, "4");
        assertEquals("done", stepId(survey));
        up(survey);
        face(survey, "");                               // the rating cleared, the soft check confirmed
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("done", stepId(survey));
        assertNull(survey.getTaskResult().getStepResult("pain").getResult());
        assertEquals("pain-1", ((Datacheck) survey.getTaskResult().getStepResult("pain").getDataChecks().get(0)).id);
    }

    @Test
    public void aFaceRatingGivenAfterCancellingTheSoftCheckCarriesNoCheck() throws Exception {
        SurveyTaskActivity survey = atThePainStep();
        face(survey, "");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        face(survey, "4");
        assertEquals("done", stepId(survey));
        assertNull(survey.getTaskResult().getStepResult("pain").getDataChecks());
    }

    /** A face question whose title is coloured (a "#" in it) and speaks of a percentage: the whole title is shown. */
    @Test
    public void aColouredFaceQuestionIsShownWhole() throws Exception {
        String title = "<span style=\"color:#c00\">How much does it hurt? (0-100%)</span>";
        SurveyTaskActivity survey = SurveySupport.reopenedAt("{\"id\":\"face\",\"type\":\"WongBaker\",\"formattedTitle\":" + JSONObject.quote(title) + "}", "");
        String page = page(step(survey).findViewById(com.thread.TURBO.R.id.selection_title_web));
        assertTrue(page, page.startsWith(title + "<br/>"));
    }

    /** The daily check opened, and Ann, aged 40, named: the smoker step. */
    private static SurveyTaskActivity atTheSmokerStep() throws Exception {
        SurveyTaskActivity survey = openSurvey("daily_check");
        next(survey);
        type(survey, "Ann");
        next(survey);
        type(survey, "40");
        next(survey);
        return survey;
    }

    /** The checks survey opened, the sky and a date before the limit picked: the count step. */
    private static SurveyTaskActivity atTheCountStep() throws Exception {
        return dueOn(5);
    }

    /** The checks survey opened, the sky picked and the due date set to that day of January 2024. */
    private static SurveyTaskActivity dueOn(int day) throws Exception {
        SurveyTaskActivity survey = openSurvey("checks");
        click(step(survey).findViewById(0));            // sky: Sun
        next(survey);
        click(find(step(survey).findViewById(R.id.rsb_survey_content_container), TextView.class));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.JANUARY, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        next(survey);
        return survey;
    }

    /** The count step answered: the Wong-Baker step. */
    private static SurveyTaskActivity atThePainStep() throws Exception {
        SurveyTaskActivity survey = atTheCountStep();
        type(survey, "3");
        next(survey);
        return survey;
    }

    /** Types the rating into the Wong-Baker step and presses its next button. */
    private static void face(SurveyTaskActivity survey, String rating) {
        ((EditText) step(survey).findViewById(com.thread.TURBO.R.id.etNumber)).setText(rating);
        click(step(survey).findViewById(com.thread.TURBO.R.id.btnnext));
    }

    /** The toolbar's back arrow: the previous step. */
    private static void up(SurveyTaskActivity survey) {
        shadowOf(survey).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page a web view shows: loadData's text read as the data: URL it is (cut at "#", "%" escapes undone), loadDataWithBaseURL's as given. */
    private static String page(WebView web) {
        ShadowWebView.LoadDataWithBaseURL given = shadowOf(web).getLastLoadDataWithBaseURL();
        return given != null ? given.data : Uri.decode(shadowOf(web).getLastLoadData().data.split("#")[0]);
    }
}
