/*
 * Three overlay kinds; ordinals run 0 to 2 in declaration order.
 */
package com.thread.TURBO.dashboard;

public enum DashboardOverlayConsumer$OverlayType {
    OVERALL_PROGRESS,
    TODAYS_ACTIVITY,
    MILESTONE
}
