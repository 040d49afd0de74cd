package com.thread.TURBO.data.db;

import java.util.List;

import lb.q_2;

/**
 * Shared contract for the helpers: int-keyed get and delete, insert of one entity or a list, and
 * single update.
 */
public interface TurboDatabase<T> {

    void clear();

    q_2<T> get(int id);

    q_2<List<T>> loadAll();

    void delete(T entity);

    void delete(int id);

    void insert(T entity);

    void insert(List<T> entities);

    void update(T entity);


}
