package com.sydalio.android;

/**
 * Takes over screen capture when a host (for example a cross-platform plugin) sets
 * TranslationManager.pendingCapture; otherwise the SDK captures the views itself.
 */
public interface ScreenCaptureHook {

    /**
     * Performs the capture in the SDK's place and reports through the given listener.
     */
    void capture(Listener listener);

    interface Listener {
    }
}
