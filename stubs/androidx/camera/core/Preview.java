// Stand-in for CameraX's Preview (androidx.camera:camera-core, not served): shows the camera's frames
// on the surface that a PreviewView provides.
package androidx.camera.core;

import android.hardware.Camera;

public final class Preview extends UseCase {

    /** Gives the camera a surface to draw its preview on (the stand-in's PreviewView). */
    public interface SurfaceProvider {
        /**
         * CameraX's SurfaceProvider has only onSurfaceRequested, and these two methods are this
         * stub's own.
         */
        void attachCamera(Camera camera);

        void detachCamera();
    }

    private SurfaceProvider surfaceProvider;
    private Camera camera;

    private Preview(int targetRotation) {
        super(targetRotation);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (camera != null && surfaceProvider != null) {
            surfaceProvider.attachCamera(camera);
        }
    }

    @Override
    public void attach(Camera camera, int lensFacing) {
        this.camera = camera;
        if (surfaceProvider != null) {
            surfaceProvider.attachCamera(camera);
        }
    }

    @Override
    public void detach() {
        if (surfaceProvider != null) {
            surfaceProvider.detachCamera();
        }
        camera = null;
    }

    public static final class Builder {
        private int targetRotation;

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public Preview build() {
            return new Preview(targetRotation);
        }
    }
}
