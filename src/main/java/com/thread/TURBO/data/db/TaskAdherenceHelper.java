package com.thread.TURBO.data.db;

import com.thread.TURBO.data.db.entity.TaskAdherence;

import java.util.List;

import dao.TaskAdherenceDao;

import lb.q_2;

import rxutil.Subscriptions;

/**
 * Adherence rows are found by String uuid. Clear, delete, insert and update are registered with
 * Subscriptions, and their errors are only printed.
 */
public class TaskAdherenceHelper implements TurboDatabase<TaskAdherence> {
    private final static String TAG = "TaskAdherenceHelper";
    private final TaskAdherenceDao dao;

    public TaskAdherenceHelper(final TaskAdherenceDao dao) {

        this.dao = dao;
    }

    @Override
    public void clear() {
        // Unlike NormalNotificationHelper, clear here is wrapped and registered, so it does not
        // block the caller.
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

    public q_2<TaskAdherence> findById(final String uuid) {
        return dao.findById(uuid);
    }

    /**
     * Returns the DAO count synchronously as an int. Combining it with getTotalScheduledTasks, for
     * example 3 of 4, is left to the caller.
     */
    public int getTotalCompletedTasks() {
        return dao.getTotalCompletedTasks();
    }

    public int getTotalScheduledTasks() {
        return dao.getTotalScheduledTasks();
    }

    @Override
    public q_2<List<TaskAdherence>> loadAll() {
        return dao.loadAll();
    }

    /**
     * Plain List, unlike loadAll which returns q_2.
     */
    public List<TaskAdherence> loadAllRecords() {
        return dao.loadAllRecords();
    }

    @Override
    public q_2<TaskAdherence> get(int id) {
        return null;
    }

    @Override
    public void delete(final TaskAdherence taskAdherence) {
        Subscriptions.add(
                lb.a_2.b(
                        () -> {
                            // Wrapped in a callable that returns true because the DAO delete has
                            // no result.
                            dao.delete(taskAdherence);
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

    @Override
    public void insert(final TaskAdherence taskAdherence) {
        Subscriptions.add(
                dao.insertAdherence(taskAdherence)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void insert(final List<TaskAdherence> entities) {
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
    public void update(final TaskAdherence taskAdherence) {
        Subscriptions.add(
                dao.updateAdherence(taskAdherence)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    public void update(final List<TaskAdherence> entities) {
        // Updates the whole list in one DAO call inside a single registered chain.
        Subscriptions.add(
                dao.updateAdherences(entities)
                        .f(vb.a_2.c())
                        .c(nb.a_2.a())
                        .d(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }
}
