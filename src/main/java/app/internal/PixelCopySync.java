/*
 * Makes PixelCopy blocking: copy sends the request with its callback on a shared background
 * thread, then waits on this object until onPixelCopyFinished stores the result and notifies.
 */
package app.internal;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;

public class PixelCopySync implements PixelCopy.OnPixelCopyFinishedListener {
    public int result = -1;
    public synchronized int copy(SurfaceView surfaceView, Bitmap bitmap) {
        PixelCopy.request(surfaceView, bitmap, this, handler);
        return awaitResult();
    }

    public static Handler handler;
    static {
        HandlerThread thread = new HandlerThread("ALPixelCopySyncHelper");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public synchronized void onPixelCopyFinished(int result) {
        this.result = result;
        notify();
    }

    private int awaitResult() {
        try {
            // wait releases the monitor so the callback can enter; on timeout, the previous result
            // is returned, which is -1 initially.
            wait(500);
        } catch (InterruptedException e) {
            throw new AssertionError("ALPixelCopySync request didn't complete within 500ms");
        }
        return result;
    }
}
