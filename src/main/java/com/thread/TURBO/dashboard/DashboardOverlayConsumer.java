package com.thread.TURBO.dashboard;

/**
 * The dashboard's tooltip overlays.
 */
public interface DashboardOverlayConsumer {

    /**
     * Overlay kinds used by the dashboard consumer; the declaration order fixes each constant's
     * ordinal.
     */
    public enum OverlayType {
        /**
         * Adding or reordering constants shifts the ordinals, so new constants go at the end.
         */
        OVERALL_PROGRESS,
        TODAYS_ACTIVITY,
        MILESTONE
    }
}
