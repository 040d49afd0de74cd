package com.thread.TURBO.model;

/**
 * Skin meter measurement event posted on the event bus, named by what happened ("onMeasureStart").
 */
public class GpSkinMeasurement {

    private final String event;

    /**
     * Immutable, so every subscriber to one post reads the same event name.
     */
    public GpSkinMeasurement(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
