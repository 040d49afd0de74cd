package app.tasks;

/**
 * What ListenableTask.addListener is handed; nothing calls a member of it.
 */
public interface TaskListener {
}
