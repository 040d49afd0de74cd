/*
 * Adapts the task adherence DAO to TurboDatabase and adds a lookup by task id, completed and
 * scheduled counts, and a plain-list read. Unlike the other helpers, its writes are subscribed on
 * Schedulers.single(), one shared thread, so clear, delete, insert and update start one at a time
 * in submission order. They report on the main thread and only print errors. Reads and the counts
 * call the DAO without any scheduling; the counts return their int on the calling thread.
 */
package com.thread.TURBO.data.db;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.thread.TURBO.data.db.entity.TaskAdherence;

import java.util.List;

import adherence.dao.TaskAdherenceDao;


import rxutil.Subscriptions;

public class TaskAdherenceHelper implements TurboDatabase<TaskAdherence> {
    private final static String TAG = "TaskAdherenceHelper";
    /**
     * Only data source used by the helper.
     */
    private final TaskAdherenceDao dao;

    public TaskAdherenceHelper(final TaskAdherenceDao dao) {

        this.dao = dao;
    }

    @Override
    public void clear() {
        // Unlike NormalNotificationHelper, clear here is wrapped and registered, so it does not
        // block the caller. Clear and inserts share one background thread, so a clear followed by
        // an insert (a schedule sync) runs in that order.
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.clear();
                            return true;
                        })
                        .subscribeOn(Schedulers.single())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    /**
     * The uuid goes to observeByTaskId; the Single is returned without a scheduler.
     */
    public Single<TaskAdherence> findById(final String uuid) {
        return dao.observeByTaskId(uuid);
    }

    /**
     * Returns an int rather than a Single, so the count query finishes on the calling thread
     * before this returns; the same holds for getTotalScheduledTasks.
     */
    public int getTotalCompletedTasks() {
        return dao.getTotalCompletedCount();
    }

    public int getTotalScheduledTasks() {
        return dao.getTotalScheduledCount();
    }

    @Override
    public Single<List<TaskAdherence>> loadAll() {
        return dao.loadAll();
    }

    /**
     * Plain List, unlike loadAll which returns Single.
     */
    public List<TaskAdherence> loadAllRecords() {
        return dao.getAll();
    }

    @Override
    public Single<TaskAdherence> get(int id) {
        return null;
    }

    @Override
    public void delete(final TaskAdherence taskAdherence) {
        // Runs on the same single thread as clear and the inserts, so a delete submitted after a
        // clear cannot start before that clear has run.
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.delete(taskAdherence);
                            return true;
                        })
                        .subscribeOn(Schedulers.single())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void delete(final int id) {

    }

    @Override
    public void insert(final TaskAdherence taskAdherence) {
        // insertAsync yields the Completable itself; subscribeOn(single) subscribes it on the same
        // thread as the other writes.
        Subscriptions.add(
                dao.insertAsync(taskAdherence)
                        .subscribeOn(Schedulers.single())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void insert(final List<TaskAdherence> entities) {
        // The list is one Completable, so a failure prints once for the batch.
        Subscriptions.add(
                dao.insert(entities)
                        .subscribeOn(Schedulers.single())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void update(final TaskAdherence taskAdherence) {
        Subscriptions.add(
                dao.updateAsync(taskAdherence)
                        .subscribeOn(Schedulers.single())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    public void update(final List<TaskAdherence> entities) {
        // Uses the same single-thread scheduler as update(entity), so a batch update submitted
        // after a clear starts only once that clear has run.
        Subscriptions.add(
                dao.updateAll(entities)
                        .subscribeOn(Schedulers.single())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }
}
