package com.thread.TURBO.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.SparseArray;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydalio.android.Sydalio;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.thread.TURBO.R;
import com.thread.TURBO.model.ChartCard;
import com.thread.TURBO.model.DataPoint;
import com.thread.widget.graph.LineChartCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a selected graph as a landscape
 */
public class ChartZoomActivity extends PinCodeGateActivity {

    private List<DataPoint> dataPoints;
    private ChartCard chartCard;

    /**
     * @param graphType             Type of the graph
     * @param dataPoints            Points in the x and y axis
     * @param colorToHighLightGraph Color of the line and the circles
     * @return LineData where the points are added as a circle
     */
    private LineData createLineData(String graphType, List<DataPoint> dataPoints, @ColorInt int colorToHighLightGraph) {
        List<Entry> entries = new ArrayList<>();

        // The X value is the list index, not the date. The axis formatters map each index back to
        // a date.
        for (int i = 0; i < dataPoints.size(); i++) {
            entries.add(new Entry(i, dataPoints.get(i).yValue));
        }

        LineDataSet dataSet = new LineDataSet(entries, "");

        dataSet.setCircleColor(colorToHighLightGraph);
        dataSet.setCircleRadius(4f);
        dataSet.setDrawCircleHole(true);
        dataSet.setLineWidth(2f);
        dataSet.setDrawValues(false);
        dataSet.setColor(colorToHighLightGraph);
        dataSet.setValueTextColor(colorToHighLightGraph);
        dataSet.setDrawHighlightIndicators(false);
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // Survey graphs have a fixed scale and no fill. Other graphs get a gradient fill that
        // fades to white.
        if (!isSurveyType(graphType)) {
            int[] grad = {colorToHighLightGraph, ContextCompat.getColor(this, R.color.white)};
            GradientDrawable gradientDrawable =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, grad);
            //This is to set the opacity of the fill
            gradientDrawable.setAlpha(200);
            dataSet.setFillDrawable(gradientDrawable);
            dataSet.setDrawFilled(true);
        }
        return new LineData(dataSet);
    }

    /**
     * Method to check if the graph belongs to the survey type
     *
     * @param graphType     Type of the graph
     * @return true if type of graph is survey and false for other types
     */
    private boolean isSurveyType(String graphType) {
        return "survey".equalsIgnoreCase(graphType);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_chart_land);
        LineChartCard cardView = findViewById(R.id.cardView);

        // If there are no extras or no list, chartCard stays null and the code below throws. The
        // position must also be a valid index into graph_list.
        if (getIntent().getExtras() != null) {
            int position = getIntent().getExtras().getInt("position");
            ArrayList<ChartCard> extra_data =
                    getIntent().getExtras().getParcelableArrayList("graph_list");
            if (extra_data != null) {
                chartCard = extra_data.get(position);
                dataPoints = extra_data.get(position).getChartData();
            }
        }

        @ColorInt int colorToHighLightGraph = chartCard.getColor();

        cardView.setTitle(chartCard.getTitle());
        cardView.setTitleColor(colorToHighLightGraph);

        cardView.setExpandTintColor(colorToHighLightGraph);
        cardView.setSubTitle(chartCard.getSubTitle());
        if (dataPoints != null && !dataPoints.isEmpty()) {
            cardView.setData(createLineData(chartCard.getType(), dataPoints, colorToHighLightGraph));
            // This forces one label per point so that each index gets exactly one date.
            cardView.getChart().getXAxis().setLabelCount(dataPoints.size(), true);

            // With a single point there is no range to span, so the label is centred instead of
            // fixing the minimum and maximum.
            if (dataPoints.size() < 2) {
                //We are setting last and latest point in middle with only value available
                cardView.getChart().getXAxis().setCenterAxisLabels(true);
            } else {
                cardView.getChart().getXAxis().setAxisMaximum(dataPoints.size() - 1);
                cardView.getChart().getXAxis().setAxisMinimum(0f);
            }

            cardView.setValueFormatter(new DateAxisFormatter(dataPoints));

            if (isSurveyType(chartCard.getType())) {
                // The survey scale is taken from the first point only; every point is assumed to
                // share the same minimum and maximum.
                cardView.getChart().getAxisRight().setAxisMaximum(dataPoints.get(0).maxValue);
                cardView.getChart().getAxisRight().setAxisMinimum(dataPoints.get(0).minValue);
                cardView.getChart().getAxisRight().setValueFormatter(
                        new LabelAxisFormatter(dataPoints));
                cardView.getChart().getAxisRight().setDrawAxisLine(true);
                // Only the labels registered in LabelAxisFormatter, the scale ends, resolve to
                // text. Every other Y value shows an empty string.
                cardView.getChart().getAxisRight().setLabelCount(1, true);
                cardView.getChart().getAxisRight().setPosition(
                        YAxis.YAxisLabelPosition.INSIDE_CHART);
            }

        }

        // Close the activity on the expand action
        cardView.setExpandAction(this::finishActivity);
    }

    private void finishActivity(Object onExpand){
        finish();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Sydalio.wrap(base));
    }


    private class DateAxisFormatter implements IAxisValueFormatter {

        private List<DataPoint> dataPoints;

        /**
         * @param dataPoints    Points in the x and y axis
         */
        DateAxisFormatter(List<DataPoint> dataPoints) {
            this.dataPoints = dataPoints;
        }

        /**
         * @param value     Value of the axis
         * @param axis      AxisBase type
         * @return  Formatted M/d date
         */
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The float value is truncated to an index, and the modulo keeps it in range. For
            // example, 5 points and a value of 6.0 show the date of point 1.
            return (String) DateFormat.format(
                    "M/d", dataPoints.get((int) value % dataPoints.size()).date);
        }
    }

    private class LabelAxisFormatter implements IAxisValueFormatter {

        private SparseArray<String> labels;

        /**
         * @param dataPoints    Points in the x and y axis
         */
        LabelAxisFormatter(List<DataPoint> dataPoints) {
            this.labels = new SparseArray<>();

            // A custom scale labels its ends with text. Any other scale shows the numbers, so a 0
            // to 10 scale shows "0" and "10".
            if (dataPoints.get(0).scaleType.equalsIgnoreCase("customScale")) {
                this.labels.put(dataPoints.get(0).minValue, dataPoints.get(0).minLabel);
                this.labels.put(dataPoints.get(0).maxValue, dataPoints.get(0).maxLabel);
            } else {
                this.labels.put(dataPoints.get(0).minValue, "" + dataPoints.get(0).minValue);
                this.labels.put(dataPoints.get(0).maxValue, "" + dataPoints.get(0).maxValue);
            }
        }

        /**
         * @param value     Value of the axis
         * @param axis      AxisBase type
         * @return  Formatted value based on the Axis and the value
         */
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String label = labels.get((int) value);
            if (label == null) {
                label = "";
            }
            return label;
        }
    }
}
