package callbacks;

/**
 * Receives the result of a background task.
 */
public interface TaskCallback<T> {

    /**
     * Delivers the task's result; each task chooses the result type T.
     */
    void onResult(T result);
}
