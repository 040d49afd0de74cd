package com.thread.TURBO.ui.layout.dailysummary;

import com.thread.TURBO.R;
import com.thread.TURBO.dailysummary.CompletionSummary;
import com.thread.TURBO.task_schedule.TaskSchedule;

import org.talberia.backbone.step.Step;

import app.prefs.ResourceUtils;

/**
 * Step that shows today's completion times for a task and lets the user pick one to attach a note
 * to.
 */
public class DailySummaryStep extends Step {
    TaskSchedule taskSchedule;
    private CompletionSummary completionSummary;
    private String copyrightText;

    /**
     * Constructor
     * @param identifier step identifier
     * @param completionSummary completion summary
     * @param taskSchedule schedule of the task
     */
    public DailySummaryStep(String identifier, CompletionSummary completionSummary, TaskSchedule taskSchedule) {
        super(identifier);
        this.completionSummary = completionSummary;
        this.taskSchedule = taskSchedule;
        // The action title always comes from the summary string resource.
        setActionTitle(ResourceUtils.getString(R.string.summary));
    }

    /**
     * @return the completion summary object
     */
    public CompletionSummary getCompletionSummary() {
        return completionSummary;
    }

    /**
     * @return copyright text to display in the UI
     */
    public String getCopyrightText() {
        return copyrightText;
    }

    @Override
    public Class getStepLayoutClass() {
        return DailySummaryStepLayout.class;
    }
}
