package org.talberia.backbone;

import android.content.Context;

import org.talberia.backbone.storage.database.AppDatabase;
import org.talberia.backbone.storage.file.EncryptionProvider;
import org.talberia.backbone.storage.file.FileAccess;
import org.talberia.backbone.storage.file.PinCodeConfig;
import org.talberia.backbone.storage.file.StorageAccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The gate to the participant's stored data: it asks for the PIN code when one is set and the
 * data is locked, and hands the unlocked key to the file store and the database.
 */
public class StorageAccess {

    private static final StorageAccess instance = new StorageAccess();

    private final List<StorageAccessListener> listeners = new ArrayList<>();

    private PinCodeConfig pinCodeConfig;

    private EncryptionProvider encryptionProvider;

    private FileAccess fileAccess;

    private AppDatabase appDatabase;

    private StorageAccess() {
    }

    public static StorageAccess getInstance() {
        return instance;
    }

    /**
     * Must run before any other call; until then the collaborators are null.
     */
    public void init(PinCodeConfig pinCodeConfig, EncryptionProvider encryptionProvider,
                     FileAccess fileAccess, AppDatabase appDatabase) {
        this.pinCodeConfig = pinCodeConfig;
        this.encryptionProvider = encryptionProvider;
        this.fileAccess = fileAccess;
        this.appDatabase = appDatabase;
    }

    public PinCodeConfig getPinCodeConfig() {
        return pinCodeConfig;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }


    public boolean hasPinCode(Context context) {
        return encryptionProvider.hasPinCode(context);
    }

    /**
     * Tells the registered listeners whether the data is ready or the PIN code must be entered.
     */
    public void requestStorageAccess(Context context) {
        try {
            if (encryptionProvider.needsAuth(context, pinCodeConfig)) {
                // Listeners are walked over a copy, so one may register or unregister from within
                // its callback.
                for (StorageAccessListener listener : new ArrayList<>(listeners)) {
                    listener.onDataAuth();
                }
                // Returns without unlocking. The data stays locked until authenticate or
                // createPinCode runs.
                return;
            }
            if (!encryptionProvider.isStarted()) {
                encryptionProvider.startWithoutPin(context);
            }
            // unlock runs inside the try, so a failure here reports onDataFailed instead of
            // onDataReady.
            unlock();
        } catch (RuntimeException e) {
            for (StorageAccessListener listener : new ArrayList<>(listeners)) {
                listener.onDataFailed();
            }
            return;
        }
        // This is outside the try: an exception thrown by a ready listener propagates instead of
        // being reported as onDataFailed.
        for (StorageAccessListener listener : new ArrayList<>(listeners)) {
            listener.onDataReady();
        }
    }

    /**
     * Unlocks the data with the PIN code; throws when the PIN code is wrong.
     */
    public void authenticate(Context context, String pin) {
        // A wrong PIN throws here, before the access time is logged or the stores receive the key.
        encryptionProvider.startWithPin(context, pin);
        encryptionProvider.logAccessTime();
        unlock();
    }

    public void createPinCode(Context context, String pin) {
        encryptionProvider.createPinCode(context, pin);
        encryptionProvider.logAccessTime();
        unlock();
    }

    /**
     * Removes the PIN code with the key it locked, and the data encrypted with that key.
     */
    public void removePinCode(Context context) {
        encryptionProvider.removePinCode(context);
        fileAccess.clearData(context);
        appDatabase.clear();
    }

    /**
     * Notes when the app was last in use; the auto-lock time counts from here.
     */
    public void logAccessTime() {
        encryptionProvider.logAccessTime();
    }

    public void register(StorageAccessListener listener) {
        // Registering the same listener twice has no effect, so it is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(StorageAccessListener listener) {
        listeners.remove(listener);
    }

    private void unlock() {
        fileAccess.setEncryptionProvider(encryptionProvider);
        appDatabase.setEncryptionKey(encryptionProvider.getDatabaseKey());
    }
}
