package com.thread.TURBO.data.db;

import com.thread.TURBO.data.db.entity.NormalNotification;

import java.util.List;

import adherence.dao.NormalNotificationDao;

import lb.q_2;

import rxutil.Subscriptions;

/**
 * Reads are passed straight to the DAO. Most writes are wrapped in a chain registered with
 * Subscriptions, so the caller gets no completion signal and failures are only printed.
 */
public class NormalNotificationHelper implements TurboDatabase<NormalNotification> {

    private static final String TAG = "NormalNotificationHelper";
    private final NormalNotificationDao dao;

    public NormalNotificationHelper(NormalNotificationDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {
        // Called directly on the DAO, not wrapped in a chain like delete, insert and update.
        dao.clear();
    }

    @Override
    public q_2<NormalNotification> get(int id) {
        return dao.get(id);
    }

    public q_2<List<NormalNotification>> getScheduledNotifications() {
        return dao.getScheduledNotifications();
    }

    @Override
    public q_2<List<NormalNotification>> loadAll() {
        return dao.loadAll();
    }

    public q_2<List<NormalNotification>> loadAllByDay(int day) {
        return dao.loadAllByDay(day);
    }

    /**
     * Returns a plain List rather than q_2, so the DAO result is handed back from this call
     * itself.
     */
    public List<NormalNotification> loadAllByNotificationId(String id) {
        return dao.loadAllByNotificationId(id);
    }

    public q_2<List<NormalNotification>> loadAllTillDay(int day) {
        return dao.loadAllTillDay(day);
    }

    @Override
    public void delete(NormalNotification notification) {
        // The DAO delete returns nothing, so it is wrapped in a callable that returns true to give
        // the chain a value; that value is never read.
        Subscriptions.add(
                lb.a_2.b(
                        () -> {
                            dao.delete(notification);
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
    public void insert(NormalNotification notification) {
        // The empty completion action means callers cannot tell when the row has been written.
        Subscriptions.add(
                dao.insertNotification(notification)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void update(NormalNotification notification) {
        Subscriptions.add(
                dao.updateNotification(notification)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void delete(int id) {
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
    public void insert(List<NormalNotification> entities) {
        // Unlike the single insert, the list goes straight to the DAO and nothing is registered
        // with Subscriptions.
        dao.insert(entities);
    }

    public void update(List<NormalNotification> entities) {
        Subscriptions.add(
                dao.updateNotifications(entities)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }
}
