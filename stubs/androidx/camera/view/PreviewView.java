// Stand-in for CameraX's PreviewView (androidx.camera:camera-view, not served): a SurfaceView that the
// bound camera draws its preview on.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

import java.io.IOException;

public class PreviewView extends FrameLayout {

    private final SurfaceView surfaceView;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return new Preview.SurfaceProvider() {
            @Override
            public void attachCamera(Camera camera) {
                try {
                    camera.setPreviewDisplay(surfaceView.getHolder());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void detachCamera() {
            }
        };
    }

    /** The preview as shown, or null before the view has been laid out. */
    public Bitmap getBitmap() {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // This draws the view hierarchy, not the camera frames a SurfaceView shows, unlike
        // CameraX's getBitmap.
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
