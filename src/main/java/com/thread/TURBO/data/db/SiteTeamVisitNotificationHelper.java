package com.thread.TURBO.data.db;

import com.thread.TURBO.data.db.entity.SiteTeamVisitNotification;

import java.util.List;

import adherence.dao.SiteTeamVisitNotificationDao;

import lb.q_2;

import rxutil.Subscriptions;

/**
 * Notifications are keyed by String id; the String overloads of get and delete are the ones that
 * reach the DAO.
 */
public class SiteTeamVisitNotificationHelper implements TurboDatabase<SiteTeamVisitNotification> {
    private final SiteTeamVisitNotificationDao dao;

    public SiteTeamVisitNotificationHelper(SiteTeamVisitNotificationDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {

    }

    @Override
    public q_2<SiteTeamVisitNotification> get(final int id) {
        return null;
    }

    /**
     * Overload taking the String id; this is the lookup that is passed to dao.findById.
     */
    public q_2<SiteTeamVisitNotification> get(final String id) {
        return dao.findById(id);
    }

    @Override
    public q_2<List<SiteTeamVisitNotification>> loadAll() {
        return dao.loadAll();
    }

    public q_2<List<SiteTeamVisitNotification>> getSiteScheduledNotificationsByAppointmentId(final String appointmentId) {
        return dao.findSiteScheduledByAppointmentId(appointmentId);
    }

    /**
     * Passes the appointment id to the DAO query for the event-two notifications.
     */
    public q_2<List<SiteTeamVisitNotification>> getSiteScheduledEventTwoNotification(final String appointmentId) {
        return dao.findSiteScheduledEventTwo(appointmentId);
    }

    @Override
    public void delete(SiteTeamVisitNotification siteTeamVisitNotification) {
        Subscriptions.add(
                lb.a_2.b(
                        () -> {
                            dao.delete(siteTeamVisitNotification);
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

    }

    public void delete(final String id) {
        // Deletes the row with this String id through a wrapped callable that returns true,
        // because the DAO call returns nothing.
        Subscriptions.add(
                lb.a_2.b(
                        () -> {
                            dao.deleteById(id);
                            return true;
                        })
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    /**
     * The whole id list goes to the DAO in a single call inside one registered chain.
     */
    public void deleteByIdList(List<String> uuidList) {
        Subscriptions.add(
                lb.a_2.b(
                        () -> {
                            dao.deleteByIdList(uuidList);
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
    public void insert(SiteTeamVisitNotification siteTeamVisitNotification) {
        // Fire and forget: the caller gets no signal when the insert completes, and errors are
        // only printed.
        Subscriptions.add(
                dao.insertNotification(siteTeamVisitNotification)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void insert(List<SiteTeamVisitNotification> entities) {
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
    public void update(SiteTeamVisitNotification siteTeamVisitNotification) {
        Subscriptions.add(
                dao.updateNotification(siteTeamVisitNotification)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    public void update(List<SiteTeamVisitNotification> list) {
        Subscriptions.add(
                dao.updateNotifications(list)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }
}
