/*
 * Maps `NormalNotification` objects to and from rows of the `normal_notification` table through
 * Room and SQLite. The constructor builds reusable insert, update and delete adapters and two
 * shared delete statements, and every write method runs one of these inside a database
 * transaction. Reads bind their parameters into a pooled `RoomSQLiteQuery` and turn each cursor
 * row into a new `NormalNotification`, with every list query sorted by `scheduleDay`. Methods that
 * return `Completable` or `Single` do nothing until subscribed, and then run on the subscriber's
 * scheduler. Methods that return plain values or `void` run at once on the calling thread.
 */
package adherence.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.thread.TURBO.data.db.entity.NormalNotification;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The only state is the final fields set in the constructor, and every method reads it; each
 * mutating call opens and closes its own transaction, so no call order is required beyond
 * constructing the object first.
 */
public final class NormalNotificationDaoImpl implements NormalNotificationDao {
    /**
     * The single database handle that every adapter, statement, query and transaction here is tied
     * to.
     */
    private final RoomDatabase database;

    /**
     * Writes new rows with the INSERT OR IGNORE statement below, so a row that breaks a constraint
     * is skipped rather than raising an error.
     */
    private final EntityInsertionAdapter<NormalNotification> insertionAdapter;

    /**
     * Deletes by primary key only: its bind step writes just `id`, so the other fields of the
     * passed notification have no effect.
     */
    private final EntityDeletionOrUpdateAdapter<NormalNotification> deletionAdapter;

    /**
     * Rewrites every column of the row whose `id` matches the notification's `id`; a notification
     * whose `id` has no row changes nothing.
     */
    private final EntityDeletionOrUpdateAdapter<NormalNotification> updateAdapter;

    /**
     * A compiled statement that is reused across calls. `delete(int)` must pair each `acquire()`
     * with a `release()` so the next caller can reuse it.
     */
    private final SharedSQLiteStatement deleteByIdQuery;

    /**
     * Shared statement with no parameters, used by `clear()` to empty the whole table.
     */
    private final SharedSQLiteStatement deleteAllQuery;

    /**
     * Only builds the adapters and statements; each one supplies its SQL through `createQuery()`,
     * which SQLite compiles when the statement is first used.
     */
    public NormalNotificationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<NormalNotification>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, NormalNotification notification) {
                // Placeholder positions follow the column list in `createQuery()` (1 = id up to 10
                // = isDisabled), so adding or reordering a column means changing both places
                // together.
                statement.bindLong(1, (long) notification.id);
                // Each nullable String column is bound either as SQL NULL or as text, so a null
                // Java field is stored as NULL rather than as a string.
                if (notification.notificationId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, notification.notificationId);
                }
                if (notification.type == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, notification.type);
                }
                if (notification.duration == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, notification.duration);
                }
                if (notification.message == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, notification.message);
                }
                if (notification.eventType == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, notification.eventType);
                }
                // `scheduleDay` is an int and always binds as a number; there is no null case for
                // it.
                statement.bindLong(7, (long) notification.scheduleDay);
                // The boolean is stored as an integer, 1 for true and 0 for false; the readers
                // below turn any non-zero value back into true.
                statement.bindLong(8, notification.isScheduled ? 1L : 0L);
                if (notification.notificationUUID == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, notification.notificationUUID);
                }
                if (notification.isDisabled == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, notification.isDisabled);
                }
            }

            @Override
            public String createQuery() {
                // `nullif(?, 0)` makes an `id` of 0 bind as NULL, which lets SQLite choose the key
                // when `id` is an integer primary key; any other value, such as 12, is stored as
                // given. OR IGNORE drops a row that conflicts with an existing one without raising
                // an error.
                return "INSERT OR IGNORE INTO `normal_notification` (`id`,`notificationId`,`type`,`duration`,`message`,`eventType`,`scheduleDay`,`isScheduled`,`notificationUUID`,`isDisabled`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<NormalNotification>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, NormalNotification notification) {
                // Position 1 fills the single placeholder in the WHERE clause of the DELETE below.
                statement.bindLong(1, (long) notification.id);
            }

            @Override
            public String createQuery() {
                // The DELETE matches on the primary key only, so at most one row is removed, and
                // none if the id is missing.
                return "DELETE FROM `normal_notification` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<NormalNotification>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, NormalNotification notification) {
                // Positions 1 to 10 fill the SET list in column order; the `id` is written back to
                // its own value, since position 11 selects the same row.
                statement.bindLong(1, (long) notification.id);
                if (notification.notificationId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, notification.notificationId);
                }
                if (notification.type == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, notification.type);
                }
                if (notification.duration == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, notification.duration);
                }
                if (notification.message == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, notification.message);
                }
                if (notification.eventType == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, notification.eventType);
                }
                statement.bindLong(7, (long) notification.scheduleDay);
                statement.bindLong(8, notification.isScheduled ? 1L : 0L);
                if (notification.notificationUUID == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, notification.notificationUUID);
                }
                if (notification.isDisabled == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, notification.isDisabled);
                }
                // Position 11 is the WHERE key. Binding the same `id` here and at position 1 keeps
                // the row's key unchanged, so a row with id 4 stays at id 4.
                statement.bindLong(11, (long) notification.id);
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement with an exception. That
                // exception leaves the caller's transaction without its success mark, so it is
                // rolled back.
                return "UPDATE OR ABORT `normal_notification` SET `id` = ?,`notificationId` = ?,`type` = ?,`duration` = ?,`message` = ?,`eventType` = ?,`scheduleDay` = ?,`isScheduled` = ?,`notificationUUID` = ?,`isDisabled` = ? WHERE `id` = ?";
            }
        };
        this.deleteByIdQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same effect as the deletion adapter but keyed by a bare int, so callers do not
                // need a full entity.
                return "DELETE FROM normal_notification WHERE id = ?";
            }
        };
        this.deleteAllQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause: every row in the table is removed.
                return "DELETE FROM normal_notification";
            }
        };
    }

    // This DAO needs no type converters.
    public static List<Class<?>> emptyClassList() {
        // `Collections.emptyList()` is immutable, so callers must not try to add to the returned
        // list.
        return Collections.emptyList();
    }

    @Override
    public Completable updateAll(final List<? extends NormalNotification> items) {
        // `fromCallable` defers the work: no transaction starts until the Completable is
        // subscribed, and each subscription runs the update again.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // One transaction covers the whole list, so either all updates commit or, if one
                // throws, none of them do.
                database.beginTransaction();
                try {
                    // Each notification is updated by its own `id`. An `id` with no matching row
                    // is passed over quietly, and an empty list commits a transaction that did
                    // nothing.
                    updateAdapter.handleMultiple(items);
                    // Marks the transaction to commit; if an exception is thrown before this line,
                    // the `endTransaction()` in `finally` rolls everything back.
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    // Runs on both success and failure so the transaction is always closed; it
                    // commits only if the success mark was set.
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<NormalNotification>> loadScheduled() {
        // The query is taken from Room's pool when the method is called, before any subscription.
        // The literal `isScheduled = 1` matches exactly the rows stored as true by the adapters.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM normal_notification WHERE isScheduled = 1 ORDER BY scheduleDay ASC", 0);
        return RxRoom.createSingle(new Callable<List<NormalNotification>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<NormalNotification> call() throws Exception {
                // The `false` argument leaves the cursor uncopied and `null` passes no
                // cancellation signal; the query runs each time the Single is subscribed.
                Cursor _cursor = DBUtil.query(database, query, false, null);
                try {
                    // Column positions are looked up once, before the loop, and the lookup throws
                    // if the result has no column of that name, so a renamed column fails early.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
                    final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
                    final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
                    final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
                    // The list is sized from the row count, and it comes back empty, not null,
                    // when no row matches.
                    final List<NormalNotification> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NormalNotification _item;
                        _item = new NormalNotification();
                        // Each row becomes a fresh object, so callers get copies with no link to
                        // the database or to each other.
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
                            _item.notificationId = null;
                        } else {
                            _item.notificationId = _cursor.getString(_cursorIndexOfNotificationId);
                        }
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _item.type = null;
                        } else {
                            _item.type = _cursor.getString(_cursorIndexOfType);
                        }
                        if (_cursor.isNull(_cursorIndexOfDuration)) {
                            _item.duration = null;
                        } else {
                            _item.duration = _cursor.getString(_cursorIndexOfDuration);
                        }
                        if (_cursor.isNull(_cursorIndexOfMessage)) {
                            _item.message = null;
                        } else {
                            _item.message = _cursor.getString(_cursorIndexOfMessage);
                        }
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _item.eventType = null;
                        } else {
                            _item.eventType = _cursor.getString(_cursorIndexOfEventType);
                        }
                        // Read with `getInt`, so a NULL `scheduleDay` arrives as 0 rather than
                        // failing.
                        _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
                        // Any non-zero stored value counts as scheduled; for example 1 gives true
                        // and 0 gives false.
                        _item.isScheduled = _tmp != 0;
                        if (_cursor.isNull(_cursorIndexOfNotificationUUID)) {
                            _item.notificationUUID = null;
                        } else {
                            _item.notificationUUID = _cursor.getString(_cursorIndexOfNotificationUUID);
                        }
                        if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
                            _item.isDisabled = null;
                        } else {
                            _item.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
                        }
                        _result.add(_item);
                    }
                    // Rows come back ordered by ascending `scheduleDay`, because the SQL sorts
                    // them; rows that share a day have no defined order among themselves.
                    return _result;
                } finally {
                    // The cursor is closed on every path, including when a column lookup throws,
                    // but the pooled query stays held for later subscriptions.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public void clear() {
        // Room checks that this blocking call is not made from inside a suspending transaction;
        // this method and the other blocking ones run on the caller's thread.
        database.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement; it must go back through `release` in the
        // `finally` block or later callers cannot reuse it.
        final SupportSQLiteStatement _stmt = deleteAllQuery.acquire();
        database.beginTransaction();
        try {
            // The number of deleted rows is not used; on an empty table the statement removes
            // nothing and still commits.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement is released after the transaction ends, so it is returned even when
            // the delete throws.
            deleteAllQuery.release(_stmt);
        }
    }

    @Override
    public Single<List<NormalNotification>> loadByScheduleDay(final int scheduleDay) {
        // The `ORDER BY` gives a fixed sort key, but every returned row has the same
        // `scheduleDay`, so rows come back in no set order.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM normal_notification WHERE scheduleDay = ? ORDER BY scheduleDay ASC", 1);
        // The day is bound when the method is called, not on subscription. For example,
        // `loadByScheduleDay(3)` always queries day 3, however many times the Single is
        // subscribed.
        query.bindLong(1, (long) scheduleDay);
        return RxRoom.createSingle(new Callable<List<NormalNotification>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<NormalNotification> call() throws Exception {
                // Runs the already bound query once per subscription and maps the rows in the same
                // way as `loadScheduled()`.
                Cursor _cursor = DBUtil.query(database, query, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
                    final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
                    final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
                    final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
                    // An unknown day yields an empty list, not an error.
                    final List<NormalNotification> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NormalNotification _item;
                        _item = new NormalNotification();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
                            _item.notificationId = null;
                        } else {
                            _item.notificationId = _cursor.getString(_cursorIndexOfNotificationId);
                        }
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _item.type = null;
                        } else {
                            _item.type = _cursor.getString(_cursorIndexOfType);
                        }
                        if (_cursor.isNull(_cursorIndexOfDuration)) {
                            _item.duration = null;
                        } else {
                            _item.duration = _cursor.getString(_cursorIndexOfDuration);
                        }
                        if (_cursor.isNull(_cursorIndexOfMessage)) {
                            _item.message = null;
                        } else {
                            _item.message = _cursor.getString(_cursorIndexOfMessage);
                        }
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _item.eventType = null;
                        } else {
                            _item.eventType = _cursor.getString(_cursorIndexOfEventType);
                        }
                        // A NULL day reads as 0 here; such rows are returned only when
                        // `loadByScheduleDay(0)` is asked for.
                        _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
                        // Converts the stored 0 or 1 back to a boolean; any non-zero integer
                        // counts as true.
                        _item.isScheduled = _tmp != 0;
                        if (_cursor.isNull(_cursorIndexOfNotificationUUID)) {
                            _item.notificationUUID = null;
                        } else {
                            _item.notificationUUID = _cursor.getString(_cursorIndexOfNotificationUUID);
                        }
                        if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
                            _item.isDisabled = null;
                        } else {
                            _item.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public void delete(final int id) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByIdQuery.acquire();
        // The id fills the one placeholder; for example `delete(7)` removes the row with id 7, and
        // an id with no row deletes nothing without error.
        _stmt.bindLong(1, (long) id);
        database.beginTransaction();
        try {
            // Runs inside its own transaction, so a failing delete is rolled back instead of half
            // applied.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released last, after the transaction ends, so the shared statement is free for the
            // next `delete` or `clear` call even after a failure.
            deleteByIdQuery.release(_stmt);
        }
    }

    @Override
    public List<NormalNotification> loadByNotificationId(final String notificationId) {
        // Unlike the Single-returning reads, this query is used once and released at the end of
        // the same call.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM normal_notification WHERE notificationId = ? ORDER BY scheduleDay ASC", 1);
        // A null argument is bound as SQL NULL, and `notificationId = NULL` is never true in SQL,
        // so a null argument always returns an empty list, even for rows whose `notificationId` is
        // NULL.
        if (notificationId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, notificationId);
        }
        // Runs synchronously on the caller's thread, so Room first checks that no suspending
        // transaction is open on it.
        database.assertNotSuspendingTransaction();
        // The query runs right away and the result is fully read into the list before the method
        // returns; nothing is deferred.
        Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
            final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
            final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
            final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
            final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
            final List<NormalNotification> _result = new ArrayList<>(_cursor.getCount());
            // Several rows can share one `notificationId`, so all of them are collected, ordered
            // by ascending `scheduleDay`.
            while (_cursor.moveToNext()) {
                final NormalNotification _item;
                _item = new NormalNotification();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfNotificationId)) {
                    _item.notificationId = null;
                } else {
                    _item.notificationId = _cursor.getString(_cursorIndexOfNotificationId);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _item.type = null;
                } else {
                    _item.type = _cursor.getString(_cursorIndexOfType);
                }
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _item.duration = null;
                } else {
                    _item.duration = _cursor.getString(_cursorIndexOfDuration);
                }
                if (_cursor.isNull(_cursorIndexOfMessage)) {
                    _item.message = null;
                } else {
                    _item.message = _cursor.getString(_cursorIndexOfMessage);
                }
                if (_cursor.isNull(_cursorIndexOfEventType)) {
                    _item.eventType = null;
                } else {
                    _item.eventType = _cursor.getString(_cursorIndexOfEventType);
                }
                _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
                _item.isScheduled = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfNotificationUUID)) {
                    _item.notificationUUID = null;
                } else {
                    _item.notificationUUID = _cursor.getString(_cursorIndexOfNotificationUUID);
                }
                if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
                    _item.isDisabled = null;
                } else {
                    _item.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
                }
                _result.add(_item);
            }
            // Returns an empty list when nothing matches; the `finally` below still runs first.
            return _result;
        } finally {
            _cursor.close();
            // The query goes back to the pool only after the cursor is closed, and on every path,
            // including a failed column lookup.
            query.release();
        }
    }

    @Override
    public void deleteOne(final NormalNotification notification) {
        // A blocking call like `delete(int)`; the difference is that it takes the key from the
        // entity's `id` field.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Removes the row whose key equals `notification.id`; the other fields of the object
            // are not compared, so a stale copy still deletes the row.
            deletionAdapter.handle(notification);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Single<List<NormalNotification>> loadUnscheduledBefore(final int scheduleDay) {
        // Both conditions must hold: the row is not marked scheduled and its day is strictly
        // earlier than the argument.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM normal_notification WHERE isScheduled = 0 AND scheduleDay < ? ORDER BY scheduleDay ASC", 1);
        // For example, an argument of 5 returns unscheduled rows for days up to 4 in ascending
        // order; a row for day 5 is left out, and so is any scheduled row for day 2.
        query.bindLong(1, (long) scheduleDay);
        return RxRoom.createSingle(new Callable<List<NormalNotification>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<NormalNotification> call() throws Exception {
                // Runs again on each subscription, so rows added between subscriptions show up in
                // later results.
                Cursor _cursor = DBUtil.query(database, query, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
                    final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
                    final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
                    final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
                    final List<NormalNotification> _result = new ArrayList<>(_cursor.getCount());
                    // Walks every row; an empty cursor skips the loop and yields an empty list.
                    while (_cursor.moveToNext()) {
                        final NormalNotification _item;
                        _item = new NormalNotification();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
                            _item.notificationId = null;
                        } else {
                            _item.notificationId = _cursor.getString(_cursorIndexOfNotificationId);
                        }
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _item.type = null;
                        } else {
                            _item.type = _cursor.getString(_cursorIndexOfType);
                        }
                        if (_cursor.isNull(_cursorIndexOfDuration)) {
                            _item.duration = null;
                        } else {
                            _item.duration = _cursor.getString(_cursorIndexOfDuration);
                        }
                        if (_cursor.isNull(_cursorIndexOfMessage)) {
                            _item.message = null;
                        } else {
                            _item.message = _cursor.getString(_cursorIndexOfMessage);
                        }
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _item.eventType = null;
                        } else {
                            _item.eventType = _cursor.getString(_cursorIndexOfEventType);
                        }
                        // A row whose `scheduleDay` is NULL does not match `scheduleDay < ?` in
                        // SQL, so the 0 read here applies only to rows that were stored as 0.
                        _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
                        _item.isScheduled = _tmp != 0;
                        if (_cursor.isNull(_cursorIndexOfNotificationUUID)) {
                            _item.notificationUUID = null;
                        } else {
                            _item.notificationUUID = _cursor.getString(_cursorIndexOfNotificationUUID);
                        }
                        if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
                            _item.isDisabled = null;
                        } else {
                            _item.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Single<NormalNotification> get(final int id) {
        // Looks up a single row by primary key; at most one row can match an `id`.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM normal_notification WHERE id = ?", 1);
        // The id is bound once, when the method is called, so every subscription looks up the same
        // row.
        query.bindLong(1, (long) id);
        return RxRoom.createSingle(new Callable<NormalNotification>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public NormalNotification call() throws Exception {
                // Each subscription queries again, so it reflects the row as it stands at that
                // moment.
                Cursor _cursor = DBUtil.query(database, query, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
                    final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
                    final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
                    final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
                    final NormalNotification _result;
                    // `moveToFirst()` reads only the first row; it returns false when the id
                    // matches nothing, which leads to the null branch below.
                    if (_cursor.moveToFirst()) {
                        _result = new NormalNotification();
                        _result.id = _cursor.getInt(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
                            _result.notificationId = null;
                        } else {
                            _result.notificationId = _cursor.getString(_cursorIndexOfNotificationId);
                        }
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _result.type = null;
                        } else {
                            _result.type = _cursor.getString(_cursorIndexOfType);
                        }
                        if (_cursor.isNull(_cursorIndexOfDuration)) {
                            _result.duration = null;
                        } else {
                            _result.duration = _cursor.getString(_cursorIndexOfDuration);
                        }
                        if (_cursor.isNull(_cursorIndexOfMessage)) {
                            _result.message = null;
                        } else {
                            _result.message = _cursor.getString(_cursorIndexOfMessage);
                        }
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _result.eventType = null;
                        } else {
                            _result.eventType = _cursor.getString(_cursorIndexOfEventType);
                        }
                        _result.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
                        _result.isScheduled = _tmp != 0;
                        if (_cursor.isNull(_cursorIndexOfNotificationUUID)) {
                            _result.notificationUUID = null;
                        } else {
                            _result.notificationUUID = _cursor.getString(_cursorIndexOfNotificationUUID);
                        }
                        if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
                            _result.isDisabled = null;
                        } else {
                            _result.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
                        }
                    } else {
                        // A missing row is held as null for now, so that the check below can turn
                        // it into an error.
                        _result = null;
                    }
                    // A `Single` cannot carry null, so a missing row has to become an error
                    // instead of an empty value.
                    if (_result == null) {
                        // Subscribers get this as an `onError`; for example `get(99)` with no row
                        // 99 fails with a message that includes the SQL text.
                        throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Completable insertOne(final NormalNotification notification) {
        // Nothing is written until subscription; each subscription tries the insert again, and
        // later tries are ignored when the row already exists.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                database.beginTransaction();
                try {
                    // The generated key is not returned here. A row that conflicts is skipped by
                    // OR IGNORE and the Completable still completes normally.
                    insertionAdapter.insert(notification);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable updateOne(final NormalNotification notification) {
        // Deferred like `insertOne`: the update happens only when the Completable is subscribed.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                database.beginTransaction();
                try {
                    // Updates the row whose `id` matches; when no row has that id, nothing changes
                    // and the Completable still completes.
                    updateAdapter.handle(notification);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public List<Long> insert(final List<? extends NormalNotification> notifications) {
        // The one list insert that runs at once on the caller's thread, with the same
        // suspending-transaction check as the other blocking methods.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns one row id per input, in input order. Under OR IGNORE a skipped row yields
            // -1; for example inserting two new rows into an empty table can give [1, 2], and an
            // empty input gives an empty list.
            List<Long> _result = insertionAdapter.insertAndReturnIdsList(notifications);
            database.setTransactionSuccessful();
            // The ids are returned from inside `try`; the `finally` still commits the transaction
            // before the caller gets them.
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Single<List<NormalNotification>> loadAll() {
        // No WHERE clause: every row is returned, with earlier `scheduleDay` values first.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM normal_notification ORDER BY scheduleDay ASC", 0);
        // Same mapping as the other list queries; the pooled query is freed only when this
        // callable is finalized.
        return RxRoom.createSingle(new Callable<List<NormalNotification>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<NormalNotification> call() throws Exception {
                Cursor _cursor = DBUtil.query(database, query, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
                    final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
                    final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
                    final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
                    final List<NormalNotification> _result = new ArrayList<>(_cursor.getCount());
                    // Visits every row in the table, so the cost grows with the table size on each
                    // subscription.
                    while (_cursor.moveToNext()) {
                        final NormalNotification _item;
                        _item = new NormalNotification();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
                            _item.notificationId = null;
                        } else {
                            _item.notificationId = _cursor.getString(_cursorIndexOfNotificationId);
                        }
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _item.type = null;
                        } else {
                            _item.type = _cursor.getString(_cursorIndexOfType);
                        }
                        if (_cursor.isNull(_cursorIndexOfDuration)) {
                            _item.duration = null;
                        } else {
                            _item.duration = _cursor.getString(_cursorIndexOfDuration);
                        }
                        if (_cursor.isNull(_cursorIndexOfMessage)) {
                            _item.message = null;
                        } else {
                            _item.message = _cursor.getString(_cursorIndexOfMessage);
                        }
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _item.eventType = null;
                        } else {
                            _item.eventType = _cursor.getString(_cursorIndexOfEventType);
                        }
                        _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
                        _item.isScheduled = _tmp != 0;
                        if (_cursor.isNull(_cursorIndexOfNotificationUUID)) {
                            _item.notificationUUID = null;
                        } else {
                            _item.notificationUUID = _cursor.getString(_cursorIndexOfNotificationUUID);
                        }
                        if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
                            _item.isDisabled = null;
                        } else {
                            _item.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the query stays held for later
                    // subscriptions.
                    _cursor.close();
                }
            }
        });
    }
}
