package adherence.dao;

import com.thread.TURBO.data.db.entity.TaskAdherence;
import io.reactivex.Completable;
import io.reactivex.Single;
import java.util.List;

/**
 * Room data-access object for the task_adherence table (implemented by TaskAdherenceDaoImpl).
 */
public interface TaskAdherenceDao {
    Completable insertAsync(TaskAdherence adherence);

    Completable updateAsync(TaskAdherence adherence);

    void delete(TaskAdherence adherence);

    void clear();

    Completable insert(List<? extends TaskAdherence> taskAdherences);

    Completable updateAll(List<? extends TaskAdherence> taskAdherences);

    /**
     * Despite the name, this is a Single: one value or an error, and it does not follow later
     * changes.
     */
    Single<TaskAdherence> observeByTaskId(String taskId);

    Single<List<TaskAdherence>> loadAll();

    List<TaskAdherence> getAll();

    /**
     * Both counts are plain ints that are returned on the calling thread.
     */
    int getTotalScheduledCount();

    int getTotalCompletedCount();
}
