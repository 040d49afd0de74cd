/*
 * Gives the app one place to read and change visit contact rows (phone number, address,
 * appointment) through VisitContactDetailsDao. Reads hand back the DAO's Single unchanged, so the
 * caller subscribes and picks the threads. Writes start at once, report no result, and only print
 * a stack trace on error. Because writes are not awaited, a read started right after a write may
 * still see the old data.
 */
package com.thread.TURBO.data.db;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.thread.TURBO.data.db.entity.VisitContactDetails;

import java.util.List;
import java.util.concurrent.Callable;

import dao.VisitContactDetailsDao;
import rxutil.Subscriptions;

/**
 * Wraps VisitContactDetailsDao; every write runs on Schedulers.io(), is observed on the Android
 * main thread and is handed to Subscriptions.add, so callers return before the write finishes.
 */
public class VisitContactDetailsHelper  implements TurboDatabase<VisitContactDetails>{
    /**
     * The only data source here; every query and write in this class goes through it.
     */
    private final VisitContactDetailsDao dao;
    private static final String TAG = "VisitContactDetailsHelper";

    public VisitContactDetailsHelper(VisitContactDetailsDao dao) {
        this.dao = dao;
    }

    @Override
    public Single<VisitContactDetails> get(int id) {
        return null;
    }

    @Override
    public void delete(int id) {

    }

    @Override
    public void delete(final VisitContactDetails item) {

    }

    @Override
    public void clear() {

        // dao.clear is a plain blocking call, so fromCallable turns it into a Completable that can
        // be moved to the io scheduler; the returned Boolean is dropped, since a Completable only
        // signals completion or error.
        Subscriptions.add(Completable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dao.clear();
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
        }, Throwable::printStackTrace));
    }

    @Override
    public Single<List<VisitContactDetails>> loadAll() {
        return null;
    }


    public void deleteByAppointmentId(final String appId) {
        // Removes the rows the DAO matches to appId, using the same deferred pattern as clear, so
        // a failure is printed and otherwise lost.
        Subscriptions.add(Completable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dao.deleteByAppointmentId(appId);
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
        }, Throwable::printStackTrace));
    }

    public Single<String> getAddress(String visitId) {
        // Nothing runs until the caller subscribes, and no scheduler is set here, so the caller
        // decides where the query runs.
        return dao.getAddress(visitId);
    }

    public Single<String> getPhoneNumber(String visitId) {
        return dao.getPhoneNumber(visitId);
    }

    public void updateAddress(String visitId, String address) {
        // Unlike clear, the DAO method already returns a Completable, so it is scheduled directly
        // without a fromCallable wrapper.
        Subscriptions.add(dao.updateAddress(visitId, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Throwable::printStackTrace));

    }

    public void updatePhoneNumber(String visitId, String phoneNumber) {
        Subscriptions.add(dao.updatePhoneNumber(visitId, phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Throwable::printStackTrace));

    }

    @Override
    public void insert(VisitContactDetails item) {
        // What happens when the item is already stored is decided by the DAO's insert; here a
        // failure is only printed.
        Subscriptions.add(dao.insert(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Throwable::printStackTrace));
    }

    @Override
    public void update(VisitContactDetails item) {
        Subscriptions.add(dao.update(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Throwable::printStackTrace));
    }

    @Override
    public void insert(List<VisitContactDetails> items) {
        // The whole list goes to the DAO in one call, so the batch yields one completion or one
        // error, not one per item.
        Subscriptions.add(dao.insert(items)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Throwable::printStackTrace));
    }
}
