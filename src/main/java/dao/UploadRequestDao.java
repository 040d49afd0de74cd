package dao;

import com.thread.TURBO.data.db.entity.UploadRequest;
import io.reactivex.Single;
import java.util.List;

/**
 * Room data-access object for the upload_request table (implemented by UploadRequestDaoImpl).
 */
public interface UploadRequestDao {
    void clear();

    /**
     * Fails with EmptyResultSetException when no row has this id.
     */
    Single<UploadRequest> get(int id);

    Single<Long> insertRequest(UploadRequest request);

    Single<List<UploadRequest>> loadAll();

    /**
     * Blocking version of loadAll.
     */
    List<UploadRequest> loadAllRequests();

    void delete(UploadRequest request);

    void delete(int id);

    void insert(List<UploadRequest> requests);

    void update(UploadRequest request);
}
