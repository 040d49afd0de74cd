// Stand-in for CameraX's ImageAnalysis (androidx.camera:camera-core, not served): hands the camera's
// preview frames (NV21) to an Analyzer on its executor, dropping frames while one is still open.
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.Image;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;
    private Camera camera;
    private final AtomicBoolean busy = new AtomicBoolean(false);

    private ImageAnalysis(int targetRotation) {
        super(targetRotation);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    public void attach(Camera camera, int lensFacing) {
        this.camera = camera;
        camera.setPreviewCallback((data, cam) -> {
            if (analyzer == null || data == null || !busy.compareAndSet(false, true)) {
                return;
            }
            Camera.Size size = cam.getParameters().getPreviewSize();
            // The rotation is the target rotation times 90 whatever the sensor's orientation,
            // unlike CameraX, which also counts the sensor in.
            FrameProxy frame = new FrameProxy(data, size.width, size.height, getTargetRotation() * 90);
            executor.execute(() -> analyzer.analyze(frame));
        });
    }

    @Override
    public void detach() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera = null;
        }
    }

    private final class FrameProxy implements ImageProxy {
        private final FrameImage image;
        private final int rotationDegrees;

        FrameProxy(byte[] nv21, int width, int height, int rotationDegrees) {
            this.image = new FrameImage(nv21, width, height);
            this.rotationDegrees = rotationDegrees;
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public ImageInfo getImageInfo() {
            return () -> rotationDegrees;
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }

        @Override
        public int getHeight() {
            return image.getHeight();
        }

        @Override
        public void close() {
            busy.set(false);
        }
    }

    /** An NV21 frame as a media Image: plane 0 is the luminance, plane 1 the interleaved chroma. */
    private static final class FrameImage extends Image {
        private final byte[] data;
        private final int width;
        private final int height;

        FrameImage(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        @Override
        public int getFormat() {
            return ImageFormat.NV21;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[] {
                    plane(ByteBuffer.wrap(data, 0, width * height).slice(), 1),
                    plane(ByteBuffer.wrap(data, width * height, data.length - width * height).slice(), 2)
            };
        }

        private Plane plane(ByteBuffer buffer, int pixelStride) {
            return new Plane() {
                @Override
                public int getRowStride() {
                    return width;
                }

                @Override
                public int getPixelStride() {
                    return pixelStride;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer.duplicate();
                }
            };
        }

        @Override
        public void close() {
        }
    }

    public static final class Builder {
        private int targetRotation;

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetRotation);
        }
    }
}
