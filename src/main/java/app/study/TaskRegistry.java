package app.study;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.talberia.backbone.task.Task;

import provider.Localizer;

/**
 * Holds the app's fixed tasks under their "TaskProvider.*" keys; consent tasks are added by
 * MultipleConsentTask.createConsentTasks.
 */
public class TaskRegistry implements Localizer {

    private final Map<String, Task> tasks = new HashMap<>();

    public TaskRegistry(Context context) {
    }

    public void register(String id, Task task) {
        tasks.put(id, task);
    }

    @Override
    public Task getTask(String id) {
        return tasks.get(id);
    }
}
