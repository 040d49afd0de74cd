package adherence.dao;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Flowable;
import com.thread.TURBO.data.db.entity.SiteTeamVisitAppointment;
import java.util.List;

/**
 * Room data-access object for the site_team_visit_appointment table (implemented by SiteTeamVisitAppointmentDaoImpl).
 */
public interface SiteTeamVisitAppointmentDao {
    /**
     * Takes the task id, while findByAppointmentId and updateStatus take the appointment's String
     * id.
     */
    void delete(int taskId);

    Completable deleteAppointment(SiteTeamVisitAppointment appointment);

    Completable insertAppointment(SiteTeamVisitAppointment appointment);

    Completable insert(List<? extends SiteTeamVisitAppointment> updates);

    Completable updateAppointment(SiteTeamVisitAppointment appointment);

    Completable updateStatus(String status, String appointmentId);

    /**
     * A Single yields exactly one appointment or an error; it has no empty result.
     */
    Single<SiteTeamVisitAppointment> findByAppointmentId(String appId);

    Single<List<SiteTeamVisitAppointment>> loadAll();
}
