/*
 * One log destination: the dispatcher calls isLoggable first and calls log only when it returns
 * true.
 */
package logging;

public interface LogTree {
    void log(int priority, String tag, String message);
    boolean isLoggable(int priority, String tag);
}
