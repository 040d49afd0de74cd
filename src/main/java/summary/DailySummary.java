package summary;

import com.thread.TURBO.dailysummary.CompletionSummary;

import java.util.HashMap;

/**
 * The cached daily summary: each survey's completion times, by survey id.
 */
public class DailySummary {

    /**
     * Keyed by survey id; an empty map means no cached completions.
     */
    public HashMap<String, CompletionSummary> summaries = new HashMap<>();
}
