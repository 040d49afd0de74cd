package com.thread.TURBO.data.db;

import com.thread.TURBO.data.db.entity.TaskNotification;

import java.util.List;

import dao.TaskNotificationDao;

import lb.q_2;

import rxutil.Subscriptions;

/**
 * Notifications are queried by day, task or appointment; most writes are registered with
 * Subscriptions, and errors are only printed.
 */
public class TaskNotificationHelper implements TurboDatabase<TaskNotification> {

    private static final String TAG = "TaskNotificationHelper";
    private final TaskNotificationDao dao;

    public TaskNotificationHelper(TaskNotificationDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {
        // Direct DAO call with no chain, unlike the other writes here.
        dao.clear();
    }

    @Override
    public q_2<TaskNotification> get(int id) {
        return dao.get(id);
    }

    public q_2<List<TaskNotification>> getScheduledNotifications() {
        return dao.getScheduledNotifications();
    }

    /**
     * Narrows by both appointment id and event id; the one-argument overload below filters by
     * appointment id only.
     */
    public q_2<List<TaskNotification>> getSingleScheduledCallNotifications(final String appointmentId, final String eventId) {
        return dao.getSingleScheduledCallNotifications(appointmentId,eventId);
    }

    public q_2<List<TaskNotification>> getSingleScheduledCallNotifications(final String appointmentId) {
        return dao.getSingleScheduledCallNotifications(appointmentId);
    }

    public q_2<List<TaskNotification>> getTelehealthScheduledEventTwoNotification(String appointmentID) {
        return dao.getTelehealthScheduledEventTwoNotification(appointmentID);
    }

    @Override
    public q_2<List<TaskNotification>> loadAll() {
        return dao.loadAll();
    }

    public q_2<List<TaskNotification>> loadAllByDay(int day) {
        return dao.loadAllByDay(day);
    }

    /**
     * Returns a plain List straight from the DAO, with no q_2 wrapper.
     */
    public List<TaskNotification> loadAllByTaskId(String id) {
        return dao.loadAllByTaskId(id);
    }

    public q_2<List<TaskNotification>> loadAllTillDay(int day) {
        return dao.loadAllTillDay(day);
    }

    @Override
    public void delete(TaskNotification notification) {
        Subscriptions.add(
                lb.a_2.b(
                        () -> {
                            // Wrapped in a callable that returns true so the chain has a value;
                            // the DAO delete itself returns nothing.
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
    public void insert(TaskNotification notification) {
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
    public void update(TaskNotification notification) {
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
    public void insert(List<TaskNotification> entities) {
        // The list insert bypasses Subscriptions and calls the DAO directly.
        dao.insert(entities);
    }

    public void update(List<TaskNotification> entities) {
        // Updates the whole list in one DAO call inside a single registered chain.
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
