/*
 * A single callback that receives a priority, a tag and a finished message.
 */
package logging;

public interface LogWriter {
    void log(int priority, String tag, String message);
}
