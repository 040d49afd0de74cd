/*
 * Stores, reads and deletes telehealth appointment rows in the `telehealth_appointment` table
 * through a Room database. The constructor builds the insert and update adapters and the shared
 * delete/update statements once, and the DAO methods reuse them for every call. Writes either run
 * at once on the calling thread (`deleteByAppointmentId`, `clear`) or are wrapped in a deferred
 * RxJava `Completable` that does nothing until subscribed. Reads return a `Single` whose query
 * runs per subscription and maps each cursor row field by field into a `TelehealthAppointment`.
 * Every write runs inside its own database transaction.
 */
package adherence.dao;

import android.database.Cursor;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.thread.TURBO.data.db.entity.TelehealthAppointment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Dao implementation
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TelehealthAppointmentDaoImpl implements TeleHealthAppointmentDao {
    // Shared by every method here: it opens the transactions the writes run in and the cursors the
    // reads come from.
    private final RoomDatabase database;

    // Used by both `insertAppointment` and `insert(List)`, so a change to its SQL or binding order
    // affects single and batch inserts alike.
    private final EntityInsertionAdapter<TelehealthAppointment> insertAdapter;

    // Used only by `updateAppointment`; it matches the row to overwrite by the entity's `id`.
    private final EntityDeletionOrUpdateAdapter<TelehealthAppointment> updateAdapter;

    // Shared statement that empties the whole table; `clear` acquires it and releases it after
    // each use.
    private final SharedSQLiteStatement clearStatement;

    // Shared statement for `updateStatus`; it changes only the `status` column of rows matched by
    // `appointmentId`.
    private final SharedSQLiteStatement updateStatusStatement;

    // Shared statement for `deleteByAppointmentId`; it removes every row whose `appointmentId`
    // equals the bound value, not just the first.
    private final SharedSQLiteStatement deleteByAppointmentIdStatement;

    // Only supplies the SQL text and binding rules to each helper object here; no statement is
    // executed until a DAO method acquires a statement or calls the adapter.
    public TelehealthAppointmentDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<TelehealthAppointment>(database) {
            @Override
            public String createQuery() {
                // The eleven placeholders follow the column list in order. `nullif(?, 0)` stores
                // an entity whose `id` is 0 with a NULL id instead of a literal 0. `OR IGNORE`
                // makes a row that breaks a table constraint get skipped silently rather than fail
                // the statement.
                return "INSERT OR IGNORE INTO `telehealth_appointment` (`id`,`appointmentId`,`visitId`,`taskInstanceUUID`,`studyId`,`siteId`,`appointmentDate`,`startTime`,`type`,`visitType`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TelehealthAppointment entity) {
                // Bind positions must line up with the column order in `createQuery`; shifting a
                // column there without changing these indexes would write values into the wrong
                // columns.
                statement.bindLong(1, entity.id);
                // Each nullable string field goes through `bindNull` when it is null, so a missing
                // value is stored as SQL NULL rather than being passed to `bindString`.
                if (entity.appointmentId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.appointmentId);
                }
                if (entity.visitId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.visitId);
                }
                if (entity.taskInstanceUUID == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.taskInstanceUUID);
                }
                if (entity.studyId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.studyId);
                }
                if (entity.siteId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.siteId);
                }
                // `appointmentDate` and `startTime` are bound as longs with no null check, so they
                // are always written as numbers.
                statement.bindLong(7, entity.appointmentDate);
                statement.bindLong(8, entity.startTime);
                if (entity.type == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.type);
                }
                if (entity.visitType == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.visitType);
                }
                if (entity.status == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.status);
                }
            }
        };
        // Delete-by-entity adapter, created but never stored
        new EntityDeletionOrUpdateAdapter<TelehealthAppointment>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `telehealth_appointment` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TelehealthAppointment entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TelehealthAppointment>(database) {
            @Override
            public String createQuery() {
                // `UPDATE OR ABORT` stops the statement on a constraint conflict and raises an
                // error. The twelfth placeholder is the `WHERE id` match key, which comes after
                // the eleven `SET` values.
                return "UPDATE OR ABORT `telehealth_appointment` SET `id` = ?,`appointmentId` = ?,`visitId` = ?,`taskInstanceUUID` = ?,`studyId` = ?,`siteId` = ?,`appointmentDate` = ?,`startTime` = ?,`type` = ?,`visitType` = ?,`status` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TelehealthAppointment entity) {
                // Positions 1 to 11 use the same order and null handling as the insert binding, so
                // both adapters write the columns identically.
                statement.bindLong(1, entity.id);
                if (entity.appointmentId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.appointmentId);
                }
                if (entity.visitId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.visitId);
                }
                if (entity.taskInstanceUUID == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.taskInstanceUUID);
                }
                if (entity.studyId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.studyId);
                }
                if (entity.siteId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.siteId);
                }
                statement.bindLong(7, entity.appointmentDate);
                statement.bindLong(8, entity.startTime);
                if (entity.type == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.type);
                }
                if (entity.visitType == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.visitType);
                }
                if (entity.status == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.status);
                }
                // Position 12 feeds the `WHERE` clause. Because it uses the same `entity.id` as
                // position 1, the row is matched and rewritten under the same id, and the key is
                // never changed.
                statement.bindLong(12, entity.id);
            }
        };
        // Delete-by-id statement, created but never stored
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM telehealth_appointment WHERE id = ?";
            }
        };
        // Has no parameters, so `clear` acquires and runs it without binding anything.
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM telehealth_appointment";
            }
        };
        this.updateStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // `==` behaves like `=` in SQLite. Binding NULL for `appointmentId` matches no
                // rows, because a comparison with NULL is never true.
                return "UPDATE telehealth_appointment SET status = ? WHERE appointmentId == ?";
            }
        };
        this.deleteByAppointmentIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // One bound parameter. A NULL value deletes nothing, for the same NULL-comparison
                // reason as in the status update.
                return "DELETE FROM telehealth_appointment WHERE appointmentId = ?";
            }
        };
    }

    @Override
    public void deleteByAppointmentId(String appointmentId) {
        // Room check that the caller is not already inside a suspending transaction before this
        // blocking write starts its own.
        this.database.assertNotSuspendingTransaction();
        // Takes the shared compiled statement. It must be handed back with `release`, which the
        // `finally` block below does.
        SupportSQLiteStatement _stmt = this.deleteByAppointmentIdStatement.acquire();
        int _argIndex = 1;
        // A null id is bound as SQL NULL, and `appointmentId = NULL` matches nothing, so calling
        // with null deletes no rows and raises no error.
        if (appointmentId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, appointmentId);
        }
        // Binding happens before the transaction opens; only the execution runs inside it.
        this.database.beginTransaction();
        try {
            // The number of deleted rows is discarded, so the caller cannot tell 0 deletions from
            // many.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // `endTransaction` runs before `release` and also on failure. If `executeUpdateDelete`
            // throws, `setTransactionSuccessful` is skipped and the transaction rolls back.
            this.database.endTransaction();
            this.deleteByAppointmentIdStatement.release(_stmt);
        }
    }

    @Override
    public Completable updateStatus(final String status, final String appointmentId) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The statement is acquired inside `call`, so every subscription binds its own
                // `status` and `appointmentId` and releases the statement in its own `finally`.
                SupportSQLiteStatement _stmt = TelehealthAppointmentDaoImpl.this.updateStatusStatement.acquire();
                int _argIndex = 1;
                if (status == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, status);
                }
                // Index 2 is the `WHERE appointmentId` placeholder, which follows `status` in the
                // SQL text.
                _argIndex = 2;
                if (appointmentId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, appointmentId);
                }
                TelehealthAppointmentDaoImpl.this.database.beginTransaction();
                try {
                    // Zero matching rows is not treated as an error; the `Completable` still
                    // completes normally.
                    _stmt.executeUpdateDelete();
                    TelehealthAppointmentDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    // Same cleanup order as `deleteByAppointmentId`: roll back or commit first,
                    // then return the statement for reuse.
                    TelehealthAppointmentDaoImpl.this.database.endTransaction();
                    TelehealthAppointmentDaoImpl.this.updateStatusStatement.release(_stmt);
                }
            }
        });
    }

    @Override
    public Completable updateAppointment(final TelehealthAppointment appointment) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                TelehealthAppointmentDaoImpl.this.database.beginTransaction();
                try {
                    // `handle` binds the entity and runs the `UPDATE`, matched by `id`. Its
                    // affected-row count is ignored, so an entity whose `id` has no row finishes
                    // without error and changes nothing.
                    TelehealthAppointmentDaoImpl.this.updateAdapter.handle(appointment);
                    TelehealthAppointmentDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    TelehealthAppointmentDaoImpl.this.database.endTransaction();
                }
            }
        });
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            // If the table is already empty, this affects 0 rows and returns normally.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(_stmt);
        }
    }

    @Override
    public Completable insertAppointment(final TelehealthAppointment appointment) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                TelehealthAppointmentDaoImpl.this.database.beginTransaction();
                try {
                    // Because of `INSERT OR IGNORE`, a row that conflicts with an existing
                    // constraint is dropped without an error, so the `Completable` completes even
                    // when nothing was stored.
                    TelehealthAppointmentDaoImpl.this.insertAdapter.insert(appointment);
                    TelehealthAppointmentDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    TelehealthAppointmentDaoImpl.this.database.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<String> getTaskInstanceUUID(final String appointmentId) {
        final String _sql = "SELECT taskInstanceUUID FROM telehealth_appointment WHERE appointmentId = ? LIMIT 1";
        // The query holds one argument slot. The argument is bound now, when the method is called,
        // not at subscription, so every subscription reuses the same `appointmentId`.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (appointmentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appointmentId);
        }
        return RxRoom.createSingle(new Callable<String>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public String call() throws Exception {
                // `false` and `null` mean the cursor is not copied and no cancellation signal is
                // passed; the cursor is closed in the `finally` below.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final String _result;
                    // Three outcomes: no matching row, a row whose column is NULL, or a non-null
                    // string. Only the last gives a value.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getString(0);
                        }
                    } else {
                        _result = null;
                    }
                    // Both "no row" and "row with NULL `taskInstanceUUID`" end here, so the
                    // `Single` fails with `EmptyResultSetException` in either case. For example,
                    // an id bound as null never matches and always errors.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Single<TelehealthAppointment> getAppointment(final String appointmentId) {
        final String _sql = "SELECT * FROM telehealth_appointment WHERE appointmentId == ? LIMIT 1";
        // Same binding-at-call-time and release-on-`finalize` arrangement as
        // `getTaskInstanceUUID`.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (appointmentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appointmentId);
        }
        return RxRoom.createSingle(new Callable<TelehealthAppointment>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public TelehealthAppointment call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before any row is read.
                    // `getColumnIndexOrThrow` throws if a column is missing from the result, so a
                    // renamed column fails loudly instead of reading the wrong slot.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
                    final int _cursorIndexOfVisitId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitId");
                    final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
                    final int _cursorIndexOfStudyId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyId");
                    final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
                    final int _cursorIndexOfAppointmentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentDate");
                    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfVisitType = CursorUtil.getColumnIndexOrThrow(_cursor, "visitType");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final TelehealthAppointment _result;
                    // Only the first row is read; `LIMIT 1` already caps the result at one row.
                    if (_cursor.moveToFirst()) {
                        _result = new TelehealthAppointment();
                        // `id` is read with `getInt`, although the insert and update adapters bind
                        // it with `bindLong`.
                        _result.id = _cursor.getInt(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfAppointmentId)) {
                            _result.appointmentId = null;
                        } else {
                            _result.appointmentId = _cursor.getString(_cursorIndexOfAppointmentId);
                        }
                        if (_cursor.isNull(_cursorIndexOfVisitId)) {
                            _result.visitId = null;
                        } else {
                            _result.visitId = _cursor.getString(_cursorIndexOfVisitId);
                        }
                        if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
                            _result.taskInstanceUUID = null;
                        } else {
                            _result.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
                        }
                        if (_cursor.isNull(_cursorIndexOfStudyId)) {
                            _result.studyId = null;
                        } else {
                            _result.studyId = _cursor.getString(_cursorIndexOfStudyId);
                        }
                        if (_cursor.isNull(_cursorIndexOfSiteId)) {
                            _result.siteId = null;
                        } else {
                            _result.siteId = _cursor.getString(_cursorIndexOfSiteId);
                        }
                        // The two numeric columns have no `isNull` check and are read directly
                        // with `getLong`.
                        _result.appointmentDate = _cursor.getLong(_cursorIndexOfAppointmentDate);
                        _result.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _result.type = null;
                        } else {
                            _result.type = _cursor.getString(_cursorIndexOfType);
                        }
                        if (_cursor.isNull(_cursorIndexOfVisitType)) {
                            _result.visitType = null;
                        } else {
                            _result.visitType = _cursor.getString(_cursorIndexOfVisitType);
                        }
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _result.status = null;
                        } else {
                            _result.status = _cursor.getString(_cursorIndexOfStatus);
                        }
                    } else {
                        _result = null;
                    }
                    // With no matching row, `_result` is null and the `Single` signals
                    // `EmptyResultSetException` instead of emitting null, which RxJava does not
                    // allow.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Single<TelehealthAppointment> getAppointmentByAppointmentId(final String appointmentId) {
        final String _sql = "SELECT * FROM telehealth_appointment WHERE appointmentId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (appointmentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appointmentId);
        }
        return RxRoom.createSingle(new Callable<TelehealthAppointment>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public TelehealthAppointment call() throws Exception {
                // The query runs on each subscription, against the `appointmentId` bound when this
                // method was called.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Same name-based column lookup as in `getAppointment`; both methods must be
                    // kept in step if the table's columns change.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
                    final int _cursorIndexOfVisitId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitId");
                    final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
                    final int _cursorIndexOfStudyId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyId");
                    final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
                    final int _cursorIndexOfAppointmentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentDate");
                    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfVisitType = CursorUtil.getColumnIndexOrThrow(_cursor, "visitType");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final TelehealthAppointment _result;
                    if (_cursor.moveToFirst()) {
                        _result = new TelehealthAppointment();
                        _result.id = _cursor.getInt(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfAppointmentId)) {
                            _result.appointmentId = null;
                        } else {
                            _result.appointmentId = _cursor.getString(_cursorIndexOfAppointmentId);
                        }
                        if (_cursor.isNull(_cursorIndexOfVisitId)) {
                            _result.visitId = null;
                        } else {
                            _result.visitId = _cursor.getString(_cursorIndexOfVisitId);
                        }
                        if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
                            _result.taskInstanceUUID = null;
                        } else {
                            _result.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
                        }
                        if (_cursor.isNull(_cursorIndexOfStudyId)) {
                            _result.studyId = null;
                        } else {
                            _result.studyId = _cursor.getString(_cursorIndexOfStudyId);
                        }
                        if (_cursor.isNull(_cursorIndexOfSiteId)) {
                            _result.siteId = null;
                        } else {
                            _result.siteId = _cursor.getString(_cursorIndexOfSiteId);
                        }
                        _result.appointmentDate = _cursor.getLong(_cursorIndexOfAppointmentDate);
                        _result.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _result.type = null;
                        } else {
                            _result.type = _cursor.getString(_cursorIndexOfType);
                        }
                        if (_cursor.isNull(_cursorIndexOfVisitType)) {
                            _result.visitType = null;
                        } else {
                            _result.visitType = _cursor.getString(_cursorIndexOfVisitType);
                        }
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _result.status = null;
                        } else {
                            _result.status = _cursor.getString(_cursorIndexOfStatus);
                        }
                    } else {
                        _result = null;
                    }
                    // A missing row makes the `Single` fail rather than emit a value, so callers
                    // must handle the error path for an unknown `appointmentId`.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Completable insert(final List<? extends TelehealthAppointment> appointments) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                TelehealthAppointmentDaoImpl.this.database.beginTransaction();
                try {
                    // Every element is inserted inside one transaction. If any insert throws,
                    // `setTransactionSuccessful` is skipped and the whole batch rolls back, while
                    // constraint conflicts are skipped per row by `OR IGNORE`. An empty list
                    // commits an empty transaction.
                    TelehealthAppointmentDaoImpl.this.insertAdapter.insert(appointments);
                    TelehealthAppointmentDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    TelehealthAppointmentDaoImpl.this.database.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<TelehealthAppointment>> loadAll() {
        final String _sql = "SELECT * FROM telehealth_appointment";
        // Zero argument slots are reserved, because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<TelehealthAppointment>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<TelehealthAppointment> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
                    final int _cursorIndexOfVisitId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitId");
                    final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
                    final int _cursorIndexOfStudyId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyId");
                    final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
                    final int _cursorIndexOfAppointmentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentDate");
                    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfVisitType = CursorUtil.getColumnIndexOrThrow(_cursor, "visitType");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    // The list is pre-sized to the cursor's row count. For example, a table of 3
                    // rows gives capacity 3, and 0 rows gives an empty list.
                    final List<TelehealthAppointment> _result = new ArrayList<TelehealthAppointment>(_cursor.getCount());
                    // The cursor starts before the first row, so `moveToNext` visits every row
                    // exactly once and stops after the last.
                    while (_cursor.moveToNext()) {
                        final TelehealthAppointment _item;
                        _item = new TelehealthAppointment();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfAppointmentId)) {
                            _item.appointmentId = null;
                        } else {
                            _item.appointmentId = _cursor.getString(_cursorIndexOfAppointmentId);
                        }
                        if (_cursor.isNull(_cursorIndexOfVisitId)) {
                            _item.visitId = null;
                        } else {
                            _item.visitId = _cursor.getString(_cursorIndexOfVisitId);
                        }
                        if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
                            _item.taskInstanceUUID = null;
                        } else {
                            _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
                        }
                        if (_cursor.isNull(_cursorIndexOfStudyId)) {
                            _item.studyId = null;
                        } else {
                            _item.studyId = _cursor.getString(_cursorIndexOfStudyId);
                        }
                        if (_cursor.isNull(_cursorIndexOfSiteId)) {
                            _item.siteId = null;
                        } else {
                            _item.siteId = _cursor.getString(_cursorIndexOfSiteId);
                        }
                        _item.appointmentDate = _cursor.getLong(_cursorIndexOfAppointmentDate);
                        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _item.type = null;
                        } else {
                            _item.type = _cursor.getString(_cursorIndexOfType);
                        }
                        if (_cursor.isNull(_cursorIndexOfVisitType)) {
                            _item.visitType = null;
                        } else {
                            _item.visitType = _cursor.getString(_cursorIndexOfVisitType);
                        }
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _item.status = null;
                        } else {
                            _item.status = _cursor.getString(_cursorIndexOfStatus);
                        }
                        _result.add(_item);
                    }
                    // Unlike the single-row reads, an empty table produces an empty list rather
                    // than an `EmptyResultSetException`.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    // Returns an empty list because every column here maps straight to a string or a number, so no
    // type converters are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
