/*
 * Persists known accounts, per-account sessions, the current session and the profile as JSON
 * strings in an encrypted SharedPreferences file. Accounts are stored as one serialized
 * AccountList under a single key. Sessions are stored as one JSON map from an identifier (mobile,
 * e-mail or user name) to a serialized AccountSession. Each change reads, modifies and rewrites
 * the whole value with apply(), with no locking. Reads give empty containers or null when nothing
 * is stored.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.thread.TURBO.accounts.model.Account;
import com.thread.TURBO.accounts.model.AccountList;
import com.thread.TURBO.accounts.model.AccountSession;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.utils.Util;

import logging.LogTags;
import logging.Logger;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AccountManager {
    /**
     * Key of the serialized AccountList.
     */
    private static final String ACCOUNTS_KEY = "toggle_accounts";
    /**
     * Key of the JSON map from identifier to serialized AccountSession.
     */
    private static final String SESSIONS_KEY = "multiple_accounts";
    /**
     * Key of the single current SessionInfo, kept apart from the per-account map.
     */
    private static final String SESSION_KEY = "session_data";
    private static final String PROFILE_KEY = "profile_data";
    private static final String ENCRYPTED_PREFERENCE = "thread_prefs";

    /**
     * Accounts without an email sort last.
     */
    private static int compareByEmail(Account account, Account account2) {
        // Natural String order is case-sensitive, so uppercase letters sort before lowercase; for
        // example, "Zed@x" comes before "amy@x".
        return Comparator.nullsLast(String::compareTo).compare(account.getEmail(), account2.getEmail());
    }

    private final Gson gson = new Gson();
    private SharedPreferences prefs;

    /**
     * If creating the encrypted store fails, the error is logged and an IllegalStateException is thrown.
     */
    public AccountManager(Context context) {
        try {
            // Creates or opens the encrypted file. MasterKey builds an AES-256-GCM key in the
            // Android keystore, preference keys are encrypted deterministically with SIV so
            // lookups by name still work, and values are encrypted with GCM.
            prefs = EncryptedSharedPreferences.create(
                    context,
                    ENCRYPTED_PREFERENCE,
                    new MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            Logger.d(LogTags.ERROR, "Account Manager: %s", e.getMessage());
            throw new IllegalStateException("Account Manager: encrypted preferences unavailable", e);
        }
    }

    private void removeAccount(String email, String username, String mobile) {
        AccountList loadAccounts = loadAccounts();
        // The entry to remove is found through AccountList.get using all three identifiers.
        loadAccounts.remove(loadAccounts.get(email, username, mobile));
        saveAccounts(loadAccounts);
    }

    private void removeSessions(String email, String username, String mobile) {
        Map<String, String> loadSessions = loadSessions();
        // Sessions may be keyed by mobile, e-mail or user name, so each non-blank identifier is
        // removed; the e-mail is removed without a blank check.
        if (!Util.isNullOrBlank(mobile)) {
            loadSessions.remove(mobile);
        }
        loadSessions.remove(email);
        if (!Util.isNullOrBlank(username)) {
            loadSessions.remove(username);
        }
        // The map is written back whole, replacing the stored JSON.
        saveSessions(serializeSessions(loadSessions));
    }

    private boolean isEmptyString(String text) {
        return TextUtils.isEmpty(text);
    }

    private Profile parseProfile(String json) {
        Profile profile = null;
        try {
            // A stored profile with malformed JSON is logged and gives null instead of throwing.
            profile = gson.fromJson(json, Profile.class);
        } catch (JsonSyntaxException e) {
            Logger.d("Exception is parsing profile data %s", e.getMessage());
        }

        return profile;
    }

    private Map<String, String> loadSessions() {
        // Missing or empty JSON gives a fresh empty map that callers can fill and save.
        return parseSessions(this.prefs.getString(SESSIONS_KEY, null));
    }

    private void saveAccounts(AccountList accountList) {
        String json = gson.toJson(accountList);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following load sees the change.
        prefs.edit().putString(ACCOUNTS_KEY, json).apply();
    }

    private void saveSessions(String json) {
        this.prefs.edit().putString(SESSIONS_KEY, json).apply();
    }

    private Map<String, String> parseSessions(String json) {
        // Empty or missing JSON gives a new HashMap; otherwise Gson decodes the JSON into
        // HashMap<String,String> through the TypeToken.
        return isEmptyString(json) ?
                new HashMap() :
                (Map) this.gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
    }

    private String serializeSessions(Map<String, String> map) {
        return this.gson.toJson(map);
    }

    public void updateAccount(Account account) {
        AccountList loadAccounts = loadAccounts();
        // AccountList.update merges the account into the freshly loaded list, then the whole list
        // is saved.
        loadAccounts.update(account);
        saveAccounts(loadAccounts);
    }

    public void updateAccountWithCognito(Account account, String previousEmail) {
        AccountList loadAccounts = loadAccounts();
        // Same load, update and save cycle, with the previous e-mail passed on to AccountList.
        loadAccounts.updateWithCognito(account, previousEmail);
        saveAccounts(loadAccounts);
    }

    public AccountList loadAccounts() {
        // Missing or empty JSON gives a new, empty AccountList.
        String string = prefs.getString(ACCOUNTS_KEY, null);
        return isEmptyString(string) ?
                new AccountList() :
                gson.fromJson(string, AccountList.class);
    }

    public AccountSession getSessionByEmail(String email) {
        // saveSession keys by mobile when one is present, so a session saved with a mobile number
        // is found by getSessionByMobile, not here; a blank or unknown key gives null.
        String sessionJson = loadSessions().get(email);
        return !isEmptyString(sessionJson) ?
                gson.fromJson(sessionJson, AccountSession.class) :
                null;
    }

    public AccountSession getSessionByUsername(String username) {
        String sessionJson = loadSessions().get(username);
        return !isEmptyString(sessionJson) ?
                gson.fromJson(sessionJson, AccountSession.class) :
                null;
    }

    public AccountSession getSessionByMobile(String mobile) {
        String sessionJson = loadSessions().get(mobile);
        return !isEmptyString(sessionJson) ?
                gson.fromJson(sessionJson, AccountSession.class) :
                null;
    }

    public SessionInfo loadSessionInfo() {
        String string = prefs.getString(SESSION_KEY, null);
        // Null when no current session has been saved.
        return isEmptyString(string) ?
                null :
                gson.fromJson(string, SessionInfo.class);
    }

    public Account getLatestAccount() {
        AccountList loadAccounts = loadAccounts();
        // The newest account is the last list position (for example, index 2 of three), and its
        // identifiers are passed back through AccountList.get to fetch the stored entry.
        return !loadAccounts.isEmpty() ?
                loadAccounts.get(
                        loadAccounts.get(loadAccounts.size() - 1).getEmail(),
                        loadAccounts.get(loadAccounts.size() - 1).getUsername(),
                        loadAccounts.get(loadAccounts.size() - 1).getMobile()
                ) :
                null;
    }

    public Account getFirstAccountByEmail() {
        // AccountList is an ArrayList, so this freshly decoded copy can be sorted in place without
        // touching storage.
        ArrayList<Account> loadAccounts = loadAccounts();
        Collections.sort(loadAccounts, (account, account1) -> compareByEmail(account, account1));
        // After the sort, index 0 holds the alphabetically first e-mail; accounts with no e-mail
        // come after all accounts that have one.
        return loadAccounts.isEmpty() ?
                null :
                loadAccounts.get(0);
    }

    public Profile loadProfile() {
        String string = null;
        try {
            // Any exception while reading the key is logged and treated as having no profile.
            string = this.prefs.getString(PROFILE_KEY, null);
        } catch (Exception e) {
            Logger.d(LogTags.PROFILE, "Exception in load profile: %s", e);
        }

        return isEmptyString(string) ?
                null :
                parseProfile(string);
    }

    /**
     * True when the newest account signs in with a mobile number rather than an e-mail address.
     */
    public boolean isPhoneAccount() {
        Account account = getLatestAccount();
        // A null account or a blank mobile gives false.
        return account != null && !Util.isNullOrBlank(account.getMobile());
    }

    public boolean hasAccounts() {
        return loadAccounts().size() > 0;
    }

    public boolean hasMultipleAccounts() {
        return loadAccounts().size() > 1;
    }

    public void removeAccountEntry(String email, String username, String mobile) {
        // The account is removed first, then its sessions under each identifier; each step is
        // saved separately.
        removeAccount(email, username, mobile);
        removeSessions(email, username, mobile);
    }

    /**
     * Stores the account (signed in by e-mail, user name or mobile) as the newest one.
     */
    public void saveAccount(String email, String username, String mobile) {
        // Builds an Account with a null second constructor argument and sets the mobile
        // afterwards, then merges it through updateAccount.
        Account account = new Account(email, null, username);
        account.setMobile(mobile);
        updateAccount(account);
    }

    /**
     * The account stored before the newest one, or null with fewer than two accounts.
     */
    public Account getPreviousAccount() {
        AccountList accounts = loadAccounts();
        // For example, five accounts give index 3.
        return accounts.size() > 1 ? accounts.get(accounts.size() - 2) : null;
    }

    public void addAccount(Account account) {
        AccountList loadAccounts = loadAccounts();
        // Adds through AccountList.add and saves the whole list; any duplicate handling is up to
        // AccountList.
        loadAccounts.add(account);
        saveAccounts(loadAccounts);
    }

    public void saveSession(AccountSession accountSession) {
        String serializeSessionInfo = gson.toJson(accountSession);
        Map<String, String> loadSessions = loadSessions();
        // The session is keyed by mobile when that is non-blank, otherwise by e-mail. For example,
        // a session with a mobile and e-mail a@x is stored under the mobile only, and an older
        // entry under a@x is left as it was.
        if (!Util.isNullOrBlank(accountSession.getMobile())) {
            loadSessions.put(accountSession.getMobile(), serializeSessionInfo);
        } else {
            loadSessions.put(accountSession.getEmail(), serializeSessionInfo);
        }

        saveSessions(serializeSessions(loadSessions));
    }

    public void saveSessionInfo(SessionInfo sessionInfo) {
        String serializeSessionInfo = this.gson.toJson(sessionInfo);
        // Replaces the single current-session value, which is separate from the per-account map.
        this.prefs.edit().putString(SESSION_KEY, serializeSessionInfo).apply();
    }

    public void saveProfile(Profile profile) {
        // Gson writes a null profile as the text null, which parses back to null in loadProfile.
        String serializeProfile = this.gson.toJson(profile);
        this.prefs.edit().putString(PROFILE_KEY, serializeProfile).apply();
    }
}
