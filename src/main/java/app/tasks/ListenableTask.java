/*
 * Abstract task whose completion can be checked and which accepts listeners.
 */
package app.tasks;

public abstract class ListenableTask {

    public abstract boolean isComplete();
    public abstract ListenableTask addListener(TaskListener listener);
}
