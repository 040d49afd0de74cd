// Stand-in for AVLoadingIndicatorView (com.wang.avi:library, not served): a busy indicator view that
// keeps the name of the indicator style it was given and draws a ring of dots.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private String indicatorName;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(String indicatorName) {
        this.indicatorName = indicatorName;
        invalidate();
    }

    public String getIndicatorName() {
        return indicatorName;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.7f;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2 * i / 8;
            paint.setAlpha(255 * (i + 1) / 8);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
                    radius / 6, paint);
        }
    }
}
