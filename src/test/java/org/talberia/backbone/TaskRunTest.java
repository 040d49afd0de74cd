package org.talberia.backbone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.answerformat.ChoiceAnswerFormat;
import org.talberia.backbone.answerformat.InstructionAnswerFormat;
import org.talberia.backbone.answerformat.TextAnswerFormat;
import org.talberia.backbone.model.Choice;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.InstructionStep;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.storage.database.sqlite.DatabaseHelper;
import org.talberia.backbone.storage.file.PinCodeConfig;
import org.talberia.backbone.storage.file.SimpleFileAccess;
import org.talberia.backbone.storage.file.aes.AesProvider;
import org.talberia.backbone.task.OrderedTask;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.step.layout.SurveyStepLayout;
import org.talberia.backbone.ui.views.FixedSubmitBarLayout;
import org.talberia.backbone.ui.views.SubmitBar;

import java.util.ArrayList;

/**
 * ViewTaskActivity runs a task: it walks its steps forward and back, refuses a required question
 * left empty with the body's message, and hands back the collected results.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRunTest {

    private ViewTaskActivity activity;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // StorageAccess is initialised before the activity is built; no PIN is made here.
        StorageAccess.getInstance().init(new PinCodeConfig(1000L), new AesProvider(), new SimpleFileAccess(),
                new DatabaseHelper(context));

        QuestionStep name = new QuestionStep("name", "Your name", null, new TextAnswerFormat(50), null);
        // Required, so leaving it empty keeps the task on this step.
        name.setOptional(false);
        // Left optional, so it can be skipped; the values 1 and 2 are what the result holds.
        QuestionStep colour = new QuestionStep("colour", "Colour", null, new ChoiceAnswerFormat(
                AnswerFormat.ChoiceAnswerStyle.SingleChoice, new Choice<>("Red", 1), new Choice<>("Blue", 2)), null);
        OrderedTask task = new OrderedTask("task",
                new InstructionStep("intro", "Welcome", "<b>Hello</b>", null, new InstructionAnswerFormat()),
                name, colour);

        Intent intent = ViewTaskActivity.newIntent(context, task);
        activity = Robolectric.buildActivity(ViewTaskActivity.class, intent).setup().get();
        idle();
    }

    @Test
    public void walksTheStepsAndHandsBackTheResults() {
        assertEquals("intro", currentStepId());
        next();
        assertEquals("name", currentStepId());

        // An empty required answer keeps the step and toasts the default invalid-answer message.
        next();
        assertEquals("name", currentStepId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rsb_invalid_answer_default),
                ShadowToast.getTextOfLatestToast());

        ((EditText) currentStep().findViewById(R.id.value)).setText("Ann");
        next();
        assertEquals("colour", currentStepId());

        // Going back keeps the answer already entered.
        activity.onBackPressed();
        idle();
        assertEquals("name", currentStepId());
        assertEquals("Ann", ((EditText) currentStep().findViewById(R.id.value)).getText().toString());
        next();

        ((RadioButton) currentStep().findViewById(2)).performClick();
        // Next on the last step finishes the activity with RESULT_OK and the results.
        next();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TaskResult result = (TaskResult) shadowOf(activity).getResultIntent()
                .getSerializableExtra("ViewTaskActivity.ExtraTaskResult");
        assertNotNull(result);
        assertEquals("Ann", result.getStepResult("name").getResult());
        assertEquals(2, result.getStepResult("colour").getResult());
        assertNotNull(result.getEndDate());
    }

    @Test
    public void optionalQuestionCanBeSkipped() {
        next();
        ((EditText) currentStep().findViewById(R.id.value)).setText("Ann");
        next();
        assertTrue(currentStep() instanceof SurveyStepLayout);
        // The negative action skips the optional question, leaving its result null.
        submitBar().getNegativeActionView().performClick();
        idle();

        TaskResult result = (TaskResult) shadowOf(activity).getResultIntent()
                .getSerializableExtra("ViewTaskActivity.ExtraTaskResult");
        assertEquals(null, result.getStepResult("colour").getResult());
    }

    @Test
    public void leavingTheTaskHandsBackItsProgressToResumeFrom() {
        next();
        ((EditText) currentStep().findViewById(R.id.value)).setText("Ann");
        next();

        // A static flag, so it is set back to false at the end of this test.
        ViewTaskActivity.allowSaveProgress = true;
        activity.findViewById(R.id.rsb_clear_menu_item).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // The relaunched activity resumes from these static fields, so they are filled from the
        // result before it is built.
        ViewTaskActivity.taskResult1 = (ArrayList) data.getSerializableExtra("ViewTaskActivity.ExtraTaskResult");
        ViewTaskActivity.currentStep1 = (ArrayList) data.getSerializableExtra("ViewTaskActivity.ExtraStep");
        ViewTaskActivity.task1 = (ArrayList) data.getSerializableExtra("ViewTaskActivity.ExtraTask");

        // Built again from the same intent, it resumes at "colour" with the name answer kept.
        activity = Robolectric.buildActivity(ViewTaskActivity.class, activity.getIntent()).setup().get();
        idle();
        assertEquals("colour", currentStepId());
        assertEquals("Ann", activity.getTaskResult().getStepResult("name").getResult());
        ViewTaskActivity.allowSaveProgress = false;
    }

    private void next() {
        submitBar().getPositiveActionView().performClick();
        // Idles so the step change runs before the caller reads the current step.
        idle();
    }

    private SubmitBar submitBar() {
        // The cast fails on a step layout that is not a FixedSubmitBarLayout.
        return ((FixedSubmitBarLayout) currentStep()).findViewById(R.id.rsb_submit_bar);
    }

    private View currentStep() {
        return activity.findViewById(R.id.rsb_current_step);
    }

    private String currentStepId() {
        // The step id is kept as a tag on the current step view.
        return (String) currentStep().getTag(R.id.rsb_step_layout_id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
