package sync;

/**
 * Told when a translation sync has finished, and whether it succeeded.
 */
public interface SyncCallback {

    /**
     * Unlike DataSync.SyncCallback, a failure comes with no message.
     */
    void onComplete(boolean success);
}
