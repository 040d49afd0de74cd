package org.talberia.backbone.storage.file;

/**
 * Told by {@link org.talberia.backbone.StorageAccess} whether the stored data can be used.
 */
public interface StorageAccessListener {

    /**
     * The data is unlocked and can be read.
     */
    void onDataReady();

    /**
     * The data could not be unlocked.
     */
    void onDataFailed();

    /**
     * The participant must enter the PIN code before the data can be read.
     */
    void onDataAuth();
}
