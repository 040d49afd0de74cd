package app.study;

import android.content.Context;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.login.CreateUserNameTask;
import com.thread.TURBO.login.SignInTask;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.task.DocumentsTask;
import com.thread.TURBO.task.MultipleConsentTask;
import com.thread.TURBO.task.SignUpTask;
import com.thread.TURBO.task.ValidicTask;
import com.thread.TURBO.ui.cognito.ChangeEmailTask;
import com.thread.TURBO.ui.cognito.EmailVerificationTask;

import java.util.HashMap;
import java.util.Map;

import org.talberia.backbone.task.Task;

import provider.Localizer;

/**
 * Holds the app's fixed tasks under their "TaskProvider.*" keys; consent tasks are added by
 * MultipleConsentTask.createConsentTasks.
 */
public class TaskRegistry implements Localizer {

    /**
     * One task per key. Registering an existing key replaces the earlier task.
     */
    private final Map<String, Task> tasks = new HashMap<>();

    public TaskRegistry(Context context) {
        register("TaskProvider.TASK_ID_SIGN_UP", new SignUpTask(context));
        register("TaskProvider.TASK_ID_SIGN_IN", new SignInTask(context));
        register("TaskProvider.TASK_ID_DOCUMENTS", new DocumentsTask("TaskProvider.TASK_ID_DOCUMENTS"));
        register("TaskProvider.TASK_ID_EMAIL", new ChangeEmailTask("TaskProvider.TASK_ID_EMAIL"));
        register("TaskProvider.TASK_VERIFICATION_EMAIL", new EmailVerificationTask(context));
        register("TaskProvider.TASK_ID_VALIDIC", new ValidicTask(context));
        register("TaskProvider.TASK_ID_CREATE_USER_NAME", new CreateUserNameTask(context));
        // A study with consent and no cohorts has one consent, asked for again on a 412 (SessionReceivers)
        StudyModel study = (StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(context);
        // The consent task is registered only when consent is on and no cohort is downloaded.
        // Otherwise getTask returns null for TASK_ID_CONSENT.
        if (study.isConsentEnabled() && !MainApp.storageManager.getResourceManager().isCohortDownloaded(context)) {
            register("TaskProvider.TASK_ID_CONSENT", MultipleConsentTask.createConsentTask(context, "TaskProvider.TASK_ID_CONSENT"));
        }
    }

    public void register(String id, Task task) {
        tasks.put(id, task);
    }

    @Override
    public Task getTask(String id) {
        // Null for any id that was never registered.
        return tasks.get(id);
    }
}
