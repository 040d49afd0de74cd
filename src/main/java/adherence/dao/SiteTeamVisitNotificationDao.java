package adherence.dao;

import com.thread.TURBO.data.db.entity.SiteTeamVisitNotification;
import io.reactivex.Completable;
import io.reactivex.Single;
import java.util.List;

/**
 * Room data-access object for the site_team_visit_notification table (implemented by SiteTeamVisitNotificationDaoImpl).
 */
public interface SiteTeamVisitNotificationDao {
    void deleteById(String s);

    Completable updateAll(List<? extends SiteTeamVisitNotification> siteTeamVisitNotifications);

    /**
     * A Single yields exactly one notification or an error; it has no empty result.
     */
    Single<SiteTeamVisitNotification> getById(String s);

    Completable deleteNotification(SiteTeamVisitNotification siteTeamVisitNotification);

    /**
     * Lookups by task instance or by type return a list, so several notifications can match one
     * key.
     */
    Single<List<SiteTeamVisitNotification>> getByTaskInstanceId(String taskInstanceId);

    Single<List<SiteTeamVisitNotification>> getByTypeId(String s);

    Completable insertNotification(SiteTeamVisitNotification siteTeamVisitNotification);

    Completable updateNotification(SiteTeamVisitNotification siteTeamVisitNotification);

    /**
     * Removes several rows in one call. It takes the same String ids that getById and deleteById
     * take.
     */
    void deleteByIds(List<String> ids);

    Completable insert(List<? extends SiteTeamVisitNotification> siteTeamVisitNotifications);

    Single<List<SiteTeamVisitNotification>> loadAll();
}
