package com.thread.TURBO.data.db;

import com.thread.TURBO.data.db.entity.UploadRequest;

import java.util.List;

import dao.UploadRequestDao;

import lb.q_2;

import rxutil.Subscriptions;

/**
 * Upload requests mix wrapped writes (clear, delete by id) with direct DAO calls for delete by
 * entity, insert and update.
 */
public class TaskResultsUploadHelper implements TurboDatabase<UploadRequest> {
    private final UploadRequestDao dao;

    public TaskResultsUploadHelper(final UploadRequestDao dao) {
        this.dao = dao;
    }

    @Override
    public void clear() {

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

    @Override
    public q_2<UploadRequest> get(final int id) {
        return dao.get(id);
    }

    /**
     * Returns the q_2 of Long from the insert, so the caller can obtain the insert result;
     * insert(entity) does not expose it.
     */
    public q_2<Long> insertItem(final UploadRequest entity) {
        return dao.insertRequest(entity);
    }

    @Override
    public q_2<List<UploadRequest>> loadAll() {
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
                lb.a_2.b(
                        () -> {
                            // Wrapped in a callable that returns true because the DAO delete has
                            // no result.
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
    public void insert(final UploadRequest entity) {
        // The q_2 returned by insertRequest is discarded and is not registered with Subscriptions.
        dao.insertRequest(entity);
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
