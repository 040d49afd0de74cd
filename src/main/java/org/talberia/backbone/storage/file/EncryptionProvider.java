package org.talberia.backbone.storage.file;

import android.content.Context;

/**
 * Holds the key that the stored data is encrypted with, locked by the participant's PIN code once
 * one is set.
 */
public abstract class EncryptionProvider {

    /**
     * 0 until logAccessTime is first called; needsAuth skips the timeout check while it is 0.
     */
    private long lastAccessTime;

    public abstract boolean hasPinCode(Context context);

    /**
     * Locks the data key with a new PIN code.
     */
    public abstract void createPinCode(Context context, String pin);

    /**
     * Unlocks the data key with the PIN code; throws when the PIN code is wrong.
     */
    public abstract void startWithPin(Context context, String pin);

    /**
     * Loads the data key when no PIN code locks it, creating it the first time.
     */
    public abstract void startWithoutPin(Context context);

    public abstract boolean isStarted();

    /**
     * Forgets the key; the data encrypted with it can no longer be read.
     */
    public abstract void removePinCode(Context context);

    public abstract byte[] encrypt(byte[] data);

    public abstract byte[] decrypt(byte[] data);

    /**
     * The passphrase of the encrypted database, made from the data key.
     */
    public abstract String getDatabaseKey();

    /**
     * Drops the unlocked key; the PIN code is asked again.
     */
    protected abstract void lock();

    /**
     * Whether the PIN code must be entered: one is set and the key is locked or the app was away
     * longer than the auto-lock time.
     */
    public boolean needsAuth(Context context, PinCodeConfig config) {
        if (!hasPinCode(context)) {
            return false;
        }
        // Both times are in milliseconds. Example: auto-lock 300000, last access at 1000, now
        // 301001: 300001 > 300000, so the key is locked.
        if (isStarted() && lastAccessTime > 0
                && System.currentTimeMillis() - lastAccessTime > config.getPinAutoLockTime()) {
            lock();
        }
        // True when the key was never unlocked or was just locked above.
        return !isStarted();
    }

    public void logAccessTime() {
        lastAccessTime = System.currentTimeMillis();
    }
}
