package com.thread.TURBO.data.db;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.thread.TURBO.data.db.entity.UploadRequest;

import java.util.List;

import dao.UploadRequestDao;


import rxutil.Subscriptions;

/**
 * Upload requests mix wrapped writes (clear, delete by id, insert of one entity) with direct DAO
 * calls for delete by entity, insert of a list and update.
 */
public class TaskResultsUploadHelper implements TurboDatabase<UploadRequest> {
    private final UploadRequestDao dao;

    public TaskResultsUploadHelper(final UploadRequestDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {

        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            dao.clear();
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
    public Single<UploadRequest> get(final int id) {
        return dao.get(id);
    }

    /**
     * Returns the Single of Long from the insert, so the caller can obtain the insert result;
     * insert(entity) does not expose it.
     */
    public Single<Long> insertItem(final UploadRequest entity) {
        return dao.insertRequest(entity);
    }

    @Override
    public Single<List<UploadRequest>> loadAll() {
        return dao.loadAll();
    }

    public List<UploadRequest> loadAllRequests() {

        return dao.loadAllRequests();
    }

    @Override
    public void delete(final UploadRequest entity) {
        // Direct DAO call with no chain, unlike delete(int).
        dao.delete(entity);
    }

    @Override
    public void delete(final int id) {
        Subscriptions.add(
                Completable.fromCallable(
                        () -> {
                            // Wrapped in a callable that returns true because the DAO delete has
                            // no result.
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
    public void insert(final UploadRequest entity) {
        // The Single returned by insertRequest is subscribed and registered with Subscriptions.
        Subscriptions.add(
                dao.insertRequest(entity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                },
                                Throwable::printStackTrace));
    }

    @Override
    public void insert(final List<UploadRequest> entities) {
        dao.insert(entities);
    }

    @Override
    public void update(final UploadRequest entity) {
        dao.update(entity);
    }
}
