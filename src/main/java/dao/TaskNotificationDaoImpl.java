/*
 * Stores and reads TaskNotification rows in the task_notification table of one RoomDatabase. The
 * constructor builds three entity adapters (insert, delete, update) and two reusable statements,
 * and no SQL runs until a method uses one of them. Reads bind their arguments when the method is
 * called but open the cursor only when the returned Single is subscribed. Those Single reads
 * return their pooled query only when the Callable is finalized. getByTaskIdSync runs on the
 * calling thread and releases its query in its own finally block. Callers get plain entities back,
 * and the DAO keeps no cache or other state between calls.
 */
package dao;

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

import com.thread.TURBO.data.db.entity.TaskNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Room DAO for the task_notification table. Every write runs inside its own transaction, and every
 * read maps all fourteen columns onto a fresh TaskNotification. Methods that return Completable or Single
 * build their work into a Callable, so nothing touches the database until the caller subscribes.
 * The remaining methods run on the calling thread straight away.
 */
public final class TaskNotificationDaoImpl implements TaskNotificationDao {
  /**
   * Every adapter and shared statement below is built against this database. Each write opens and
   * ends its transaction here. Each read passes it to DBUtil.query along with its bound query.
   */
  private final RoomDatabase __db;

  /**
   * Writes all fourteen columns under INSERT OR IGNORE. insertNotification and the list insert
   * both use it, so they share one conflict rule and one binding order.
   */
  private final EntityInsertionAdapter<TaskNotification> __insertionAdapterOfTaskNotification;

  /**
   * Matches rows on id alone. No other field of the passed entity affects which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<TaskNotification> __deletionAdapterOfTaskNotification;

  /**
   * Rewrites every column of the row whose id equals the entity's id. updateNotification and
   * updateAll both use it.
   */
  private final EntityDeletionOrUpdateAdapter<TaskNotification> __updateAdapterOfTaskNotification;

  /**
   * A compiled statement that is reused through acquire and release. delete(int) binds its single
   * parameter fresh on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Has no parameters and no WHERE clause, so each run removes every row in the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only wires adapters and statements to the database. Nothing is queried or written until a DAO
   * method is called.
   */
  public TaskNotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskNotification =
        new EntityInsertionAdapter<TaskNotification>(__db) {
          @Override
          public String createQuery() {
            // nullif(?, 0) sends an id of 0 as SQL NULL, so for an integer primary key the
            // database chooses the key; any other id is stored as given. OR IGNORE means a row
            // that breaks a constraint, such as an id already present, is skipped without
            // throwing.
            return "INSERT OR IGNORE INTO `task_notification` (`id`,`taskId`,`type`,`duration`,`message`,`eventType`,`scheduleDay`,`isScheduled`,`notificationUUID`,`eventTime`,`notificationMLKey`,`callReminderNotificationKey`,`taskInstanceUUID`,`isDisabled`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
          }

          @Override
          public void bind(SupportSQLiteStatement stmt, TaskNotification value) {
            // Parameter positions follow the column list in createQuery: 1 is id, 2 is taskId, and
            // so on up to 14 for isDisabled. Adding or reordering a column means changing the
            // query string and every index here together.
            stmt.bindLong(1, value.id);
            // Each nullable String field binds SQL NULL when it is absent, because bindString does
            // not accept a null value.
            if (value.taskId == null) {
              stmt.bindNull(2);
            } else {
              stmt.bindString(2, value.taskId);
            }
            if (value.type == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, value.type);
            }
            if (value.duration == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindString(4, value.duration);
            }
            if (value.message == null) {
              stmt.bindNull(5);
            } else {
              stmt.bindString(5, value.message);
            }
            if (value.eventType == null) {
              stmt.bindNull(6);
            } else {
              stmt.bindString(6, value.eventType);
            }
            // scheduleDay is a primitive int, so it is always bound as a number and never as NULL.
            stmt.bindLong(7, value.scheduleDay);
            final int _tmp;
            // The boolean is stored as the integer 1 or 0. getScheduledNotifications and
            // getUnscheduledBefore filter on exactly these two values.
            _tmp = value.isScheduled ? 1 : 0;
            stmt.bindLong(8, _tmp);
            if (value.notificationUUID == null) {
              stmt.bindNull(9);
            } else {
              stmt.bindString(9, value.notificationUUID);
            }
            if (value.eventTime == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, value.eventTime);
            }
            if (value.notificationMLKey == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, value.notificationMLKey);
            }
            if (value.callReminderNotificationKey == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindString(12, value.callReminderNotificationKey);
            }
            if (value.taskInstanceUUID == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindString(13, value.taskInstanceUUID);
            }
            // isDisabled is held and bound as text. Unlike isScheduled, it is not turned into 0 or
            // 1.
            if (value.isDisabled == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, value.isDisabled);
            }
          }
        };
    this.__deletionAdapterOfTaskNotification =
        new EntityDeletionOrUpdateAdapter<TaskNotification>(__db) {
          @Override
          public String createQuery() {
            // Only id is bound. An entity whose id matches no row deletes nothing and raises no
            // error.
            return "DELETE FROM `task_notification` WHERE `id` = ?";
          }

          @Override
          public void bind(SupportSQLiteStatement stmt, TaskNotification value) {
            stmt.bindLong(1, value.id);
          }
        };
    this.__updateAdapterOfTaskNotification =
        new EntityDeletionOrUpdateAdapter<TaskNotification>(__db) {
          @Override
          public String createQuery() {
            // OR ABORT makes a constraint violation throw. The enclosing transaction is then never
            // marked successful, so endTransaction rolls the change back. Setting id to the same
            // value used in the WHERE clause leaves the key unchanged.
            return "UPDATE OR ABORT `task_notification` SET `id` = ?,`taskId` = ?,`type` = ?,`duration` = ?,`message` = ?,`eventType` = ?,`scheduleDay` = ?,`isScheduled` = ?,`notificationUUID` = ?,`eventTime` = ?,`notificationMLKey` = ?,`callReminderNotificationKey` = ?,`taskInstanceUUID` = ?,`isDisabled` = ? WHERE `id` = ?";
          }

          @Override
          public void bind(SupportSQLiteStatement stmt, TaskNotification value) {
            // Positions 1 to 14 bind in the same order as the insert adapter, so both adapters
            // change together when a column changes.
            stmt.bindLong(1, value.id);
            if (value.taskId == null) {
              stmt.bindNull(2);
            } else {
              stmt.bindString(2, value.taskId);
            }
            if (value.type == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, value.type);
            }
            if (value.duration == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindString(4, value.duration);
            }
            if (value.message == null) {
              stmt.bindNull(5);
            } else {
              stmt.bindString(5, value.message);
            }
            if (value.eventType == null) {
              stmt.bindNull(6);
            } else {
              stmt.bindString(6, value.eventType);
            }
            // Same numeric binding as on insert, so an update never stores NULL in scheduleDay.
            stmt.bindLong(7, value.scheduleDay);
            final int _tmp;
            _tmp = value.isScheduled ? 1 : 0;
            stmt.bindLong(8, _tmp);
            if (value.notificationUUID == null) {
              stmt.bindNull(9);
            } else {
              stmt.bindString(9, value.notificationUUID);
            }
            if (value.eventTime == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, value.eventTime);
            }
            if (value.notificationMLKey == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, value.notificationMLKey);
            }
            if (value.callReminderNotificationKey == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindString(12, value.callReminderNotificationKey);
            }
            if (value.taskInstanceUUID == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindString(13, value.taskInstanceUUID);
            }
            if (value.isDisabled == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, value.isDisabled);
            }
            // The 15th parameter feeds the WHERE clause with the same id bound at position 1. An
            // entity with id 7 updates row 7 and keeps id 7. An id that is not in the table
            // updates nothing.
            stmt.bindLong(15, value.id);
          }
        };
    // Runs the same delete as the deletion adapter but takes a bare id, so callers need no entity
    // to remove a row.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM task_notification WHERE id = ?";
        return _query;
      }
    };
    // Shared in the same way as the delete statement. clear acquires it, runs it and releases it
    // in one call.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM task_notification";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every TaskNotification field used here maps directly to an
   * integer or text column, so no type converter is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insertNotification(final TaskNotification notification) {
    return Completable.fromCallable(
        new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            // beginTransaction comes before the insert and endTransaction sits in finally. An
            // exception therefore leaves the transaction unmarked, the insert is rolled back, and
            // the error reaches the subscriber through onError.
            __db.beginTransaction();
            try {
              __insertionAdapterOfTaskNotification.insert(notification);
              __db.setTransactionSuccessful();
              return null;
            } finally {
              __db.endTransaction();
            }
          }
        });
  }

  @Override
  public void deleteNotification(final TaskNotification notification) {
    // Fails fast when called inside one of Room's suspending transactions, where this blocking
    // transaction must not be opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle counts the deleted rows, but the count is dropped here, so callers cannot tell
      // whether a matching row existed.
      __deletionAdapterOfTaskNotification.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable updateNotification(final TaskNotification notification) {
    return Completable.fromCallable(
        new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            __db.beginTransaction();
            try {
              // The update adapter's OR ABORT turns a constraint violation into an exception.
              // finally then ends the transaction without success, and the error goes to the
              // subscriber.
              __updateAdapterOfTaskNotification.handle(notification);
              __db.setTransactionSuccessful();
              return null;
            } finally {
              __db.endTransaction();
            }
          }
        });
  }

  @Override
  public void delete(final int notificationId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a new one if that statement is already
    // in use. It must be handed back through release, which the finally block does after
    // endTransaction, whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // Binding only sets the statement's parameter, so it can safely happen before the transaction
    // opens. The int is widened to long for bindLong.
    _stmt.bindLong(1, notificationId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed, but that count is not passed back
      // to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // No parameter to bind. The statement is acquired only to run it once and is returned in the
    // finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Single<TaskNotification> get(final int notificationId) {
    final String _sql = "SELECT * FROM task_notification WHERE id = ? LIMIT 1";
    // Takes a pooled query with room for one argument. It is returned to the pool only in finalize
    // below, so the Single can be subscribed many times and runs the same bound query each time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, notificationId);
    // The Callable runs on subscription, on whatever scheduler the subscriber uses. It emits one
    // result and does not react to later changes in the table.
    return RxRoom.createSingle(new Callable<TaskNotification>() {
      @Override
      public TaskNotification call() throws Exception {
        // false means the cursor is read as returned, without first being copied. null means the
        // query has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looking each column up by name keeps the mapping right whatever column order SELECT *
          // returns. A column missing from the result throws IllegalArgumentException before any
          // row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfNotificationMLKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMLKey");
          final int _cursorIndexOfCallReminderNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "callReminderNotificationKey");
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final TaskNotification _result;
          // With LIMIT 1, at most one row exists to read. If moveToFirst finds none, _result stays
          // null and the check below turns that into an error.
          if (_cursor.moveToFirst()) {
            _result = new TaskNotification();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            // Each text column is read only when not NULL, so a NULL in the table becomes a null
            // field instead of going through getString.
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _result.taskId = null;
            } else {
              _result.taskId = _cursor.getString(_cursorIndexOfTaskId);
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
            // scheduleDay is read with getInt, matching the int value bound on insert and update.
            _result.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScheduled);
            // Any nonzero stored value reads as true and 0 reads as false. A stored 1 written by
            // the adapters therefore round-trips to true.
            _result.isScheduled = _tmp != 0;
            if (_cursor.isNull(_cursorIndexOfNotificationUUID)) {
              _result.notificationUUID = null;
            } else {
              _result.notificationUUID = _cursor.getString(_cursorIndexOfNotificationUUID);
            }
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _result.eventTime = null;
            } else {
              _result.eventTime = _cursor.getString(_cursorIndexOfEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfNotificationMLKey)) {
              _result.notificationMLKey = null;
            } else {
              _result.notificationMLKey = _cursor.getString(_cursorIndexOfNotificationMLKey);
            }
            if (_cursor.isNull(_cursorIndexOfCallReminderNotificationKey)) {
              _result.callReminderNotificationKey = null;
            } else {
              _result.callReminderNotificationKey = _cursor.getString(_cursorIndexOfCallReminderNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _result.taskInstanceUUID = null;
            } else {
              _result.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
            }
            if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
              _result.isDisabled = null;
            } else {
              _result.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
            }
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing id makes the subscriber receive
          // EmptyResultSetException carrying the SQL text. For example, get(42) on a table with no
          // row 42 fails instead of succeeding with nothing.
          if(_result == null) {
              throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on success, on the empty-result exception and on a column-lookup
          // failure alike.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the garbage collector reclaims this Callable. Until then
        // the query stays bound to this call's id.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<TaskNotification>> getByTaskId(final String taskId) {
    // There is no ORDER BY, so the list order is whatever SQLite produces.
    final String _sql = "SELECT * FROM task_notification WHERE taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null taskId binds SQL NULL, and taskId = NULL is never true in SQL. getByTaskId(null)
    // therefore emits an empty list even when rows with a null taskId exist.
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    return RxRoom.createSingle(new Callable<List<TaskNotification>>() {
      @Override
      public List<TaskNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfNotificationMLKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMLKey");
          final int _cursorIndexOfCallReminderNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "callReminderNotificationKey");
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          // The list is sized to the row count up front. Zero rows give an empty list, and the
          // loop body never runs.
          final List<TaskNotification> _result = new ArrayList<TaskNotification>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // stops after the last.
          while (_cursor.moveToNext()) {
            final TaskNotification _item;
            _item = new TaskNotification();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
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
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _item.eventTime = null;
            } else {
              _item.eventTime = _cursor.getString(_cursorIndexOfEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfNotificationMLKey)) {
              _item.notificationMLKey = null;
            } else {
              _item.notificationMLKey = _cursor.getString(_cursorIndexOfNotificationMLKey);
            }
            if (_cursor.isNull(_cursorIndexOfCallReminderNotificationKey)) {
              _item.callReminderNotificationKey = null;
            } else {
              _item.callReminderNotificationKey = _cursor.getString(_cursorIndexOfCallReminderNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<TaskNotification>> getByTaskInstanceUUID(final String UUID) {
    // In SQLite, the trailing NOT NULL is shorthand for IS NOT NULL. A row with a matching
    // taskInstanceUUID but a NULL eventType is left out.
    final String _sql = "SELECT * FROM task_notification WHERE taskInstanceUUID = ? AND eventType NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null UUID binds NULL, which matches no row, so the result is an empty list.
    if (UUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, UUID);
    }
    return RxRoom.createSingle(new Callable<List<TaskNotification>>() {
      @Override
      public List<TaskNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfNotificationMLKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMLKey");
          final int _cursorIndexOfCallReminderNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "callReminderNotificationKey");
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final List<TaskNotification> _result = new ArrayList<TaskNotification>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TaskNotification _item;
            _item = new TaskNotification();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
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
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _item.eventTime = null;
            } else {
              _item.eventTime = _cursor.getString(_cursorIndexOfEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfNotificationMLKey)) {
              _item.notificationMLKey = null;
            } else {
              _item.notificationMLKey = _cursor.getString(_cursorIndexOfNotificationMLKey);
            }
            if (_cursor.isNull(_cursorIndexOfCallReminderNotificationKey)) {
              _item.callReminderNotificationKey = null;
            } else {
              _item.callReminderNotificationKey = _cursor.getString(_cursorIndexOfCallReminderNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<TaskNotification>> getByTaskIdAndDuration(final String taskId,
      final String duration) {
    // A null in either argument matches nothing. For example, ("t1", null) returns an empty list
    // even if some row has taskId t1 and a NULL duration.
    final String _sql = "SELECT * FROM task_notification WHERE taskId = ? AND duration = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    // The second placeholder is bound at position 2, following the order of the question marks in
    // the SQL text.
    _argIndex = 2;
    if (duration == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, duration);
    }
    return RxRoom.createSingle(new Callable<List<TaskNotification>>() {
      @Override
      public List<TaskNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfNotificationMLKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMLKey");
          final int _cursorIndexOfCallReminderNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "callReminderNotificationKey");
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final List<TaskNotification> _result = new ArrayList<TaskNotification>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TaskNotification _item;
            _item = new TaskNotification();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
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
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _item.eventTime = null;
            } else {
              _item.eventTime = _cursor.getString(_cursorIndexOfEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfNotificationMLKey)) {
              _item.notificationMLKey = null;
            } else {
              _item.notificationMLKey = _cursor.getString(_cursorIndexOfNotificationMLKey);
            }
            if (_cursor.isNull(_cursorIndexOfCallReminderNotificationKey)) {
              _item.callReminderNotificationKey = null;
            } else {
              _item.callReminderNotificationKey = _cursor.getString(_cursorIndexOfCallReminderNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<TaskNotification> getByTaskIdSync(final String taskId) {
    // Sorts by scheduleDay ascending, so stored days 3, 1 and 2 come back as 1, 2, 3. Rows that
    // share a day have no defined order among themselves.
    final String _sql = "SELECT * FROM task_notification WHERE taskId = ? ORDER BY scheduleDay ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    // Checked after binding but before the cursor opens. Room also rejects this query on the main
    // thread unless the database was built to allow main-thread queries.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
      final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
      final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
      final int _cursorIndexOfNotificationMLKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMLKey");
      final int _cursorIndexOfCallReminderNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "callReminderNotificationKey");
      final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
      final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
      // Column indexes and row mapping match the Single reads, so the same entity shape comes back
      // from both paths.
      final List<TaskNotification> _result = new ArrayList<TaskNotification>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskNotification _item;
        _item = new TaskNotification();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _item.taskId = null;
        } else {
          _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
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
        if (_cursor.isNull(_cursorIndexOfEventTime)) {
          _item.eventTime = null;
        } else {
          _item.eventTime = _cursor.getString(_cursorIndexOfEventTime);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationMLKey)) {
          _item.notificationMLKey = null;
        } else {
          _item.notificationMLKey = _cursor.getString(_cursorIndexOfNotificationMLKey);
        }
        if (_cursor.isNull(_cursorIndexOfCallReminderNotificationKey)) {
          _item.callReminderNotificationKey = null;
        } else {
          _item.callReminderNotificationKey = _cursor.getString(_cursorIndexOfCallReminderNotificationKey);
        }
        if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
          _item.taskInstanceUUID = null;
        } else {
          _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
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
      // Unlike the Single reads, this method releases the pooled query right away, because the
      // query has already run and nothing will use it again.
      _statement.release();
    }
  }

  @Override
  public Single<List<TaskNotification>> loadAll() {
    final String _sql = "SELECT * FROM task_notification ORDER BY scheduleDay ASC";
    // Zero arguments, so nothing is bound. Each subscription reads the current contents of the
    // table.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<TaskNotification>>() {
      @Override
      public List<TaskNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfNotificationMLKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMLKey");
          final int _cursorIndexOfCallReminderNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "callReminderNotificationKey");
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final List<TaskNotification> _result = new ArrayList<TaskNotification>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TaskNotification _item;
            _item = new TaskNotification();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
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
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _item.eventTime = null;
            } else {
              _item.eventTime = _cursor.getString(_cursorIndexOfEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfNotificationMLKey)) {
              _item.notificationMLKey = null;
            } else {
              _item.notificationMLKey = _cursor.getString(_cursorIndexOfNotificationMLKey);
            }
            if (_cursor.isNull(_cursorIndexOfCallReminderNotificationKey)) {
              _item.callReminderNotificationKey = null;
            } else {
              _item.callReminderNotificationKey = _cursor.getString(_cursorIndexOfCallReminderNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> insert(final List<? extends TaskNotification> notificationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Room reports -1 for a row that OR IGNORE skipped. For example, [id 0, id 5 where row 5
      // exists] returns [the new key, -1]. An empty input list gives an empty list, and the
      // transaction still opens and commits.
      List<Long> _result = __insertionAdapterOfTaskNotification.insertAndReturnIdsList(notificationList);
      // Reached only when no entity threw. An exception aborts the call, and endTransaction then
      // rolls back every row this call had already inserted.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable updateAll(final List<? extends TaskNotification> notificationList) {
    return Completable.fromCallable(
        new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            __db.beginTransaction();
            try {
              // handleMultiple runs the update once per entity, in list order, inside this single
              // transaction. An OR ABORT failure on any entity rolls back the updates already
              // applied to earlier ones. The total updated count is not returned.
              __updateAdapterOfTaskNotification.handleMultiple(notificationList);
              __db.setTransactionSuccessful();
              return null;
            } finally {
              __db.endTransaction();
            }
          }
        });
  }

  @Override
  public Single<List<TaskNotification>> getScheduledNotifications() {
    // isScheduled = 1 matches the value the adapters write for true. A row holding some other
    // nonzero value would read as true but would not be selected here.
    final String _sql = "SELECT * FROM task_notification WHERE isScheduled = 1 ORDER BY scheduleDay ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<TaskNotification>>() {
      @Override
      public List<TaskNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfNotificationMLKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMLKey");
          final int _cursorIndexOfCallReminderNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "callReminderNotificationKey");
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final List<TaskNotification> _result = new ArrayList<TaskNotification>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TaskNotification _item;
            _item = new TaskNotification();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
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
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _item.eventTime = null;
            } else {
              _item.eventTime = _cursor.getString(_cursorIndexOfEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfNotificationMLKey)) {
              _item.notificationMLKey = null;
            } else {
              _item.notificationMLKey = _cursor.getString(_cursorIndexOfNotificationMLKey);
            }
            if (_cursor.isNull(_cursorIndexOfCallReminderNotificationKey)) {
              _item.callReminderNotificationKey = null;
            } else {
              _item.callReminderNotificationKey = _cursor.getString(_cursorIndexOfCallReminderNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<TaskNotification>> getByScheduleDay(final int scheduleDay) {
    // Every returned row has the same scheduleDay, so the ORDER BY leaves their relative order to
    // the database.
    final String _sql = "SELECT * FROM task_notification WHERE scheduleDay = ? ORDER BY scheduleDay ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is bound as a long and compared numerically, so negative or zero days are matched
    // like any other value.
    _statement.bindLong(_argIndex, scheduleDay);
    return RxRoom.createSingle(new Callable<List<TaskNotification>>() {
      @Override
      public List<TaskNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfNotificationMLKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMLKey");
          final int _cursorIndexOfCallReminderNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "callReminderNotificationKey");
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final List<TaskNotification> _result = new ArrayList<TaskNotification>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TaskNotification _item;
            _item = new TaskNotification();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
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
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _item.eventTime = null;
            } else {
              _item.eventTime = _cursor.getString(_cursorIndexOfEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfNotificationMLKey)) {
              _item.notificationMLKey = null;
            } else {
              _item.notificationMLKey = _cursor.getString(_cursorIndexOfNotificationMLKey);
            }
            if (_cursor.isNull(_cursorIndexOfCallReminderNotificationKey)) {
              _item.callReminderNotificationKey = null;
            } else {
              _item.callReminderNotificationKey = _cursor.getString(_cursorIndexOfCallReminderNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<TaskNotification>> getUnscheduledBefore(final int scheduleDay) {
    // The comparison is strict. getUnscheduledBefore(5) returns unscheduled rows with scheduleDay
    // 4 or lower and leaves out those on day 5. A row with isScheduled 1 is never included,
    // whatever its day.
    final String _sql = "SELECT * FROM task_notification WHERE isScheduled = 0 AND scheduleDay < ? ORDER BY scheduleDay ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scheduleDay);
    return RxRoom.createSingle(new Callable<List<TaskNotification>>() {
      @Override
      public List<TaskNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfIsScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduled");
          final int _cursorIndexOfNotificationUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUUID");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfNotificationMLKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMLKey");
          final int _cursorIndexOfCallReminderNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "callReminderNotificationKey");
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          // An argument at or below every stored day gives an empty list, not an error.
          final List<TaskNotification> _result = new ArrayList<TaskNotification>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TaskNotification _item;
            _item = new TaskNotification();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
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
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _item.eventTime = null;
            } else {
              _item.eventTime = _cursor.getString(_cursorIndexOfEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfNotificationMLKey)) {
              _item.notificationMLKey = null;
            } else {
              _item.notificationMLKey = _cursor.getString(_cursorIndexOfNotificationMLKey);
            }
            if (_cursor.isNull(_cursorIndexOfCallReminderNotificationKey)) {
              _item.callReminderNotificationKey = null;
            } else {
              _item.callReminderNotificationKey = _cursor.getString(_cursorIndexOfCallReminderNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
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

      @Override
      protected void finalize() {
        // As in the other Single reads, the pooled query goes back to the pool only when this
        // Callable is garbage collected.
        _statement.release();
      }
    });
  }
}
