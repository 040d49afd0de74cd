package org.talberia.backbone;

import android.content.Context;

import org.talberia.backbone.result.TaskResult;

/**
 * Keeps the participant's task adherence in step with the server.
 */
public interface Adherence {

    /**
     * DataProvider declares these same three calls with the same signatures.
     */
    void getAdherence(Context context);

    void postAdherence(Context context);

    void uploadTaskAdherence(Context context, TaskResult taskResult);
}
