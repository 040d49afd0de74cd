/*
 * Callback carrying a row position and whether that row now plays.
 */
package com.thread.TURBO.ui.layout.videoCapture;

public interface PlaybackListener {

    void onPlayStateChanged(int position, boolean isPlaying);

}
