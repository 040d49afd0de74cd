package org.talberia.backbone.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.talberia.backbone.ui.callbacks.SignatureCallbacks;

import java.util.ArrayList;

/**
 * A pad the participant signs on with a finger. The strokes survive a state save as their points.
 */
public class SignatureView extends View {

    private static final String KEY_SUPER = "super";

    private static final String KEY_POINTS = "points";

    /**
     * x, y pairs; a stroke starts after a NaN pair.
     */
    private ArrayList<Float> points = new ArrayList<>();

    private final Path path = new Path();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private SignatureCallbacks callbacks;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is 4 dp, converted to pixels for the screen density.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setCallbacks(SignatureCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean isSignatureDrawn() {
        return !points.isEmpty();
    }

    public void clearSignature() {
        points.clear();
        rebuildPath();
        invalidate();
        if (callbacks != null) {
            callbacks.onSignatureCleared();
        }
    }

    public Bitmap createSignatureBitmap() {
        // Bitmap.createBitmap throws on a zero width or height. A view that has not been laid out
        // still yields a 1×1 white bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Draws the same path as onDraw, on white, so the image matches the screen.
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Fires only for the first stroke after a clear or on a fresh pad, not for every
                // stroke.
                if (points.isEmpty() && callbacks != null) {
                    callbacks.onSignatureStarted();
                }
                // A NaN pair marks the start of a new stroke for rebuildPath.
                points.add(Float.NaN);
                points.add(Float.NaN);
                addPoint(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                addPoint(event.getX(), event.getY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(KEY_SUPER, super.onSaveInstanceState());
        // Bundle stores a float[], not a list. NaN markers survive the copy.
        float[] values = new float[points.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = points.get(i);
        }
        state.putFloatArray(KEY_POINTS, values);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The superclass state is restored from its own key before the points are read.
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER));
            points = new ArrayList<>();
            float[] values = bundle.getFloatArray(KEY_POINTS);
            if (values != null) {
                for (float value : values) {
                    points.add(value);
                }
            }
            // A restored pad does not call onSignatureStarted.
            rebuildPath();
            invalidate();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private void addPoint(float x, float y) {
        points.add(x);
        points.add(y);
        // The whole path is rebuilt from every point on each added point.
        rebuildPath();
        invalidate();
    }

    private void rebuildPath() {
        path.reset();
        boolean newStroke = true;
        // Steps through x, y pairs. An unpaired trailing value is ignored.
        for (int i = 0; i + 1 < points.size(); i += 2) {
            float x = points.get(i);
            float y = points.get(i + 1);
            if (Float.isNaN(x)) {
                newStroke = true;
            } else if (newStroke) {
                // The first point after a NaN pair starts a new stroke rather than joining the
                // last one.
                path.moveTo(x, y);
                newStroke = false;
            } else {
                path.lineTo(x, y);
            }
        }
    }
}
