/*
 * Adapts the site team visit notification DAO to TurboDatabase and works with String ids: lookup
 * and delete by String id, two lookups by appointment id, deletion of a list of ids and a batch
 * update. Reads return the DAO's Single unchanged for the subscriber to schedule. The delete,
 * insert and update paths that call the DAO run it on the I/O scheduler and observe on the main
 * thread. They register the disposable with Subscriptions and only print failures, so the caller
 * returns before the write completes.
 */
package com.thread.TURBO.data.db;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.thread.TURBO.data.db.entity.SiteTeamVisitNotification;

import java.util.List;

import adherence.dao.SiteTeamVisitNotificationDao;


import rxutil.Subscriptions;

public class SiteTeamVisitNotificationHelper implements TurboDatabase<SiteTeamVisitNotification> {
    /**
     * Only data source used by the helper.
     */
    private final SiteTeamVisitNotificationDao dao;

    public SiteTeamVisitNotificationHelper(SiteTeamVisitNotificationDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {

    }

    @Override
    public Single<SiteTeamVisitNotification> get(final int id) {
        return null;
    }

    /**
     * Overload taking the String id; this is the lookup that is passed to dao.getById.
     */
    public Single<SiteTeamVisitNotification> get(final String id) {
        return dao.getById(id);
    }

    @Override
    public Single<List<SiteTeamVisitNotification>> loadAll() {
        return dao.loadAll();
    }

    /**
     * Both appointment lookups pass the same argument to different DAO queries, getByTypeId here
     * and getByTaskInstanceId below, so the caller picks the query by method, not by argument.
     */
    public Single<List<SiteTeamVisitNotification>> getSiteScheduledNotificationsByAppointmentId(final String appointmentId) {
        return dao.getByTypeId(appointmentId);
    }

    public Single<List<SiteTeamVisitNotification>> getSiteScheduledEventTwoNotification(final String appointmentId) {
        return dao.getByTaskInstanceId(appointmentId);
    }

    @Override
    public void delete(SiteTeamVisitNotification siteTeamVisitNotification) {
        // blockingAwait subscribes to the DAO's delete and waits for it on the I/O thread, so a
        // failure there reaches printStackTrace rather than being lost.
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.deleteNotification(siteTeamVisitNotification).blockingAwait();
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
    public void delete(final int id) {

    }

    /**
     * dao.deleteById runs inside the callable, on an I/O thread once subscribed; Completable
     * discards the returned true.
     */
    public void delete(final String id) {
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.deleteById(id);
                            return true;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    /**
     * All ids go to one deleteByIds call, so the list is removed in one DAO operation rather than
     * one chain per id; an empty list still schedules the call.
     */
    public void deleteByIdList(List<String> uuidList) {
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.deleteByIds(uuidList);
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
    public void insert(SiteTeamVisitNotification siteTeamVisitNotification) {
        // insertNotification already returns a Completable, so no fromCallable wrapper is needed.
        Subscriptions.add(
                dao.insertNotification(siteTeamVisitNotification)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void insert(List<SiteTeamVisitNotification> entities) {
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
    public void update(SiteTeamVisitNotification siteTeamVisitNotification) {
        Subscriptions.add(
                dao.updateNotification(siteTeamVisitNotification)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    public void update(List<SiteTeamVisitNotification> list) {
        // Batch counterpart of update(entity), using updateAll with the same scheduling; the
        // caller cannot tell which rows, if any, changed.
        Subscriptions.add(
                dao.updateAll(list)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }
}
