/*
 * Stores and reads TaskAdherence records in the SQLite table task_adherence through Room, mapping
 * each record's eleven fields to statement parameters on the way in and to cursor columns on the
 * way out. The constructor builds the write machinery once: an insert adapter, a delete adapter,
 * an update adapter and a shared DELETE statement. All other methods reuse these. The single and
 * batch insert and update methods return deferred RxJava Completables that open a transaction only
 * when subscribed. Delete, clear, getAll and the two sum queries run at once on the caller's
 * thread. Every read builds a fresh TaskAdherence per row through its setters, so SQL NULL in a
 * text column becomes a Java null.
 */
package adherence.dao;

import android.database.Cursor;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import io.reactivex.Completable;
import io.reactivex.Single;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.thread.TURBO.data.db.entity.TaskAdherence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;


/**
 * Implements TaskAdherenceDao. All state is the database and the statement helpers created in the
 * constructor, so one instance can serve every caller of the same RoomDatabase.
 */
public final class TaskAdherenceDaoImpl implements TaskAdherenceDao {
  /**
   * Database that every adapter, query and transaction below runs against. Transactions begun here
   * must always be closed by endTransaction in a finally block, which each method does.
   */
  private final RoomDatabase __db;
  /**
   * Writes whole records with INSERT OR REPLACE. A row that breaks a uniqueness constraint on
   * insert is replaced instead of causing an error, so inserting the same record twice leaves one
   * row.
   */
  private final EntityInsertionAdapter<TaskAdherence> __insertionAdapterOfTaskAdherence;

  /**
   * Deletes by taskId alone. Every other field of the passed record is ignored when matching.
   */
  private final EntityDeletionOrUpdateAdapter<TaskAdherence> __deletionAdapterOfTaskAdherence;

  /**
   * Rewrites every column of the row whose taskId matches the record's. Under OR REPLACE, a
   * constraint conflict caused by the new values removes the conflicting row instead of failing
   * the update.
   */
  private final EntityDeletionOrUpdateAdapter<TaskAdherence> __updateAdapterOfTaskAdherence;

  /**
   * Holds the table-wide DELETE so its SQL is compiled once and reused through acquire and release
   * in clear.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only wires the helpers to the database. No SQL is compiled or run until a method first uses
   * them.
   */
  public TaskAdherenceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskAdherence = new EntityInsertionAdapter<TaskAdherence>(__db) {
      @Override public String createQuery() {
        // The column order here fixes the parameter indices 1 to 11 used in bind below. Adding or
        // reordering a column means changing both places together, and the cursor mapping in the
        // read methods too.
        return "INSERT OR REPLACE INTO `task_adherence` (`taskId`,`deviceId`,`studyId`,`participantId`,`siteId`,`siteName`,`taskType`,`taskName`,`scheduledCount`,`completedCount`,`studyVersionId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each text field binds NULL when its getter returns null, and its string otherwise. The two
      // counts are bound directly with no null branch, and the reads take them back with getInt.
      @Override public void bind(SupportSQLiteStatement stmt, TaskAdherence value) {
        if (value.getTaskId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskId());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceId());
        }
        if (value.getStudyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStudyId());
        }
        if (value.getParticipantId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParticipantId());
        }
        if (value.getSiteId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSiteId());
        }
        if (value.getSiteName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSiteName());
        }
        if (value.getTaskType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTaskType());
        }
        if (value.getTaskName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTaskName());
        }
        // Parameters 9 and 10 are the counts. bindLong widens them to long, and the reads narrow
        // them back with getInt.
        stmt.bindLong(9, value.getScheduledCount());
        stmt.bindLong(10, value.getCompletedCount());
        if (value.getStudyVersionId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStudyVersionId());
        }
      }
    };
    this.__deletionAdapterOfTaskAdherence = new EntityDeletionOrUpdateAdapter<TaskAdherence>(__db) {
      @Override public String createQuery() {
        return "DELETE FROM `task_adherence` WHERE `taskId` = ?";
      }

      // Only parameter 1 is bound. A record with a null taskId binds NULL, and because taskId =
      // NULL is never true in SQL, such a delete matches no row.
      @Override public void bind(SupportSQLiteStatement stmt, TaskAdherence value) {
        if (value.getTaskId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskId());
        }
      }
    };
    this.__updateAdapterOfTaskAdherence = new EntityDeletionOrUpdateAdapter<TaskAdherence>(__db) {
      @Override public String createQuery() {
        // Twelve parameters: the eleven new column values, then the key in the WHERE clause. Both
        // the first and the last come from getTaskId, so this statement can rewrite every other
        // column but never moves a row to a different taskId.
        return "UPDATE OR REPLACE `task_adherence` SET `taskId` = ?,`deviceId` = ?,`studyId` = ?,`participantId` = ?,`siteId` = ?,`siteName` = ?,`taskType` = ?,`taskName` = ?,`scheduledCount` = ?,`completedCount` = ?,`studyVersionId` = ? WHERE `taskId` = ?";
      }

      @Override public void bind(SupportSQLiteStatement stmt, TaskAdherence value) {
        if (value.getTaskId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskId());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceId());
        }
        if (value.getStudyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStudyId());
        }
        if (value.getParticipantId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParticipantId());
        }
        if (value.getSiteId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSiteId());
        }
        if (value.getSiteName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSiteName());
        }
        if (value.getTaskType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTaskType());
        }
        if (value.getTaskName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTaskName());
        }
        stmt.bindLong(9, value.getScheduledCount());
        stmt.bindLong(10, value.getCompletedCount());
        if (value.getStudyVersionId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStudyVersionId());
        }
        // Parameter 12 is the WHERE key. It is read from the same getter as parameter 1, which
        // keeps the SET and the match on the same taskId.
        if (value.getTaskId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTaskId());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so running it removes every row in the table.
        final String _query = "DELETE FROM task_adherence";
        return _query;
      }
    };
  }

  /**
   * Nothing runs until the Completable is subscribed, and each new subscription inserts again. If
   * the insert throws, the success flag is never set, endTransaction rolls back, and the exception
   * reaches the subscriber as an error.
   */
  @Override
  public Completable insertAsync(final TaskAdherence adherence) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTaskAdherence.insert(adherence);
          // Marking success must come before endTransaction. If it is left out, endTransaction
          // rolls the write back even though no error was raised.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred like insertAsync. The affected-row count from handle is discarded. A record whose
   * taskId matches no row completes normally and changes nothing.
   */
  @Override
  public Completable updateAsync(final TaskAdherence adherence) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfTaskAdherence.handle(adherence);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Runs at once on the calling thread. assertNotSuspendingTransaction throws if the caller is
   * inside a suspending Room transaction, where this blocking call is not allowed. Deleting a
   * taskId that is not present commits an empty transaction and returns normally.
   */
  @Override
  public void delete(final TaskAdherence adherence) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTaskAdherence.handle(adherence);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table at once on the calling thread. The shared statement is acquired before the
   * transaction begins.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the shared slot is handed back even
      // when the delete throws. Otherwise a later clear would have to compile a fresh statement.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Inserts the whole list inside one transaction. If any element fails, none of the list is kept,
   * because the rollback covers all of it. An empty list commits an empty transaction and
   * completes. The work is deferred until subscription.
   */
  @Override
  public Completable insert(final List<? extends TaskAdherence> taskAdherences) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTaskAdherence.insert(taskAdherences);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Applies the update statement to each element in one transaction, so either all updates commit
   * or none do. Elements whose taskId matches no row are passed over without error. Each
   * subscription repeats the whole batch.
   */
  @Override
  public Completable updateAll(final List<? extends TaskAdherence> taskAdherences) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfTaskAdherence.handleMultiple(taskAdherences);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * The taskId is bound when this method is called, not when the Single is subscribed, so every
   * subscription reruns the query for the same id. The Single emits once and completes. It does
   * not keep watching the table.
   */
  @Override
  public Single<TaskAdherence> observeByTaskId(final String taskId) {
    final String _sql = "SELECT * FROM task_adherence WHERE taskId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null taskId binds NULL. Since taskId = NULL matches nothing, such a call always ends in
    // EmptyResultSetException.
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    return RxRoom.createSingle(new Callable<TaskAdherence>() {
      @Override
      public TaskAdherence call() throws Exception {
        // Each subscription opens a new cursor over the same bound query, so repeated subscribers
        // see the table as it is at the moment each one runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before any row is read. If the table lacks
          // one of these columns, getColumnIndexOrThrow throws and the Single fails instead of
          // returning a half-filled record.
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfStudyId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyId");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfSiteName = CursorUtil.getColumnIndexOrThrow(_cursor, "siteName");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
          final int _cursorIndexOfScheduledCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCount");
          final int _cursorIndexOfCompletedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedCount");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          final TaskAdherence _result;
          // Only the first row is read, and the LIMIT 1 in the SQL already caps the result at one
          // row.
          if (_cursor.moveToFirst()) {
            _result = new TaskAdherence();
            final String _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            _result.setTaskId(_tmpTaskId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpStudyId;
            if (_cursor.isNull(_cursorIndexOfStudyId)) {
              _tmpStudyId = null;
            } else {
              _tmpStudyId = _cursor.getString(_cursorIndexOfStudyId);
            }
            _result.setStudyId(_tmpStudyId);
            final String _tmpParticipantId;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _tmpParticipantId = null;
            } else {
              _tmpParticipantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _result.setParticipantId(_tmpParticipantId);
            final String _tmpSiteId;
            if (_cursor.isNull(_cursorIndexOfSiteId)) {
              _tmpSiteId = null;
            } else {
              _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
            }
            _result.setSiteId(_tmpSiteId);
            final String _tmpSiteName;
            if (_cursor.isNull(_cursorIndexOfSiteName)) {
              _tmpSiteName = null;
            } else {
              _tmpSiteName = _cursor.getString(_cursorIndexOfSiteName);
            }
            _result.setSiteName(_tmpSiteName);
            final String _tmpTaskType;
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _tmpTaskType = null;
            } else {
              _tmpTaskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            _result.setTaskType(_tmpTaskType);
            final String _tmpTaskName;
            if (_cursor.isNull(_cursorIndexOfTaskName)) {
              _tmpTaskName = null;
            } else {
              _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            }
            _result.setTaskName(_tmpTaskName);
            // The counts are read without a null check, in line with their unconditional binding
            // on insert.
            final int _tmpScheduledCount;
            _tmpScheduledCount = _cursor.getInt(_cursorIndexOfScheduledCount);
            _result.setScheduledCount(_tmpScheduledCount);
            final int _tmpCompletedCount;
            _tmpCompletedCount = _cursor.getInt(_cursorIndexOfCompletedCount);
            _result.setCompletedCount(_tmpCompletedCount);
            final String _tmpStudyVersionId;
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _tmpStudyVersionId = null;
            } else {
              _tmpStudyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            _result.setStudyVersionId(_tmpStudyVersionId);
          } else {
            _result = null;
          }
          // An empty result becomes an error instead of a null value, because an RxJava Single may
          // not emit null. Subscribers therefore see a missing taskId in onError, as an
          // EmptyResultSetException carrying the SQL.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed per call. The statement stays bound so that later
          // subscriptions can run it again.
          _cursor.close();
        }
      }

      // The query is released once the Single is no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every row as one list. An empty table gives an empty list, not an error, unlike
   * observeByTaskId. With no ORDER BY, the order of the list is whatever SQLite returns.
   */
  @Override
  public Single<List<TaskAdherence>> loadAll() {
    final String _sql = "SELECT * FROM task_adherence";
    // A zero argument count matches the parameter-free SQL. As in observeByTaskId, the statement
    // is built once here and shared by every subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<TaskAdherence>>() {
      @Override
      public List<TaskAdherence> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfStudyId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyId");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfSiteName = CursorUtil.getColumnIndexOrThrow(_cursor, "siteName");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
          final int _cursorIndexOfScheduledCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCount");
          final int _cursorIndexOfCompletedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedCount");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          // The list is sized to the cursor's row count up front, so adding the rows does not make
          // it grow.
          final List<TaskAdherence> _result = new ArrayList<TaskAdherence>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // stops at the end. For example, three rows give a list of three records in cursor
          // order.
          while(_cursor.moveToNext()) {
            final TaskAdherence _item;
            _item = new TaskAdherence();
            final String _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            _item.setTaskId(_tmpTaskId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _item.setDeviceId(_tmpDeviceId);
            final String _tmpStudyId;
            if (_cursor.isNull(_cursorIndexOfStudyId)) {
              _tmpStudyId = null;
            } else {
              _tmpStudyId = _cursor.getString(_cursorIndexOfStudyId);
            }
            _item.setStudyId(_tmpStudyId);
            final String _tmpParticipantId;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _tmpParticipantId = null;
            } else {
              _tmpParticipantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _item.setParticipantId(_tmpParticipantId);
            final String _tmpSiteId;
            if (_cursor.isNull(_cursorIndexOfSiteId)) {
              _tmpSiteId = null;
            } else {
              _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
            }
            _item.setSiteId(_tmpSiteId);
            final String _tmpSiteName;
            if (_cursor.isNull(_cursorIndexOfSiteName)) {
              _tmpSiteName = null;
            } else {
              _tmpSiteName = _cursor.getString(_cursorIndexOfSiteName);
            }
            _item.setSiteName(_tmpSiteName);
            final String _tmpTaskType;
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _tmpTaskType = null;
            } else {
              _tmpTaskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            _item.setTaskType(_tmpTaskType);
            final String _tmpTaskName;
            if (_cursor.isNull(_cursorIndexOfTaskName)) {
              _tmpTaskName = null;
            } else {
              _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            }
            _item.setTaskName(_tmpTaskName);
            final int _tmpScheduledCount;
            _tmpScheduledCount = _cursor.getInt(_cursorIndexOfScheduledCount);
            _item.setScheduledCount(_tmpScheduledCount);
            final int _tmpCompletedCount;
            _tmpCompletedCount = _cursor.getInt(_cursorIndexOfCompletedCount);
            _item.setCompletedCount(_tmpCompletedCount);
            final String _tmpStudyVersionId;
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _tmpStudyVersionId = null;
            } else {
              _tmpStudyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            _item.setStudyVersionId(_tmpStudyVersionId);
            // Every row gets its own TaskAdherence instance. Changing one element of the result
            // never affects another.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released once the Single is no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * A blocking twin of loadAll that returns the list directly on the calling thread. An empty
   * table returns an empty list.
   */
  @Override
  public List<TaskAdherence> getAll() {
    final String _sql = "SELECT * FROM task_adherence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking reads are refused inside a suspending Room transaction, as in delete and clear.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfStudyId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyId");
      final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfSiteName = CursorUtil.getColumnIndexOrThrow(_cursor, "siteName");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfScheduledCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCount");
      final int _cursorIndexOfCompletedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedCount");
      final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
      final List<TaskAdherence> _result = new ArrayList<TaskAdherence>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskAdherence _item;
        _item = new TaskAdherence();
        final String _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        _item.setTaskId(_tmpTaskId);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        final String _tmpStudyId;
        if (_cursor.isNull(_cursorIndexOfStudyId)) {
          _tmpStudyId = null;
        } else {
          _tmpStudyId = _cursor.getString(_cursorIndexOfStudyId);
        }
        _item.setStudyId(_tmpStudyId);
        final String _tmpParticipantId;
        if (_cursor.isNull(_cursorIndexOfParticipantId)) {
          _tmpParticipantId = null;
        } else {
          _tmpParticipantId = _cursor.getString(_cursorIndexOfParticipantId);
        }
        _item.setParticipantId(_tmpParticipantId);
        final String _tmpSiteId;
        if (_cursor.isNull(_cursorIndexOfSiteId)) {
          _tmpSiteId = null;
        } else {
          _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
        }
        _item.setSiteId(_tmpSiteId);
        final String _tmpSiteName;
        if (_cursor.isNull(_cursorIndexOfSiteName)) {
          _tmpSiteName = null;
        } else {
          _tmpSiteName = _cursor.getString(_cursorIndexOfSiteName);
        }
        _item.setSiteName(_tmpSiteName);
        final String _tmpTaskType;
        if (_cursor.isNull(_cursorIndexOfTaskType)) {
          _tmpTaskType = null;
        } else {
          _tmpTaskType = _cursor.getString(_cursorIndexOfTaskType);
        }
        _item.setTaskType(_tmpTaskType);
        final String _tmpTaskName;
        if (_cursor.isNull(_cursorIndexOfTaskName)) {
          _tmpTaskName = null;
        } else {
          _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        }
        _item.setTaskName(_tmpTaskName);
        final int _tmpScheduledCount;
        _tmpScheduledCount = _cursor.getInt(_cursorIndexOfScheduledCount);
        _item.setScheduledCount(_tmpScheduledCount);
        final int _tmpCompletedCount;
        _tmpCompletedCount = _cursor.getInt(_cursorIndexOfCompletedCount);
        _item.setCompletedCount(_tmpCompletedCount);
        final String _tmpStudyVersionId;
        if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
          _tmpStudyVersionId = null;
        } else {
          _tmpStudyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
        }
        _item.setStudyVersionId(_tmpStudyVersionId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used once here, so it goes back to the shared pool right after the cursor
      // closes. This differs from the Single methods, which keep theirs.
      _statement.release();
    }
  }

  @Override
  public int getTotalScheduledCount() {
    // Adds scheduledCount across all rows in SQLite and reads the single aggregate cell. For
    // example, rows with 3 and 5 scheduled give 8.
    final String _sql = "SELECT SUM(scheduledCount) FROM task_adherence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query yields a single row, so the value is taken from column 0 of the first
      // row. The else branch returns 0 when the cursor has no row.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Closed and released in finally, so a failing query still returns the statement to the
      // pool.
      _statement.release();
    }
  }

  @Override
  public int getTotalCompletedCount() {
    // Same pattern as the scheduled total, over completedCount. For example, rows with 2 and 4
    // completed give 6, which next to a scheduled total of 8 gives 6 of 8. The two totals come
    // from separate queries with no shared transaction, so a write between the calls can make them
    // describe different states of the table.
    final String _sql = "SELECT SUM(completedCount) FROM task_adherence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Reads column 0 of the aggregate row, falling back to 0 only when the cursor has no row,
      // exactly as getTotalScheduledCount does.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed by this DAO.
  public static List<Class<?>> emptyClasses() {
    // Collections.emptyList is immutable. A caller that tries to add to the returned list gets an
    // UnsupportedOperationException.
    return Collections.emptyList();
  }
}
