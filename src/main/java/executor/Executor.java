/*
 * Runs a Task that makes a value and returns that value to the caller.
 */
package executor;

public interface Executor {
    <T> T execute(Task<T> task);

    interface Task<T> {
        T call();
    }
}
