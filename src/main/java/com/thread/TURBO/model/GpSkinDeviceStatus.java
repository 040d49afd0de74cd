package com.thread.TURBO.model;

/**
 * Skin meter status posted on the event bus; 2 means a measurement was invalid and is retried.
 */
public class GpSkinDeviceStatus {

    private final int status;

    /**
     * Immutable, so every subscriber to one post reads the same status.
     */
    public GpSkinDeviceStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
