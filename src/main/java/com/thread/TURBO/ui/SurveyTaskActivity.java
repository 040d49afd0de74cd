/*
 * Runs a survey task as a series of step screens, giving each screen its saved answer or, failing
 * that, a pre-populated one. The two static factories build launch intents that carry a task
 * schedule and, optionally, an earlier survey response. onCreate loads the schedule, task and
 * result from the intent on first launch, or from saved state after recreation, and then sets up
 * pre-population. getLayoutForStep is called for each step to set the title, progress, initial
 * answer and screen orientation.
 */
package com.thread.TURBO.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.body.SurveyBody;
import com.thread.TURBO.task.SurveyTask;
import com.thread.TURBO.task_schedule.TaskProvider;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.ui.layout.wongbaker.WongBakerStep;
import com.thread.TURBO.ui.prepopulation.SurveyPrePopulation;

import java.util.Date;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.answerformat.ScaleAnswerFormat;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.StepLayoutHelper;

public class SurveyTaskActivity extends ViewTaskActivity {

    /**
     * Its taskId is used to look up the task, and it is written to the saved state so the task can
     * be rebuilt after recreation.
     */
    private TaskSchedule taskSchedule;
    private SurveyPrePopulation prePopulation;
    /**
     * Set in onCreate from the task's own prePopulationEnabled flag.
     */
    private boolean prePopulationEnabled;

    /**
     * Returns true for any WongBakerStep, or for a QuestionStep whose answer format is
     * CustomScale, NumberScale or VAS with a Horizontal direction. Every other step, including a
     * question with no answer format, returns false.
     */
    private boolean isHorizontalScaleStep(Step step) {
        boolean isHorizontalScale = false;

        if (step instanceof WongBakerStep) {
            isHorizontalScale = true;
        } else if (step instanceof QuestionStep) {
            QuestionStep qStep = (QuestionStep) step;

            AnswerFormat aFormat = qStep.getAnswerFormat();
            if (aFormat != null) {
                AnswerFormat.QuestionType qType = aFormat.getQuestionType();
                if (qType == AnswerFormat.Type.CustomScale ||
                        qType == AnswerFormat.Type.NumberScale ||
                        qType == AnswerFormat.Type.VAS) {
                    // This cast relies on those three question types being backed by
                    // ScaleAnswerFormat.
                    ScaleAnswerFormat scaleAnswerFormat = (ScaleAnswerFormat) aFormat;

                    isHorizontalScale =
                            scaleAnswerFormat.getDirection() == AnswerFormat.Direction.Horizontal;
                }
            }
        }

        return isHorizontalScale;
    }

    private StepResult getPrePopulatedResult(Step step) {
        if (prePopulation != null) {
            return prePopulation.getPrePopulatedResult(step);
        } else {
            return null;
        }
    }

    /**
     * No response extra is added, so onCreate builds the pre-population from a null response.
     */
    public static Intent createScheduleIntent(Context context, TaskSchedule schedule) {
        Intent result = new Intent(context, SurveyTaskActivity.class);
        result.putExtra("ViewTaskActivity.ExtraTaskSchedule", schedule);
        return result;
    }

    /**
     * Adds the earlier response under the key that onCreate reads to seed pre-population.
     */
    public static Intent createResponseIntent(Context context,
                                              TaskSchedule schedule,
                                              SurveyBody response) {
        Intent result = new Intent(context, SurveyTaskActivity.class);
        result.putExtra("ViewTaskActivity.ExtraTaskSchedule", schedule);
        result.putExtra("SurveyTaskActivity.ExtraResponse", response);

        return result;
    }

    // Horizontal scale steps follow the sensor orientation, all other steps are kept in portrait
    private void applyOrientation(boolean isHorizontalOrientation) {
        if (isHorizontalOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected StepLayout getLayoutForStep(Step step) {
        // These four identifiers always take the task's title and ignore any action title the step
        // has; all other steps prefer the step's action title.
        switch (step.getIdentifier()) {
            case "InclusionCriteria":
            case "Eligible":
            case "Registration":
            case "EmailVerification":
                setActionBarTitle(task.getTitleForStep(this, step));
                break;
            default:
                if (step.getActionTitle() != null) {
                    setActionBarTitle(step.getActionTitle());
                } else {
                    setActionBarTitle(task.getTitleForStep(this, step));
                }
                break;
        }

        // An answer already in the task result takes precedence over the pre-populated one.
        StepResult result = taskResult.getStepResult(step.getIdentifier());

        // The progress indicator is shown only when the static flag on the base class is set.
        if (ViewTaskActivity.is_activityAllow) {
            setProgressIndicator(step, taskResult);
        }

        // Pre-population fills a step only when it has no recorded answer, so going back to a step
        // shows the user's own answer.
        if (getPrePopulationEnabled() && result == null) {
            result = getPrePopulatedResult(step);
        }

        StepLayout stepLayout = StepLayoutHelper.createLayoutFromStep(step, this);

        stepLayout.initialize(step, result);
        stepLayout.setCallbacks(this);
        // Orientation is reapplied for every step, so moving from a horizontal scale to any other
        // step returns the screen to portrait.
        applyOrientation(isHorizontalScaleStep(step));

        return stepLayout;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it simulates a tap on the clear menu item, so
        // that view must exist in the current layout.
        findViewById(R.id.rsb_clear_menu_item).performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh launch, a new TaskResult is started with the current time. On recreation, the
        // result and current step come from the bundle instead.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getSerializableExtra("ViewTaskActivity.ExtraTaskSchedule") != null) {
                taskSchedule = (TaskSchedule) getIntent().getSerializableExtra("ViewTaskActivity.ExtraTaskSchedule");
                task = TaskProvider.getTask(taskSchedule.taskId);
                taskResult = new TaskResult(task.getIdentifier());
                taskResult.setStartDate(new Date());
            }
        } else {
            if (savedInstanceState.getSerializable("ViewTaskActivity.ExtraTaskSchedule") != null) {
                taskSchedule = (TaskSchedule) savedInstanceState.getSerializable("ViewTaskActivity.ExtraTaskSchedule");
                task = TaskProvider.getTask(taskSchedule.taskId);
                taskResult = (TaskResult) savedInstanceState.getSerializable("ViewTaskActivity.ExtraTaskResult");
                currentStep = (Step) savedInstanceState.getSerializable("ViewTaskActivity.ExtraStep");
            }
        }

        // The task stays unset when neither the intent nor the saved state held a schedule.
        if (task != null) {
            String taskId = task.getIdentifier();
            LogExt.d(ViewTaskActivity.class, "Received task: " + taskId);

            task.validateParameters();
            task.onViewChange(Task.ViewChangeType.ActivityCreate, this, currentStep);
        }

        // The response is always read from the launch intent, even after recreation, so
        // pre-population is rebuilt each time the activity is created.
        SurveyBody surveyResponse = (SurveyBody)getIntent().getSerializableExtra("SurveyTaskActivity.ExtraResponse");
        prePopulation = new SurveyPrePopulation<>(surveyResponse);
        setPrePopulationEnabled(((SurveyTask)task).prePopulationEnabled);
    }

    @Override
    public void onDataAuth() {
        // Without a PIN code there is nothing to unlock, so the data is treated as ready straight
        // away.
        if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
            super.onDataAuth();
        } else {
            onDataReady();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The schedule is saved only when the launching intent carried one, which matches the
        // condition under which onCreate's restore branch rebuilds the task.
        if (getIntent().getSerializableExtra("ViewTaskActivity.ExtraTaskSchedule") != null) {
            outState.putSerializable("ViewTaskActivity.ExtraTaskSchedule", taskSchedule);
        }
    }

    public boolean getPrePopulationEnabled() {
        return prePopulationEnabled;
    }

    public void setPrePopulationEnabled(boolean prePopulationEnabled) {
        this.prePopulationEnabled = prePopulationEnabled;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before the activity uses it lets Sydalio supply localized
        // strings to all resources of this screen.
        super.attachBaseContext(Sydalio.wrap(newBase));
    }
}
