/*
 * Process-wide singleton whose two scheduling methods take task, service, notification and user
 * details but do nothing with them, so calling either has no effect.
 */
package app.wake;

import android.content.Context;

import java.util.List;

@Deprecated
public class TaskScheduler {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static TaskScheduler instance = new TaskScheduler();

    public static TaskScheduler getInstance() {
        return instance;
    }

    public void schedule(Context context,
                         String tag,
                         int option,
                         String taskDataJson,
                         String serviceTag,
                         String serviceName,
                         int notificationId,
                         List<String> users) {
        // No-op.
    }

    /**
     * Same as schedule, with an added delay in seconds; it ignores all arguments too.
     */
    public void scheduleDelayed(Context context,
                                String tag,
                                int option,
                                String taskDataJson,
                                String serviceTag,
                                String serviceName,
                                int notificationId,
                                List<String> users,
                                long delaySeconds) {
        // No-op.
    }
}
