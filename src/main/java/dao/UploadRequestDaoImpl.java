package dao;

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

import com.thread.TURBO.data.db.entity.UploadRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Room data-access object for the upload_request table.
 */
public final class UploadRequestDaoImpl implements UploadRequestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UploadRequest> __insertionAdapterOfUploadRequest;

  private final EntityDeletionOrUpdateAdapter<UploadRequest> __deletionAdapterOfUploadRequest;

  private final EntityDeletionOrUpdateAdapter<UploadRequest> __updateAdapterOfUploadRequest;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public UploadRequestDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadRequest = new EntityInsertionAdapter<UploadRequest>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns a new id; any other id replaces the row with
        // that id, e.g. id 5 overwrites row 5.
        return "INSERT OR REPLACE INTO `upload_request` (`id`,`contentMd5`,`contentType`,`taskId`,`pId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadRequest value) {
        // An id of 0 marks a request not yet stored.
        stmt.bindLong(1, value.id);
        bindNullable(stmt, 2, value.contentMd5);
        bindNullable(stmt, 3, value.contentType);
        bindNullable(stmt, 4, value.taskId);
        bindNullable(stmt, 5, value.pId);
      }
    };
    this.__deletionAdapterOfUploadRequest = new EntityDeletionOrUpdateAdapter<UploadRequest>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone; the other fields are ignored.
        return "DELETE FROM `upload_request` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadRequest value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfUploadRequest = new EntityDeletionOrUpdateAdapter<UploadRequest>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched with the same value, so it never changes; with no
        // matching row nothing is written and no error is raised.
        return "UPDATE OR ABORT `upload_request` SET `id` = ?,`contentMd5` = ?,`contentType` = ?,`taskId` = ?,`pId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadRequest value) {
        stmt.bindLong(1, value.id);
        bindNullable(stmt, 2, value.contentMd5);
        bindNullable(stmt, 3, value.contentType);
        bindNullable(stmt, 4, value.taskId);
        bindNullable(stmt, 5, value.pId);
        stmt.bindLong(6, value.id);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM upload_request";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM upload_request WHERE id = ?";
      }
    };
  }

  /**
   * Null strings are bound as SQL NULL, since bindString rejects null.
   */
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void clear() {
    // Room's guard against this blocking call being made during a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in finally, after the transaction ends, so the next call
    // can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this, endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void delete(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // The id is bound before the transaction begins; the statement is then run once.
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Single<Long> insertRequest(final UploadRequest request) {
    // Runs on subscription, on the subscriber's thread; each subscription inserts again, and there
    // is no main-thread guard here.
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Gives the new row's id, which is the replacing row's id when an existing row was
          // replaced.
          long _result = __insertionAdapterOfUploadRequest.insertAndReturnId(request);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insert(final List<UploadRequest> requests) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list commits or none of it does; an empty list writes nothing.
      __insertionAdapterOfUploadRequest.insert(requests);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UploadRequest request) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A request with no stored row is ignored.
      __deletionAdapterOfUploadRequest.handle(request);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UploadRequest request) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUploadRequest.handle(request);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<UploadRequest> get(final int id) {
    final String _sql = "SELECT * FROM upload_request WHERE id = ? LIMIT 1";
    // Bound once, so every subscription runs the same statement; it is released only in finalize,
    // when the callable is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return RxRoom.createSingle(new Callable<UploadRequest>() {
      @Override
      public UploadRequest call() throws Exception {
        // Not released here because later subscriptions reuse the statement.
        final List<UploadRequest> _result = query(_statement, false);
        if (_result.isEmpty()) {
          // An empty result is reported as an error of the Single rather than a null item.
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _result.get(0);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<UploadRequest>> loadAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM upload_request", 0);
    return RxRoom.createSingle(new Callable<List<UploadRequest>>() {
      @Override
      public List<UploadRequest> call() throws Exception {
        // An empty table gives an empty list, not an error.
        return query(_statement, false);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<UploadRequest> loadAllRequests() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM upload_request", 0);
    __db.assertNotSuspendingTransaction();
    // A one-shot statement, so it is released once the rows are read.
    return query(_statement, true);
  }

  private List<UploadRequest> query(RoomSQLiteQuery _statement, boolean release) {
    // The cursor is closed in finally, on success and on error alike.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "contentMd5");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
      final List<UploadRequest> _result = new ArrayList<UploadRequest>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UploadRequest _item = new UploadRequest();
        // The id is read as an int although it is bound as a long.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // NULL columns stay null in the entity.
        _item.contentMd5 = _cursor.isNull(_cursorIndexOfContentMd5) ? null : _cursor.getString(_cursorIndexOfContentMd5);
        _item.contentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
        _item.taskId = _cursor.isNull(_cursorIndexOfTaskId) ? null : _cursor.getString(_cursorIndexOfTaskId);
        _item.pId = _cursor.isNull(_cursorIndexOfPId) ? null : _cursor.getString(_cursorIndexOfPId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Reused statements are left open for the next run.
      if (release) {
        _statement.release();
      }
    }
  }

  /**
   * Returns an immutable empty list; adding to it throws.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
