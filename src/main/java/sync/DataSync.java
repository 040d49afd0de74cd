package sync;

/**
 * The answer to a request to send the participant's pending data to the server (see
 * report.ReportHelper.startSync).
 */
public final class DataSync {

    /**
     * Not instantiable; it only holds the callback type.
     */
    private DataSync() {
    }

    public interface SyncCallback {
        /** success is false when an upload failed; message then says why. */
        void onSyncComplete(boolean success, String message);
    }
}
