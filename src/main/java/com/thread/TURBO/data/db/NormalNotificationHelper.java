/*
 * Adapts the NormalNotification DAO to the TurboDatabase contract and adds lookups by schedule day
 * and by notification id. Reads hand back the DAO's Single or list unchanged, so the subscriber
 * picks the threads. Single-entity writes, delete by id and list update run on the I/O scheduler
 * and report on the main thread. Their disposables go to Subscriptions and failures are only
 * printed, so callers return before the write lands and never see its outcome. clear and list
 * insert call the DAO directly on the caller's thread.
 */
package com.thread.TURBO.data.db;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.thread.TURBO.data.db.entity.NormalNotification;

import java.util.List;

import adherence.dao.NormalNotificationDao;


import rxutil.Subscriptions;

public class NormalNotificationHelper implements TurboDatabase<NormalNotification> {

    private static final String TAG = "NormalNotificationHelper";
    /**
     * Only data source; every method forwards to it.
     */
    private final NormalNotificationDao dao;

    public NormalNotificationHelper(NormalNotificationDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {
        // Called directly, not wrapped like delete or insert, so the DAO is invoked on whichever
        // thread calls clear.
        dao.clear();
    }

    @Override
    public Single<NormalNotification> get(int id) {
        return dao.get(id);
    }

    /**
     * No subscribeOn here or in the other Single reads, so the query runs wherever the subscriber
     * arranges.
     */
    public Single<List<NormalNotification>> getScheduledNotifications() {
        return dao.loadScheduled();
    }

    @Override
    public Single<List<NormalNotification>> loadAll() {
        return dao.loadAll();
    }

    public Single<List<NormalNotification>> loadAllByDay(int day) {
        return dao.loadByScheduleDay(day);
    }

    /**
     * Returns a plain List rather than Single, so the DAO result is handed back from this call
     * itself.
     */
    public List<NormalNotification> loadAllByNotificationId(String id) {
        return dao.loadByNotificationId(id);
    }

    public Single<List<NormalNotification>> loadAllTillDay(int day) {
        return dao.loadUnscheduledBefore(day);
    }

    @Override
    public void delete(NormalNotification notification) {
        // fromCallable defers the DAO delete until subscription, so subscribeOn can move it to an
        // I/O thread; Completable discards the returned true, and only completion or error
        // matters.
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.deleteOne(notification);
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
    public void insert(NormalNotification notification) {
        // insertOne already yields a Completable, so it is scheduled directly without a
        // fromCallable wrapper.
        Subscriptions.add(
                dao.insertOne(notification)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void update(NormalNotification notification) {
        Subscriptions.add(
                dao.updateOne(notification)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void delete(int id) {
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
    public void insert(List<NormalNotification> entities) {
        // Unlike insert of one entity, the list goes to the DAO on the caller's thread with no
        // scheduler, subscription or error handler.
        dao.insert(entities);
    }

    public void update(List<NormalNotification> entities) {
        // The whole list is one Completable, so a failure prints one stack trace for the batch.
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
