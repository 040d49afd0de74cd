/*
 * Adapts the site team visit appointment DAO to TurboDatabase and adds a lookup by appointment id
 * and a status update keyed by event id. Reads return the DAO's Single unchanged, with no
 * scheduler applied. Each delete, insert and update builds an RxJava chain that runs the DAO work
 * on the I/O scheduler and observes on the main thread. The chain registers its disposable with
 * Subscriptions and only prints errors, so callers get control back before the write finishes and
 * cannot learn whether it failed.
 */
package com.thread.TURBO.data.db;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.thread.TURBO.data.db.entity.SiteTeamVisitAppointment;

import java.util.List;

import adherence.dao.SiteTeamVisitAppointmentDao;


import rxutil.Subscriptions;

public class SiteTeamVisitAppointmentHelper implements TurboDatabase<SiteTeamVisitAppointment> {
    /**
     * Only data source used by the helper.
     */
    private final SiteTeamVisitAppointmentDao dao;

    public SiteTeamVisitAppointmentHelper(SiteTeamVisitAppointmentDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {

    }

    @Override
    public Single<SiteTeamVisitAppointment> get(final int id) {
        return null;
    }

    /**
     * The uuid is handed to findByAppointmentId unchanged; no scheduler is set, so the subscriber
     * decides where the query runs.
     */
    public Single<SiteTeamVisitAppointment> findByAppointmentId(final String uuid) {
        return dao.findByAppointmentId(uuid);
    }

    @Override
    public Single<List<SiteTeamVisitAppointment>> loadAll() {
        return dao.loadAll();
    }

    @Override
    public void delete(final SiteTeamVisitAppointment siteTeamVisitAppointment) {
        // blockingAwait waits on the I/O thread for the DAO's deferred delete, so its errors flow
        // into this chain's error handler instead of being dropped.
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.deleteAppointment(siteTeamVisitAppointment).blockingAwait();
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
        // dao.delete(id) is called inside the callable, so it executes on an I/O thread once the
        // chain is subscribed.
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
    public void insert(final SiteTeamVisitAppointment siteTeamVisitAppointment) {
        Subscriptions.add(
                dao.insertAppointment(siteTeamVisitAppointment)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void insert(final List<SiteTeamVisitAppointment> entities) {
        // The whole list is one Completable, so a failure prints a single stack trace for the
        // batch.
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
    public void update(final SiteTeamVisitAppointment siteTeamVisitAppointment) {
        Subscriptions.add(
                dao.updateAppointment(siteTeamVisitAppointment)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));
    }

    public void update(final int eventId, final String uuid) {
        // Maps the event id to the status stored for the appointment
        final String status;
        // Example: eventId 10 stores "Cancelled" for the uuid; eventId 7 throws
        // IllegalStateException here, before any chain is built, so nothing is written and the
        // exception reaches the caller synchronously.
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

        // The update starts only once status is fixed; any error from updateStatus is printed, not
        // thrown to the caller.
        Subscriptions.add(
                dao.updateStatus(status, uuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                },
                                Throwable::printStackTrace));

    }
}
