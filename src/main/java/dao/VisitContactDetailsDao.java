package dao;

import com.thread.TURBO.data.db.entity.VisitContactDetails;
import io.reactivex.Completable;
import io.reactivex.Single;
import java.util.List;

/**
 * Room data-access object for the visit_contact_details table (implemented by
 * VisitContactDetailsDaoImpl).
 */
public interface VisitContactDetailsDao {
    /**
     * Runs synchronously on the calling thread, unlike the Completable methods.
     */
    void clear();

    void deleteByAppointmentId(String appointmentId);

    /**
     * Fails with EmptyResultSetException when no row has this visitId or its address is null.
     */
    Single<String> getAddress(String visitId);

    Single<String> getPhoneNumber(String visitId);

    Completable updateAddress(String visitId, String address);

    Completable updatePhoneNumber(String visitId, String phoneNumber);

    /**
     * A row that clashes on a unique key is replaced, not rejected.
     */
    Completable insert(VisitContactDetails details);

    Completable update(VisitContactDetails details);

    Completable insert(List<VisitContactDetails> details);
}
