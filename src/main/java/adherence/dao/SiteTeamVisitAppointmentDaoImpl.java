/*
 * Room data-access object that stores and reads site_team_visit_appointment rows for the
 * SiteTeamVisitAppointment entity. The constructor builds reusable SQL statements and binding
 * adapters on the shared RoomDatabase. The write methods bind entity fields or arguments to those
 * statements and run them inside a transaction, so a failing statement rolls its work back. Apart
 * from the blocking delete(int), the writes return a lazy Completable and the reads return a
 * Single that queries a cursor and copies each row into a new entity. Nothing in a Completable or
 * Single runs until it is subscribed.
 */
package adherence.dao;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Flowable;
import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.thread.TURBO.data.db.entity.SiteTeamVisitAppointment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SiteTeamVisitAppointmentDaoImpl implements SiteTeamVisitAppointmentDao {
  // Database that every adapter and statement below is bound to; every transaction in this class
  // begins and ends on it.
  private final RoomDatabase __db;

  // Writes whole entities. Its bind fills the 12 placeholders in the same order as the column list
  // in its query.
  private final EntityInsertionAdapter<SiteTeamVisitAppointment> __insertionAdapterOfSiteTeamVisitAppointment;

  // Deletes by primary key only; its bind reads nothing from the entity except id.
  private final EntityDeletionOrUpdateAdapter<SiteTeamVisitAppointment> __deletionAdapterOfSiteTeamVisitAppointment;

  // Rewrites every column of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<SiteTeamVisitAppointment> __updateAdapterOfSiteTeamVisitAppointment;

  // Shared compiled statement for delete(int). acquire() hands out the statement and release()
  // returns it, so each acquire must be paired with a release in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Shared compiled statement for updateStatus, reused across subscriptions in the same acquire
  // and release pattern.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  // All statements are only described here; their SQL strings are requested later through
  // createQuery when a statement is first used.
  public SiteTeamVisitAppointmentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSiteTeamVisitAppointment = new EntityInsertionAdapter<SiteTeamVisitAppointment>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is written with a NULL
        // id while id 7 is written as 7. OR REPLACE deletes any row that conflicts on a unique
        // constraint before inserting.
        return "INSERT OR REPLACE INTO `site_team_visit_appointment` (`id`,`appointmentId`,`visitId`,`taskInstanceUUID`,`studyId`,`siteId`,`appointmentDate`,`startTime`,`type`,`visitType`,`status`,`visitNote`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SiteTeamVisitAppointment value) {
        // Placeholder positions must follow the column list exactly: id is 1, appointmentId 2, and
        // so on up to visitNote at 12. Each String field is checked because bindString cannot take
        // null, so null fields are bound with bindNull.
        stmt.bindLong(1, value.id);
        if (value.appointmentId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appointmentId);
        }
        if (value.visitId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.visitId);
        }
        if (value.taskInstanceUUID == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.taskInstanceUUID);
        }
        if (value.studyId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.studyId);
        }
        if (value.siteId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.siteId);
        }
        // appointmentDate and startTime are bound as longs without a null check, so these two
        // columns always receive a number.
        stmt.bindLong(7, value.appointmentDate);
        stmt.bindLong(8, value.startTime);
        if (value.type == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.type);
        }
        if (value.visitType == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.visitType);
        }
        if (value.status == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.status);
        }
        if (value.visitNote == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.visitNote);
        }
      }
    };
    this.__deletionAdapterOfSiteTeamVisitAppointment = new EntityDeletionOrUpdateAdapter<SiteTeamVisitAppointment>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row is removed. If no row has that id, nothing changes and no
        // error is raised.
        return "DELETE FROM `site_team_visit_appointment` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SiteTeamVisitAppointment value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfSiteTeamVisitAppointment = new EntityDeletionOrUpdateAdapter<SiteTeamVisitAppointment>(__db) {
      @Override
      public String createQuery() {
        // The SET list binds positions 1 to 12 like the insert, and position 13 is the id in the
        // WHERE clause. The same id therefore appears twice, and the row keeps its key.
        return "UPDATE OR REPLACE `site_team_visit_appointment` SET `id` = ?,`appointmentId` = ?,`visitId` = ?,`taskInstanceUUID` = ?,`studyId` = ?,`siteId` = ?,`appointmentDate` = ?,`startTime` = ?,`type` = ?,`visitType` = ?,`status` = ?,`visitNote` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SiteTeamVisitAppointment value) {
        stmt.bindLong(1, value.id);
        if (value.appointmentId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appointmentId);
        }
        if (value.visitId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.visitId);
        }
        if (value.taskInstanceUUID == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.taskInstanceUUID);
        }
        if (value.studyId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.studyId);
        }
        if (value.siteId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.siteId);
        }
        stmt.bindLong(7, value.appointmentDate);
        stmt.bindLong(8, value.startTime);
        if (value.type == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.type);
        }
        if (value.visitType == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.visitType);
        }
        if (value.status == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.status);
        }
        if (value.visitNote == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.visitNote);
        }
        // Second use of id, for the WHERE clause. A mismatch here would update a different row or
        // none.
        stmt.bindLong(13, value.id);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Query for delete(int); its single placeholder takes the numeric id.
        final String _query = "DELETE FROM site_team_visit_appointment WHERE id = ?";
        return _query;
      }
    };
    // Built but never stored or used.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM site_team_visit_appointment";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The status placeholder is first and appointmentId second, which is the order
        // updateStatus binds them in. The match is on appointmentId, not on the primary key, so
        // every row sharing that appointmentId gets the new status.
        final String _query = "UPDATE site_team_visit_appointment SET status = ? WHERE appointmentId == ?";
        return _query;
      }
    };
  }

  @Override
  public void delete(final int taskId) {
    // Runs at once on the calling thread rather than through Rx, so the call blocks until the
    // delete commits.
    this.__db.assertNotSuspendingTransaction();
    // Takes the shared statement. The finally block below returns it even if the delete throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, taskId);
    // The transaction starts only after binding. If executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the work back.
    this.__db.beginTransaction();
    try {
      // The number of affected rows is ignored, so an id with no matching row finishes the same
      // way as a real delete.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      // Releasing after endTransaction keeps the statement out of the pool until the transaction
      // has finished with it.
      this.__preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Completable deleteAppointment(final SiteTeamVisitAppointment appointment) {
    // Wrapped in fromCallable, so no delete happens until the Completable is subscribed. A thrown
    // exception reaches the subscriber as onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds just the entity's id, so the entity's other fields may be stale without
          // affecting which row goes.
          __deletionAdapterOfSiteTeamVisitAppointment.handle(appointment);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertAppointment(final SiteTeamVisitAppointment appointment) {
    // Deferred like the other Completables: subscribing runs the insert, and subscribing twice
    // inserts twice. With OR REPLACE, a second insert of an entity with a nonzero id replaces the
    // same row instead of adding another.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Single-entity insert; the row id assigned by the database is not returned through the
          // Completable.
          __insertionAdapterOfSiteTeamVisitAppointment.insert(appointment);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insert(final List<? extends SiteTeamVisitAppointment> updates) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // All rows are inserted inside one transaction, so a failure on any element rolls back
          // the whole list. An empty list commits an empty transaction and completes normally.
          __insertionAdapterOfSiteTeamVisitAppointment.insert(updates);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateAppointment(final SiteTeamVisitAppointment appointment) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the UPDATE for this entity's id. If no row has that id, nothing is written
          // and the Completable still completes.
          __updateAdapterOfSiteTeamVisitAppointment.handle(appointment);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateStatus(final String status, final String appointmentId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired inside call, not when the Completable is built, so each
        // subscription takes and returns it separately.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        if (status == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, status);
        }
        _argIndex = 2;
        // A null appointmentId binds NULL, and in SQL appointmentId == NULL is never true. A null
        // id therefore updates no rows and still completes.
        if (appointmentId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, appointmentId);
        }
        // Binding happens before the transaction opens. The finally block ends the transaction
        // before returning the statement to the pool.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateStatus.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<SiteTeamVisitAppointment> findByAppointmentId(final String appId) {
    // LIMIT 1 means that when several rows share an appointmentId, only the first one the database
    // returns is mapped.
    final String _sql = "SELECT * FROM site_team_visit_appointment WHERE appointmentId == ? LIMIT 1";
    // The query object is acquired once per call of this method with one argument slot. It is
    // released only in finalize below, so it stays bound for every subscription of the returned
    // Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appId);
    }
    return RxRoom.createSingle(new Callable<SiteTeamVisitAppointment>() {
      @Override
      public SiteTeamVisitAppointment call() throws Exception {
        // The query runs on each subscription. The cursor is closed in the finally block whether
        // mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query. A missing column throws here,
          // before any row is read.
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
          final int _cursorIndexOfVisitNote = CursorUtil.getColumnIndexOrThrow(_cursor, "visitNote");
          final SiteTeamVisitAppointment _result;
          // Only the first row is read. Text columns that are NULL in the database become null
          // fields, and id is read as an int.
          if(_cursor.moveToFirst()) {
            _result = new SiteTeamVisitAppointment();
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
            if (_cursor.isNull(_cursorIndexOfVisitNote)) {
              _result.visitNote = null;
            } else {
              _result.visitNote = _cursor.getString(_cursorIndexOfVisitNote);
            }
          } else {
            _result = null;
          }
          // No matching row, including the null-argument case, ends the Single with
          // EmptyResultSetException instead of emitting null. Callers must handle that error to
          // treat a missing appointment as absent.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query object when the callable is garbage-collected, not after each
      // run, because the Single may be subscribed again and reuse the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<SiteTeamVisitAppointment>> loadAll() {
    final String _sql = "SELECT * FROM site_team_visit_appointment";
    // No arguments, so the query object has zero binding slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<SiteTeamVisitAppointment>>() {
      @Override
      public List<SiteTeamVisitAppointment> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
          final int _cursorIndexOfVisitNote = CursorUtil.getColumnIndexOrThrow(_cursor, "visitNote");
          // Pre-sizing the list with the cursor's row count avoids growth while adding rows. An
          // empty table yields an empty list, not an error.
          final List<SiteTeamVisitAppointment> _result = new ArrayList<SiteTeamVisitAppointment>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once, in the order
          // the database returns them, with no ORDER BY.
          while(_cursor.moveToNext()) {
            final SiteTeamVisitAppointment _item;
            _item = new SiteTeamVisitAppointment();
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
            if (_cursor.isNull(_cursorIndexOfVisitNote)) {
              _item.visitNote = null;
            } else {
              _item.visitNote = _cursor.getString(_cursorIndexOfVisitNote);
            }
            _result.add(_item);
          }
          // A fresh list is built on each subscription, so callers can change it without touching
          // later results.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same deferred release as in findByAppointmentId, keeping the query object usable for
      // repeated subscriptions.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the shared immutable empty list from Collections, so trying to add to it throws
  // UnsupportedOperationException.
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }
}
