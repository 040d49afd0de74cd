/*
 * Defines the app's Room database, whose file is opened through SQLCipher's SupportFactory, and
 * exposes one accessor per DAO. getAppDataBase builds a single shared instance on first use. The
 * key comes from SecureKeyStore and is converted to bytes for the factory, and migrations move
 * older schemas from version 1 up to version 4. destroyDataBase drops the cached reference so the
 * next call rebuilds it. clearDatabase empties every table of the current instance.
 */
package com.thread.TURBO.data.db

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory

import adherence.dao.NormalNotificationDao
import adherence.dao.SiteTeamVisitAppointmentDao
import adherence.dao.SiteTeamVisitNotificationDao
import adherence.dao.TaskAdherenceDao
import adherence.dao.TeleHealthAppointmentDao
import dao.TaskNotificationDao
import dao.TaskScheduleDao
import dao.UploadRequestDao
import dao.VisitContactDetailsDao
import app.security.SecureKeyStore

abstract class AppDatabase : RoomDatabase() {
    abstract fun visitContactDetailsDao(): VisitContactDetailsDao
    abstract fun siteTeamVisitAppointmentDao(): SiteTeamVisitAppointmentDao
    abstract fun siteTeamVisitNotificationDao(): SiteTeamVisitNotificationDao
    abstract fun taskAdherenceDao(): TaskAdherenceDao
    abstract fun uploadRequestDao(): UploadRequestDao
    abstract fun taskScheduleDao(): TaskScheduleDao
    abstract fun taskNotificationDao(): TaskNotificationDao
    abstract fun normalNotificationDao(): NormalNotificationDao
    abstract fun teleHealthAppointmentDao(): TeleHealthAppointmentDao

    companion object {
        /**
         * Cached database returned by every getAppDataBase call until destroyDataBase resets it to
         * null.
         */
        private var instance: AppDatabase? = null
        /**
         * Adds visit_contact_details keyed by appointmentId; IF NOT EXISTS lets the step run
         * without error when the table is already there.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Create the new table

                database.execSQL("CREATE TABLE IF NOT EXISTS 'visit_contact_details' ('appointmentId' TEXT NOT NULL, 'visitId' TEXT, 'visitType' TEXT, 'scheduleType' TEXT,'address' TEXT, 'phoneNumber' TEXT,  PRIMARY KEY('appointmentId'))")
            }
        }
        /**
         * Adds two tables: appointments with an auto-increment integer id, and notifications keyed
         * by a text id.
         */
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Create the new tables

                database.execSQL("CREATE TABLE IF NOT EXISTS 'site_team_visit_appointment' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'appointmentId' TEXT, 'visitId' TEXT, 'taskInstanceUUID' TEXT, 'studyId' TEXT, 'siteId' TEXT, 'appointmentDate' INTEGER NOT NULL, 'startTime' INTEGER NOT NULL, 'type' TEXT, 'visitType' TEXT, 'status' TEXT, 'visitNote' TEXT)")
                database.execSQL("CREATE TABLE IF NOT EXISTS 'site_team_visit_notification' ('id' TEXT NOT NULL, 'nId' TEXT, 'taskId' TEXT, 'taskInstanceId' TEXT, 'typeId' TEXT, 'action' TEXT, 'message' TEXT, 'epoch' INTEGER,'taskType' TEXT, 'isScheduled' INTEGER NOT NULL, 'isDisabled' INTEGER NOT NULL, 'when' TEXT, PRIMARY KEY('id'))")

            }
        }

        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Add the column only if the table does not have it yet
                val cursor = database.query("SELECT * FROM task_schedule", null)
                // getColumnIndex returns -1 for an absent column, so the ALTER runs only when
                // needed; SQLite rejects adding a column that already exists.
                if (cursor.getColumnIndex("activityIsOptional") < 0) {
                    // SQLite requires a default for a NOT NULL added column, so existing rows get
                    // 0.
                    database.execSQL("ALTER TABLE task_schedule ADD COLUMN activityIsOptional INTEGER NOT NULL DEFAULT 0")
                }
            }
        }


        /**
         * Uses the package name as the database file name and the application context, so the
         * instance doesn't hold an activity; after the first build it returns the cached instance.
         */
        fun getAppDataBase(context: Context): AppDatabase? {
            val databaseName = context.packageName
            if (instance == null) {
                synchronized(AppDatabase::class) {
                    // Every connection Room opens goes through this factory with the same key
                    // bytes, so the key must match the one the file was created with.
                    val factory = SupportFactory(SQLiteDatabase.getBytes(getEncryptionKey(context)))
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        databaseName
                    )
                        .openHelperFactory(factory)
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                        .build()
                }
            }
            return instance
        }

        /**
         * getOrCreateKey creates a key on first use; later calls must return the same key or the
         * existing encrypted file can't be opened.
         */
        private fun getEncryptionKey(context: Context): CharArray {
            val dbCryptor = SecureKeyStore(context)
            return dbCryptor.getOrCreateKey()
        }

        /**
         * Only clears the reference; the next getAppDataBase call builds a new instance.
         */
        fun destroyDataBase() {
            instance = null
        }

        fun clearDatabase() {
            // Does nothing when no instance has been built; otherwise clearAllTables runs inside a
            // transaction.
            instance?.runInTransaction { instance?.clearAllTables() }
        }
    }
}
