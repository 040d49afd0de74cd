// Stand-in for CameraX's ImageCapture (androidx.camera:camera-core, not served): takes a picture with
// the bound camera (android.hardware.Camera, which Robolectric shadows) and writes its JPEG bytes to
// the output file.
package androidx.camera.core;

import android.hardware.Camera;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class Metadata {
        private boolean reversedHorizontal;

        public boolean isReversedHorizontal() {
            return reversedHorizontal;
        }

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    public static final class OutputFileOptions {
        private final File file;
        private final Metadata metadata;

        OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        public static final class Builder {
            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(File file) {
                this.file = file;
            }

            public Builder setMetadata(Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file, metadata);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    private Camera camera;

    private ImageCapture(int targetRotation) {
        super(targetRotation);
    }

    @Override
    public void attach(Camera camera, int lensFacing) {
        this.camera = camera;
    }

    @Override
    public void detach() {
        camera = null;
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        if (camera == null) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException("Not bound to a valid Camera", null)));
            return;
        }
        // The metadata's horizontal flip and the target rotation are ignored, so the JPEG is
        // written as the camera gives it, unlike CameraX.
        camera.takePicture(null, null, (jpeg, cam) -> {
            try (FileOutputStream out = new FileOutputStream(options.file)) {
                out.write(jpeg);
                executor.execute(() -> callback.onImageSaved(new OutputFileResults(Uri.fromFile(options.file))));
            } catch (IOException e) {
                executor.execute(() -> callback.onError(new ImageCaptureException("Failed to write image", e)));
            }
            cam.startPreview();
        });
    }

    public static final class Builder {
        private int targetRotation;

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(targetRotation);
        }
    }
}
