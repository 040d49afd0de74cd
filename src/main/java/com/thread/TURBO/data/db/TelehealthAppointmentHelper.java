/*
 * Adapts the telehealth appointment DAO to TurboDatabase, keyed by String appointment ids. It adds
 * lookups of the appointment, its task instance UUID and its date record, a status update chosen
 * by event id, and delete by appointment id. Reads return the DAO's Single unchanged. clear, the
 * inserts, the updates and deleteByAppointmentId run on the I/O scheduler, report on the main
 * thread, register with Subscriptions and only print failures, so callers return before the write
 * completes.
 */
package com.thread.TURBO.data.db;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.thread.TURBO.data.db.entity.TelehealthAppointment;

import java.util.List;

import adherence.dao.TeleHealthAppointmentDao;


import rxutil.Subscriptions;

public class TelehealthAppointmentHelper implements TurboDatabase<TelehealthAppointment> {

    private static final String TAG = "TelehealthAppointmentHelper";
    /**
     * Only data source used by the helper.
     */
    private final TeleHealthAppointmentDao dao;

    public TelehealthAppointmentHelper(TeleHealthAppointmentDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {
        // Here clear is deferred through fromCallable, so the DAO clear runs on an I/O thread
        // after this returns, not on the caller's thread.
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.clear();
                            return true;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public Single<TelehealthAppointment> get(int id) {
        return null;
    }

    public Single<TelehealthAppointment> findByAppointmentId(final String appointmentId) {
        return dao.getAppointment(appointmentId);
    }

    /**
     * Returns only the UUID string, as a Single, rather than the whole appointment.
     */
    public Single<String> getUUIDByAppointmentId(final String appointmentId) {
        return dao.getTaskInstanceUUID(appointmentId);
    }

    /**
     * Takes the same appointmentId as findByAppointmentId but sends it to a different DAO query,
     * getAppointmentByAppointmentId.
     */
    public Single<TelehealthAppointment> getAppointmentDateByAppointmentId(final String appointmentId) {
        return dao.getAppointmentByAppointmentId(appointmentId);
    }

    @Override
    public Single<List<TelehealthAppointment>> loadAll() {
        return dao.loadAll();
    }

    @Override
    public void delete(TelehealthAppointment appointment) {
        // Do nothing
    }

    @Override
    public void insert(TelehealthAppointment appointment) {
        Subscriptions.add(
                dao.insertAppointment(appointment)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void insert(List<TelehealthAppointment> entities) {
        // One Completable covers the whole list, so a failure prints once for the batch.
        Subscriptions.add(
                dao.insert(entities)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void update(TelehealthAppointment appointment) {
        // updateAppointment's Completable is subscribed on the I/O scheduler; the caller cannot
        // see whether it succeeded.
        Subscriptions.add(
                dao.updateAppointment(appointment)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    public void update(final int eventId, final String uuid) {
        // Maps the event id to the status stored for the appointment
        final String status;
        // Example: eventId 11 writes "Missed" for the given uuid; eventId 0 throws
        // IllegalStateException before any DAO call, so the exception reaches the caller
        // synchronously and nothing changes.
        switch (eventId) {
            case 11:
                status = "Missed";
                break;
            case 10:
                status = "Cancelled";
                break;
            case 5:
                status = "InProgress";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + eventId);
        }

        // status is final and set on every branch that does not throw, so the chain always has a
        // value; errors from updateStatus are printed, not rethrown.
        Subscriptions.add(
                dao.updateStatus(status, uuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));

    }

    @Override
    public void delete(int id) {
        // Do nothing
    }

    public void deleteByAppointmentId(final String uuid) {
        // deleteByAppointmentId runs inside the callable on an I/O thread, with the uuid sent
        // unchanged.
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.deleteByAppointmentId(uuid);
                            return true;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

}
