/*
 * Generic per-entity storage contract: clear, get by int id, load all, delete, insert and update,
 * with reads returned as Single.
 */
package com.thread.TURBO.data.db;

import io.reactivex.Single;
import java.util.List;


public interface TurboDatabase<T> {

    void clear();

    Single<T> get(int id);

    Single<List<T>> loadAll();

    void delete(T entity);

    void delete(int id);

    void insert(T entity);

    void insert(List<T> entities);

    void update(T entity);


}
