// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, not served): opens
// the android.hardware.Camera (which Robolectric shadows) facing the selected way, binds the use cases
// to it and releases it on unbindAll or when the lifecycle owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;
import android.hardware.Camera;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private Camera camera;
    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (camera == null) {
            // The camera opens at once and stays open until ON_DESTROY, unlike CameraX, which
            // follows the owner's started and stopped states.
            camera = Camera.open(findCamera(selector.getLensFacing()));
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    unbindAll();
                }
            });
        }
        for (UseCase useCase : useCases) {
            // A later bind keeps the first camera and ignores this selector's lens facing.
            useCase.attach(camera, selector.getLensFacing());
        }
        bound.addAll(Arrays.asList(useCases));
        camera.startPreview();
    }

    public void unbindAll() {
        for (UseCase useCase : bound) {
            useCase.detach();
        }
        bound.clear();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static int findCamera(int lensFacing) {
        int facing = lensFacing == CameraSelector.LENS_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        throw new IllegalArgumentException("No available camera can be found");
    }
}
