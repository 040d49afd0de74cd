/*
 * Stores, updates, deletes and reads notification records in the `site_team_visit_notification`
 * table through Room. Writes that return a Completable and reads that return a Single do no work
 * when called; the database is touched only when the caller subscribes, and each subscription runs
 * the query again. The two delete-by-id methods instead run at once on the calling thread. Every
 * write runs inside a database transaction, so a failure rolls the whole call back. All statements
 * share one column order (id, nId, taskId, taskInstanceId, typeId, action, message, epoch,
 * taskType, isScheduled, isDisabled, when), and the bind and read code depends on it.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.thread.TURBO.data.db.entity.SiteTeamVisitNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SiteTeamVisitNotificationDaoImpl implements SiteTeamVisitNotificationDao {
  // Database shared by every method here; it supplies transactions, compiled statements and
  // cursors.
  private final RoomDatabase database;

  // Writes whole entities with INSERT OR REPLACE, so a row that breaks a unique or primary key
  // constraint is removed and replaced rather than making the insert fail.
  private final EntityInsertionAdapter<SiteTeamVisitNotification> insertionAdapter;

  // Deletes by the entity's id alone; its other fields play no part in matching.
  private final EntityDeletionOrUpdateAdapter<SiteTeamVisitNotification> deletionAdapter;

  // Rewrites all twelve columns of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<SiteTeamVisitNotification> updateAdapter;

  // Shared statement for deleting one id, reused across calls through acquire and release so it is
  // not compiled again each time.
  private final SharedSQLiteStatement deleteByIdStatement;

  // Each adapter and statement is bound to the given database, so this object must be built with
  // the same database that callers use.
  public SiteTeamVisitNotificationDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<SiteTeamVisitNotification>(__db) {
      @Override
      public String createQuery() {
        // The twelve placeholders are filled in the order of this column list, so bind below must
        // keep the same index for each field.
        return "INSERT OR REPLACE INTO `site_team_visit_notification` (`id`,`nId`,`taskId`,`taskInstanceId`,`typeId`,`action`,`message`,`epoch`,`taskType`,`isScheduled`,`isDisabled`,`when`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 12 from the entity. A null reference field is stored as SQL NULL,
      // and epoch is stored as a 64-bit integer when present.
      @Override
      public void bind(SupportSQLiteStatement stmt, SiteTeamVisitNotification value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.nId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nId);
        }
        if (value.taskId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.taskId);
        }
        if (value.taskInstanceId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.taskInstanceId);
        }
        if (value.typeId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.typeId);
        }
        if (value.action == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.action);
        }
        if (value.message == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.message);
        }
        if (value.epoch == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.epoch);
        }
        if (value.taskType == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.taskType);
        }
        // The booleans have no null case and are always stored as 1 or 0. For example, isScheduled
        // true with isDisabled false binds 10 to 1 and 11 to 0, and the filter in loadAll relies
        // on that 0.
        final int _tmp;
        _tmp = value.isScheduled ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDisabled ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        if (value.when == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.when);
        }
      }
    };
    // Matches the row on id only. A delete whose id matches no row changes nothing and raises no
    // error.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SiteTeamVisitNotification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `site_team_visit_notification` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SiteTeamVisitNotification value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so nothing is deleted.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<SiteTeamVisitNotification>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 12 set the columns, and placeholder 13 is the id in the WHERE clause.
        // OR REPLACE means a row that collides on a unique constraint is replaced rather than
        // failing the update.
        return "UPDATE OR REPLACE `site_team_visit_notification` SET `id` = ?,`nId` = ?,`taskId` = ?,`taskInstanceId` = ?,`typeId` = ?,`action` = ?,`message` = ?,`epoch` = ?,`taskType` = ?,`isScheduled` = ?,`isDisabled` = ?,`when` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SiteTeamVisitNotification value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.nId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nId);
        }
        if (value.taskId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.taskId);
        }
        if (value.taskInstanceId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.taskInstanceId);
        }
        if (value.typeId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.typeId);
        }
        if (value.action == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.action);
        }
        if (value.message == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.message);
        }
        if (value.epoch == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.epoch);
        }
        if (value.taskType == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.taskType);
        }
        final int _tmp;
        _tmp = value.isScheduled ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDisabled ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        if (value.when == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.when);
        }
        // The WHERE id comes from the same field as SET id, so an id cannot be changed with this
        // update. For an entity with id "a", the statement becomes SET id='a', ... WHERE id='a'.
        // If no row has that id, nothing changes and no error is raised.
        if (value.id == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.id);
        }
      }
    };
    // Holds a single `?` for the id and is bound anew on each deleteById call.
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM site_team_visit_notification WHERE id = ?";
        return _query;
      }
    };
    // Delete-all statement: created but never kept or used.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM site_team_visit_notification";
        return _query;
      }
    };
  }

  // Runs at once and blocks the calling thread, unlike the deferred Completable methods. It
  // deletes the row with the given id, if one exists.
  @Override
  public void deleteById(String s) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. It is handed back in the finally block, so it must not
    // be used after release.
    final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
    int _argIndex = 1;
    // Binding null gives `id = NULL`, which matches no row, so the call has no effect.
    if (s == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, s);
    }
    // Binding happens before the transaction begins. Inside the try, the delete is committed only
    // if setTransactionSuccessful is reached.
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      // The transaction is ended before the statement is released. If the delete threw, the
      // transaction rolls back because it was never marked successful.
      this.database.endTransaction();
      this.deleteByIdStatement.release(_stmt);
    }
  }

  // Nothing runs until subscription. Then every entity in the list is updated by id within one
  // transaction, so either all updates are kept or none are.
  @Override
  public Completable updateAll(final List<? extends SiteTeamVisitNotification> siteTeamVisitNotifications) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          // Each element runs the UPDATE once. An element whose id matches no row is skipped
          // without error, and the row counts are discarded.
          updateAdapter.handleMultiple(siteTeamVisitNotifications);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  // Emits the single row with this id. If no row matches, the Single fails with
  // EmptyResultSetException instead of emitting null.
  @Override
  public Single<SiteTeamVisitNotification> getById(String s) {
    final String _sql = "SELECT * FROM site_team_visit_notification WHERE id = ? LIMIT 1";
    // The query object comes from Room's pool with room for one argument. It is bound once here,
    // so each subscription reruns the same bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (s == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s);
    }
    // The Callable runs once per subscription. It reads through a cursor that is closed on every
    // path.
    return RxRoom.createSingle(new Callable<SiteTeamVisitNotification>() {
      @Override
      public SiteTeamVisitNotification call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. A missing column throws here,
          // before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNId = CursorUtil.getColumnIndexOrThrow(_cursor, "nId");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceId");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "epoch");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
          final SiteTeamVisitNotification _result;
          // LIMIT 1 in the SQL means moveToFirst sees at most one row. An empty cursor leaves
          // _result null.
          if(_cursor.moveToFirst()) {
            _result = new SiteTeamVisitNotification();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _result.id = null;
            } else {
              _result.id = _cursor.getString(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfNId)) {
              _result.nId = null;
            } else {
              _result.nId = _cursor.getString(_cursorIndexOfNId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _result.taskId = null;
            } else {
              _result.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceId)) {
              _result.taskInstanceId = null;
            } else {
              _result.taskInstanceId = _cursor.getString(_cursorIndexOfTaskInstanceId);
            }
            if (_cursor.isNull(_cursorIndexOfTypeId)) {
              _result.typeId = null;
            } else {
              _result.typeId = _cursor.getString(_cursorIndexOfTypeId);
            }
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _result.action = null;
            } else {
              _result.action = _cursor.getString(_cursorIndexOfAction);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _result.message = null;
            } else {
              _result.message = _cursor.getString(_cursorIndexOfMessage);
            }
            // Epoch keeps a database NULL as a null Long, not 0.
            if (_cursor.isNull(_cursorIndexOfEpoch)) {
              _result.epoch = null;
            } else {
              _result.epoch = _cursor.getLong(_cursorIndexOfEpoch);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _result.taskType = null;
            } else {
              _result.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            // A stored 0 reads as false and any other integer reads as true, which reverses the
            // 1/0 written by the adapters.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
            _result.isScheduled = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _result.isDisabled = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfWhen)) {
              _result.when = null;
            } else {
              _result.when = _cursor.getString(_cursorIndexOfWhen);
            }
          } else {
            _result = null;
          }
          // This makes a missing id fail the Single with an error naming the SQL, so subscribers
          // must handle the error case.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is garbage-collected, so it stays
      // bound for as long as the Single can be subscribed to again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // On subscription, deletes the row matching the entity's id in its own transaction. An id that
  // is absent or null deletes nothing.
  @Override
  public Completable deleteNotification(final SiteTeamVisitNotification siteTeamVisitNotification) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          deletionAdapter.handle(siteTeamVisitNotification);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  // Emits every row whose taskInstanceId equals the argument, in the order the database returns
  // them. No match gives an empty list, not an error.
  @Override
  public Single<List<SiteTeamVisitNotification>> getByTaskInstanceId(String taskInstanceId) {
    final String _sql = "SELECT * FROM site_team_visit_notification WHERE taskInstanceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and `taskInstanceId = NULL` is never true, so the Single emits
    // an empty list.
    if (taskInstanceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskInstanceId);
    }
    return RxRoom.createSingle(new Callable<List<SiteTeamVisitNotification>>() {
      @Override
      public List<SiteTeamVisitNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNId = CursorUtil.getColumnIndexOrThrow(_cursor, "nId");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceId");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "epoch");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
          // The list is sized to the cursor's row count ahead of time. With zero rows the loop
          // never runs and the empty list is returned.
          final List<SiteTeamVisitNotification> _result = new ArrayList<SiteTeamVisitNotification>(_cursor.getCount());
          // moveToNext starts before the first row, so every row, including the first, is visited
          // exactly once.
          while (_cursor.moveToNext()) {
            final SiteTeamVisitNotification _item;
            _item = new SiteTeamVisitNotification();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getString(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfNId)) {
              _item.nId = null;
            } else {
              _item.nId = _cursor.getString(_cursorIndexOfNId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceId)) {
              _item.taskInstanceId = null;
            } else {
              _item.taskInstanceId = _cursor.getString(_cursorIndexOfTaskInstanceId);
            }
            if (_cursor.isNull(_cursorIndexOfTypeId)) {
              _item.typeId = null;
            } else {
              _item.typeId = _cursor.getString(_cursorIndexOfTypeId);
            }
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _item.action = null;
            } else {
              _item.action = _cursor.getString(_cursorIndexOfAction);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _item.message = null;
            } else {
              _item.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfEpoch)) {
              _item.epoch = null;
            } else {
              _item.epoch = _cursor.getLong(_cursorIndexOfEpoch);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _item.taskType = null;
            } else {
              _item.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
            _item.isScheduled = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _item.isDisabled = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfWhen)) {
              _item.when = null;
            } else {
              _item.when = _cursor.getString(_cursorIndexOfWhen);
            }
            // A new entity is built for every row, so the entries in the list share no state.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every row whose typeId equals the argument, or an empty list. A null argument also gives
  // an empty list, because NULL never compares equal in SQL.
  @Override
  public Single<List<SiteTeamVisitNotification>> getByTypeId(String s) {
    final String _sql = "SELECT * FROM site_team_visit_notification WHERE typeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (s == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s);
    }
    return RxRoom.createSingle(new Callable<List<SiteTeamVisitNotification>>() {
      @Override
      public List<SiteTeamVisitNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNId = CursorUtil.getColumnIndexOrThrow(_cursor, "nId");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceId");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "epoch");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
          // As in the other list queries, the row count decides the starting capacity, and an
          // empty match gives an empty list.
          final List<SiteTeamVisitNotification> _result = new ArrayList<SiteTeamVisitNotification>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SiteTeamVisitNotification _item;
            _item = new SiteTeamVisitNotification();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getString(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfNId)) {
              _item.nId = null;
            } else {
              _item.nId = _cursor.getString(_cursorIndexOfNId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceId)) {
              _item.taskInstanceId = null;
            } else {
              _item.taskInstanceId = _cursor.getString(_cursorIndexOfTaskInstanceId);
            }
            if (_cursor.isNull(_cursorIndexOfTypeId)) {
              _item.typeId = null;
            } else {
              _item.typeId = _cursor.getString(_cursorIndexOfTypeId);
            }
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _item.action = null;
            } else {
              _item.action = _cursor.getString(_cursorIndexOfAction);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _item.message = null;
            } else {
              _item.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfEpoch)) {
              _item.epoch = null;
            } else {
              _item.epoch = _cursor.getLong(_cursorIndexOfEpoch);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _item.taskType = null;
            } else {
              _item.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
            _item.isScheduled = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _item.isDisabled = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfWhen)) {
              _item.when = null;
            } else {
              _item.when = _cursor.getString(_cursorIndexOfWhen);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // On subscription, writes one entity with INSERT OR REPLACE in a transaction. Writing an
  // existing key again replaces that row rather than failing.
  @Override
  public Completable insertNotification(final SiteTeamVisitNotification siteTeamVisitNotification) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(siteTeamVisitNotification);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  // On subscription, rewrites the row that matches the entity's id. With no matching row it
  // completes normally without changing anything.
  @Override
  public Completable updateNotification(final SiteTeamVisitNotification siteTeamVisitNotification) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          updateAdapter.handle(siteTeamVisitNotification);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  // Runs at once on the calling thread. It builds an IN clause with one placeholder per id, so the
  // SQL text changes with the list length.
  @Override
  public void deleteByIds(List<String> ids) {
    this.database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM site_team_visit_notification WHERE id IN (");
    // A null list fails here with a NullPointerException, before any SQL is built.
    final int _inputSize = ids.size();
    // Adds size() comma-separated `?` marks. For ids ["a","b","c"] the SQL becomes `DELETE FROM
    // site_team_visit_notification WHERE id IN (?,?,?)`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled for each call instead of being taken from a shared statement,
    // because its placeholder count depends on the input.
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are numbered from 1 in list order. A null entry binds NULL, which matches no
    // row, while the other ids still delete their rows.
    for (String s : ids) {
      if (s == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, s);
      }
      _argIndex++;
    }
    // All listed rows are deleted in a single statement inside one transaction, so on failure none
    // of them are removed.
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  // On subscription, inserts every element with INSERT OR REPLACE inside one transaction. If one
  // insert throws, the whole batch rolls back.
  @Override
  public Completable insert(final List<? extends SiteTeamVisitNotification> siteTeamVisitNotifications) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          // Elements are written in iteration order. If two elements share a key, the later one
          // replaces the earlier, so the last occurrence is what remains.
          insertionAdapter.insert(siteTeamVisitNotifications);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  // Emits every row with isDisabled stored as 0, in the order the database returns them. With no
  // such rows it emits an empty list.
  @Override
  public Single<List<SiteTeamVisitNotification>> loadAll() {
    // isDisabled is always written as 1 or 0, so this filter keeps exactly the entities saved with
    // isDisabled false.
    final String _sql = "SELECT * FROM site_team_visit_notification WHERE isDisabled = 0";
    // The query has no placeholders, so the pooled query is taken with zero arguments and nothing
    // is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<SiteTeamVisitNotification>>() {
      @Override
      public List<SiteTeamVisitNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNId = CursorUtil.getColumnIndexOrThrow(_cursor, "nId");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceId");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "epoch");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
          final List<SiteTeamVisitNotification> _result = new ArrayList<SiteTeamVisitNotification>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SiteTeamVisitNotification _item;
            _item = new SiteTeamVisitNotification();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getString(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfNId)) {
              _item.nId = null;
            } else {
              _item.nId = _cursor.getString(_cursorIndexOfNId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceId)) {
              _item.taskInstanceId = null;
            } else {
              _item.taskInstanceId = _cursor.getString(_cursorIndexOfTaskInstanceId);
            }
            if (_cursor.isNull(_cursorIndexOfTypeId)) {
              _item.typeId = null;
            } else {
              _item.typeId = _cursor.getString(_cursorIndexOfTypeId);
            }
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _item.action = null;
            } else {
              _item.action = _cursor.getString(_cursorIndexOfAction);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _item.message = null;
            } else {
              _item.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfEpoch)) {
              _item.epoch = null;
            } else {
              _item.epoch = _cursor.getLong(_cursorIndexOfEpoch);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _item.taskType = null;
            } else {
              _item.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            // Both flags are read back with getInt, and any nonzero value means true. In this
            // query every returned row reads isDisabled as false.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
            _item.isScheduled = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _item.isDisabled = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfWhen)) {
              _item.when = null;
            } else {
              _item.when = _cursor.getString(_cursorIndexOfWhen);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released when this Callable is collected, after which the Single must
      // not be subscribed to again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list, because every column maps straight to a string, a Long or a 1/0
  // integer, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
