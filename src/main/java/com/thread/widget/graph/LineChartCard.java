package com.thread.widget.graph;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.thread.TURBO.R;

import rx.functions.Action1;

/**
 * Card around a line chart: a title, a subtitle, the chart and an expand button.
 */
public class LineChartCard extends CardView {
    private final TextView titleView;
    private final TextView subTitleView;
    private final ImageView expandView;
    private final LineChart chart;

    public LineChartCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into the card itself; the layout must contain all four ids below, or the fields
        // are null.
        LayoutInflater.from(context).inflate(R.layout.view_chart_line, this, true);
        titleView = findViewById(R.id.view_chart_line_title);
        subTitleView = findViewById(R.id.view_chart_line_subtitle);
        expandView = findViewById(R.id.view_chart_line_expand);
        chart = findViewById(R.id.view_chart_line_chart);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setExpandTintColor(int color) {
        expandView.setImageTintList(ColorStateList.valueOf(color));
    }

    public void setExpandAction(Action1<Object> action) {
        // The action is handed the expand view that was clicked.
        expandView.setOnClickListener(v -> action.call(v));
    }

    public void setData(LineData data) {
        chart.setData(data);
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        // The formatter applies to X-axis labels only.
        chart.getXAxis().setValueFormatter(formatter);
    }

    /**
     * Exposed for chart settings not covered by this card.
     */
    public LineChart getChart() {
        return chart;
    }
}
