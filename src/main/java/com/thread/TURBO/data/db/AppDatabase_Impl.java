/*
 * Implements AppDatabase on top of Room. It creates, drops, clears and validates nine SQLite
 * tables, and it hands out nine DAO objects, each built once on first request. When the file is
 * opened, the helper built in createOpenHelper calls back into its delegate. That delegate creates
 * the tables on a fresh file, checks each live table against an expected TableInfo on an existing
 * one, and wires up the invalidation tracker on open. The table lists in clearAllTables,
 * createInvalidationTracker, createAllTables, dropAllTables and onValidateSchema must stay in
 * step, or a table escapes clearing, change tracking or validation.
 */
package com.thread.TURBO.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import adherence.dao.NormalNotificationDao;
import adherence.dao.NormalNotificationDaoImpl;
import adherence.dao.SiteTeamVisitAppointmentDao;
import adherence.dao.SiteTeamVisitAppointmentDaoImpl;
import adherence.dao.SiteTeamVisitNotificationDao;
import adherence.dao.SiteTeamVisitNotificationDaoImpl;
import adherence.dao.TaskAdherenceDao;
import adherence.dao.TaskAdherenceDaoImpl;
import dao.TaskNotificationDao;
import dao.TaskNotificationDaoImpl;
import dao.TaskScheduleDao;
import dao.TaskScheduleDaoImpl;
import adherence.dao.TeleHealthAppointmentDao;
import adherence.dao.TelehealthAppointmentDaoImpl;
import dao.UploadRequestDao;
import dao.UploadRequestDaoImpl;
import dao.VisitContactDetailsDao;
import dao.VisitContactDetailsDaoImpl;

/**
 * Final, so nothing can override the schema callbacks or DAO caching. Shared state is the nine DAO
 * fields below plus fields inherited from RoomDatabase, such as mCallbacks and mDatabase, which
 * the delegate reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each of these nine volatile fields caches one DAO and stays null until its getter first runs.
   * volatile lets the getter's unlocked null check see a fully built object that was written under
   * synchronized(this). No code here resets a field once it is set, so each DAO lives as long as
   * this database object.
   */
  private volatile NormalNotificationDao _normalNotificationDao;

  private volatile SiteTeamVisitAppointmentDao _siteTeamVisitAppointmentDao;

  private volatile SiteTeamVisitNotificationDao _siteTeamVisitNotificationDao;

  private volatile TaskAdherenceDao _taskAdherenceDao;

  private volatile TaskNotificationDao _taskNotificationDao;

  private volatile TaskScheduleDao _taskScheduleDao;

  private volatile TeleHealthAppointmentDao _teleHealthAppointmentDao;

  private volatile UploadRequestDao _uploadRequestDao;

  private volatile VisitContactDetailsDao _visitContactDetailsDao;

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the database was built to allow main-thread
    // queries. Nine deletes plus a VACUUM can take long on a large file.
    super.assertNotMainThread();
    // Fetched once and reused in the finally block, so the checkpoint and VACUUM act on the same
    // connection that ran the deletes.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is opened through RoomDatabase rather than _db so that Room's own
      // transaction handling applies, and super.endTransaction below closes it. All nine deletes
      // then commit or roll back together.
      super.beginTransaction();
      // DELETE with no WHERE empties the table but keeps its columns and indexes. Order among the
      // nine does not matter, because the validated schema has no foreign keys. On AUTOINCREMENT
      // tables SQLite keeps the counter in sqlite_sequence. So if task_notification last used id
      // 57, the next insert after clearing gets 58, not 1.
      _db.execSQL("DELETE FROM `task_schedule`");
      _db.execSQL("DELETE FROM `task_notification`");
      _db.execSQL("DELETE FROM `normal_notification`");
      _db.execSQL("DELETE FROM `task_adherence`");
      _db.execSQL("DELETE FROM `telehealth_appointment`");
      _db.execSQL("DELETE FROM `upload_request`");
      _db.execSQL("DELETE FROM `visit_contact_details`");
      _db.execSQL("DELETE FROM `site_team_visit_appointment`");
      _db.execSQL("DELETE FROM `site_team_visit_notification`");
      // Reached only after all nine deletes succeed. If any execSQL throws, this is skipped and
      // endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike. It commits or rolls back depending on whether
      // setTransactionSuccessful was reached.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file so VACUUM works from
      // current content. The returned cursor is closed at once because only the side effect
      // matters. This also runs after a rollback.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If the caller already held an outer
      // transaction, endTransaction above only closed the inner level and inTransaction stays
      // true. The rows are then cleared once the outer transaction commits, but the file is not
      // compacted.
      if (!_db.inTransaction()) {
        // Rewrites the whole file to give back the pages freed by the deletes; this can be slow
        // and needs free disk space about the size of the database.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: the schema declares no FTS tables needing shadow-table mapping and no
    // views, so the tracker watches only the base tables named below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to any table in this list notify observers that watch it. A table created in
    // createAllTables but missing here would change without notifying anyone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "task_schedule","task_notification","normal_notification","task_adherence","telehealth_appointment","upload_request","visit_contact_details","site_team_visit_appointment","site_team_visit_notification");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper drives the lifecycle. On a new file it calls createAllTables, then onCreate.
    // On an existing file it compares the stored identity hash and version, then runs migrations
    // or onValidateSchema, and finally onOpen. The 4 is the schema version it compares with the
    // version stored in the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes a repeated call harmless on a file that already has the table. Each
        // column's type and NOT NULL flag must match its entry in onValidateSchema. For example,
        // startDay INTEGER NOT NULL pairs with Column("startDay", "INTEGER", true, 0, ...).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `task_schedule` (`taskInstanceUUID` TEXT NOT NULL, `taskId` TEXT, `taskType` TEXT, `taskTitle` TEXT, `taskClassName` TEXT, `taskFileName` TEXT, `scheduleId` TEXT, `startDay` INTEGER NOT NULL, `endDay` INTEGER NOT NULL, `scheduleDay` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `completedDateTime` INTEGER, `allowMultiple` INTEGER NOT NULL, `participantId` TEXT, `sequence` INTEGER NOT NULL, `syncDate` INTEGER, `dailyCompletionCount` INTEGER NOT NULL, `scheduleCount` INTEGER NOT NULL, `displayTaskTitle` TEXT, `studyVersionId` TEXT, `activitySchedulingMode` TEXT, `activityIsOptional` INTEGER NOT NULL, `isDisabled` TEXT, PRIMARY KEY(`taskInstanceUUID`))");
        // INTEGER PRIMARY KEY AUTOINCREMENT has SQLite assign ids that are never reused, even
        // after rows are deleted. The same holds for every table below that declares id this way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `task_notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskId` TEXT, `type` TEXT, `duration` TEXT, `message` TEXT, `eventType` TEXT, `scheduleDay` INTEGER NOT NULL, `isScheduled` INTEGER NOT NULL, `notificationUUID` TEXT, `eventTime` TEXT, `notificationMLKey` TEXT, `callReminderNotificationKey` TEXT, `taskInstanceUUID` TEXT, `isDisabled` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `normal_notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notificationId` TEXT, `type` TEXT, `duration` TEXT, `message` TEXT, `eventType` TEXT, `scheduleDay` INTEGER NOT NULL, `isScheduled` INTEGER NOT NULL, `notificationUUID` TEXT, `isDisabled` TEXT)");
        // taskId is the TEXT primary key here. The next statement also puts a unique index on it,
        // and validation expects that index by name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `task_adherence` (`taskId` TEXT NOT NULL, `deviceId` TEXT, `studyId` TEXT, `participantId` TEXT, `siteId` TEXT, `siteName` TEXT, `taskType` TEXT, `taskName` TEXT, `scheduledCount` INTEGER NOT NULL, `completedCount` INTEGER NOT NULL, `studyVersionId` TEXT, PRIMARY KEY(`taskId`))");
        // The index name must equal the one listed in onValidateSchema. Renaming or dropping it on
        // either side makes validation fail on the next open.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_task_adherence_taskId` ON `task_adherence` (`taskId`)");
        // Rows are keyed by a generated id, while appointmentId gets its own unique index in the
        // next statement. appointmentDate and startTime are NOT NULL INTEGER columns, unlike most
        // columns here, which are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `telehealth_appointment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appointmentId` TEXT, `visitId` TEXT, `taskInstanceUUID` TEXT, `studyId` TEXT, `siteId` TEXT, `appointmentDate` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `type` TEXT, `visitType` TEXT, `status` TEXT)");
        // A second row with the same non-null appointmentId is rejected. SQLite treats NULLs as
        // distinct in a unique index, so any number of rows may have a null appointmentId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_telehealth_appointment_appointmentId` ON `telehealth_appointment` (`appointmentId`)");
        // Smallest table: a generated id plus four nullable TEXT columns, with no extra index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `upload_request` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contentMd5` TEXT, `contentType` TEXT, `taskId` TEXT, `pId` TEXT)");
        // Keyed by a caller-supplied TEXT appointmentId, which is NOT NULL because it is the
        // primary key. Inserting an existing appointmentId fails unless the DAO chooses a conflict
        // strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `visit_contact_details` (`appointmentId` TEXT NOT NULL, `visitId` TEXT, `visitType` TEXT, `scheduleType` TEXT, `address` TEXT, `phoneNumber` TEXT, PRIMARY KEY(`appointmentId`))");
        // Same columns as telehealth_appointment plus visitNote, with the same unique-index rule
        // on appointmentId set up in the next statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `site_team_visit_appointment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appointmentId` TEXT, `visitId` TEXT, `taskInstanceUUID` TEXT, `studyId` TEXT, `siteId` TEXT, `appointmentDate` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `type` TEXT, `visitType` TEXT, `status` TEXT, `visitNote` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_site_team_visit_appointment_appointmentId` ON `site_team_visit_appointment` (`appointmentId`)");
        // Unlike the other notification tables, id here is a TEXT key supplied by the caller, and
        // isDisabled is INTEGER NOT NULL rather than nullable TEXT. The column when is backquoted
        // because WHEN is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `site_team_visit_notification` (`id` TEXT NOT NULL, `nId` TEXT, `taskId` TEXT, `taskInstanceId` TEXT, `typeId` TEXT, `action` TEXT, `message` TEXT, `epoch` INTEGER, `taskType` TEXT, `isScheduled` INTEGER NOT NULL, `isDisabled` INTEGER NOT NULL, `when` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds the schema identity. It is created alongside the data tables so
        // a fresh file records which schema built it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one row. The stored hash must equal the
        // first hash passed to RoomOpenHelper below, or the next open treats the file as holding a
        // different schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '010ddee726b77d6c40743bed6a302fe4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room calls this when it falls back to destructive migration. IF EXISTS lets it run on a
        // file where some tables were never created.
        _db.execSQL("DROP TABLE IF EXISTS `task_schedule`");
        _db.execSQL("DROP TABLE IF EXISTS `task_notification`");
        _db.execSQL("DROP TABLE IF EXISTS `normal_notification`");
        _db.execSQL("DROP TABLE IF EXISTS `task_adherence`");
        _db.execSQL("DROP TABLE IF EXISTS `telehealth_appointment`");
        _db.execSQL("DROP TABLE IF EXISTS `upload_request`");
        _db.execSQL("DROP TABLE IF EXISTS `visit_contact_details`");
        _db.execSQL("DROP TABLE IF EXISTS `site_team_visit_appointment`");
        _db.execSQL("DROP TABLE IF EXISTS `site_team_visit_notification`");
        // mCallbacks is inherited from RoomDatabase and is null when no callback was registered.
        // The loop reads the size once and notifies each callback in list order, only after all
        // nine tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a brand-new file. Each registered callback therefore
        // receives a database whose tables and master row already exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored in the inherited mDatabase before the tracker and callbacks
        // run, so RoomDatabase calls made from them find the opened database.
        mDatabase = _db;
        // Sets up on this connection the tracker built in createInvalidationTracker. Doing this
        // before the callbacks means writes made in a callback's onOpen are already tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before any migration alters tables. The schema created
        // above declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds an expected TableInfo for each table, reads the live one with TableInfo.read, and
        // compares them with equals. It stops at the first mismatch, so later tables go unchecked
        // and the message names only that table. Column arguments are name, type, notNull,
        // primary-key position (1 for the single key column, 0 otherwise), default value and
        // origin. The map capacity, here 23, equals the number of columns put.
        final HashMap<String, TableInfo.Column> _columnsTaskSchedule = new HashMap<String, TableInfo.Column>(23);
        // Worked example: the DDL declares taskInstanceUUID TEXT NOT NULL with PRIMARY
        // KEY(taskInstanceUUID), giving "TEXT", notNull true, position 1. Changing the CREATE
        // statement without changing this line, or the reverse, makes equals fail.
        _columnsTaskSchedule.put("taskInstanceUUID", new TableInfo.Column("taskInstanceUUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("taskType", new TableInfo.Column("taskType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("taskTitle", new TableInfo.Column("taskTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("taskClassName", new TableInfo.Column("taskClassName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("taskFileName", new TableInfo.Column("taskFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("scheduleId", new TableInfo.Column("scheduleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("startDay", new TableInfo.Column("startDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("endDay", new TableInfo.Column("endDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("scheduleDay", new TableInfo.Column("scheduleDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No NOT NULL in the DDL, so notNull is false. completed, two lines up, is NOT NULL and
        // gets true.
        _columnsTaskSchedule.put("completedDateTime", new TableInfo.Column("completedDateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("allowMultiple", new TableInfo.Column("allowMultiple", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("participantId", new TableInfo.Column("participantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("syncDate", new TableInfo.Column("syncDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("dailyCompletionCount", new TableInfo.Column("dailyCompletionCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("scheduleCount", new TableInfo.Column("scheduleCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("displayTaskTitle", new TableInfo.Column("displayTaskTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("studyVersionId", new TableInfo.Column("studyVersionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("activitySchedulingMode", new TableInfo.Column("activitySchedulingMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("activityIsOptional", new TableInfo.Column("activityIsOptional", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskSchedule.put("isDisabled", new TableInfo.Column("isDisabled", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty: the table must carry no foreign keys and no secondary indexes to
        // match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskSchedule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskSchedule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskSchedule = new TableInfo("task_schedule", _columnsTaskSchedule, _foreignKeysTaskSchedule, _indicesTaskSchedule);
        final TableInfo _existingTaskSchedule = TableInfo.read(_db, "task_schedule");
        // On mismatch it returns false with the Expected and Found dumps. RoomOpenHelper turns
        // this result into an exception, so the database does not open.
        if (!_infoTaskSchedule.equals(_existingTaskSchedule)) {
          // The text names the table and a class in parentheses; it is diagnostic only and plays
          // no part in the comparison.
          return new RoomOpenHelper.ValidationResult(false, "task_schedule(com.thread.TURBO.task_schedule.TaskSchedule).\n"
                  + " Expected:\n" + _infoTaskSchedule + "\n"
                  + " Found:\n" + _existingTaskSchedule);
        }
        // task_notification has 14 columns. Only id is NOT NULL besides scheduleDay and
        // isScheduled, matching the DDL.
        final HashMap<String, TableInfo.Column> _columnsTaskNotification = new HashMap<String, TableInfo.Column>(14);
        _columnsTaskNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("eventType", new TableInfo.Column("eventType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("scheduleDay", new TableInfo.Column("scheduleDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("isScheduled", new TableInfo.Column("isScheduled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("notificationUUID", new TableInfo.Column("notificationUUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("eventTime", new TableInfo.Column("eventTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("notificationMLKey", new TableInfo.Column("notificationMLKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("callReminderNotificationKey", new TableInfo.Column("callReminderNotificationKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("taskInstanceUUID", new TableInfo.Column("taskInstanceUUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskNotification.put("isDisabled", new TableInfo.Column("isDisabled", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskNotification = new TableInfo("task_notification", _columnsTaskNotification, _foreignKeysTaskNotification, _indicesTaskNotification);
        final TableInfo _existingTaskNotification = TableInfo.read(_db, "task_notification");
        if (!_infoTaskNotification.equals(_existingTaskNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "task_notification(com.thread.TURBO.data.db.entity.TaskNotification).\n"
                  + " Expected:\n" + _infoTaskNotification + "\n"
                  + " Found:\n" + _existingTaskNotification);
        }
        // normal_notification follows the task_notification pattern with 10 columns and no
        // secondary index.
        final HashMap<String, TableInfo.Column> _columnsNormalNotification = new HashMap<String, TableInfo.Column>(10);
        _columnsNormalNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalNotification.put("notificationId", new TableInfo.Column("notificationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalNotification.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalNotification.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalNotification.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalNotification.put("eventType", new TableInfo.Column("eventType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalNotification.put("scheduleDay", new TableInfo.Column("scheduleDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalNotification.put("isScheduled", new TableInfo.Column("isScheduled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalNotification.put("notificationUUID", new TableInfo.Column("notificationUUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalNotification.put("isDisabled", new TableInfo.Column("isDisabled", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNormalNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNormalNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNormalNotification = new TableInfo("normal_notification", _columnsNormalNotification, _foreignKeysNormalNotification, _indicesNormalNotification);
        final TableInfo _existingNormalNotification = TableInfo.read(_db, "normal_notification");
        if (!_infoNormalNotification.equals(_existingNormalNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "normal_notification(com.thread.TURBO.data.db.entity.NormalNotification).\n"
                  + " Expected:\n" + _infoNormalNotification + "\n"
                  + " Found:\n" + _existingNormalNotification);
        }
        // task_adherence has 11 columns; its key is the TEXT taskId rather than a generated id.
        final HashMap<String, TableInfo.Column> _columnsTaskAdherence = new HashMap<String, TableInfo.Column>(11);
        _columnsTaskAdherence.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskAdherence.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskAdherence.put("studyId", new TableInfo.Column("studyId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskAdherence.put("participantId", new TableInfo.Column("participantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskAdherence.put("siteId", new TableInfo.Column("siteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskAdherence.put("siteName", new TableInfo.Column("siteName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskAdherence.put("taskType", new TableInfo.Column("taskType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskAdherence.put("taskName", new TableInfo.Column("taskName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskAdherence.put("scheduledCount", new TableInfo.Column("scheduledCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskAdherence.put("completedCount", new TableInfo.Column("completedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskAdherence.put("studyVersionId", new TableInfo.Column("studyVersionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskAdherence = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1, because this table expects exactly one index.
        final HashSet<TableInfo.Index> _indicesTaskAdherence = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag and the column list in order. A live index that is
        // non-unique or covers other columns fails the check.
        _indicesTaskAdherence.add(new TableInfo.Index("index_task_adherence_taskId", true, Arrays.asList("taskId")));
        final TableInfo _infoTaskAdherence = new TableInfo("task_adherence", _columnsTaskAdherence, _foreignKeysTaskAdherence, _indicesTaskAdherence);
        final TableInfo _existingTaskAdherence = TableInfo.read(_db, "task_adherence");
        if (!_infoTaskAdherence.equals(_existingTaskAdherence)) {
          return new RoomOpenHelper.ValidationResult(false, "task_adherence(com.thread.TURBO.data.db.entity.TaskAdherence).\n"
                  + " Expected:\n" + _infoTaskAdherence + "\n"
                  + " Found:\n" + _existingTaskAdherence);
        }
        // telehealth_appointment has 11 columns; appointmentDate and startTime must be NOT NULL
        // INTEGER in the live table.
        final HashMap<String, TableInfo.Column> _columnsTelehealthAppointment = new HashMap<String, TableInfo.Column>(11);
        _columnsTelehealthAppointment.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTelehealthAppointment.put("appointmentId", new TableInfo.Column("appointmentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTelehealthAppointment.put("visitId", new TableInfo.Column("visitId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTelehealthAppointment.put("taskInstanceUUID", new TableInfo.Column("taskInstanceUUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTelehealthAppointment.put("studyId", new TableInfo.Column("studyId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTelehealthAppointment.put("siteId", new TableInfo.Column("siteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTelehealthAppointment.put("appointmentDate", new TableInfo.Column("appointmentDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTelehealthAppointment.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTelehealthAppointment.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTelehealthAppointment.put("visitType", new TableInfo.Column("visitType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTelehealthAppointment.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTelehealthAppointment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTelehealthAppointment = new HashSet<TableInfo.Index>(1);
        // Expects the unique appointmentId index created in createAllTables under exactly this
        // name.
        _indicesTelehealthAppointment.add(new TableInfo.Index("index_telehealth_appointment_appointmentId", true, Arrays.asList("appointmentId")));
        final TableInfo _infoTelehealthAppointment = new TableInfo("telehealth_appointment", _columnsTelehealthAppointment, _foreignKeysTelehealthAppointment, _indicesTelehealthAppointment);
        final TableInfo _existingTelehealthAppointment = TableInfo.read(_db, "telehealth_appointment");
        if (!_infoTelehealthAppointment.equals(_existingTelehealthAppointment)) {
          return new RoomOpenHelper.ValidationResult(false, "telehealth_appointment(com.thread.TURBO.data.db.entity.TelehealthAppointment).\n"
                  + " Expected:\n" + _infoTelehealthAppointment + "\n"
                  + " Found:\n" + _existingTelehealthAppointment);
        }
        // upload_request has 5 columns and only the generated id is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsUploadRequest = new HashMap<String, TableInfo.Column>(5);
        _columnsUploadRequest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadRequest.put("contentMd5", new TableInfo.Column("contentMd5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadRequest.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadRequest.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadRequest.put("pId", new TableInfo.Column("pId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadRequest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadRequest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadRequest = new TableInfo("upload_request", _columnsUploadRequest, _foreignKeysUploadRequest, _indicesUploadRequest);
        final TableInfo _existingUploadRequest = TableInfo.read(_db, "upload_request");
        if (!_infoUploadRequest.equals(_existingUploadRequest)) {
          return new RoomOpenHelper.ValidationResult(false, "upload_request(com.thread.TURBO.data.db.entity.UploadRequest).\n"
                  + " Expected:\n" + _infoUploadRequest + "\n"
                  + " Found:\n" + _existingUploadRequest);
        }
        // visit_contact_details has 6 columns, keyed at position 1 by appointmentId, with no index
        // beyond the key.
        final HashMap<String, TableInfo.Column> _columnsVisitContactDetails = new HashMap<String, TableInfo.Column>(6);
        _columnsVisitContactDetails.put("appointmentId", new TableInfo.Column("appointmentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisitContactDetails.put("visitId", new TableInfo.Column("visitId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisitContactDetails.put("visitType", new TableInfo.Column("visitType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisitContactDetails.put("scheduleType", new TableInfo.Column("scheduleType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisitContactDetails.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisitContactDetails.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVisitContactDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVisitContactDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVisitContactDetails = new TableInfo("visit_contact_details", _columnsVisitContactDetails, _foreignKeysVisitContactDetails, _indicesVisitContactDetails);
        final TableInfo _existingVisitContactDetails = TableInfo.read(_db, "visit_contact_details");
        if (!_infoVisitContactDetails.equals(_existingVisitContactDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "visit_contact_details(com.thread.TURBO.data.db.entity.VisitContactDetails).\n"
                  + " Expected:\n" + _infoVisitContactDetails + "\n"
                  + " Found:\n" + _existingVisitContactDetails);
        }
        // site_team_visit_appointment has 12 columns: the telehealth_appointment set plus
        // visitNote.
        final HashMap<String, TableInfo.Column> _columnsSiteTeamVisitAppointment = new HashMap<String, TableInfo.Column>(12);
        _columnsSiteTeamVisitAppointment.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitAppointment.put("appointmentId", new TableInfo.Column("appointmentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitAppointment.put("visitId", new TableInfo.Column("visitId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitAppointment.put("taskInstanceUUID", new TableInfo.Column("taskInstanceUUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitAppointment.put("studyId", new TableInfo.Column("studyId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitAppointment.put("siteId", new TableInfo.Column("siteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitAppointment.put("appointmentDate", new TableInfo.Column("appointmentDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitAppointment.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitAppointment.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitAppointment.put("visitType", new TableInfo.Column("visitType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitAppointment.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitAppointment.put("visitNote", new TableInfo.Column("visitNote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSiteTeamVisitAppointment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSiteTeamVisitAppointment = new HashSet<TableInfo.Index>(1);
        // Same unique-index expectation as telehealth_appointment, under this table's own index
        // name.
        _indicesSiteTeamVisitAppointment.add(new TableInfo.Index("index_site_team_visit_appointment_appointmentId", true, Arrays.asList("appointmentId")));
        final TableInfo _infoSiteTeamVisitAppointment = new TableInfo("site_team_visit_appointment", _columnsSiteTeamVisitAppointment, _foreignKeysSiteTeamVisitAppointment, _indicesSiteTeamVisitAppointment);
        final TableInfo _existingSiteTeamVisitAppointment = TableInfo.read(_db, "site_team_visit_appointment");
        if (!_infoSiteTeamVisitAppointment.equals(_existingSiteTeamVisitAppointment)) {
          return new RoomOpenHelper.ValidationResult(false, "site_team_visit_appointment(com.thread.TURBO.data.db.entity.SiteTeamVisitAppointment).\n"
                  + " Expected:\n" + _infoSiteTeamVisitAppointment + "\n"
                  + " Found:\n" + _existingSiteTeamVisitAppointment);
        }
        // site_team_visit_notification has 12 columns; id is TEXT here, not INTEGER as in the
        // other notification tables.
        final HashMap<String, TableInfo.Column> _columnsSiteTeamVisitNotification = new HashMap<String, TableInfo.Column>(12);
        _columnsSiteTeamVisitNotification.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitNotification.put("nId", new TableInfo.Column("nId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitNotification.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitNotification.put("taskInstanceId", new TableInfo.Column("taskInstanceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitNotification.put("typeId", new TableInfo.Column("typeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitNotification.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitNotification.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // epoch is nullable INTEGER, matching the DDL where it lacks NOT NULL.
        _columnsSiteTeamVisitNotification.put("epoch", new TableInfo.Column("epoch", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitNotification.put("taskType", new TableInfo.Column("taskType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSiteTeamVisitNotification.put("isScheduled", new TableInfo.Column("isScheduled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isDisabled is INTEGER with notNull true here, while task_notification and
        // normal_notification declare it as nullable TEXT.
        _columnsSiteTeamVisitNotification.put("isDisabled", new TableInfo.Column("isDisabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The map key and column name are plain when; backquotes are needed only inside SQL text.
        _columnsSiteTeamVisitNotification.put("when", new TableInfo.Column("when", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSiteTeamVisitNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSiteTeamVisitNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSiteTeamVisitNotification = new TableInfo("site_team_visit_notification", _columnsSiteTeamVisitNotification, _foreignKeysSiteTeamVisitNotification, _indicesSiteTeamVisitNotification);
        final TableInfo _existingSiteTeamVisitNotification = TableInfo.read(_db, "site_team_visit_notification");
        if (!_infoSiteTeamVisitNotification.equals(_existingSiteTeamVisitNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "site_team_visit_notification(com.thread.TURBO.data.db.entity.SiteTeamVisitNotification).\n"
                  + " Expected:\n" + _infoSiteTeamVisitNotification + "\n"
                  + " Found:\n" + _existingSiteTeamVisitNotification);
        }
        // Reached only when all nine tables matched; a null message marks success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing runs after migrations; no FTS triggers need recreating because the schema declares
      // no FTS tables.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "010ddee726b77d6c40743bed6a302fe4", "e849d681e274706fea0b3de99b66fee0");
    // Uses the context and file name from Room's configuration. Under SupportSQLiteOpenHelper
    // rules, a null name gives an in-memory database. The RoomOpenHelper above is the callback,
    // and it is the only route by which open events reach the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration picks the SQLite implementation. Creating the helper does
    // not open the file; that happens on the first getWritableDatabase or getReadableDatabase.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each of the nine DAO interfaces to the list of type converter classes returned by a
    // static method on its implementation. Room checks these against the converters supplied when
    // the database was built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NormalNotificationDao.class, NormalNotificationDaoImpl.emptyClassList());
    _typeConvertersMap.put(TaskAdherenceDao.class, TaskAdherenceDaoImpl.emptyClasses());
    _typeConvertersMap.put(TaskNotificationDao.class, TaskNotificationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TeleHealthAppointmentDao.class, TelehealthAppointmentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UploadRequestDao.class, UploadRequestDaoImpl.emptyClassList());
    _typeConvertersMap.put(TaskScheduleDao.class, TaskScheduleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VisitContactDetailsDao.class, VisitContactDetailsDaoImpl.emptyClassList());
    _typeConvertersMap.put(SiteTeamVisitAppointmentDao.class, SiteTeamVisitAppointmentDaoImpl.emptyList());
    _typeConvertersMap.put(SiteTeamVisitNotificationDao.class, SiteTeamVisitNotificationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * The first DAO getter; the other eight repeat its pattern with their own field and
   * implementation class.
   */
  @Override
  public NormalNotificationDao normalNotificationDao() {
    // Fast path: once the field is set, calls return without taking the lock.
    if (_normalNotificationDao != null) {
      return _normalNotificationDao;
    } else {
      // Locks on this database, the same monitor all nine getters use. Two threads first asking
      // for different DAOs may briefly wait on each other.
      synchronized(this) {
        // Checked again under the lock, because another thread may have built the DAO between the
        // first check and acquiring the monitor. Only one instance is ever stored.
        if(_normalNotificationDao == null) {
          // The DAO is given this database, so all its queries go through this object's open
          // helper and invalidation tracker.
          _normalNotificationDao = new NormalNotificationDaoImpl(this);
        }
        return _normalNotificationDao;
      }
    }
  }

  /**
   * Once built, the same SiteTeamVisitAppointmentDaoImpl is returned on every later call, so
   * callers may keep or refetch it.
   */
  @Override
  public SiteTeamVisitAppointmentDao siteTeamVisitAppointmentDao() {
    if (_siteTeamVisitAppointmentDao != null) {
      return _siteTeamVisitAppointmentDao;
    } else {
      synchronized(this) {
        if(_siteTeamVisitAppointmentDao == null) {
          _siteTeamVisitAppointmentDao = new SiteTeamVisitAppointmentDaoImpl(this);
        }
        return _siteTeamVisitAppointmentDao;
      }
    }
  }

  /**
   * Follows the locking pattern of normalNotificationDao; its DAO works over the table with the
   * caller-supplied TEXT id.
   */
  @Override
  public SiteTeamVisitNotificationDao siteTeamVisitNotificationDao() {
    if (_siteTeamVisitNotificationDao != null) {
      return _siteTeamVisitNotificationDao;
    } else {
      synchronized(this) {
        if(_siteTeamVisitNotificationDao == null) {
          _siteTeamVisitNotificationDao = new SiteTeamVisitNotificationDaoImpl(this);
        }
        return _siteTeamVisitNotificationDao;
      }
    }
  }

  /**
   * Serves the task_adherence DAO; the first call on any thread builds it and all threads share
   * that instance.
   */
  @Override
  public TaskAdherenceDao taskAdherenceDao() {
    if (_taskAdherenceDao != null) {
      return _taskAdherenceDao;
    } else {
      synchronized(this) {
        if(_taskAdherenceDao == null) {
          _taskAdherenceDao = new TaskAdherenceDaoImpl(this);
        }
        return _taskAdherenceDao;
      }
    }
  }

  /**
   * The first call builds the instance under the shared lock; after that the volatile read alone
   * serves callers.
   */
  @Override
  public TaskNotificationDao taskNotificationDao() {
    if (_taskNotificationDao != null) {
      return _taskNotificationDao;
    } else {
      synchronized(this) {
        if(_taskNotificationDao == null) {
          _taskNotificationDao = new TaskNotificationDaoImpl(this);
        }
        return _taskNotificationDao;
      }
    }
  }

  /**
   * Caches the TaskScheduleDaoImpl on first use; the field is never cleared, so it survives
   * clearAllTables.
   */
  @Override
  public TaskScheduleDao taskScheduleDao() {
    if (_taskScheduleDao != null) {
      return _taskScheduleDao;
    } else {
      synchronized(this) {
        if(_taskScheduleDao == null) {
          _taskScheduleDao = new TaskScheduleDaoImpl(this);
        }
        return _taskScheduleDao;
      }
    }
  }

  /**
   * The interface type is TeleHealthAppointmentDao while the implementation built is
   * TelehealthAppointmentDaoImpl; callers see only the interface.
   */
  @Override
  public TeleHealthAppointmentDao teleHealthAppointmentDao() {
    if (_teleHealthAppointmentDao != null) {
      return _teleHealthAppointmentDao;
    } else {
      synchronized(this) {
        if(_teleHealthAppointmentDao == null) {
          _teleHealthAppointmentDao = new TelehealthAppointmentDaoImpl(this);
        }
        return _teleHealthAppointmentDao;
      }
    }
  }

  /**
   * Built once per database object; concurrent first calls all receive the same instance because
   * of the second check inside the lock.
   */
  @Override
  public UploadRequestDao uploadRequestDao() {
    if (_uploadRequestDao != null) {
      return _uploadRequestDao;
    } else {
      synchronized(this) {
        if(_uploadRequestDao == null) {
          _uploadRequestDao = new UploadRequestDaoImpl(this);
        }
        return _uploadRequestDao;
      }
    }
  }

  /**
   * Last of the nine getters. A new DAO added to AppDatabase needs its own volatile field and a
   * getter in this same pattern.
   */
  @Override
  public VisitContactDetailsDao visitContactDetailsDao() {
    if (_visitContactDetailsDao != null) {
      return _visitContactDetailsDao;
    } else {
      synchronized(this) {
        if(_visitContactDetailsDao == null) {
          _visitContactDetailsDao = new VisitContactDetailsDaoImpl(this);
        }
        return _visitContactDetailsDao;
      }
    }
  }
}
