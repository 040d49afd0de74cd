/*
 * Declares what the tasks presenter can ask of its screen: showing a title, summaries, messages,
 * errors, survey results and appointment status; starting a task; running a sync of pending data;
 * and reporting sync errors.
 */
package com.thread.TURBO.ui.fragment.tasks;

import com.thread.TURBO.bridge.body.SurveyBody;
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse;
import com.thread.TURBO.task_schedule.TaskSchedule;

import java.util.List;

import org.talberia.backbone.task.Task;

import actions.ActionMenu;
import app.ui.list.BaseItemBinder;
import mvp.LoadingView;
import sync.DataSync;

public interface TasksView extends LoadingView {
    void showTitle(CharSequence title);
    void showSummaries(List<BaseItemBinder> summaries);
    void setItemClickListener(ActionMenu.ActionItem itemClickListener);
    void startTask(TaskSchedule schedule, Task task, boolean enableRtx);
    void showSurveyResult(TaskSchedule schedule, SurveyBody alertTaskResult);
    void showMessage(String s);
    /**
     * The screen supplies the CompositeDisposable, so subscriptions the presenter adds to it are
     * held by the screen's container.
     */
    io.reactivex.disposables.CompositeDisposable getDisposable();
    void showAppointmentStatus(TeleHealthAppointmentStatusResponse teleHealthAppointmentStatusResponse);
    /**
     * Takes a string resource id, while showMessage takes ready-made text.
     */
    void showErrorResource(int messageId);
    void syncPendingData(DataSync.SyncCallback callback);
    void showSyncError(String message);
}
