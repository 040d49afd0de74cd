// Stand-in for CameraX's ImageProxy (androidx.camera:camera-core, not served): one camera frame.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {

    /**
     * This interface lacks CameraX's getFormat, getPlanes and crop rectangle.
     */
    Image getImage();

    ImageInfo getImageInfo();

    int getWidth();

    int getHeight();

    @Override
    void close();
}
