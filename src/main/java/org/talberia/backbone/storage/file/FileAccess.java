package org.talberia.backbone.storage.file;

import android.content.Context;

/**
 * Stores data files of the participant.
 */
public abstract class FileAccess {

    /**
     * Called once the data key is unlocked, with the provider that encrypts the files.
     */
    public abstract void setEncryptionProvider(EncryptionProvider encryptionProvider);

    /**
     * SimpleFileAccess throws IllegalStateException on writes and reads until
     * setEncryptionProvider has been called.
     */
    public abstract void writeData(Context context, String path, byte[] data);

    public abstract byte[] readData(Context context, String path);

    public abstract void clearData(Context context);
}
