package adherence.dao;

import com.thread.TURBO.data.db.entity.NormalNotification;
import io.reactivex.Completable;
import io.reactivex.Single;
import java.util.List;

/**
 * Room data-access object for the normal_notification table (implemented by NormalNotificationDaoImpl).
 */
public interface NormalNotificationDao {
    /**
     * The Completable and Single methods report completion or failure to their subscriber; the
     * void and List methods return a plain result.
     */
    Completable updateAll(List<? extends NormalNotification> items);

    Single<List<NormalNotification>> loadScheduled();

    void clear();

    Single<List<NormalNotification>> loadByScheduleDay(int scheduleDay);

    void delete(int id);

    /**
     * Keyed by a String notificationId, unlike the int id of get and delete; it returns a list
     * because several rows can share one.
     */
    List<NormalNotification> loadByNotificationId(String notificationId);

    void deleteOne(NormalNotification notification);

    Single<List<NormalNotification>> loadUnscheduledBefore(int scheduleDay);

    Single<NormalNotification> get(int id);

    Completable insertOne(NormalNotification notification);

    Completable updateOne(NormalNotification notification);

    List<Long> insert(List<? extends NormalNotification> notifications);

    Single<List<NormalNotification>> loadAll();
}
