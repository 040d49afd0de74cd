package dao;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Flowable;
import com.thread.TURBO.task_schedule.TaskSchedule;
import java.util.List;

/**
 * Room data-access object for the task_schedule table (implemented by TaskScheduleDaoImpl).
 */
public interface TaskScheduleDao {
    /**
     * Nothing is written until the Completable is subscribed to.
     */
    Completable insertTask(TaskSchedule task);

    Completable insert(List<? extends TaskSchedule> tasks);

    /**
     * Blocking; returns the new row ids in the order of the list.
     */
    List<Long> insertAllGetIds(List<? extends TaskSchedule> tasks);

    Completable update(TaskSchedule task);

    Completable updateAllAsync(List<? extends TaskSchedule> tasks);

    Completable updateAllAsyncAlt(List<? extends TaskSchedule> tasks);

    void clear();

    Completable updateSyncDateAsync(long syncDate, List<String> ids);

    void deleteBeforeDay(int day);

    /**
     * Blocking; null when no row matches.
     */
    TaskSchedule findLatestByTaskId(String taskId);

    /**
     * Fails with EmptyResultSetException when no row matches.
     */
    Single<TaskSchedule> findByTaskIdAsync(String taskId);

    Single<Boolean> isTaskCompletedForDayAsync(String taskId, int day);

    /**
     * Emits again whenever the task_schedule table changes.
     */
    Flowable<List<TaskSchedule>> observeTasksForDay(int day);

    Flowable<List<TaskSchedule>> observeActiveTasksForDay(int day);

    Single<List<TaskSchedule>> findAllGroupedByTaskId();

    Single<List<String>> getTaskUuidsForDay(int day);

    Single<List<TaskSchedule>> findUnsyncedCompletedAsync();

    List<TaskSchedule> findUnsyncedCompleted();

    Single<TaskSchedule> findFirstTelehealthTaskAsync();

    Single<TaskSchedule> findByTypeForDayAsync(String type, int day);

    Single<TaskSchedule> findByTaskInstanceUuidAsync(String uuid);

    Single<List<TaskSchedule>> findAllByTaskIdAsync(String id);

    TaskSchedule findLatestActiveByTaskId(String taskId, int day);

    /**
     * Blocking; null when no such row exists.
     */
    TaskSchedule findFirstTruclinicTask();

    Flowable<List<TaskSchedule>> observeUnscheduledTasks();

    Single<Integer> getMinScheduleDay();

    Single<Integer> getMaxScheduleDay();
}
