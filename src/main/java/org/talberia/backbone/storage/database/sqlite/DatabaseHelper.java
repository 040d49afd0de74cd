package org.talberia.backbone.storage.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import net.sqlcipher.database.SupportFactory;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.storage.database.AppDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Saves each finished task result as a row of an SQLCipher database, encrypted with the key
 * {@link org.talberia.backbone.StorageAccess} hands over once the data is unlocked.
 */
public class DatabaseHelper implements AppDatabase {

    private static final String DATABASE_NAME = "backbone.db";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_TASK_RESULT = "task_result";

    private final Context context;

    private SupportSQLiteOpenHelper openHelper;

    public DatabaseHelper(Context context) {
        // The application context is kept so the helper never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setEncryptionKey(String key) {
        // Only the first key opens the helper; later calls, even with a different key, are
        // ignored.
        if (openHelper != null) {
            return;
        }
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration
                .builder(context)
                .name(DATABASE_NAME)
                .callback(new SupportSQLiteOpenHelper.Callback(DATABASE_VERSION) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        // Runs only when the file is first created, on the first
                        // getWritableDatabase call, so an existing database keeps its old table.
                        db.execSQL("CREATE TABLE " + TABLE_TASK_RESULT + " ("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + "identifier TEXT NOT NULL, "
                                + "start_date INTEGER, "
                                + "end_date INTEGER, "
                                + "result BLOB NOT NULL)");
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                })
                .build();
        openHelper = new SupportFactory(net.sqlcipher.database.SQLiteDatabase.getBytes(key.toCharArray()))
                .create(configuration);
    }

    @Override
    public void saveTaskResult(TaskResult taskResult) {
        ContentValues values = new ContentValues();
        // Dates are stored as epoch milliseconds; a null date leaves its column NULL.
        values.put("identifier", taskResult.getIdentifier());
        if (taskResult.getStartDate() != null) {
            values.put("start_date", taskResult.getStartDate().getTime());
        }
        if (taskResult.getEndDate() != null) {
            values.put("end_date", taskResult.getEndDate().getTime());
        }
        // Everything reachable from the result must be Serializable; otherwise serialize throws
        // IllegalStateException and nothing is inserted.
        values.put("result", serialize(taskResult));
        // _id autoincrements, so saving the same task again adds a row rather than replacing one.
        getDatabase().insert(TABLE_TASK_RESULT, SQLiteDatabase.CONFLICT_NONE, values);
    }

    @Override
    public void clear() {
        // Unlocked: rows are deleted and the file kept. Locked: the file cannot be opened without
        // its key, so it is deleted whole.
        if (openHelper != null) {
            getDatabase().delete(TABLE_TASK_RESULT, null, null);
        } else {
            context.deleteDatabase(DATABASE_NAME);
        }
    }

    private SupportSQLiteDatabase getDatabase() {
        if (openHelper == null) {
            throw new IllegalStateException("The database is locked");
        }
        return openHelper.getWritableDatabase();
    }

    private static byte[] serialize(TaskResult taskResult) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(taskResult);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save the result of " + taskResult.getIdentifier(), e);
        }
        return bytes.toByteArray();
    }
}
