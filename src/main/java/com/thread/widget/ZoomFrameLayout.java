package com.thread.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose content can be pinch-zoomed once handleTouch has turned zooming on.
 */
public class ZoomFrameLayout extends FrameLayout {

    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ZoomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Repeated calls keep the first detector and the context it was made with.
     */
    public void handleTouch(Context context) {
        if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The scale stays within 1..4, e.g. 3.5 times a factor of 1.5 gives 5.25, cut
                    // to 4.
                    scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f));
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Each child is scaled about its own pivot, by default its centre.
                        child.setScaleX(scale);
                        child.setScaleY(scale);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        // Once zooming is on, every touch goes to the detector and its result is returned instead
        // of super's.
        return scaleDetector.onTouchEvent(event);
    }
}
