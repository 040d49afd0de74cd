// Stand-in for CameraX's UseCase (androidx.camera:camera-core, not served): a use of an open camera
// (android.hardware.Camera here, which Robolectric shadows), attached on bind and detached on unbind.
package androidx.camera.core;

import android.hardware.Camera;

public abstract class UseCase {

    private int targetRotation;

    UseCase(int targetRotation) {
        this.targetRotation = targetRotation;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    /** Called by the camera provider when the use case is bound to an open camera. */
    public abstract void attach(Camera camera, int lensFacing);

    /** Called by the camera provider before the camera is released. */
    public abstract void detach();
}
