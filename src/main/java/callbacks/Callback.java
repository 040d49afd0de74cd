package callbacks;

/**
 * Receives the result of one of the SDK's background jobs.
 */
public interface Callback<T> {

    /**
     * Delivers the finished job's result; each job chooses the type T.
     */
    void onResult(T result);
}
