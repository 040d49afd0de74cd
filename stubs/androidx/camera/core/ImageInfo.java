// Stand-in for CameraX's ImageInfo (androidx.camera:camera-core, not served).
package androidx.camera.core;

public interface ImageInfo {
    /**
     * This gives only the rotation, while CameraX's ImageInfo also gives the timestamp.
     */
    int getRotationDegrees();
}
