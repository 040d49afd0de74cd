/*
 * Keeps at most one pending launch per work id. schedule cancels any runnable already held for
 * that id, then posts a new one that launches the work after a delay, and unschedule cancels and
 * forgets the id. The map is not synchronized, so calls are expected from one thread. A runnable
 * that has fired stays in the map until the next schedule or unschedule for its id.
 */
package work.delay;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkTracker {
    private final RunnableScheduler handler;
    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    final WorkLauncher workLauncher;

    private final Map<String, Runnable> scheduledRunnables;

    public DelayedWorkTracker(WorkLauncher workLauncher, RunnableScheduler handler) {
        this.workLauncher = workLauncher;
        this.handler = handler;
        this.scheduledRunnables = new HashMap();
    }

    public void schedule(final WorkSpec workSpec) {
        // Removing before cancelling ensures a rescheduled id never launches twice from an earlier
        // runnable.
        Runnable runnable = this.scheduledRunnables.remove(workSpec.id);
        if (runnable != null) {
            this.handler.cancel(runnable);
        }
        Runnable current = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(DelayedWorkTracker.TAG, String.format("Scheduling work %s", new Object[]{workSpec.id}));
                DelayedWorkTracker.this.workLauncher.launch(workSpec);
            }
        };
        this.scheduledRunnables.put(workSpec.id, current);
        // The delay is the next run time minus the current time; a run due at 10000 ms with the
        // clock at 7000 ms gives 3000 ms.
        this.handler.scheduleWithDelay(workSpec.calculateNextRunTime() - System.currentTimeMillis(), current);
    }

    public void unschedule(String workSpecId) {
        Runnable remove = this.scheduledRunnables.remove(workSpecId);
        if (remove != null) {
            this.handler.cancel(remove);
        }
    }
}
