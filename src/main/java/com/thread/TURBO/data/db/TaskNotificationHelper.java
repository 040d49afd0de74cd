/*
 * Adapts the task notification DAO to TurboDatabase and adds lookups by schedule day, by task id,
 * by task id with a second key, and by task instance UUID. Reads hand back the DAO's Single, or a
 * plain list, unchanged. Single-entity writes, delete by id and list update run on the I/O
 * scheduler, report on the main thread, register with Subscriptions and only print errors. clear
 * and list insert call the DAO directly on the caller's thread.
 */
package com.thread.TURBO.data.db;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.thread.TURBO.data.db.entity.TaskNotification;

import java.util.List;

import dao.TaskNotificationDao;


import rxutil.Subscriptions;

public class TaskNotificationHelper implements TurboDatabase<TaskNotification> {

    private static final String TAG = "TaskNotificationHelper";
    /**
     * Only data source; every method forwards to it.
     */
    private final TaskNotificationDao dao;

    public TaskNotificationHelper(TaskNotificationDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {
        // Called directly rather than through a scheduled chain, so the DAO is invoked on
        // whichever thread calls clear.
        dao.clear();
    }

    @Override
    public Single<TaskNotification> get(int id) {
        return dao.get(id);
    }

    public Single<List<TaskNotification>> getScheduledNotifications() {
        return dao.getScheduledNotifications();
    }

    /**
     * The two-argument form passes eventId as the second key of getByTaskIdAndDuration; the
     * one-argument overload below queries by appointmentId alone through getByTaskId.
     */
    public Single<List<TaskNotification>> getSingleScheduledCallNotifications(final String appointmentId, final String eventId) {
        return dao.getByTaskIdAndDuration(appointmentId,eventId);
    }

    public Single<List<TaskNotification>> getSingleScheduledCallNotifications(final String appointmentId) {
        return dao.getByTaskId(appointmentId);
    }

    /**
     * Passes appointmentID as the task instance UUID key; no scheduler is applied.
     */
    public Single<List<TaskNotification>> getTelehealthScheduledEventTwoNotification(String appointmentID) {
        return dao.getByTaskInstanceUUID(appointmentID);
    }

    @Override
    public Single<List<TaskNotification>> loadAll() {
        return dao.loadAll();
    }

    public Single<List<TaskNotification>> loadAllByDay(int day) {
        return dao.getByScheduleDay(day);
    }

    /**
     * Returns a plain List straight from the DAO, with no Single wrapper.
     */
    public List<TaskNotification> loadAllByTaskId(String id) {
        // Because it returns a List, the DAO query completes on the calling thread before this
        // method returns.
        return dao.getByTaskIdSync(id);
    }

    public Single<List<TaskNotification>> loadAllTillDay(int day) {
        return dao.getUnscheduledBefore(day);
    }

    @Override
    public void delete(TaskNotification notification) {
        // deleteNotification is invoked inside the callable, so it runs on an I/O thread once
        // subscribed; Completable discards the true.
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.deleteNotification(notification);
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
    public void insert(TaskNotification notification) {
        // insertNotification returns the Completable directly, so it needs no fromCallable
        // wrapper.
        Subscriptions.add(
                dao.insertNotification(notification)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void update(TaskNotification notification) {
        Subscriptions.add(
                dao.updateNotification(notification)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void delete(int id) {
        // Same deferred pattern as delete(notification), keyed by the int id.
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.delete(id);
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
    public void insert(List<TaskNotification> entities) {
        // No scheduler or Subscriptions here, unlike insert of one entity; the DAO is called on
        // the caller's thread.
        dao.insert(entities);
    }

    public void update(List<TaskNotification> entities) {
        // The whole list is one Completable, so a failure prints once for the batch.
        Subscriptions.add(
                dao.updateAll(entities)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }
}
