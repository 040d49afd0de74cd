/*
 * Holds an app's settings, unpacked from a bundled archive into a private directory, and keeps one
 * SQLite store of translation entries per language under that app's folder. Construction runs
 * loadSettingsFile, which unpacks the archive, reads app.sydalio as JSON, compares its version
 * with the one kept in DeviceInfo.preferences and hands the content to loadAppInfo.
 * parseServerResponse later streams newer data into the same stores, group by group. Lookups go
 * through getOrCreateDatabase, which caches one SqliteEntryStore per language in the databases
 * map, and each store is locked while it is read or written. A store that reports corruption
 * triggers resetCache, which wipes the directory, reloads the settings and retries the lookup, for
 * at most three resets while retryCount starts at zero.
 */
package com.sydalio.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.Bundle;

import internal.support.util.ArchiveUtil;
import internal.support.util.CorruptDatabaseException;
import com.google.gson.stream.JsonReader;
import app.internal.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the app settings and keeps one translation database per language.
 */
public class SettingsCache{

    /**
     * Preferences key format for the last stored settings file version; the app id fills the %s,
     * so "abc" gives "settingsFileVersionabc".
     */
    public static String settingsVersionKey = "settingsFileVersion%s";
    /**
     * Prefix of the per-language deleted-flag keys that deletedLanguageKey builds.
     */
    public static String deletedLanguagePrefix = "deletedLanguages";
    /**
     * Path template for a language store, "<appDirectory>/%s.sqlite"; getOrCreateDatabase puts the
     * language code in place of %s.
     */
    public String databasePathFormat;
    /**
     * Private directory that the settings archive is unpacked into and that resetCache deletes as
     * a whole.
     */
    public File cacheDir;
    public Context context;

    /**
     * Open stores keyed by language code; new ones are added only by getOrCreateDatabase under a
     * lock on this map, and resetCache clears it.
     */
    public HashMap<String, EntryStore> databases;
    /**
     * Codes of the languages that have a store file in appDirectory, rebuilt from file names after
     * loadAppInfo and parseServerResponse and trimmed by deleteStaleLanguages; hasLanguage reads
     * it.
     */
    public HashSet<String> languages;

    /**
     * Becomes true as soon as the unpacked app.sydalio exists, before its JSON has been read or
     * parsed.
     */
    public boolean settingsLoaded = false;
    public String apiSecret;
    public String appId;
    public String appDirectory;

    public String baseLanguage;
    /**
     * Version of the loaded settings; each load first resets it to -1, so afterwards a server
     * response with any version of 0 or more counts as newer unless loadAppInfo set it.
     */
    public int settingsVersion;
    /**
     * Number of cache resets done so far; resetCache refuses once it exceeds 2, which bounds the
     * retries in the lookup methods.
     */
    public int retryCount = 0;
    public boolean collectMissingEnabled = false;
    public boolean draftModeEnabled = false;

    /**
     * A null context returns at once and leaves every field unset, including the databases map.
     */
    public SettingsCache(Context context){
        if(context == null){
            return;
        }

        this.context = context;

        databases = new HashMap<String, EntryStore>();
        languages = new HashSet<String>();

        // true is passed only here; the reloads from the version check and from resetCache pass
        // false.
        loadSettingsFile(true);
        // No store check is done when unpacking reported a status other than NO_ERROR or when no
        // language store was opened during the load.
        if(ArchiveUtil.status != ArchiveUtil.Status.NO_ERROR || databases.isEmpty())
            return;

        // A store whose SQLite file failed to open reports isClosed, and one such store is enough
        // to wipe and reload the whole cache.
        boolean corrupted = false;
        for(EntryStore db : databases.values()){
            if(db.isClosed()){
                corrupted = true;
                break;
            }
        }
        if(corrupted) {
            resetCache();
        }
    }

    /**
     * The version and both flags are reset first, so every early return below leaves
     * settingsVersion at -1 and collectMissingEnabled and draftModeEnabled false.
     */
    private void loadSettingsFile(boolean copyFromAssets) {
        this.settingsVersion = -1;
        collectMissingEnabled = false;
        draftModeEnabled = false;

        this.cacheDir = this.context.getDir("Sydalio", Context.MODE_PRIVATE);
        if(!cacheDir.exists())
            cacheDir.mkdirs();

        FileInputStream fis = null;

        String settingsFilename = null;
        try {
            PackageManager pm = this.context.getPackageManager();
            ApplicationInfo ai;
            // The settings file name can be overridden with the manifest meta-data
            // "SydalioSettingsFilename"; any failure falls back to the default name.
            ai = pm.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                settingsFilename = bundle.getString("SydalioSettingsFilename");
                if (settingsFilename != null) {
                    AppLog.logInfo("Sydalio Setting found : %s value : %s", "SydalioSettingsFilename", settingsFilename);
                }
            }
        } catch (Exception e) {
            AppLog.logDebug("Error getting SettingsFile name. %s", e.getMessage());
        }

        if(settingsFilename == null){
            settingsFilename = "sydalio_settings";
        }

        // getIdentifier returns 0 when no raw resource has this name, which selects the asset
        // fallbacks below.
        int settingsFilenameResId = this.context.getResources().getIdentifier(settingsFilename, "raw", this.context.getPackageName());

        InputStream inputStream = null;
        // A missing raw resource falls back to "<name>.sydalio" in assets, then to the Flutter
        // assets path.
        if(settingsFilenameResId == 0){
            AppLog.logDebug("Error 107 - Could not find %s file in raw folder!", settingsFilename);
            try{
                inputStream = this.context.getAssets().open(settingsFilename + ".sydalio");
            } catch (IOException e) {
                try {
                    // This fallback path is fixed and does not use a name taken from the
                    // meta-data.
                    inputStream = this.context.getAssets().open("flutter_assets/assets/sydalio_settings.sydalio");
                } catch (IOException f) {
                    AppLog.logError("Error 108 - Could not find %s file!",settingsFilename);
                    return;
                }
            }
        } else{
            inputStream = this.context.getResources().openRawResource(settingsFilenameResId);
        }
        // On failure the unpacked directory is deleted; status ordinal 0 returns at once, any
        // other status goes on and stops at the app.sydalio check below if the file is gone.
        if(!ArchiveUtil.unpack(this.cacheDir.getPath(), inputStream, copyFromAssets)) {
            ArchiveUtil.deleteDirectory(this.cacheDir.getPath(), true);
            int errorCode = ArchiveUtil.status.ordinal();
            if (errorCode == 0) {
                AppLog.logError("Error 103a - Settingsfile could not be successfully unpacked, no memory left.");
                return;
            }
            if (errorCode == 1) {
                AppLog.logError("Error 103p - Archive Error");
            }
        }

        // The unpacked archive must contain "app.sydalio"; without it the settings count as not
        // loaded.
        File settingsFile = new File(this.cacheDir.getAbsolutePath() + File.separator + "app.sydalio");
        if (!settingsFile.exists()) {
            AppLog.logError("Error 109 - Sydalio settings file missing or outdated! Please download the settings file for your app from the dashboard.");
            return;
        }
        this.settingsLoaded = true;

        String settingsJson = null;
        try {
            // Reads the whole file in 1024-char chunks into one string; a read or open error
            // leaves settingsJson null, and the load ends after the stream is closed.
            fis = new FileInputStream(settingsFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));

            StringBuffer jsonString = new StringBuffer();
            char[] buf = new char[1024];

            int idx;
            try {
                // read returns -1 at end of stream, which ends the loop.
                while ((idx = br.read(buf)) > 0) {
                    jsonString.append(buf, 0, idx);
                }
                settingsJson = jsonString.toString();
            } catch (IOException e) {
                AppLog.logError("Error 110 - Error reading Settings File. %s", e.getLocalizedMessage(), e);
            }
        } catch (FileNotFoundException e) {
            AppLog.logError("Error 111 - Error reading Settings File. %s", e.getLocalizedMessage(), e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        if (settingsJson == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject(settingsJson);

            // appId must be set before storedSettingsVersion is called, because the preferences
            // key is built from it.
            appId = json.getString("_id");

            int storedSettingsVersion = storedSettingsVersion();
            int newSettingsVersion = json.getInt("__v");
            AppLog.logDebug(String.format("storedSettingsFileVersion = %s, newSettingsFileVersion = %s", storedSettingsVersion, newSettingsVersion));
            // Example: nothing stored gives -1, so a file with "__v" 5 stores 5 and reloads; the
            // reload compares 5 with 5, skips this branch and parses the rest, so the recursion
            // goes one level deep once the value is stored.
            if (storedSettingsVersion < newSettingsVersion) {
                storeSettingsVersion(newSettingsVersion);
                // the settings file is newer than the cache: load it once more
                loadSettingsFile(false);
                return;
            }

            // Everything from here runs only when the stored version is at least the file's
            // version.
            apiSecret = json.getString("apiSecret");
            // Stores live in a folder named after the app id, e.g. "<cacheDir>/abc/de.sqlite" for
            // app "abc" and language "de".
            this.appDirectory = this.cacheDir.getAbsolutePath() + "/" + appId;
            this.databasePathFormat = this.appDirectory + "/%s.sqlite";

            loadAppInfo(json);
        } catch (JSONException e) {
            AppLog.logError("Error 112 - Could not parse Settings File. %s", e.getLocalizedMessage(), e);
        }
        this.databasePathFormat = this.appDirectory + "/%s.sqlite";
    }

    /**
     * Clears the store map and languages, deletes the cache directory and reloads the settings
     * with copyFromAssets false, returning true when a reset ran. With retryCount starting at 0,
     * resets run at counts 0, 1 and 2, and the fourth call returns false without touching
     * anything.
     */
    private boolean resetCache(){
        if(this.retryCount > 2){
            return false;
        }
        AppLog.logWarn("There was an error with the cached database! Clearing cache and trying again...");
        this.databases.clear();
        this.languages.clear();
        ArchiveUtil.deleteDirectory(this.cacheDir.getPath(), true);
        loadSettingsFile(false);
        this.retryCount++;
        return true;
    }

    /**
     * A flag of 1 means deleted; a missing key reads as 0, so a language never flagged counts as
     * active.
     */
    public static boolean isLanguageDeleted(String language){
        return DeviceInfo.preferences.getInt(deletedLanguageKey(language), 0) == 1;
    }

    /**
     * Example: "de" gives "deletedLanguages_de".
     */
    public static String deletedLanguageKey(String language){
         return String.format("%s_%s", deletedLanguagePrefix, language);
    }

    /**
     * Returns -1 when no version has been stored for this app id.
     */
    private int storedSettingsVersion() {
        return DeviceInfo.preferences.getInt(String.format(settingsVersionKey, this.appId), -1);
    }

    /**
     * commit writes synchronously, so the value is in place before the reload that follows in
     * loadSettingsFile reads it.
     */
    private void storeSettingsVersion(int value) {
        SharedPreferences.Editor edit = DeviceInfo.preferences.edit();
        edit.putInt(String.format(settingsVersionKey, this.appId), value);
        edit.commit();
    }

    /**
     * Sets the flag to 1 for a language whose store file deleteStaleLanguages removes.
     */
    private void markLanguageDeleted(String language){
        AppLog.logVerbose("Marking language as deleted as it does not exist on the dash: " + language);
        SharedPreferences.Editor edit = DeviceInfo.preferences.edit();
        edit.putInt(deletedLanguageKey(language), 1);
        edit.commit();
    }

    /**
     * Resets the flag to 0, so a language flagged earlier that appears again counts as active.
     */
    private void markLanguageActive(String language){
        SharedPreferences.Editor edit = DeviceInfo.preferences.edit();
        edit.putInt(deletedLanguageKey(language), 0);
        edit.commit();
    }

    /**
     * A file's language code is its name up to the first dot, so "de.sqlite" and a companion such
     * as "de.sqlite-journal" both map to "de". Files whose code is not in the list are flagged,
     * deleted and dropped from languages; the others are flagged active.
     */
    private void deleteStaleLanguages(ArrayList<String> languagesInSettings){
        File dir = new File(this.appDirectory);
        File[] files = dir.listFiles();
        for(File file : files){
            String fileName = file.getName();
            String langCode = fileName.substring(0, fileName.indexOf('.'));
            if(!languagesInSettings.contains(langCode)){
                markLanguageDeleted(langCode);
                file.delete();
                this.languages.remove(langCode);
            } else{
                markLanguageActive(langCode);
            }
        }
    }

    /**
     * Contract for one language's entry storage. Writes go between beginTransaction and
     * commitTransaction, because in SqliteEntryStore the prepared statements that putEntry and
     * putGroupVersion bind exist only in that span. The getters throw CorruptDatabaseException on
     * corruption, which the lookup methods of the outer class answer with resetCache and a retry.
     */
    public interface EntryStore {
        boolean isClosed();

        void checkIntegrity();
        void commitTransaction();
        void beginTransaction();
        Entry getEntry(String entryKey) throws CorruptDatabaseException;
        void putEntry(String entryKey, String value, String draft);
        int getGroupVersion(String name) throws CorruptDatabaseException;
        String getValue(String entryKey) throws CorruptDatabaseException;
        void putGroupVersion(String name, int version);
    }

    /**
     * Result of getEntry: the published value and the draft of one key, each an empty string when
     * its column is NULL.
     */
    public class Entry {
        public String value;
        public String draft;
        public Entry(String key, String value, String draft){
            this.value = value;
            this.draft = draft;
        }
    }

    /**
     * Store backed by one SQLite file holding an entries table (key, value, draft) and a groups
     * table (name, version), each keyed by its first column. database stays null when the file
     * could not be opened; isClosed reports this and the read and write methods check it first.
     */
    public class SqliteEntryStore implements EntryStore {
        /**
         * Only when true does log write anything.
         */
        public boolean debugEnabled = false;
        public String path;
        public SQLiteDatabase database;

        /**
         * Prepared in beginTransaction, closed and set to null by commitTransaction or
         * abortTransaction; putGroupVersion and putEntry bind to them.
         */
        public SQLiteStatement insertGroupStatement;
        public SQLiteStatement insertEntryStatement;

        /**
         * A null path logs and returns with database null, so the store reports isClosed. The
         * tables are created when absent; a failure there is only logged and the store stays open.
         */
        public SqliteEntryStore(String path){
            if(path == null) {
                AppLog.logError("Error 133 - Database path not initalized!");
                return;
            }
            this.path = path;
            this.log("ALDBSqlite.ALDBSqlite('" + path + "')");

            this.database = null;
            this.open(false);
            if(this.database != null){
                try{
                    this.database.execSQL("CREATE TABLE IF NOT EXISTS entries (key TEXT PRIMARY KEY, value TEXT, draft TEXT)");
                }
                catch(Exception e){

                    AppLog.logError("Error 134 - Failed to create entries table. Error: %s", e.getLocalizedMessage(), e);
                }

                try{
                    this.database.execSQL("CREATE TABLE IF NOT EXISTS groups (name TEXT PRIMARY KEY, version INTEGER)");
                }
                catch(Exception e){
                    AppLog.logError("Error 135 - Failed to create groups table. Error: %s", e.getLocalizedMessage(), e);
                }
            }
            else{
                AppLog.logError("Error 136 - Database is nil");
            }
        }

        /**
         * Cuts each "<![CDATA[" ... "]]>" wrapper and keeps the text inside: "a<![CDATA[b]]>c"
         * becomes "abc". One marker pair goes per call and the method recurses while a start
         * marker remains, so "<![CDATA[x]]><![CDATA[y]]>" takes two passes to become "xy". With no
         * end marker, or the first end marker before the start, substring throws and that pass's
         * text is returned as it is.
         */
        private String stripCdata(String txt){
            String Head = "<![CDATA[", Tail = "]]>";

            int head = txt.indexOf(Head);
            int tail = txt.indexOf(Tail);
            try{
                String stripped = txt.substring(0, head) + txt.substring(head + Head.length(), tail);
                txt = stripped + txt.substring(tail + Tail.length(), txt.length());
            } catch (Exception e){
                return txt;
            }

            if (txt.contains(Head))
                txt = stripCdata(txt);

            return txt;
        }



        /**
         * True when opening failed or the path was null.
         */
        @Override
        public boolean isClosed() {
            return this.database == null;
        }

            /**
             * Only logs the result; the store is not closed or reset. Below Honeycomb the check is
             * not run and the logged answer is empty.
             */
            @Override
        public void checkIntegrity() {

            String txt = "";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                txt = this.database.isDatabaseIntegrityOk() ? "yes": "no";
            }

           AppLog.logVerbose("Database Path: " + this.path + " isDatabaseIntegrityOk: "+txt);
        }

        /** @brief commits a transaction after a bulk write operation to the database.
         */
        @Override
        public void commitTransaction() {
            // Closes and nulls both statements, so the next beginTransaction prepares fresh ones,
            // then marks the transaction successful and ends it, which commits every write since
            // beginTransaction. Failures in either step are only logged.
            this.log("ALDBSqlite.commitWriteTransaction()");

            if(database == null) {
                AppLog.logError("Error 143 - Database not open (commitWriteTransaction).");
                return;
            }

            try{
                insertEntryStatement.close();
                insertEntryStatement = null;

                insertGroupStatement.close();
                insertGroupStatement = null;
            } catch (Exception e){
                AppLog.logError("Error 144 - Error closing transactions. Error: %s", e.getLocalizedMessage(), e);
            }

            try {
                this.database.setTransactionSuccessful();
                this.database.endTransaction();
            } catch(SQLiteException e) {
                AppLog.logError("Error 145 - Could not COMMIT transaction. Error: %s", e.getLocalizedMessage(), e);
            }
        }

        /**
         * @brief begins a transaction for a bulk write operation to the database.
         */
        @Override
        public void beginTransaction() {
            this.log("ALDBSqlite.beginWriteTransaction()");

            if(this.database == null) {
                AppLog.logError("Error 137 - Database not open (beginWriteTransaction).");
                return;
            }

            try {
                // Statements are prepared after the transaction begins and reused for every write
                // until it ends.
                database.beginTransaction();
            } catch(SQLiteException e) {
                AppLog.logError("Error 138 - Could not BEGIN transaction. Error: %s", e.getLocalizedMessage(), e);
            }

            try{
                // In SQLite @NAME takes index 1 and the following "?" index 2, the order
                // putGroupVersion binds; GROUPS and ENTRIES match the lower-case tables because
                // SQLite identifiers ignore case.
                this.insertGroupStatement = this.database.compileStatement("INSERT OR REPLACE INTO GROUPS (name, version) VALUES (@NAME, ?)");
            } catch (SQLiteException e){
                AppLog.logError("Error 139 - Could not prepare insertGroupStatement. Error: %s", e.getLocalizedMessage(), e);
            }

            try{
                // @KEY, @VALUE and @DRAFT take indexes 1, 2 and 3, which putEntry binds in that
                // order.
                this.insertEntryStatement = this.database.compileStatement("INSERT OR REPLACE INTO ENTRIES (key, value, draft) VALUES (@KEY, @VALUE, @DRAFT)");
            } catch (SQLiteException e){
                AppLog.logError("Error 140 - Could not prepare insertEntryStatement. Error: %s", e.getLocalizedMessage(), e);
            }
        }

        /**
         * @param entryKey The key of the entry to retrieve.
         * @return The entry object corresponding to the given key.
         * @throws CorruptDatabaseException If the database is corrupted.
         */
        @Override
        public Entry getEntry(String entryKey) throws CorruptDatabaseException {
            this.log("ALDBSqlite.entryForKey( '" + entryKey + "' )");

            Cursor cursor = null;
            if(this.database == null) {
                AppLog.logError("Error 150 - Database not open (entryForKey).");
                return null;
            }
            Entry result = null;
            try {
                // @KEY is the only parameter, so the single selection argument binds to it.
                cursor = this.database.rawQuery("SELECT value,draft FROM entries WHERE key=@KEY", new String[] { entryKey });
                if (cursor.moveToFirst()) {
                    int colValue = cursor.getColumnIndex("value");
                    int colDraft = cursor.getColumnIndex("draft");
                    // NULL columns come back as "", so a found row never has null fields; no row
                    // leaves the result null.
                    String value = !cursor.isNull(colValue) ? cursor.getString(colValue) : "";
                    String draft = !cursor.isNull(colDraft) ? cursor.getString(colDraft) : "";
                    result = new Entry(entryKey, value, draft);
                }
            } catch (SQLiteDatabaseCorruptException se) {
                AppLog.logError("Error 151c - Failed to get entry. Error: %s", se.getLocalizedMessage(), se);
                throw new CorruptDatabaseException();
            } catch (Exception e) {
                AppLog.logError("Error 151 - Failed to get entry. Error: %s", e.getLocalizedMessage(), e);
            } finally {
                if(cursor != null) cursor.close();
            }

            this.log("ALDBSqlite.entryForKey( '" + entryKey + "' ) = [ '" + (result != null ? result.value + "', '" +result.draft : result)+ "' ]");

            return result;
        }

        /**
         * @param entryKey The key of the entry to create or update.
         * @param value The value for the entry.
         * @param draft The draft value for the entry.
         */
        @Override
        public void putEntry(String entryKey, String value, String draft) {
            this.log("ALDBSqlite.createOrUpdateEntry( '" + entryKey + "', '" + value + "', '" + draft + "' )");

            // CDATA wrappers are removed from both texts before anything is checked or stored.
            if(value != null && value.contains("<![CDATA[")){
                value = stripCdata(value);
            }


            if(draft != null && draft.contains("<![CDATA[")){
                draft = stripCdata(draft);
            }

            if(this.database == null) {
                AppLog.logError("Error 136 - Database not open (createOrUpdateEntry).");
                return;
            }
            // insertEntryStatement is set only by beginTransaction, so this call must come inside
            // a transaction.
            if(entryKey == null) {
                AppLog.logError("Error 137 - Empty key (createOrUpdateEntry).");
                return;
            }
            this.insertEntryStatement.bindString(1, entryKey);
            // Empty and null strings are both stored as NULL, and getEntry reads NULL back as "".
            // Example: putEntry("k", "", "d") stores value NULL, and getEntry("k").value is then
            // "".
            if(value != null && value.length() > 0) {
                this.insertEntryStatement.bindString(2, value);
            }
            else {
                this.insertEntryStatement.bindNull(2);
            }
            if(draft != null && draft.length() > 0){
                this.insertEntryStatement.bindString(3, draft);

            }
            else{
                this.insertEntryStatement.bindNull(3);
            }
            try {
                // INSERT OR REPLACE overwrites a row with the same key, so a key written twice
                // keeps the last value.
                this.insertEntryStatement.execute();
            } catch(SQLiteException e) {
                AppLog.logError("Error 146 - Failed to add entry. Error: %s", e.getLocalizedMessage(), e);
            }
        }

        /**
         * @param groupName The name of the group to retrieve the version for.
         * @return The version number of the group.
         * @throws CorruptDatabaseException If the database is corrupted.
         */
        @Override
        public int getGroupVersion(String groupName) throws CorruptDatabaseException {
            this.log("ALDBSqlite.getGroupVersion( '" + groupName + "' )");

            Cursor cursor = null;
            if(this.database == null) {
                AppLog.logError("Error 153 - Database not open (getGroupVersion).");
                return -1;
            }
            // -1 stands for no row, a closed store or a non-corruption error, so a caller
            // comparing versions treats all three as older than any version of 0 or more.
            int result = -1;

            try {
                cursor = this.database.rawQuery("SELECT version FROM groups WHERE name=@NAME", new String[]{groupName});
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(cursor.getColumnIndex("version"));
                }
            } catch (SQLiteDatabaseCorruptException se) {
                AppLog.logError("Error 154c - Failed to get group version. Error: %s", se.getLocalizedMessage());
                throw new CorruptDatabaseException();
            } catch (Exception e) {
                AppLog.logError("Error 154 - Failed to get group version. Error: %s", e.getLocalizedMessage());
            } finally {
                if (cursor != null) cursor.close();
            }

            this.log("ALDBSqlite.getGroupVersion( '" + groupName + "' ) = [ '" + result + "' ]");

            return result;
        }

        /**
         * @param entryKey The key of the entry to retrieve the value for.
         * @return The value associated with the given key.
         * @throws CorruptDatabaseException If the database can't be read.
         */
        @Override
        public String getValue(String entryKey) throws CorruptDatabaseException {
            this.log("ALDBSqlite.entryValueForKey( '" + entryKey + "' )");

            Cursor cursor = null;
            if(this.database == null) {
                AppLog.logError("Error 151 - Database not open (entryValueForKey).");
                return null;
            }
            String result = null;
            boolean found = false;

            try{
                cursor = this.database.rawQuery("SELECT value FROM entries WHERE key=@KEY", new String[] { entryKey });
                // The assignment records whether a row exists, so a row with a NULL value can be
                // told apart from no row below.
                if (found = cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("value"));
                }
            } catch (SQLiteDatabaseCorruptException se) {
                AppLog.logError("Error 152c - Failed to get value for key: %s. Error: %s", entryKey, se.getLocalizedMessage(), se);
                throw new CorruptDatabaseException();
            } catch (IllegalStateException e){
                AppLog.logError("Error 152d - Failed to get value for key: %s. Error: %s", entryKey, e.getLocalizedMessage(), e);
                throw new CorruptDatabaseException();
            } catch (Exception e) {
                AppLog.logError("Error 152 - Failed to get value for key: %s. Error: %s", entryKey, e.getLocalizedMessage(), e);
            } finally {
                if (cursor != null) cursor.close();
            }

            // an existing row without a value counts as an empty string
            if(found && result==null){
                result = "";
            }

            this.log("ALDBSqlite.entryValueForKey( '" + entryKey + "' ) = [ '" + result + "' ]");

            if(entryKey == "mealSwap.error.chatText") {
                AppLog.logVerbose("SydalioHF entryValueForKey final value: " + result);
            }
            return result;
        }

        /**
         * Updates or creates a group entry with the provided name and version in the database.
         *
         * @param name The name of the group.
         * @param version The version of the group.
         */
        @Override
        public void putGroupVersion(String name, int version) {
            // Binds name to index 1 and version to index 2 of the statement prepared in
            // beginTransaction, so it needs an open transaction; INSERT OR REPLACE keeps one row
            // per group name.
            this.log("ALDBSqlite.createOrUpdateGroup( '" + name + "', " + version + " )");

            if(this.database == null) {
                AppLog.logError("Error 147 - Database not open (createOrUpdateGroup).");
                return;
            }
            if(name == null) {
                AppLog.logError("Error 148 - Empty name (createOrUpdateGroup).");
                return;
            }
            this.insertGroupStatement.bindString(1, name);
            this.insertGroupStatement.bindLong(2, version);
            try {
                this.insertGroupStatement.execute();
            } catch(SQLiteException e) {
                AppLog.logError("Error 149 - Failed to add group. Error: %s", e.getLocalizedMessage());
            }
        }

        /**
         * A call while a database is already open is logged and changes nothing.
         * CREATE_IF_NECESSARY opens read-write and creates the file when absent;
         * NO_LOCALIZED_COLLATORS skips Android's locale collator setup. On failure database stays
         * null.
         */
        public void open(boolean readOnly) {
            this.log("ALDBSqlite.open( " + (readOnly ? "true )" : "false )"));
            if(this.database != null) {
                AppLog.logError("Error 155 - Database already open!");
                return;
            }

            try {
                this.database = SQLiteDatabase.openDatabase(this.path, null, (readOnly ? SQLiteDatabase.OPEN_READONLY : SQLiteDatabase.CREATE_IF_NECESSARY) | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch(SQLiteException e) {
                AppLog.logError("Error 156 - Failed to open/create database. Error: %s", e.getLocalizedMessage(), e);
                this.database = null;
            }

            if(this.database == null) {
                AppLog.logError("Error 157 - Database not open (open).");
            }
        }

        /**
         * The prefix is the file name between the last '/' and the last '.', so
         * ".../abc/de.sqlite" logs as "de - ...".
         */
        public void log(String message){
            if(this.debugEnabled)
                AppLog.logDebug(this.path.substring(this.path.lastIndexOf('/') + 1, this.path.lastIndexOf('.')) + " - " + message);
        }
    }

    /***
     * Parses the server response. Processes app data, language data, and group data
     * from the server response, including version information and entries for each language.
     *
     * @param serverResponse reader positioned at the server response containing the app data
     * @return true if the parsing was successful, false otherwise
     */
    public boolean parseServerResponse(JsonReader serverResponse) throws IOException {
        // Streams the response field by field. "__v" must come before any other recognized
        // top-level field. The settings fields are applied only when that version is greater than
        // settingsVersion, while "data" is parsed either way and decides per group. The reader is
        // closed in every case.
        AppLog.logVerbose("parsing Server response...");
        ArrayList<String> newActiveLanguages = new ArrayList<String>();

        // Counts the entries written across all groups, used only for logging.
        long entryCount = 0;
        if (serverResponse == null) {
            AppLog.logVerbose("Empty Response");
            return false;
        }
        try {
            boolean versionRead = false;
            boolean dataRead = false;
            serverResponse.beginObject();

            boolean baseLanguageRead = false;
            while (serverResponse.hasNext()) {
                String name = serverResponse.nextName();

                if (name.equals("__v")) {
                    try {
                        int version = serverResponse.nextInt();
                        // Example: settingsVersion 5 and response version 6 sets it to 6 and
                        // applies the following fields; a response version of 5 leaves them
                        // untouched.
                        if (settingsVersion < version) {
                            settingsVersion = version;
                            dataRead = true;
                        }
                        versionRead = true;
                    }
                    catch (IOException e) {
                        AppLog.logError("Error 113 - Missing Version Info.", e);
                        return false;
                    }
                } else if (name.equals("baseLanguage")) {
                    // The thrown IOException reaches the outer handler, which logs and returns
                    // false.
                    if(!versionRead)
                        throw new IOException("Trying to parse app data/fields without reading version!");

                    //no fields data
                    if(!dataRead){
                        serverResponse.skipValue();
                        continue;
                    }

                    try {
                        baseLanguage = serverResponse.nextString();
                        baseLanguageRead = true;
                    }
                    catch (IOException e) {
                        AppLog.logError("Error 114 - Missing Baselanguage.", e);
                        return false;
                    }
                } else if (name.equals("masterLanguage")) {
                    // Example: "masterLanguage":"en" followed by "baseLanguage":"de" ends with
                    // "de", because the baseLanguage branch does not check baseLanguageRead; the
                    // opposite order keeps "de" and skips "en".
                    if(!versionRead)
                        throw new IOException("Trying to parse app data/fields without reading version!");

                    // only used when no base language has been read
                    if(!dataRead || baseLanguageRead){
                        serverResponse.skipValue();
                        continue;
                    }

                    try {
                        baseLanguage = serverResponse.nextString();
                        baseLanguageRead = true;
                    }
                    catch (IOException e) {
                        AppLog.logError("Error 115 - Missing Baselanguage.", e);
                        return false;
                    }
                } else if (name.equals("collectMissingEnabled")) {
                    if(!versionRead)
                        throw new IOException("Trying to parse app data/fields without reading version!");

                    //no fields data
                    if(!dataRead){
                        serverResponse.skipValue();
                        continue;
                    }

                    try {
                        collectMissingEnabled = serverResponse.nextBoolean();
                    }
                    catch (IOException e) {
                        AppLog.logError("Error 116 - Missing collectMissingEnabled.", e);
                        return false;
                    }
                } else if (name.equals("draftModeEnabled")) {
                    if (!versionRead)
                        throw new IOException("Trying to parse app data/fields without reading version!");

                    //no fields data
                    if (!dataRead) {
                        serverResponse.skipValue();
                        continue;
                    }

                    try {
                        draftModeEnabled = serverResponse.nextBoolean();
                    } catch (IOException e) {
                        AppLog.logError("Error 117 - Missing draftModeEnabled.", e);
                        return false;
                    }
                } else if(name.equals("data")){
                    // There is no dataRead check here, so group contents are compared and written
                    // even when the top-level version is not newer.
                    if(!versionRead)
                        throw new IOException("Trying to parse app data/fields without reading version!");


                    AppLog.logVerbose("Parsing entry data...");
                    try {
                        //languages
                        serverResponse.beginObject();
                        while (serverResponse.hasNext()) {
                            String language = serverResponse.nextName();
                            AppLog.logVerbose("Parsing language: '%s'", language);
                            // Every language named here counts as active for the stale-file
                            // cleanup and gets a store, even when none of its groups needs
                            // writing.
                            newActiveLanguages.add(language);
                            // null comes back for a name that resolves outside appDirectory; once
                            // that language's entries are reached, synchronized on null throws and
                            // the generic handler returns false.
                            EntryStore database = getOrCreateDatabase(language, true);

                            //groups
                            serverResponse.beginObject();
                            while (serverResponse.hasNext()) {
                                String group = serverResponse.nextName();
                                AppLog.logVerbose("Parsing group: '%s'", group);
                                try {
                                    //entries
                                    serverResponse.beginObject();
                                    int groupVersion = -1, dbGroupVersion = -1;
                                    boolean groupVersionRead = false;
                                    // Each group must give "version" before "entries"; any other
                                    // field is skipped.
                                    while (serverResponse.hasNext()) {
                                        String fieldName = serverResponse.nextName();
                                        if (fieldName.equals("version")) {
                                            groupVersion = serverResponse.nextInt();
                                            // In draft mode dbGroupVersion stays -1, so every
                                            // group with version 0 or higher is rewritten.
                                            if (!TranslationManager.getInstance().isInDraftMode())
                                                dbGroupVersion = getGroupVersion(group, language);
                                            groupVersionRead = true;
                                        } else if (fieldName.equals("entries")) {
                                            if (!groupVersionRead) {
                                                throw new IOException("Trying to parse entries without reading groupVersion!");
                                            }

                                            //no update needed
                                            if (dbGroupVersion >= groupVersion) {
                                                serverResponse.skipValue();
                                                continue;
                                            }

                                            try {
                                                // Each group is written in its own transaction under
                                                // the store's lock, the same lock the lookup methods
                                                // take, so readers do not see a half-written group.
                                                // Groups committed before a later failure stay
                                                // written.
                                                synchronized (database) {
                                                    database.beginTransaction();
                                                    // The version is written in the same transaction as
                                                    // the entries, so a rolled-back group keeps its old
                                                    // version and is fetched again on the next response.
                                                    database.putGroupVersion(group, groupVersion);
                                                    serverResponse.beginObject();
                                                    while (serverResponse.hasNext()) {
                                                        String key = serverResponse.nextName();
                                                        String value = null;
                                                        String draft = null;
                                                        try {
                                                            serverResponse.beginObject();
                                                            while (serverResponse.hasNext()) {
                                                                String k = serverResponse.nextName();
                                                                // "v" is the value and "d" the draft; a missing one
                                                                // stays null and is stored as NULL.
                                                                if (k.equals("v")) {
                                                                    value = serverResponse.nextString();
                                                                } else if (k.equals("d")) {
                                                                    draft = serverResponse.nextString();
                                                                } else {
                                                                    serverResponse.skipValue();
                                                                }
                                                            }
                                                            serverResponse.endObject();
                                                            database.putEntry(key, value, draft);
                                                            entryCount++;
                                                        } catch (IOException e) {
                                                            AppLog.logError("Error 118 - Error parsing entry content. Error: %s", e, e);
                                                            // Returning here rolls the group's transaction back
                                                            // instead of committing it.
                                                            abortTransaction(database);
                                                            return false;
                                                        }
                                                    }
                                                    serverResponse.endObject();
                                                    database.commitTransaction();
                                                }
                                            } catch (IOException e) {
                                                AppLog.logError("Error 119 - Error parsing entries. Error: %s", e, e);
                                                abortTransaction(database);
                                                return false;
                                            } catch (Exception e) {
                                                AppLog.logError("Error 119a - Error parsing entries. Error: %s", e, e);
                                                abortTransaction(database);
                                                return false;
                                            }
                                            AppLog.logVerbose("Entries parsed so far: %s", entryCount);
                                        } else {
                                            serverResponse.skipValue();
                                        }
                                    }
                                    serverResponse.endObject();
                                } catch (IOException e) {
                                    AppLog.logError("Error 120 - Error parsing groups. Error: %s", e, e);
                                    return false;
                                }
                            }
                            serverResponse.endObject();
                        }
                        serverResponse.endObject();
                    } catch (IOException e) {
                        AppLog.logError("Error 121 - Error parsing languages. Error: %s", e, e);
                        return false;
                    }
                }  else {
                    serverResponse.skipValue();
                }
            }
            serverResponse.endObject();
            // The base language gets a store even when "data" carried nothing for it, so lookups
            // for it find a file.
            if(baseLanguageRead) {
                getOrCreateDatabase(this.baseLanguage, true);
            }
        } catch (IOException e) {
            AppLog.logError("Error 122 - Error parsing repsonse. Error: %s", e, e);
            return false;
        }finally {
            // Runs on success and on every early return, so the reader is always closed.
            AppLog.logVerbose("Entries parsed in total: %s", entryCount);
            serverResponse.close();
        }

        // Cleanup runs only after a complete parse; any store file whose language was not listed
        // in "data" is deleted, so a response without "data" removes every store file, the base
        // language's included.
        deleteStaleLanguages(newActiveLanguages);

        // languages only gains codes here; codes of deleted files were removed in
        // deleteStaleLanguages.
        File dir = new File(this.appDirectory);
        File[] files = dir.listFiles();
        for(File file : files){
            String fileName = file.getName();
            String langCode = fileName.substring(0, fileName.indexOf('.'));
            languages.add(langCode);
        }

        return true;
    }

    /**
     * Loads an  object containing application information,
     * and populates the internal cache with settings, languages, and entries corresponding to the app.
     *
     * @param json The JSON object containing application information to be loaded.
     * @return True if the application information was successfully loaded, false otherwise.
     */
    public boolean loadAppInfo(JSONObject json){
        // Applies the settings JSON: version, base language, both flags, then each language's
        // entries, all written under one group named "main" tagged with settingsVersion. Fields
        // are assigned one at a time, so a missing later field returns false with the earlier ones
        // already changed.
        if(json == null)
            return false;

        // An empty object counts as success and changes nothing.
        if(json.length() == 0) {
            AppLog.logVerbose("App Info up to date.");
            return true;
        }

        try{
            this.settingsVersion = json.getInt("__v");
        }
        catch(JSONException e){
            AppLog.logError("Error 123 - Missing Version Info.", e);
            return false;
        }

        try {
            this.baseLanguage = json.getString("baseLanguage");
        } catch (JSONException e){
            // "masterLanguage" is the fallback; when both are missing, the logged error is the one
            // for "baseLanguage".
            try {
                this.baseLanguage = json.getString("masterLanguage");
            } catch (JSONException f){
                AppLog.logError("Error 124 - Missing Baselanguage.", e);
                return false;
            }
        }

        try {
            this.collectMissingEnabled = json.getBoolean("collectMissingEnabled");
        } catch (JSONException e) {
            AppLog.logError("Error 125 - Missing collectMissingEnabled.", e);
            return false;
        }

        try {
            this.draftModeEnabled = json.getBoolean("draftModeEnabled");
        } catch (JSONException e) {
            AppLog.logError("Error 126 - Missing draftModeEnabled.", e);
            return false;
        }

        if(json.has("languages")){
            try {
                JSONArray languages = json.getJSONArray("languages");
                for(int i = 0; i < languages.length(); i++){
                    JSONObject language = languages.getJSONObject(i);
                    String name = language.getString("name");
                    // The array key is "entrys"; a language without a non-empty array gets no
                    // store here.
                    JSONArray entries = language.optJSONArray("entrys");
                    if(entries == null || entries.length() <= 0)
                        continue;

                    EntryStore database = getOrCreateDatabase(name, true);
                    // null comes back for a name that resolves outside appDirectory, and that
                    // language is skipped.
                    if(database == null)
                        continue;

                    synchronized (database) {
                        database.beginTransaction();

                        // A server group named "main" is later compared against this version in
                        // parseServerResponse.
                        database.putGroupVersion("main", this.settingsVersion);

                        for (int j = 0; j < entries.length(); j++) {
                            JSONObject entry = entries.getJSONObject(j);
                            String key = null, value = null, draft = null;

                            // A missing field stays null: a null key makes putEntry log and skip
                            // the entry, while a null value or draft is stored as NULL.
                            try {
                                key = entry.getString("key");
                            } catch (JSONException e) {
                            }

                            try {
                                value = entry.getString("value");
                            } catch (JSONException e) {
                            }

                            try {
                                draft = entry.getString("draft");
                            } catch (JSONException e) {
                            }

                            database.putEntry(key, value, draft);
                        }

                        database.commitTransaction();
                    }

                }
            } catch (JSONException e) {
                AppLog.logError("Error 127 - Error parsing languages. Error: %s", e.getLocalizedMessage(), e);
                return false;
            }
        }

        // Rebuilds languages from the store files after the writes, so it includes stores left
        // from earlier loads.
        File dir = new File(this.appDirectory);
        File[] files = dir.listFiles();
        for(File file : files){
            String fileName = file.getName();
            String langCode = fileName.substring(0, fileName.indexOf('.'));
            AppLog.logVerbose("setting up available languages : " + langCode);
            this.languages.add(langCode);
        }

        return true;
    }

    /**
     * Retrieves or creates a database instance for the specified key.
     *
     * If a database for the given key does not already exist and `createIfNotExists` is true,
     * a new database file will be created and associated with the key.
     *
     * @param key The identifier for the database.
     * @param createIfNotExists Whether to create the database if it does not already exist.
     * @return The {@link EntryStore} instance associated with the given key, or null if the database does not exist and `createIfNotExists` is false.
     */
    public EntryStore getOrCreateDatabase(String key, boolean createIfNotExists) {
        // The map is checked without the lock first, then again under the map's lock, so two
        // threads asking for the same new language create one store.
        EntryStore result = this.databases.get(key);
        if (result == null) {
            synchronized (this.databases) {
                result = this.databases.get(key);
                if (result == null) {
                    // Example: key "de" with appDirectory "/x/abc" gives "/x/abc/de.sqlite".
                    String dbName = String.format(this.databasePathFormat, key);
                    File tmp = new File(dbName);
                    // A key such as "../y" resolves to "/x/y.sqlite", outside the app directory,
                    // and is refused with null.
                    if (!isInsideAppDirectory(tmp)) {
                        AppLog.logError("Error 133 - Invalid database name: %s", key);
                        return null;
                    }
                    // The lookup methods pass false, so reading a language without a file returns
                    // null instead of creating an empty store.
                    if (!createIfNotExists && !tmp.exists())
                        return null;

                    // The store is cached even when its file failed to open; it then reports
                    // isClosed.
                    SqliteEntryStore store = new SqliteEntryStore(dbName);
                    this.databases.put(key, store);
                    result = store;
                }
            }
        }
        return result;
    }

    /**
     * Closing the statements and ending the transaction without setTransactionSuccessful discards
     * every write since beginTransaction. null and other EntryStore types are ignored.
     */
    private void abortTransaction(EntryStore store) {
        if (!(store instanceof SqliteEntryStore))
            return;
        SqliteEntryStore s = (SqliteEntryStore) store;
        try {
            if (s.insertEntryStatement != null) { s.insertEntryStatement.close(); s.insertEntryStatement = null; }
            if (s.insertGroupStatement != null) { s.insertGroupStatement.close(); s.insertGroupStatement = null; }
            if (s.database != null && s.database.inTransaction())
                s.database.endTransaction();
        } catch (Exception e) {
            AppLog.logError("Error 145 - Could not end transaction. Error: %s", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links; the appended separator keeps a sibling such
     * as "/x/abc2/de.sqlite" from passing for "/x/abc". An IOException counts as outside.
     */
    private boolean isInsideAppDirectory(File file) {
        try {
            String base = new File(String.valueOf(this.appDirectory)).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @param key The key associated with the entry to retrieve.
     * @param language The language whose database holds the entry.
     * @return The retrieved entry, or null if none exists.
     */
    public Entry getEntry(String key, String language){
        if(key == "mealSwap.error.chatText"){
            AppLog.logVerbose("SydalioHF, entryWithKey ALDatabase 742 lang: " + language);
        }

        // Lookups never create a store; a language without a file yields null.
        EntryStore database = getOrCreateDatabase(language, false);
        Entry result = null;
        if (database != null) {
            synchronized (database) {
                try {
                    result = database.getEntry(key);
                } catch (CorruptDatabaseException error) {
                    // On corruption the cache is wiped and reloaded and the lookup runs again on a
                    // new store from the cleared map; once resetCache refuses, the result stays
                    // null. The lock held during this is on the old store.
                    if (resetCache())
                        result = getEntry(key, language);
                }
            }
        }

        if(key == "mealSwap.error.chatText"){
            AppLog.logVerbose("SydalioHF, entryWithKey ALDatabase returning: " + result);
        }

        return result;
    }

    /**
     * @param group The group for which to retrieve the version.
     * @param lang The language associated with the group.
     * @return The version of the group or -1 if group does not exist.
     */
    public int getGroupVersion(String group, String lang){
        // Follows the same path as getEntry, giving -1 for a missing store or group or a refused
        // reset; parseServerResponse uses it to decide whether a group needs rewriting.
        EntryStore database = getOrCreateDatabase(lang, false);
        int result = -1;
        if (database != null) {
            synchronized (database) {
                try {
                    result = database.getGroupVersion(group);
                } catch (CorruptDatabaseException error) {
                    if (resetCache())
                        result = getGroupVersion(group, lang);
                }
            }
        }

        return result;
    }

    /**
     * Iterates through all databases and checks their integrity
     */
    public void checkAllIntegrity(){
        // Only logs each store's result; nothing is closed, reset or locked here.
        Set<Map.Entry<String, EntryStore>> entryStores = this.databases.entrySet();
        for(Map.Entry<String, EntryStore> entryStore:entryStores){
            entryStore.getValue().checkIntegrity();
        }
    }

    /**
     *
     * @param key The key for which the value is to be retrieved.
     * @param language The language whose database holds the key.
     * @return the value associated with the given key and language, or null if it is not found.
     */
    public String valueWithKey(String key, String language){
        if(key == "mealSwap.error.chatText"){
            AppLog.logVerbose("SydalioHF valueWithKey, key : "+key+", language : "+language);
        }

        // Returns null when the language has no store or the key has no row, and "" when the row
        // exists without a value.
        EntryStore database = getOrCreateDatabase(language, false);
        String result = null;

        if (database != null) {
            synchronized (database) {
                try {
                    result = database.getValue(key);
                } catch (CorruptDatabaseException error) {
                    if (resetCache())
                        result = valueWithKey(key, language);
                }

                }
            }

        if(key == "mealSwap.error.chatText"){
            AppLog.logVerbose("SydalioHF valueWithKey final value: "+result);
        }
        return result;
    }

    /**
     * Answers from the languages set, i.e. the store files seen at the last load or server parse,
     * not from the databases map.
     */
    public boolean hasLanguage(String language){
        return this.languages.contains(language);
    }
}
