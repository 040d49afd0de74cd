// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only): the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Draws each data set as a line through its points, with circles on the points and x-axis labels. */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null data draws nothing here; the real chart writes its no-data text instead.
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float textSize = 12 * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + textSize;
        float top = getPaddingTop() + textSize;
        float width = getWidth() - getPaddingRight() - textSize - left;
        float height = getHeight() - getPaddingBottom() - 2 * textSize - top;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        xMin = xAxis.getAxisMinimum(xMin);
        xMax = xAxis.getAxisMaximum(xMax);
        for (LineDataSet set : data.getDataSets()) {
            YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
            // Both axes take their range from all sets here; the real chart ranges each axis only
            // over the sets bound to it.
            float setYMin = axis.getAxisMinimum(yMin);
            float setYMax = axis.getAxisMaximum(yMax);
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float x = left + scale(entries.get(i).getX(), xMin, xMax) * width;
                float y = top + height - scale(entries.get(i).getY(), setYMin, setYMax) * height;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius(), paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth());
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setColor(0xFF000000);
        int labels = Math.max(1, xAxis.getLabelCount());
        for (int i = 0; i < labels; i++) {
            float value = labels == 1 ? xMin : xMin + (xMax - xMin) * i / (labels - 1);
            float x = left + scale(value, xMin, xMax) * width;
            canvas.drawText(xAxis.getFormattedLabel(value), x, top + height + 1.5f * textSize, paint);
        }
    }

    private static float scale(float value, float min, float max) {
        return max > min ? (value - min) / (max - min) : 0.5f;
    }
}
