/*
 * Keeps a start time per tag and reports the milliseconds elapsed since it; calling start again
 * resets the tag.
 */
package app.analytics;

import java.util.HashMap;

public class DurationTracker {

    private HashMap<String, Long> startTimes;

    public DurationTracker() {
        startTimes = new HashMap<>();
    }

    public Long getElapsed(String tag) {
        if (startTimes.get(tag) == null) {
            return 0L;
        }

        return System.currentTimeMillis() - startTimes.get(tag);
    }

    public void start(String tag) {
        startTimes.put(tag, System.currentTimeMillis());
    }
}
