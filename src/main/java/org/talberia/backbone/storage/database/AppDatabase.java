package org.talberia.backbone.storage.database;

import org.talberia.backbone.result.TaskResult;

/**
 * The participant's saved task results, kept encrypted.
 */
public interface AppDatabase {

    /**
     * Called once the data key is unlocked, with the passphrase the database is encrypted with.
     */
    void setEncryptionKey(String key);

    /**
     * DatabaseHelper throws IllegalStateException here until setEncryptionKey has been called.
     */
    void saveTaskResult(TaskResult taskResult);

    void clear();
}
