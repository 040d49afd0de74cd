package dao;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Flowable;
import com.thread.TURBO.data.db.entity.TaskNotification;
import java.util.List;

/**
 * Room data-access object for the task_notification table (implemented by TaskNotificationDaoImpl).
 */
public interface TaskNotificationDao {
    /**
     * Completable and Single methods run only when subscribed; the others block, and Room rejects
     * them on the main thread unless main-thread queries are allowed.
     */
    Completable insertNotification(TaskNotification notification);

    void deleteNotification(TaskNotification notification);

    Completable updateNotification(TaskNotification notification);

    void delete(int notificationId);

    void clear();

    /**
     * Fails with EmptyResultSetException when no row has this id.
     */
    Single<TaskNotification> get(int notificationId);

    Single<List<TaskNotification>> getByTaskId(String taskId);

    Single<List<TaskNotification>> getByTaskInstanceUUID(String UUID);

    Single<List<TaskNotification>> getByTaskIdAndDuration(String taskId, String duration);

    List<TaskNotification> getByTaskIdSync(String taskId);

    Single<List<TaskNotification>> loadAll();

    /**
     * Returns the new row ids in list order.
     */
    List<Long> insert(List<? extends TaskNotification> notificationList);

    Completable updateAll(List<? extends TaskNotification> notificationList);

    Single<List<TaskNotification>> getScheduledNotifications();

    Single<List<TaskNotification>> getByScheduleDay(int scheduleDay);

    Single<List<TaskNotification>> getUnscheduledBefore(int scheduleDay);
}
