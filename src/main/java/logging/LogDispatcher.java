/*
 * Contract for the dispatcher behind LogManager: it registers trees, clears them and routes one
 * log call.
 */
package logging;

public interface LogDispatcher {
    void log(int priority, String tag, String message, Throwable throwable);
    void clear();
    void addTree(LogTree tree);
}
