/*
 * Callback that receives the exception which made an operation fail.
 */
package app.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
