/*
 * Supplies a token directly or as a Task, and registers listeners.
 */
package app.auth;

import com.google.android.gms.tasks.Task;

public interface TokenSource {
  String getToken();

  Task<String> requestToken();

  void addListener(TokenListener paramTokenListener);

  interface TokenListener {}
}
