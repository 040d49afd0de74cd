package adherence.dao;

import com.thread.TURBO.data.db.entity.TelehealthAppointment;
import io.reactivex.Completable;
import io.reactivex.Single;
import java.util.List;

/**
 * Room data-access object for the telehealth_appointment table (implemented by TeleHealthAppointmentDaoImpl).
 */
public interface TeleHealthAppointmentDao {
    /**
     * Void and returns when called, unlike the Completable updateStatus and insertAppointment,
     * which act through their subscriber.
     */
    void deleteByAppointmentId(String appointmentId);

    Completable updateStatus(String status, String appointmentId);

    Completable updateAppointment(TelehealthAppointment appointment);

    void clear();

    Completable insertAppointment(TelehealthAppointment appointment);

    /**
     * A Single: exactly one UUID or an error, never an empty value.
     */
    Single<String> getTaskInstanceUUID(String appointmentId);

    Single<TelehealthAppointment> getAppointment(String appointmentId);

    Single<TelehealthAppointment> getAppointmentByAppointmentId(String appointmentId);

    Completable insert(List<? extends TelehealthAppointment> appointments);

    Single<List<TelehealthAppointment>> loadAll();
}
