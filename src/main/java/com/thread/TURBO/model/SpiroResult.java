package com.thread.TURBO.model;

/**
 * A spirometer test result as SpiroReading JSON, posted on the event bus.
 */
public class SpiroResult {

    /**
     * Kept as the raw JSON string; the event carries no parsed form of the reading.
     */
    private final String result;

    public SpiroResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
