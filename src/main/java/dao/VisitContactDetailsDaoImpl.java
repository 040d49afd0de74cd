package dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.thread.TURBO.data.db.entity.VisitContactDetails;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Room data-access object for the visit_contact_details table, keyed by appointmentId.
 */
public final class VisitContactDetailsDaoImpl implements VisitContactDetailsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VisitContactDetails> __insertionAdapterOfVisitContactDetails;

  private final EntityDeletionOrUpdateAdapter<VisitContactDetails> __updateAdapterOfVisitContactDetails;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAppointmentId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAddress;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePhoneNumber;

  public VisitContactDetailsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVisitContactDetails = new EntityInsertionAdapter<VisitContactDetails>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a re-insert of an existing row overwrite it instead of failing the
        // batch.
        return "INSERT OR REPLACE INTO `visit_contact_details` (`appointmentId`,`visitId`,`visitType`,`scheduleType`,`address`,`phoneNumber`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VisitContactDetails value) {
        // Slots 1 to 6 follow the column order listed in the query above.
        bindRow(stmt, value);
      }
    };
    this.__updateAdapterOfVisitContactDetails = new EntityDeletionOrUpdateAdapter<VisitContactDetails>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `visit_contact_details` SET `appointmentId` = ?,`visitId` = ?,`visitType` = ?,`scheduleType` = ?,`address` = ?,`phoneNumber` = ? WHERE `appointmentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VisitContactDetails value) {
        bindRow(stmt, value);
        // Slot 7 is the WHERE key, so the row is found by the entity's own appointmentId; no match
        // changes nothing.
        bindNullable(stmt, 7, value.appointmentId);
      }
    };
    this.__preparedStmtOfClear = statement(__db, "DELETE FROM visit_contact_details");
    this.__preparedStmtOfDeleteByAppointmentId = statement(__db, "DELETE FROM visit_contact_details WHERE appointmentId = ?");
    this.__preparedStmtOfUpdateAddress = statement(__db, "UPDATE visit_contact_details SET address = ? WHERE appointmentId = ?");
    this.__preparedStmtOfUpdatePhoneNumber = statement(__db, "UPDATE visit_contact_details SET phoneNumber = ? WHERE appointmentId = ?");
  }

  private static SharedSQLiteStatement statement(RoomDatabase db, final String sql) {
    return new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return sql;
      }
    };
  }

  /**
   * INSERT and UPDATE both rely on this order of slots 1 to 6; changing it breaks both.
   */
  private static void bindRow(SupportSQLiteStatement stmt, VisitContactDetails value) {
    bindNullable(stmt, 1, value.appointmentId);
    bindNullable(stmt, 2, value.visitId);
    bindNullable(stmt, 3, value.visitType);
    bindNullable(stmt, 4, value.scheduleType);
    bindNullable(stmt, 5, value.address);
    bindNullable(stmt, 6, value.phoneNumber);
  }

  /**
   * A null must go through bindNull, as bindString rejects null.
   */
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Arguments fill slots 1, 2, ... in the order given, so callers must follow the placeholder
   * order of the statement.
   */
  private void execute(SharedSQLiteStatement statement, String... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    for (int i = 0; i < args.length; i++) {
      bindNullable(_stmt, i + 1, args[i]);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is handed back even when the update throws.
      statement.release(_stmt);
    }
  }

  @Override
  public void clear() {
    // Executes at once, not deferred to a subscriber.
    execute(__preparedStmtOfClear);
  }

  @Override
  public void deleteByAppointmentId(final String appointmentId) {
    execute(__preparedStmtOfDeleteByAppointmentId, appointmentId);
  }

  @Override
  public Completable updateAddress(final String visitId, final String address) {
    // Nothing runs until the Completable is subscribed, and it runs again on each subscription.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Order follows the placeholders: the new address, then the id for the WHERE clause.
        execute(__preparedStmtOfUpdateAddress, address, visitId);
        return null;
      }
    });
  }

  @Override
  public Completable updatePhoneNumber(final String visitId, final String phoneNumber) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        execute(__preparedStmtOfUpdatePhoneNumber, phoneNumber, visitId);
        return null;
      }
    });
  }

  @Override
  public Completable insert(final VisitContactDetails details) {
    // Goes through the list insert so a single row gets the same transaction handling.
    return insert(Collections.singletonList(details));
  }

  @Override
  public Completable insert(final List<VisitContactDetails> details) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The whole list is one transaction: a failing row rolls back every row of the call.
        __db.beginTransaction();
        try {
          __insertionAdapterOfVisitContactDetails.insert(details);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final VisitContactDetails details) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // A row count of zero is not an error, so updating a missing row completes normally.
          __updateAdapterOfVisitContactDetails.handle(details);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<String> getAddress(final String visitId) {
    // Without ORDER BY, LIMIT 1 returns an arbitrary row when several share this visitId.
    return queryColumn("SELECT address FROM visit_contact_details WHERE visitId = ? LIMIT 1", visitId);
  }

  @Override
  public Single<String> getPhoneNumber(final String visitId) {
    return queryColumn("SELECT phoneNumber FROM visit_contact_details WHERE visitId = ? LIMIT 1", visitId);
  }

  private Single<String> queryColumn(final String _sql, final String visitId) {
    // Bound once here; each subscription reruns the query, and the statement goes back to Room's
    // pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (visitId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, visitId);
    }
    return RxRoom.createSingle(new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A missing row and a NULL column both end here, so a stored null reads as "not found".
          if (!_cursor.moveToFirst() || _cursor.isNull(0)) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _cursor.getString(0);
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

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
