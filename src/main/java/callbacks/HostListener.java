package callbacks;

/**
 * The activity hosting the activities list: asked to refresh the telehealth visit status.
 */
public interface HostListener {

    /**
     * Called by the activities list when the telehealth visit status should be fetched again.
     */
    void fetchTeleHealthStatus();
}
