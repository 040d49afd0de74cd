package org.talberia.backbone.task;

import android.app.Activity;
import android.content.Context;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

import java.io.Serializable;

/**
 * A sequence of steps: it says which step comes after and before a step, given the results so
 * far. {@link org.talberia.backbone.ui.ViewTaskActivity} runs it.
 */
public abstract class Task implements Serializable {

    public String identifier;

    /**
     * Whether the activity's section is locked for the participant (read when the task starts).
     */
    public boolean activityAllow;

    /**
     * With this constructor activityAllow stays false.
     */
    public Task(String identifier) {
        this.identifier = identifier;
    }

    public Task(String identifier, boolean activityAllow) {
        this.identifier = identifier;
        this.activityAllow = activityAllow;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * The action bar title for a step: its title resource, or none.
     */
    public String getTitleForStep(Context context, Step step) {
        // A title resource of 0 means the step has no title.
        return step.getStepTitle() != 0 ? context.getString(step.getStepTitle()) : null;
    }

    /**
     * The "step n of m" text shown for a step, or null for none.
     */
    public String getNumberForStep(Context context, Step step) {
        // By default there is no number; ViewTaskActivity then hides the text.
        return null;
    }

    /**
     * How far the step is into the task, in percent, or -1 when it isn't counted.
     */
    public double getProgressForStep(Context context, Step step) {
        // By default -1, so the bar is hidden.
        return -1;
    }

    /**
     * How progress is shown: "number", "bar" or both; null shows none.
     */
    public String showProgressInType() {
        // While this is null, ViewTaskActivity doesn't ask for the number or the progress at all.
        return null;
    }

    public abstract Step getStepWithIdentifier(String identifier);

    /**
     * A null step asks for the first step; null back means the task is over.
     */
    public abstract Step getStepAfterStep(Step step, TaskResult result);

    /**
     * Null back means there is no earlier step; ViewTaskActivity then closes.
     */
    public abstract Step getStepBeforeStep(Step step, TaskResult result);

    public abstract TaskProgress getProgressOfCurrentStep(Step step, TaskResult result);

    /**
     * Called on every activity create, also after recreation; it should throw to reject the task.
     */
    public abstract void validateParameters();

    /**
     * Called by the activity running the task as its screen changes.
     */
    public void onViewChange(ViewChangeType type, Activity activity, Step currentStep) {
    }

    public enum ViewChangeType {
        ActivityCreate,
        ActivityPause,
        ActivityResume,
        ActivityStop
    }

    /**
     * current is a zero-based index, or -1 for no step.
     */
    public static class TaskProgress implements Serializable {

        private final int current;

        private final int total;

        public TaskProgress(int current, int total) {
            this.current = current;
            this.total = total;
        }

        public int getCurrent() {
            return current;
        }

        public int getTotal() {
            return total;
        }
    }
}
