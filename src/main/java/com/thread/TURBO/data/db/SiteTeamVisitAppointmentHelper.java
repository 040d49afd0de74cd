package com.thread.TURBO.data.db;

import com.thread.TURBO.data.db.entity.SiteTeamVisitAppointment;

import java.util.List;

import adherence.dao.SiteTeamVisitAppointmentDao;

import lb.q_2;

import rxutil.Subscriptions;

/**
 * Appointments are looked up by a String appointment id; writes go through chains registered with
 * Subscriptions, with errors only printed.
 */
public class SiteTeamVisitAppointmentHelper implements TurboDatabase<SiteTeamVisitAppointment> {
    private final SiteTeamVisitAppointmentDao dao;

    public SiteTeamVisitAppointmentHelper(SiteTeamVisitAppointmentDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {

    }

    @Override
    public q_2<SiteTeamVisitAppointment> get(final int id) {
        return null;
    }

    /**
     * String-keyed lookup that reaches the DAO, as opposed to the int-keyed get.
     */
    public q_2<SiteTeamVisitAppointment> findByAppointmentId(final String uuid) {
        return dao.findByAppointmentId(uuid);
    }

    @Override
    public q_2<List<SiteTeamVisitAppointment>> loadAll() {
        return dao.loadAll();
    }

    @Override
    public void delete(final SiteTeamVisitAppointment siteTeamVisitAppointment) {
        // Wrapped in a callable returning true because the DAO delete has no result of its own.
        Subscriptions.add(
                lb.a_2.b(
                        () -> {
                            dao.delete(siteTeamVisitAppointment);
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
    public void delete(final int id) {
        Subscriptions.add(
                lb.a_2.b(
                        () -> {
                            dao.delete(id);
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
    public void insert(final SiteTeamVisitAppointment siteTeamVisitAppointment) {
        Subscriptions.add(
                dao.insertAppointment(siteTeamVisitAppointment)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void insert(final List<SiteTeamVisitAppointment> entities) {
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
    public void update(final SiteTeamVisitAppointment siteTeamVisitAppointment) {
        Subscriptions.add(
                dao.updateAppointment(siteTeamVisitAppointment)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    /**
     * Only event ids 11, 10 and 5 are accepted; any other id throws IllegalStateException before
     * the DAO is reached, so nothing is written.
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

        // The status text is stored as is. For example, eventId 10 writes "Cancelled" to the
        // appointment with this uuid.
        Subscriptions.add(
                dao.updateStatus(status, uuid)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));

    }
}
