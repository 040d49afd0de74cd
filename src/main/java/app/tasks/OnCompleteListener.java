/*
 * Callback handed the finished Play services Task carrying a TResult.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
