package app.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import logging.LogTags;
import logging.Logger;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.talberia.backbone.storage.file.KeystoreEncryptionHelper;

/**
 * Holds a generated key in EncryptedSharedPreferences protected by an AES256-GCM master key.
 */
public class SecureKeyStore {
    private SharedPreferences prefs;
    private final Context context;

    public SecureKeyStore(Context context) {
        this.context = context;
        SharedPreferences stored = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        boolean hadKeyset = !stored.getAll().isEmpty();
        MasterKey masterKey = null;

        // If the master key is made but the stored file can't be read with it (a restored backup, a
        // reset keystore), the key in it is lost: the file is cleared and made once more, and
        // getOrCreateKey then makes a new key as on a first launch. If the master key itself fails,
        // the error is only logged and prefs stays null.
        try {
            // Create or retrieve the MasterKey
            masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            // Initialize EncryptedSharedPreferences
            prefs = EncryptedSharedPreferences.create(
                    context,
                    getPrefsName(),  // File name
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            Logger.d(LogTags.DATABASE, "DBCryptor: %s", e.getMessage());
            if (masterKey != null && hadKeyset && stored.edit().clear().commit()) {
                prefs = new SecureKeyStore(context).prefs;
            }
        }
    }

    /**
     * Uses the third dot-separated segment of the package name as the file name, so "a.b.c" gives
     * "c"; fewer than three segments fall back to the fixed name.
     */
    private String getPrefsName() {
        try {
            // Split the package name and get the third part
            return context.getPackageName().split("\\.")[2];
        } catch (Exception e) {
            // Log the exception for debugging
            e.printStackTrace();
            // If an exception occurs, return a default value
            return "com.turbo.prefs";
        }
    }


    public char[] getOrCreateKey() {
        String key;

        // On first launch a new key always replaces any stored one.
        if (this.prefs.getBoolean("is_first_launch", true)) {
            key = KeystoreEncryptionHelper.generateSecureRandomPin();
            this.prefs.edit().putString("encrypted_key", key).apply();
            this.prefs.edit().putBoolean("is_first_launch", false).apply();
        } else {
            key = this.prefs.getString("encrypted_key", null);
            // If the key is missing or empty, a new one is generated and stored, so the caller
            // never receives null.
            if (TextUtils.isEmpty(key)) {
                key = KeystoreEncryptionHelper.generateSecureRandomPin();
                this.prefs.edit().putString("encrypted_key", key).apply();
            }
        }

        return key.toCharArray();
    }
}
