/*
 * Declares the tasks screen presenter. It loads tasks in general, for a given date or for one
 * schedule, launches a task, and saves a result or a note against a schedule. It also returns a
 * schedule's completion summary and accepts click, selection and state callbacks from the screen.
 */
package com.thread.TURBO.ui.fragment.tasks;

import com.thread.TURBO.dailysummary.CompletionSummary;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.ui.adapter.item_views.CalendarItem;

import mvp.BasePresenter;

import java.util.Date;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.task.Task;

import callbacks.TaskCallback;

public interface TasksPresenter extends BasePresenter<TasksView> {

    void loadTasks();

    void setItemClickListener(CalendarItem.CalendarFlags taskFragment);
    void launchTask(TaskSchedule schedule, Task task);
    void loadTasksFor(Date date);
    void loadSchedule(TaskSchedule schedule);
    void saveResult(TaskResult result, TaskSchedule schedule);
    void markTaskNote(TaskSchedule schedule, String note);
    CompletionSummary getCompletionSummary(TaskSchedule schedule);
    void setItemSelectedListener(CalendarItem.CalendarFlags taskFragment);
    void observeState(TaskCallback<Boolean> taskFragment);
}
