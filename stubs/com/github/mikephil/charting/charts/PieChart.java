// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only): the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

/** A ring with a hole; the card around it shows the numbers. */
public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private PieData data;
    private boolean drawEntryLabels = true;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadius = 50f;
    private int centerTextColor;
    private float centerTextSize;
    private Typeface centerTextTypeface;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawEntryLabels(boolean enabled) { this.drawEntryLabels = enabled; }
    public void setTouchEnabled(boolean enabled) { setClickable(enabled); }
    public void setHoleColor(int color) { this.holeColor = color; }
    public void setHoleRadius(float percent) { this.holeRadius = percent; }
    public Legend getLegend() { return legend; }
    public void setDescription(Description description) { this.description = description; }
    public void setCenterTextColor(int color) { this.centerTextColor = color; }
    public void setCenterTextSize(float sizeDp) { this.centerTextSize = sizeDp; }
    public void setCenterTextTypeface(Typeface typeface) { this.centerTextTypeface = typeface; }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /**
     * Draws a plain grey ring whatever the data; the real chart draws one slice per entry, with
     * labels and centre text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFCCCCCC);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
    }
}
