package report;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.thread.TURBO.datasync.DataSyncWorkManager;

import java.util.List;

import sync.DataSync;

/**
 * Reports the participant's pending data to the server: queues the data-sync workers (task
 * schedules, then task results, and the adherence counts); they run once a network is available.
 */
public class ReportHelper {
    private final Context context;

    public ReportHelper(Context context) {
        // Keeps the application context, so a long-held helper keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public void refresh() {
        DataSyncWorkManager manager = DataSyncWorkManager.Companion.getInstance(context);
        manager.enqueueAllSync();
        manager.enqueueAdherenceSync();
    }

    /**
     * Queues the task schedule and result uploads and tells the callback once they have all
     * finished (while owner is alive).
     */
    public void startSync(LifecycleOwner owner, DataSync.SyncCallback callback) {
        // The returned unique work name is the name the observation below follows.
        String name = DataSyncWorkManager.Companion.getInstance(context).enqueueAllSync();
        // The LiveData stops delivering once owner is destroyed, so the callback may then never
        // run.
        WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(name).observe(owner, infos -> onSyncProgress(infos, callback));
    }

    private static void onSyncProgress(List<WorkInfo> infos, DataSync.SyncCallback callback) {
        boolean success = true;
        for (WorkInfo info : infos) {
            // While any worker is unfinished, wait for the next update. An empty list reports
            // success.
            if (!info.getState().isFinished()) {
                return;
            }
            // A failed or cancelled worker makes the whole sync report failure.
            success &= info.getState() == WorkInfo.State.SUCCEEDED;
        }
        callback.onSyncComplete(success, success ? null : "Data sync failed");
    }
}
