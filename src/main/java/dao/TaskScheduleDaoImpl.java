/*
 * Maps TaskSchedule objects to and from rows of the task_schedule table in a Room database: writes
 * turn entity fields into bound SQL parameters, and reads turn cursor rows back into new
 * TaskSchedule objects. The constructor builds the insert and update adapters and the shared
 * delete statements against one RoomDatabase. Every write then runs between beginTransaction and
 * endTransaction, so a write that throws is rolled back. Completable, Single and Flowable results
 * do nothing until subscribed, while the plain-return methods block the calling thread. Day
 * queries treat a row as active on day d when startDay <= d < endDay, and one DateConverters
 * instance handles both date columns on every path.
 */
package dao;

import android.database.Cursor;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.utils.DateConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskScheduleDaoImpl implements TaskScheduleDao {
  // The database that every adapter, shared statement and query here runs against. Its transaction
  // calls give each write its commit-or-rollback scope, and Room's reactive helpers use it to
  // learn when task_schedule changes.
  private final RoomDatabase __db;

  // Writes whole TaskSchedule rows with INSERT OR IGNORE. It is shared by insertTask, insert and
  // insertAllGetIds, so all three skip conflicting rows in the same way instead of failing.
  private final EntityInsertionAdapter<TaskSchedule> __insertionAdapterOfTaskSchedule;

  // Rewrites all 23 columns of an existing row, found by its taskInstanceUUID. It is shared by
  // update, updateAllAsync and updateAllAsyncAlt.
  private final EntityDeletionOrUpdateAdapter<TaskSchedule> __updateAdapterOfTaskSchedule;

  // Reused compiled DELETE for clear(). Each use must acquire it and then release it in a finally
  // block, so the next caller gets the compiled form back rather than a fresh compile.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Reused compiled DELETE for deleteBeforeDay, with one numeric placeholder that is bound again
  // on every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBeforeDay;

  // One converter shared by both bind methods and every cursor-mapping block. Dates go out through
  // dateToTimestamp and come back through fromTimestamp, so a value written here is read back
  // through the matching conversion.
  private final DateConverters __dateConverters = new DateConverters();

  // Only builds objects. Each adapter and statement produces its SQL from createQuery when it is
  // first acquired, so no SQL is compiled or run while this DAO is being constructed.
  public TaskScheduleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskSchedule = new EntityInsertionAdapter<TaskSchedule>(__db) {
      @Override
      public String createQuery() {
        // The 23 columns and 23 placeholders are listed in the exact order that bind fills them.
        // OR IGNORE means a row that breaks a uniqueness rule, such as an existing key, is skipped
        // without error. So re-inserting a stored task leaves the stored copy unchanged, including
        // its completed flag and counts.
        return "INSERT OR IGNORE INTO `task_schedule` (`taskInstanceUUID`,`taskId`,`taskType`,`taskTitle`,`taskClassName`,`taskFileName`,`scheduleId`,`startDay`,`endDay`,`scheduleDay`,`completed`,`completedDateTime`,`allowMultiple`,`participantId`,`sequence`,`syncDate`,`dailyCompletionCount`,`scheduleCount`,`displayTaskTitle`,`studyVersionId`,`activitySchedulingMode`,`activityIsOptional`,`isDisabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions are 1-based and follow the column list above. Strings bind NULL when
      // null, whole-number fields go in as longs, the three boolean fields become 1 or 0, and both
      // date fields pass through the converter. Moving a column in createQuery without moving its
      // bind call here would store values in the wrong columns with no error.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskSchedule value) {
        if (value.taskInstanceUUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.taskInstanceUUID);
        }
        if (value.taskId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.taskId);
        }
        if (value.taskType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.taskType);
        }
        if (value.taskTitle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.taskTitle);
        }
        if (value.taskClassName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.taskClassName);
        }
        if (value.taskFileName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.taskFileName);
        }
        if (value.scheduleId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.scheduleId);
        }
        // The three day values are bound with no null check, as plain numbers. The day-window
        // queries compare startDay and endDay directly, and -1 in both marks the rows that
        // observeUnscheduledTasks returns.
        stmt.bindLong(8, value.startDay);
        stmt.bindLong(9, value.endDay);
        stmt.bindLong(10, value.scheduleDay);
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers below
        // turn any nonzero value back into true, and the SQL filters test for completed = 1 and
        // completed = 0.
        _tmp = value.completed ? 1 : 0;
        stmt.bindLong(11, _tmp);
        // A null from the converter is stored as SQL NULL rather than 0. observeActiveTasksForDay
        // relies on that when it tests completedDateTime is NOT NULL.
        final Long _tmp_1 = __dateConverters.dateToTimestamp(value.completedDateTime);
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.allowMultiple ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        if (value.participantId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.participantId);
        }
        // sequence is the sort key for observeTasksForDay, observeActiveTasksForDay and
        // observeUnscheduledTasks, which all order by it ascending.
        stmt.bindLong(15, value.sequence);
        // A NULL syncDate is what findUnsyncedCompleted and its async twin look for. Writing a
        // non-null value here removes a non-repeatable completed row from those results.
        final Long _tmp_3 = __dateConverters.dateToTimestamp(value.syncDate);
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_3);
        }
        stmt.bindLong(17, value.dailyCompletionCount);
        // scheduleCount is the column that findLatestByTaskId, findAllByTaskIdAsync and
        // findLatestActiveByTaskId sort on, descending, to choose one row for a task.
        stmt.bindLong(18, value.scheduleCount);
        if (value.displayTaskTitle == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.displayTaskTitle);
        }
        if (value.studyVersionId == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.studyVersionId);
        }
        if (value.activitySchedulingMode == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.activitySchedulingMode);
        }
        final int _tmp_4;
        _tmp_4 = value.activityIsOptional ? 1 : 0;
        stmt.bindLong(22, _tmp_4);
        // isDisabled is a string field, so it is bound as text or NULL rather than as the 0/1 used
        // for the other flags.
        if (value.isDisabled == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.isDisabled);
        }
      }
    };
    this.__updateAdapterOfTaskSchedule = new EntityDeletionOrUpdateAdapter<TaskSchedule>(__db) {
      @Override
      public String createQuery() {
        // Sets all 23 columns, the key included, and matches the row on the key in the 24th
        // placeholder. If no row has that taskInstanceUUID, nothing changes and no row is
        // inserted. OR REPLACE means that if the new values break a uniqueness rule, SQLite
        // deletes the conflicting row instead of failing the update.
        return "UPDATE OR REPLACE `task_schedule` SET `taskInstanceUUID` = ?,`taskId` = ?,`taskType` = ?,`taskTitle` = ?,`taskClassName` = ?,`taskFileName` = ?,`scheduleId` = ?,`startDay` = ?,`endDay` = ?,`scheduleDay` = ?,`completed` = ?,`completedDateTime` = ?,`allowMultiple` = ?,`participantId` = ?,`sequence` = ?,`syncDate` = ?,`dailyCompletionCount` = ?,`scheduleCount` = ?,`displayTaskTitle` = ?,`studyVersionId` = ?,`activitySchedulingMode` = ?,`activityIsOptional` = ?,`isDisabled` = ? WHERE `taskInstanceUUID` = ?";
      }

      // Positions 1 to 23 repeat the insert binding exactly, so a change to one bind method has to
      // be made in the other as well. Position 24 feeds the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskSchedule value) {
        if (value.taskInstanceUUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.taskInstanceUUID);
        }
        if (value.taskId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.taskId);
        }
        if (value.taskType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.taskType);
        }
        if (value.taskTitle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.taskTitle);
        }
        if (value.taskClassName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.taskClassName);
        }
        if (value.taskFileName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.taskFileName);
        }
        if (value.scheduleId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.scheduleId);
        }
        // Same day fields as the insert. Changing startDay or endDay through an update moves the
        // row into or out of the day-window results on their next run.
        stmt.bindLong(8, value.startDay);
        stmt.bindLong(9, value.endDay);
        stmt.bindLong(10, value.scheduleDay);
        final int _tmp;
        _tmp = value.completed ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final Long _tmp_1 = __dateConverters.dateToTimestamp(value.completedDateTime);
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.allowMultiple ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        if (value.participantId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.participantId);
        }
        stmt.bindLong(15, value.sequence);
        final Long _tmp_3 = __dateConverters.dateToTimestamp(value.syncDate);
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_3);
        }
        stmt.bindLong(17, value.dailyCompletionCount);
        stmt.bindLong(18, value.scheduleCount);
        if (value.displayTaskTitle == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.displayTaskTitle);
        }
        if (value.studyVersionId == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.studyVersionId);
        }
        if (value.activitySchedulingMode == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.activitySchedulingMode);
        }
        final int _tmp_4;
        _tmp_4 = value.activityIsOptional ? 1 : 0;
        stmt.bindLong(22, _tmp_4);
        if (value.isDisabled == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.isDisabled);
        }
        // The key is bound a second time because the SET list and the WHERE clause each have their
        // own placeholder for it. With a null key the WHERE becomes taskInstanceUUID = NULL, which
        // is never true, so the update touches no row.
        if (value.taskInstanceUUID == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.taskInstanceUUID);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes. It is used only through clear().
        final String _query = "DELETE FROM task_schedule";
        return _query;
      }
    };
    // Prepared but never kept or used.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE task_schedule SET completedDateTime = ? AND completed = ? AND syncDate = ? AND dailyCompletionCount = ? WHERE taskInstanceUUID = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE task_schedule SET dailyCompletionCount = ? AND  completed = ? AND allowMultiple = ? WHERE taskInstanceUUID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBeforeDay = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows whose scheduleDay is greater than or equal to the bound value. With day 10,
        // rows on days 10, 11 and later are deleted, while a row on day 9 stays.
        final String _query = "DELETE FROM task_schedule WHERE scheduleDay >= ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insertTask(final TaskSchedule task) {
    // fromCallable defers the write: nothing is inserted until the Completable is subscribed, and
    // each new subscription runs the insert again. A repeat is harmless here because OR IGNORE
    // skips the row once it exists. The subscriber chooses the thread, since no scheduler is set
    // here.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The insert's outcome is not returned, so a row skipped by OR IGNORE still lets the
          // Completable complete normally.
          __insertionAdapterOfTaskSchedule.insert(task);
          // Marking success before endTransaction is what commits. If insert throws, control jumps
          // past this line, and endTransaction in the finally block rolls back and lets the
          // exception reach onError.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insert(final List<? extends TaskSchedule> tasks) {
    // Inserts the whole list inside one transaction. If any element throws, the rows already
    // written for this list are rolled back as well. An empty list commits an empty transaction
    // and completes.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // OR IGNORE works per row, so one conflicting element is skipped while the other
          // elements of the list are still inserted.
          __insertionAdapterOfTaskSchedule.insert(tasks);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public List<Long> insertAllGetIds(final List<? extends TaskSchedule> tasks) {
    // Blocking variant: it runs at once on the calling thread instead of waiting for a subscriber.
    // The assertion is Room's guard against starting this blocking transaction inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per input element, in list order. On Android a row skipped by OR IGNORE
      // reports -1, so inserting [a, b] when b already exists gives [rowIdOfA, -1]. Callers can
      // use that to tell new rows from existing ones.
      List<Long> _result = __insertionAdapterOfTaskSchedule.insertAndReturnIdsList(tasks);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs in finally, so if the insert throws, the rollback happens first and
      // the exception then reaches the caller. Callers never receive a partial id list.
      __db.endTransaction();
    }
  }

  @Override
  public Completable update(final TaskSchedule task) {
    // Deferred like the inserts: the row is rewritten only when the Completable is subscribed. A
    // task whose taskInstanceUUID has no stored row still completes without error and without any
    // change.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle executes the bound UPDATE for this one entity. The count of changed rows is not
          // kept, so a matched update and a missed one look the same to the subscriber.
          __updateAdapterOfTaskSchedule.handle(task);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateAllAsync(final List<? extends TaskSchedule> tasks) {
    // All updates in the list share one transaction. If any one throws, the updates already
    // applied from the same list are rolled back as well.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Each element is bound into the same compiled statement and executed in turn. Elements
          // with no matching row are passed over silently, and an empty list commits with no
          // change.
          __updateAdapterOfTaskSchedule.handleMultiple(tasks);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateAllAsyncAlt(final List<? extends TaskSchedule> tasks) {
    // Runs the same steps as updateAllAsync, through the same adapter, transaction pattern and
    // deferred Completable. The two differ only in name.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfTaskSchedule.handleMultiple(tasks);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void clear() {
    // Blocking delete of every row, run at once on the calling thread.
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released only after it
    // ends, inside finally. So a failed delete still returns the statement for the next clear()
    // call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is not kept. An empty table deletes zero rows and still
      // commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Completable updateSyncDateAsync(final long syncDate, final List<String> ids) {
    // The SQL is built inside call(), so the id list is read when the Completable is subscribed,
    // not when this method is called. If the list changes in between, a different set of rows is
    // updated.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final StringBuilder _sb = StringUtil.newStringBuilder();
        _sb.append("UPDATE task_schedule SET syncDate = ");
        _sb.append("?");
        _sb.append(" WHERE taskInstanceUUID IN (");
        // An empty list produces IN (), which SQLite accepts and which matches no row, so the
        // update then changes nothing.
        final int _inputSize = ids.size();
        // One placeholder per id. For three ids the text is UPDATE task_schedule SET syncDate = ?
        // WHERE taskInstanceUUID IN (?,?,?), with syncDate at position 1 and the ids at positions
        // 2, 3 and 4.
        StringUtil.appendPlaceholders(_sb, _inputSize);
        _sb.append(")");
        final String _query = _sb.toString();
        // Compiled fresh on each subscription instead of taken from a shared statement, because
        // the number of placeholders depends on the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_query);
        int _argIndex = 1;
        // syncDate is bound as the raw long passed in, without the DateConverters step used by the
        // adapters. Readers pass this column through fromTimestamp, so the value has to be in the
        // form that converter expects.
        _stmt.bindLong(_argIndex, syncDate);
        _argIndex = 2;
        for (String _item : ids) {
          // A null id binds NULL, and taskInstanceUUID IN (NULL) matches nothing, so a null entry
          // updates no row and causes no error.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // The transaction opens only after all values are bound. An error while building or
        // binding the statement is raised before any write, and the table is left unchanged.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteBeforeDay(int day) {
    // Blocking delete, run at once on the calling thread. It uses the shared statement built in
    // the constructor, so the SQL is compiled at most once while the statement is reused.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeforeDay.acquire();
    int _argIndex = 1;
    // The day is bound again on every call. The statement stays with this call from acquire until
    // release in finally, and the next caller then rebinds it.
    _stmt.bindLong(_argIndex, day);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBeforeDay.release(_stmt);
    }
  }

  @Override
  public TaskSchedule findLatestByTaskId(String taskId) {
    // LIKE matches ASCII letters without regard to case and treats % and _ in taskId as wildcards.
    // So 'abc' also finds 'ABC', and 'a%' finds any id starting with a. The descending sort with
    // LIMIT 1 picks the row with the highest scheduleCount. If several rows tie, the one returned
    // is whichever SQLite reaches first.
    final String _sql = "SELECT * FROM task_schedule WHERE taskId like ? ORDER BY scheduleCount DESC LIMIT 1";
    // Takes a pooled query object sized for one argument. It has to go back to the pool after use,
    // which the finally block below does together with closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null taskId binds NULL. LIKE NULL is never true, so the method returns null instead of
    // matching every row.
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    // Blocking read on the calling thread. The cursor has to be closed in every case, which is why
    // mapping happens inside try.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, not by position, so the order of columns from SELECT * does not
      // matter. Each name must exist in the table, however, or the lookup throws before any row is
      // read.
      final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
      final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
      final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
      final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
      final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
      final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
      final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
      final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
      final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
      final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
      final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
      final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
      final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
      final TaskSchedule _result;
      // Only the first row is read. With no row the method returns null instead of throwing,
      // unlike the Single-returning lookups.
      if(_cursor.moveToFirst()) {
        _result = new TaskSchedule();
        if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
          _result.taskInstanceUUID = null;
        } else {
          _result.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
        }
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _result.taskId = null;
        } else {
          _result.taskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        if (_cursor.isNull(_cursorIndexOfTaskType)) {
          _result.taskType = null;
        } else {
          _result.taskType = _cursor.getString(_cursorIndexOfTaskType);
        }
        if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
          _result.taskTitle = null;
        } else {
          _result.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        }
        if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
          _result.taskClassName = null;
        } else {
          _result.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
        }
        if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
          _result.taskFileName = null;
        } else {
          _result.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
        }
        if (_cursor.isNull(_cursorIndexOfScheduleId)) {
          _result.scheduleId = null;
        } else {
          _result.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
        }
        _result.startDay = _cursor.getInt(_cursorIndexOfStartDay);
        _result.endDay = _cursor.getInt(_cursorIndexOfEndDay);
        _result.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
        // Any nonzero stored value reads as true, not only 1.
        _result.completed = _tmp != 0;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
        }
        // A NULL column reaches fromTimestamp as a null Long rather than as 0, so a missing
        // completion time stays distinct from a time of zero.
        _result.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
        _result.allowMultiple = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfParticipantId)) {
          _result.participantId = null;
        } else {
          _result.participantId = _cursor.getString(_cursorIndexOfParticipantId);
        }
        _result.sequence = _cursor.getInt(_cursorIndexOfSequence);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSyncDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
        }
        _result.syncDate = __dateConverters.fromTimestamp(_tmp_3);
        _result.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
        _result.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
        if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
          _result.displayTaskTitle = null;
        } else {
          _result.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
        }
        if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
          _result.studyVersionId = null;
        } else {
          _result.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
        }
        if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
          _result.activitySchedulingMode = null;
        } else {
          _result.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
        }
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
        _result.activityIsOptional = _tmp_4 != 0;
        if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
          _result.isDisabled = null;
        } else {
          _result.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so an exception from a
      // column lookup or from mapping still frees both.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<TaskSchedule> findByTaskIdAsync(String taskId) {
    // Same LIKE match as findLatestByTaskId but with no ORDER BY. When several rows match, the one
    // returned is whichever SQLite yields first, not the one with the highest scheduleCount.
    final String _sql = "SELECT * FROM task_schedule WHERE taskId like ? LIMIT 1";
    // The argument is bound now, when the method is called, and stays bound for every
    // subscription, so subscribing again repeats the same lookup.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    // createSingle runs the callable on each subscription, on the subscriber's thread. A Single
    // cannot carry null, so an empty result comes out as an error rather than a null value.
    return RxRoom.createSingle(new Callable<TaskSchedule>() {
      @Override
      public TaskSchedule call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
          final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
          final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
          final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
          final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
          final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final TaskSchedule _result;
          if(_cursor.moveToFirst()) {
            _result = new TaskSchedule();
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _result.taskInstanceUUID = null;
            } else {
              _result.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _result.taskId = null;
            } else {
              _result.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _result.taskType = null;
            } else {
              _result.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
              _result.taskTitle = null;
            } else {
              _result.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
              _result.taskClassName = null;
            } else {
              _result.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
            }
            if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
              _result.taskFileName = null;
            } else {
              _result.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
            }
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _result.scheduleId = null;
            } else {
              _result.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
            }
            _result.startDay = _cursor.getInt(_cursorIndexOfStartDay);
            _result.endDay = _cursor.getInt(_cursorIndexOfEndDay);
            _result.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _result.completed = _tmp != 0;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
            }
            _result.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
            _result.allowMultiple = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _result.participantId = null;
            } else {
              _result.participantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _result.sequence = _cursor.getInt(_cursorIndexOfSequence);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            _result.syncDate = __dateConverters.fromTimestamp(_tmp_3);
            _result.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
            _result.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
            if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
              _result.displayTaskTitle = null;
            } else {
              _result.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _result.studyVersionId = null;
            } else {
              _result.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
              _result.activitySchedulingMode = null;
            } else {
              _result.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
            }
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
            _result.activityIsOptional = _tmp_4 != 0;
            if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
              _result.isDisabled = null;
            } else {
              _result.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
            }
          } else {
            _result = null;
          }
          // With no matching row, subscribers get EmptyResultSetException in onError, and the
          // message includes the SQL text. Callers that treat a missing task as normal have to
          // handle this error.
          if (_result == null) {
             throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The bound query has to outlive the run so
          // that a later subscription can execute it again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when this callable is garbage-collected, not
        // after each run, because later subscriptions still need it bound.
        _statement.release();
      }
    });
  }

  // Emits whether a completed schedule of the task exists for the given day.
  @Override
  public Single<Boolean> isTaskCompletedForDayAsync(String taskId, int day) {
    // The day window is startDay <= day < endDay. With startDay 3 and endDay 5, days 3 and 4 match
    // and day 5 does not. EXISTS always yields a single row holding 0 or 1, so this Single emits
    // false when nothing matches instead of failing. taskId uses the same case-insensitive LIKE
    // matching as the other taskId lookups.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM task_schedule WHERE taskId LIKE ? AND (startDay <= ?) AND (? < endDay) AND completed = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    _argIndex = 2;
    // The same day value fills two placeholders, one for each side of the window, because the SQL
    // names it twice.
    _statement.bindLong(_argIndex, day);
    _argIndex = 3;
    _statement.bindLong(_argIndex, day);
    return RxRoom.createSingle(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // The 0 or 1 from EXISTS becomes false or true. Any nonzero value counts as true.
            _result = _tmp == null ? null : _tmp != 0;
          } else {
            _result = null;
          }
          if (_result == null) {
             throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
  public Flowable<List<TaskSchedule>> observeTasksForDay(int day) {
    // Returns every row whose window contains day, completed or not, ordered by sequence
    // ascending. Rows stored with startDay and endDay both -1 can never match, since -1 <= day <
    // -1 has no solution; observeUnscheduledTasks returns those instead.
    final String _sql = "SELECT * FROM task_schedule WHERE (startDay <= ?) AND (? < endDay) ORDER BY sequence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, day);
    _argIndex = 2;
    _statement.bindLong(_argIndex, day);
    // createFlowable runs the query again and emits a fresh list whenever Room reports a change to
    // task_schedule. So any insert, update, clear or delete made through this DAO pushes a new
    // list to subscribers. The day stays bound for the whole life of the stream.
    return RxRoom.createFlowable(__db, false, new String[]{"task_schedule"}, new Callable<List<TaskSchedule>>() {
      @Override
      public List<TaskSchedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
          final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
          final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
          final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
          final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
          final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          // The list is sized from the cursor's row count. No match yields an empty list, never
          // null, so the Flowable emits [] instead of erroring.
          final List<TaskSchedule> _result = new ArrayList<TaskSchedule>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits every row exactly once, in
          // the order set by ORDER BY sequence.
          while(_cursor.moveToNext()) {
            final TaskSchedule _item;
            _item = new TaskSchedule();
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _item.taskType = null;
            } else {
              _item.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
              _item.taskTitle = null;
            } else {
              _item.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
              _item.taskClassName = null;
            } else {
              _item.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
            }
            if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
              _item.taskFileName = null;
            } else {
              _item.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
            }
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _item.scheduleId = null;
            } else {
              _item.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
            }
            _item.startDay = _cursor.getInt(_cursorIndexOfStartDay);
            _item.endDay = _cursor.getInt(_cursorIndexOfEndDay);
            _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _item.completed = _tmp != 0;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
            }
            _item.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
            _item.allowMultiple = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _item.participantId = null;
            } else {
              _item.participantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _item.sequence = _cursor.getInt(_cursorIndexOfSequence);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            _item.syncDate = __dateConverters.fromTimestamp(_tmp_3);
            _item.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
            _item.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
            if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
              _item.displayTaskTitle = null;
            } else {
              _item.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _item.studyVersionId = null;
            } else {
              _item.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
              _item.activitySchedulingMode = null;
            } else {
              _item.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
            }
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
            _item.activityIsOptional = _tmp_4 != 0;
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
        // The bound day query is released only when the Flowable's callable is collected, since
        // every re-emission reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<TaskSchedule>> observeActiveTasksForDay(int day) {
    // AND binds tighter than OR, so the filter has two alternatives. The first is an incomplete
    // row whose window contains day. The second is a completed row that is not a -1/-1 unscheduled
    // row and whose completedDateTime, read as milliseconds divided by 1000, falls on today's
    // local date. The second alternative ignores day and uses the device's current date.
    final String _sql = "SELECT * FROM task_schedule WHERE (startDay <= ?) AND (? < endDay) AND completed = 0 OR (((startDay != -1) OR (-1 != endDay)) AND (completed = 1 AND completedDateTime is NOT NULL AND DATE('now','localtime') == DATE(completedDateTime/1000, 'unixepoch','localtime'))) ORDER BY sequence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both placeholders belong to the first alternative. With day 4, a row spanning 3 to 5 with
    // completed 0 is listed. The same row with completed 1 is listed only if it was completed
    // today, local time, and then it is listed even for a day outside 3 to 5.
    _statement.bindLong(_argIndex, day);
    _argIndex = 2;
    _statement.bindLong(_argIndex, day);
    // New lists are emitted only after writes to task_schedule. A change in the current date
    // alone, which the second alternative depends on, does not cause a new emission.
    return RxRoom.createFlowable(__db, false, new String[]{"task_schedule"}, new Callable<List<TaskSchedule>>() {
      @Override
      public List<TaskSchedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
          final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
          final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
          final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
          final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
          final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final List<TaskSchedule> _result = new ArrayList<TaskSchedule>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskSchedule _item;
            _item = new TaskSchedule();
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _item.taskType = null;
            } else {
              _item.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
              _item.taskTitle = null;
            } else {
              _item.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
              _item.taskClassName = null;
            } else {
              _item.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
            }
            if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
              _item.taskFileName = null;
            } else {
              _item.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
            }
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _item.scheduleId = null;
            } else {
              _item.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
            }
            _item.startDay = _cursor.getInt(_cursorIndexOfStartDay);
            _item.endDay = _cursor.getInt(_cursorIndexOfEndDay);
            _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _item.completed = _tmp != 0;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
            }
            _item.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
            _item.allowMultiple = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _item.participantId = null;
            } else {
              _item.participantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _item.sequence = _cursor.getInt(_cursorIndexOfSequence);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            _item.syncDate = __dateConverters.fromTimestamp(_tmp_3);
            _item.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
            _item.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
            if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
              _item.displayTaskTitle = null;
            } else {
              _item.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _item.studyVersionId = null;
            } else {
              _item.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
              _item.activitySchedulingMode = null;
            } else {
              _item.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
            }
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
            _item.activityIsOptional = _tmp_4 != 0;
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
  public Single<List<TaskSchedule>> findAllGroupedByTaskId() {
    // GROUP BY taskId with SELECT * returns one row per distinct taskId. SQLite fills the other
    // columns from one row of each group that the query does not specify, so which instance stands
    // for a task is not fixed. All rows with a NULL taskId fall into a single group.
    final String _sql = "SELECT * FROM task_schedule GROUP BY taskId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A one-shot read: it emits a list, empty when the table is empty, and does not re-emit on
    // later writes.
    return RxRoom.createSingle(new Callable<List<TaskSchedule>>() {
      @Override
      public List<TaskSchedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
          final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
          final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
          final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
          final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
          final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final List<TaskSchedule> _result = new ArrayList<TaskSchedule>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskSchedule _item;
            _item = new TaskSchedule();
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _item.taskType = null;
            } else {
              _item.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
              _item.taskTitle = null;
            } else {
              _item.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
              _item.taskClassName = null;
            } else {
              _item.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
            }
            if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
              _item.taskFileName = null;
            } else {
              _item.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
            }
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _item.scheduleId = null;
            } else {
              _item.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
            }
            _item.startDay = _cursor.getInt(_cursorIndexOfStartDay);
            _item.endDay = _cursor.getInt(_cursorIndexOfEndDay);
            _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _item.completed = _tmp != 0;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
            }
            _item.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
            _item.allowMultiple = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _item.participantId = null;
            } else {
              _item.participantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _item.sequence = _cursor.getInt(_cursorIndexOfSequence);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            _item.syncDate = __dateConverters.fromTimestamp(_tmp_3);
            _item.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
            _item.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
            if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
              _item.displayTaskTitle = null;
            } else {
              _item.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _item.studyVersionId = null;
            } else {
              _item.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
              _item.activitySchedulingMode = null;
            } else {
              _item.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
            }
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
            _item.activityIsOptional = _tmp_4 != 0;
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
  public Single<List<String>> getTaskUuidsForDay(int day) {
    // Only the key column is selected, so the cursor is read by position 0 rather than by name. It
    // uses the same window as the other day queries: for day 7, a row spanning 5 to 8 is included,
    // but one spanning 7 to 7 is not, since 7 < 7 fails.
    final String _sql = "SELECT taskInstanceUUID FROM task_schedule WHERE (startDay <= ?) AND (? < endDay)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, day);
    _argIndex = 2;
    _statement.bindLong(_argIndex, day);
    // A Single takes one snapshot. Rows added for the day after it emits are not reported, unlike
    // with the Flowable day streams.
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // A NULL key is kept as a null entry, so the list has exactly one element per matched
            // row.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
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
  public Single<List<TaskSchedule>> findUnsyncedCompletedAsync() {
    // Selects completed rows that were never synced (syncDate NULL), plus every completed row with
    // allowMultiple set, whatever its syncDate. Rows come oldest completion first. A row with a
    // NULL completedDateTime sorts before all the others, because SQLite puts NULL lowest in
    // ascending order.
    final String _sql = "SELECT * FROM task_schedule WHERE completed = 1 AND (syncDate is NULL OR allowMultiple == 1) ORDER BY completedDateTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same SQL and mapping as findUnsyncedCompleted. This one runs when subscribed, while the
    // other blocks its caller.
    return RxRoom.createSingle(new Callable<List<TaskSchedule>>() {
      @Override
      public List<TaskSchedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
          final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
          final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
          final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
          final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
          final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          // An empty list is emitted when nothing is pending, so an empty result does not arrive
          // as an error.
          final List<TaskSchedule> _result = new ArrayList<TaskSchedule>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskSchedule _item;
            _item = new TaskSchedule();
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _item.taskType = null;
            } else {
              _item.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
              _item.taskTitle = null;
            } else {
              _item.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
              _item.taskClassName = null;
            } else {
              _item.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
            }
            if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
              _item.taskFileName = null;
            } else {
              _item.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
            }
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _item.scheduleId = null;
            } else {
              _item.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
            }
            _item.startDay = _cursor.getInt(_cursorIndexOfStartDay);
            _item.endDay = _cursor.getInt(_cursorIndexOfEndDay);
            _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _item.completed = _tmp != 0;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
            }
            _item.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
            _item.allowMultiple = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _item.participantId = null;
            } else {
              _item.participantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _item.sequence = _cursor.getInt(_cursorIndexOfSequence);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            _item.syncDate = __dateConverters.fromTimestamp(_tmp_3);
            _item.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
            _item.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
            if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
              _item.displayTaskTitle = null;
            } else {
              _item.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _item.studyVersionId = null;
            } else {
              _item.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
              _item.activitySchedulingMode = null;
            } else {
              _item.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
            }
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
            _item.activityIsOptional = _tmp_4 != 0;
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
  public List<TaskSchedule> findUnsyncedCompleted() {
    // Same filter and order as the async variant. An allowMultiple row stays in the result even
    // after updateSyncDateAsync gives it a syncDate, while other rows drop out once synced.
    final String _sql = "SELECT * FROM task_schedule WHERE completed = 1 AND (syncDate is NULL OR allowMultiple == 1) ORDER BY completedDateTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking read on the calling thread. It returns an empty list, not null, when nothing
    // matches.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
      final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
      final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
      final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
      final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
      final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
      final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
      final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
      final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
      final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
      final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
      final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
      final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
      final List<TaskSchedule> _result = new ArrayList<TaskSchedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskSchedule _item;
        _item = new TaskSchedule();
        if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
          _item.taskInstanceUUID = null;
        } else {
          _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
        }
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _item.taskId = null;
        } else {
          _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        if (_cursor.isNull(_cursorIndexOfTaskType)) {
          _item.taskType = null;
        } else {
          _item.taskType = _cursor.getString(_cursorIndexOfTaskType);
        }
        if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
          _item.taskTitle = null;
        } else {
          _item.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        }
        if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
          _item.taskClassName = null;
        } else {
          _item.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
        }
        if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
          _item.taskFileName = null;
        } else {
          _item.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
        }
        if (_cursor.isNull(_cursorIndexOfScheduleId)) {
          _item.scheduleId = null;
        } else {
          _item.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
        }
        _item.startDay = _cursor.getInt(_cursorIndexOfStartDay);
        _item.endDay = _cursor.getInt(_cursorIndexOfEndDay);
        _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
        _item.completed = _tmp != 0;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
        }
        _item.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
        _item.allowMultiple = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfParticipantId)) {
          _item.participantId = null;
        } else {
          _item.participantId = _cursor.getString(_cursorIndexOfParticipantId);
        }
        _item.sequence = _cursor.getInt(_cursorIndexOfSequence);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSyncDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
        }
        _item.syncDate = __dateConverters.fromTimestamp(_tmp_3);
        _item.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
        _item.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
        if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
          _item.displayTaskTitle = null;
        } else {
          _item.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
        }
        if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
          _item.studyVersionId = null;
        } else {
          _item.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
        }
        if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
          _item.activitySchedulingMode = null;
        } else {
          _item.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
        }
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
        _item.activityIsOptional = _tmp_4 != 0;
        if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
          _item.isDisabled = null;
        } else {
          _item.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed in finally, whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<TaskSchedule> findFirstTelehealthTaskAsync() {
    // The type is a fixed literal in the SQL compared with LIKE, so the match ignores ASCII case.
    // With several such rows, the first one SQLite returns is used, since there is no ORDER BY. No
    // row ends the Single with EmptyResultSetException.
    final String _sql = "SELECT * FROM task_schedule WHERE taskType like 'telehealth' LIMIT 1";
    // No arguments are bound, so the pooled query is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<TaskSchedule>() {
      @Override
      public TaskSchedule call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
          final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
          final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
          final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
          final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
          final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final TaskSchedule _result;
          if(_cursor.moveToFirst()) {
            _result = new TaskSchedule();
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _result.taskInstanceUUID = null;
            } else {
              _result.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _result.taskId = null;
            } else {
              _result.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _result.taskType = null;
            } else {
              _result.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
              _result.taskTitle = null;
            } else {
              _result.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
              _result.taskClassName = null;
            } else {
              _result.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
            }
            if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
              _result.taskFileName = null;
            } else {
              _result.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
            }
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _result.scheduleId = null;
            } else {
              _result.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
            }
            _result.startDay = _cursor.getInt(_cursorIndexOfStartDay);
            _result.endDay = _cursor.getInt(_cursorIndexOfEndDay);
            _result.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _result.completed = _tmp != 0;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
            }
            _result.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
            _result.allowMultiple = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _result.participantId = null;
            } else {
              _result.participantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _result.sequence = _cursor.getInt(_cursorIndexOfSequence);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            _result.syncDate = __dateConverters.fromTimestamp(_tmp_3);
            _result.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
            _result.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
            if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
              _result.displayTaskTitle = null;
            } else {
              _result.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _result.studyVersionId = null;
            } else {
              _result.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
              _result.activitySchedulingMode = null;
            } else {
              _result.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
            }
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
            _result.activityIsOptional = _tmp_4 != 0;
            if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
              _result.isDisabled = null;
            } else {
              _result.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
            }
          } else {
            _result = null;
          }
          // Reached when no row has the literal type. The error, rather than a null value, is how
          // subscribers learn that no such task is stored.
          if (_result == null) {
             throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
  public Single<TaskSchedule> findByTypeForDayAsync(String type, int day) {
    // Unlike the taskId lookups, this uses =, so type must match exactly, including case.
    // Positions are day at 1 and 2 and type at 3. There is no LIMIT, but only the first row read
    // is emitted, so when several rows of the type cover the day, the rest are ignored.
    final String _sql = "SELECT * FROM task_schedule WHERE (startDay <= ?) AND (? < endDay) AND taskType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, day);
    _argIndex = 2;
    _statement.bindLong(_argIndex, day);
    _argIndex = 3;
    // A null type binds NULL, and taskType = NULL never holds, so the Single ends with
    // EmptyResultSetException.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    return RxRoom.createSingle(new Callable<TaskSchedule>() {
      @Override
      public TaskSchedule call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
          final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
          final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
          final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
          final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
          final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final TaskSchedule _result;
          if(_cursor.moveToFirst()) {
            _result = new TaskSchedule();
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _result.taskInstanceUUID = null;
            } else {
              _result.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _result.taskId = null;
            } else {
              _result.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _result.taskType = null;
            } else {
              _result.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
              _result.taskTitle = null;
            } else {
              _result.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
              _result.taskClassName = null;
            } else {
              _result.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
            }
            if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
              _result.taskFileName = null;
            } else {
              _result.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
            }
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _result.scheduleId = null;
            } else {
              _result.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
            }
            _result.startDay = _cursor.getInt(_cursorIndexOfStartDay);
            _result.endDay = _cursor.getInt(_cursorIndexOfEndDay);
            _result.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _result.completed = _tmp != 0;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
            }
            _result.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
            _result.allowMultiple = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _result.participantId = null;
            } else {
              _result.participantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _result.sequence = _cursor.getInt(_cursorIndexOfSequence);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            _result.syncDate = __dateConverters.fromTimestamp(_tmp_3);
            _result.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
            _result.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
            if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
              _result.displayTaskTitle = null;
            } else {
              _result.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _result.studyVersionId = null;
            } else {
              _result.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
              _result.activitySchedulingMode = null;
            } else {
              _result.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
            }
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
            _result.activityIsOptional = _tmp_4 != 0;
            if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
              _result.isDisabled = null;
            } else {
              _result.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
            }
          } else {
            _result = null;
          }
          if (_result == null) {
             throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
  public Single<TaskSchedule> findByTaskInstanceUuidAsync(String uuid) {
    // Exact match on the column that the update adapter also uses as its WHERE key. No LIMIT is
    // given, and only the first row read is emitted.
    final String _sql = "SELECT * FROM task_schedule WHERE taskInstanceUUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uuid binds NULL, which matches nothing, so subscribers get EmptyResultSetException
    // rather than a result.
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    return RxRoom.createSingle(new Callable<TaskSchedule>() {
      @Override
      public TaskSchedule call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
          final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
          final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
          final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
          final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
          final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final TaskSchedule _result;
          if(_cursor.moveToFirst()) {
            _result = new TaskSchedule();
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _result.taskInstanceUUID = null;
            } else {
              _result.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _result.taskId = null;
            } else {
              _result.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _result.taskType = null;
            } else {
              _result.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
              _result.taskTitle = null;
            } else {
              _result.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
              _result.taskClassName = null;
            } else {
              _result.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
            }
            if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
              _result.taskFileName = null;
            } else {
              _result.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
            }
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _result.scheduleId = null;
            } else {
              _result.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
            }
            _result.startDay = _cursor.getInt(_cursorIndexOfStartDay);
            _result.endDay = _cursor.getInt(_cursorIndexOfEndDay);
            _result.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _result.completed = _tmp != 0;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
            }
            _result.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
            _result.allowMultiple = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _result.participantId = null;
            } else {
              _result.participantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _result.sequence = _cursor.getInt(_cursorIndexOfSequence);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            _result.syncDate = __dateConverters.fromTimestamp(_tmp_3);
            _result.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
            _result.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
            if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
              _result.displayTaskTitle = null;
            } else {
              _result.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _result.studyVersionId = null;
            } else {
              _result.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
              _result.activitySchedulingMode = null;
            } else {
              _result.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
            }
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
            _result.activityIsOptional = _tmp_4 != 0;
            if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
              _result.isDisabled = null;
            } else {
              _result.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
            }
          } else {
            _result = null;
          }
          // A uuid that is not stored is reported as an error, not as null. Callers checking
          // whether a task exists have to handle onError.
          if (_result == null) {
             throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
  public Single<List<TaskSchedule>> findAllByTaskIdAsync(String id) {
    // Although a list is returned, the SQL ends in LIMIT 1, so the list holds at most one element.
    // That element is the LIKE match with the highest scheduleCount, and the list is empty when
    // nothing matches.
    final String _sql = "SELECT * FROM task_schedule WHERE taskId like ? ORDER BY scheduleCount DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return RxRoom.createSingle(new Callable<List<TaskSchedule>>() {
      @Override
      public List<TaskSchedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
          final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
          final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
          final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
          final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
          final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          // No match gives an empty list rather than EmptyResultSetException, which is how this
          // differs from the single-object lookups.
          final List<TaskSchedule> _result = new ArrayList<TaskSchedule>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskSchedule _item;
            _item = new TaskSchedule();
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _item.taskType = null;
            } else {
              _item.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
              _item.taskTitle = null;
            } else {
              _item.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
              _item.taskClassName = null;
            } else {
              _item.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
            }
            if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
              _item.taskFileName = null;
            } else {
              _item.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
            }
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _item.scheduleId = null;
            } else {
              _item.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
            }
            _item.startDay = _cursor.getInt(_cursorIndexOfStartDay);
            _item.endDay = _cursor.getInt(_cursorIndexOfEndDay);
            _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _item.completed = _tmp != 0;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
            }
            _item.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
            _item.allowMultiple = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _item.participantId = null;
            } else {
              _item.participantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _item.sequence = _cursor.getInt(_cursorIndexOfSequence);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            _item.syncDate = __dateConverters.fromTimestamp(_tmp_3);
            _item.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
            _item.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
            if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
              _item.displayTaskTitle = null;
            } else {
              _item.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _item.studyVersionId = null;
            } else {
              _item.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
              _item.activitySchedulingMode = null;
            } else {
              _item.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
            }
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
            _item.activityIsOptional = _tmp_4 != 0;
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
  public TaskSchedule findLatestActiveByTaskId(String taskId, int day) {
    // A row qualifies if its window has ended by day (endDay <= day) or if it is completed,
    // whatever its window. Of those, the highest scheduleCount wins. For day 10 with A (endDay 8,
    // count 2), B (endDay 12, completed, count 3) and C (endDay 12, not completed, count 4), only
    // A and B qualify, and B is returned.
    final String _sql = "SELECT * FROM task_schedule WHERE taskId like ? AND (endDay <= ? OR completed = 1) ORDER BY scheduleCount DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    _argIndex = 2;
    // day fills the only numeric placeholder, position 2, after the taskId pattern at position 1.
    _statement.bindLong(_argIndex, day);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
      final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
      final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
      final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
      final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
      final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
      final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
      final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
      final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
      final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
      final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
      final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
      final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
      final TaskSchedule _result;
      // Returns null when nothing qualifies, so callers of this blocking method have to check for
      // null before use.
      if(_cursor.moveToFirst()) {
        _result = new TaskSchedule();
        if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
          _result.taskInstanceUUID = null;
        } else {
          _result.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
        }
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _result.taskId = null;
        } else {
          _result.taskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        if (_cursor.isNull(_cursorIndexOfTaskType)) {
          _result.taskType = null;
        } else {
          _result.taskType = _cursor.getString(_cursorIndexOfTaskType);
        }
        if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
          _result.taskTitle = null;
        } else {
          _result.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        }
        if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
          _result.taskClassName = null;
        } else {
          _result.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
        }
        if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
          _result.taskFileName = null;
        } else {
          _result.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
        }
        if (_cursor.isNull(_cursorIndexOfScheduleId)) {
          _result.scheduleId = null;
        } else {
          _result.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
        }
        _result.startDay = _cursor.getInt(_cursorIndexOfStartDay);
        _result.endDay = _cursor.getInt(_cursorIndexOfEndDay);
        _result.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
        _result.completed = _tmp != 0;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
        }
        _result.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
        _result.allowMultiple = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfParticipantId)) {
          _result.participantId = null;
        } else {
          _result.participantId = _cursor.getString(_cursorIndexOfParticipantId);
        }
        _result.sequence = _cursor.getInt(_cursorIndexOfSequence);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSyncDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
        }
        _result.syncDate = __dateConverters.fromTimestamp(_tmp_3);
        _result.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
        _result.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
        if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
          _result.displayTaskTitle = null;
        } else {
          _result.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
        }
        if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
          _result.studyVersionId = null;
        } else {
          _result.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
        }
        if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
          _result.activitySchedulingMode = null;
        } else {
          _result.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
        }
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
        _result.activityIsOptional = _tmp_4 != 0;
        if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
          _result.isDisabled = null;
        } else {
          _result.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TaskSchedule findFirstTruclinicTask() {
    // Blocking lookup of the first row whose type matches a different fixed literal, again
    // compared with case-insensitive LIKE and with no ordering. It returns null instead of
    // throwing when no row matches.
    final String _sql = "SELECT * FROM task_schedule WHERE taskType like 'truclinic' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread, like the other plain-return methods, and frees its
    // cursor and query in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
      final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
      final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
      final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
      final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
      final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
      final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
      final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
      final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
      final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
      final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
      final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
      final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
      final TaskSchedule _result;
      if(_cursor.moveToFirst()) {
        _result = new TaskSchedule();
        if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
          _result.taskInstanceUUID = null;
        } else {
          _result.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
        }
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _result.taskId = null;
        } else {
          _result.taskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        if (_cursor.isNull(_cursorIndexOfTaskType)) {
          _result.taskType = null;
        } else {
          _result.taskType = _cursor.getString(_cursorIndexOfTaskType);
        }
        if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
          _result.taskTitle = null;
        } else {
          _result.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        }
        if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
          _result.taskClassName = null;
        } else {
          _result.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
        }
        if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
          _result.taskFileName = null;
        } else {
          _result.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
        }
        if (_cursor.isNull(_cursorIndexOfScheduleId)) {
          _result.scheduleId = null;
        } else {
          _result.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
        }
        _result.startDay = _cursor.getInt(_cursorIndexOfStartDay);
        _result.endDay = _cursor.getInt(_cursorIndexOfEndDay);
        _result.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
        _result.completed = _tmp != 0;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
        }
        _result.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
        _result.allowMultiple = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfParticipantId)) {
          _result.participantId = null;
        } else {
          _result.participantId = _cursor.getString(_cursorIndexOfParticipantId);
        }
        _result.sequence = _cursor.getInt(_cursorIndexOfSequence);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSyncDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
        }
        _result.syncDate = __dateConverters.fromTimestamp(_tmp_3);
        _result.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
        _result.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
        if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
          _result.displayTaskTitle = null;
        } else {
          _result.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
        }
        if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
          _result.studyVersionId = null;
        } else {
          _result.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
        }
        if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
          _result.activitySchedulingMode = null;
        } else {
          _result.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
        }
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
        _result.activityIsOptional = _tmp_4 != 0;
        if (_cursor.isNull(_cursorIndexOfIsDisabled)) {
          _result.isDisabled = null;
        } else {
          _result.isDisabled = _cursor.getString(_cursorIndexOfIsDisabled);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<TaskSchedule>> observeUnscheduledTasks() {
    // Selects the rows stored with both startDay and endDay equal to -1, which no day window can
    // contain, and emits them ordered by sequence.
    final String _sql = "SELECT * FROM task_schedule WHERE (startDay = -1) AND (-1 = endDay) ORDER BY sequence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A new list is emitted after every Room write to task_schedule, even a write that touches
    // only scheduled rows, so subscribers may receive identical lists.
    return RxRoom.createFlowable(__db, false, new String[]{"task_schedule"}, new Callable<List<TaskSchedule>>() {
      @Override
      public List<TaskSchedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskInstanceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInstanceUUID");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfTaskClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskClassName");
          final int _cursorIndexOfTaskFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "startDay");
          final int _cursorIndexOfEndDay = CursorUtil.getColumnIndexOrThrow(_cursor, "endDay");
          final int _cursorIndexOfScheduleDay = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDay");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDailyCompletionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCompletionCount");
          final int _cursorIndexOfScheduleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleCount");
          final int _cursorIndexOfDisplayTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTaskTitle");
          final int _cursorIndexOfStudyVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "studyVersionId");
          final int _cursorIndexOfActivitySchedulingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySchedulingMode");
          final int _cursorIndexOfActivityIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIsOptional");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          // An empty list is emitted when no unscheduled rows exist; the stream does not error.
          final List<TaskSchedule> _result = new ArrayList<TaskSchedule>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskSchedule _item;
            _item = new TaskSchedule();
            if (_cursor.isNull(_cursorIndexOfTaskInstanceUUID)) {
              _item.taskInstanceUUID = null;
            } else {
              _item.taskInstanceUUID = _cursor.getString(_cursorIndexOfTaskInstanceUUID);
            }
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _item.taskId = null;
            } else {
              _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _item.taskType = null;
            } else {
              _item.taskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            if (_cursor.isNull(_cursorIndexOfTaskTitle)) {
              _item.taskTitle = null;
            } else {
              _item.taskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfTaskClassName)) {
              _item.taskClassName = null;
            } else {
              _item.taskClassName = _cursor.getString(_cursorIndexOfTaskClassName);
            }
            if (_cursor.isNull(_cursorIndexOfTaskFileName)) {
              _item.taskFileName = null;
            } else {
              _item.taskFileName = _cursor.getString(_cursorIndexOfTaskFileName);
            }
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _item.scheduleId = null;
            } else {
              _item.scheduleId = _cursor.getString(_cursorIndexOfScheduleId);
            }
            _item.startDay = _cursor.getInt(_cursorIndexOfStartDay);
            _item.endDay = _cursor.getInt(_cursorIndexOfEndDay);
            _item.scheduleDay = _cursor.getInt(_cursorIndexOfScheduleDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _item.completed = _tmp != 0;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCompletedDateTime);
            }
            _item.completedDateTime = __dateConverters.fromTimestamp(_tmp_1);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMultiple);
            _item.allowMultiple = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfParticipantId)) {
              _item.participantId = null;
            } else {
              _item.participantId = _cursor.getString(_cursorIndexOfParticipantId);
            }
            _item.sequence = _cursor.getInt(_cursorIndexOfSequence);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            _item.syncDate = __dateConverters.fromTimestamp(_tmp_3);
            _item.dailyCompletionCount = _cursor.getInt(_cursorIndexOfDailyCompletionCount);
            _item.scheduleCount = _cursor.getInt(_cursorIndexOfScheduleCount);
            if (_cursor.isNull(_cursorIndexOfDisplayTaskTitle)) {
              _item.displayTaskTitle = null;
            } else {
              _item.displayTaskTitle = _cursor.getString(_cursorIndexOfDisplayTaskTitle);
            }
            if (_cursor.isNull(_cursorIndexOfStudyVersionId)) {
              _item.studyVersionId = null;
            } else {
              _item.studyVersionId = _cursor.getString(_cursorIndexOfStudyVersionId);
            }
            if (_cursor.isNull(_cursorIndexOfActivitySchedulingMode)) {
              _item.activitySchedulingMode = null;
            } else {
              _item.activitySchedulingMode = _cursor.getString(_cursorIndexOfActivitySchedulingMode);
            }
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfActivityIsOptional);
            _item.activityIsOptional = _tmp_4 != 0;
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
  public Single<Integer> getMinScheduleDay() {
    // The subquery finds the smallest scheduleDay, and the outer query returns the rows holding
    // that value; only the first is read. For stored days 3, 1, 1 and 5 it emits 1. On an empty
    // table MIN is NULL, scheduleDay = NULL matches nothing, and the Single ends with
    // EmptyResultSetException.
    final String _sql = "SELECT scheduleDay FROM task_schedule WHERE scheduleDay = (SELECT MIN(scheduleDay) FROM task_schedule)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // Subscribers reach this error only when no row matches, which for this query means an
          // empty table or only NULL scheduleDay values.
          if (_result == null) {
             throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
  public Single<Integer> getMaxScheduleDay() {
    // The same approach with MAX: for days 3, 1, 1 and 5 it emits 5. An empty table again ends in
    // EmptyResultSetException, and a row with a NULL scheduleDay never equals the maximum, so it
    // is never returned.
    final String _sql = "SELECT scheduleDay FROM task_schedule WHERE scheduleDay = (SELECT MAX(scheduleDay) FROM task_schedule)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          if (_result == null) {
             throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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

  // No extra type converter classes are required by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    // Returns an immutable empty list. The DAO creates its DateConverters directly as a field
    // instead of having one supplied.
    return Collections.emptyList();
  }
}
