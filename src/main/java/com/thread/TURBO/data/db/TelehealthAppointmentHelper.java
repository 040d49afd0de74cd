package com.thread.TURBO.data.db;

import com.thread.TURBO.data.db.entity.TelehealthAppointment;

import java.util.List;

import dao.TelehealthAppointmentDao;

import lb.q_2;

import rxutil.Subscriptions;

/**
 * Appointments are keyed by String appointment id. Inserts, updates and deletes by appointment id
 * are registered with Subscriptions, and errors are only printed.
 */
public class TelehealthAppointmentHelper implements TurboDatabase<TelehealthAppointment> {

    private static final String TAG = "TelehealthAppointmentHelper";
    private final TelehealthAppointmentDao dao;

    public TelehealthAppointmentHelper(TelehealthAppointmentDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {
        Subscriptions.add(
                lb.a_2.b(
                        () -> {
                            dao.clear();
                            return true;
                        })
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public q_2<TelehealthAppointment> get(int id) {
        return null;
    }

    public q_2<TelehealthAppointment> findByAppointmentId(final String appointmentId) {
        return dao.findByAppointmentId(appointmentId);
    }

    /**
     * Looks up the uuid stored for an appointment id; the result is a String only.
     */
    public q_2<String> getUUIDByAppointmentId(final String appointmentId) {
        return dao.getUUIDByAppointmentId(appointmentId);
    }

    public q_2<TelehealthAppointment> getAppointmentDateByAppointmentId(final String appointmentId) {
        return dao.getAppointmentDateByAppointmentId(appointmentId);
    }

    @Override
    public q_2<List<TelehealthAppointment>> loadAll() {
        return dao.loadAll();
    }

    @Override
    public void delete(TelehealthAppointment appointment) {
        // Do nothing
    }

    @Override
    public void insert(TelehealthAppointment appointment) {
        // Fire and forget: the caller gets no completion signal, and failures are only printed.
        Subscriptions.add(
                dao.insertAppointment(appointment)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void insert(List<TelehealthAppointment> entities) {
        Subscriptions.add(
                dao.insert(entities)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void update(TelehealthAppointment appointment) {
        Subscriptions.add(
                dao.updateAppointment(appointment)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    /**
     * Accepts only event ids 11, 10 and 5; any other id throws IllegalStateException before any
     * DAO call is made.
     */
    public void update(final int eventId, final String uuid) {
        // Maps the event id to the status stored for the appointment
        final String status;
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

        // For example, eventId 5 stores "InProgress" for the appointment with this uuid.
        Subscriptions.add(
                dao.updateStatus(status, uuid)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));

    }

    @Override
    public void delete(int id) {
        // Do nothing
    }

    /**
     * Removes rows matching the appointment id string, through a callable that returns true
     * because the DAO call has no result.
     */
    public void deleteByAppointmentId(final String uuid) {
        Subscriptions.add(
                lb.a_2.b(
                        () -> {
                            dao.deleteByAppointmentId(uuid);
                            return true;
                        })
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

}
