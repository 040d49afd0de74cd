/*
 * Shows a card that holds a title, a finish label, two percentage labels and a pie chart, all
 * inflated from one layout. Each constructor runs initializeRoot and then initializeViews.
 * initializeRoot reads styled attributes into fields, and initializeViews looks up the child views
 * and applies those fields to them, so reversing the order would apply field defaults. Chart data
 * and percentage text are supplied later through setters that forward to the chart or to the text
 * views. A tap near the title's right end opens an information dialog that can't be cancelled.
 */
package com.thread.widget.graph;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import com.sydalio.android.Sydalio;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.thread.TURBO.R;
import com.thread.TURBO.model.ChartCard;

import java.text.NumberFormat;

public class ProgressChartCard extends CardView {

    private PieChart                chart;
    private TextView                titleView;
    private TextView                finishView;
    private TextView                completionPercentageView;
    private TextView                remainingPercentageView;

    private NumberFormat            percentFormat;

    private String                  titleText;
    private int                     titleColor;
    private float                   titleTextSize;
    private String                  titleFontFamily;

    private String                  finishText;
    private int                     finishColor;

    private int                     centerTextColor;
    private float                   centerTextSize;
    private String                  centerFontFamily;

    public ProgressChartCard(Context context) {
        super(context);

        initializeRoot(null, R.attr.progressChartCardStyle);
        initializeViews();
    }

    public void setChartData(ChartCard chartCard) {

    }

    /**
     * Returning true for every event makes the title consume the whole gesture; if ACTION_DOWN
     * were not consumed, the ACTION_UP checked here would never arrive.
     */
    private boolean onTitleTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // Only an ACTION_UP at or past the title's right padding edge opens the dialog; the
            // touch X and the edge are both relative to the title view.
            if(event.getX() >= (titleView.getWidth() - titleView.getTotalPaddingRight())) {
                // For example, with a width of 300 and total right padding of 48 (which includes
                // any end drawable), a release at x of 252 or more opens the dialog.
                showDialog();
            }
        }

        return true;
    }

    /**
     * Static helper called by the positive button's lambda; the which argument is ignored.
     */
    private static void dismissDialog( DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        Sydalio.setDialogMessage(builder, Sydalio.getStringForView(getResources(), R.string.dialog_message_adhrence));
        Sydalio.setPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.done), (dialog, which) -> { dismissDialog( dialog, which);});

        AlertDialog dialog = builder.create();
        // Because the dialog can't be cancelled, back and outside taps are ignored, and only the
        // Done button closes it.
        dialog.setCancelable(false);

        dialog.show();
    }

    private void initializeRoot(AttributeSet attrs, @AttrRes int defStyleAttr) {

        LayoutInflater.from(getContext()).inflate(R.layout.view_chart_progress,this,true);

        percentFormat = NumberFormat.getInstance();
        percentFormat.setMinimumFractionDigits(0);
        percentFormat.setMaximumFractionDigits(2);

        // attrs is null when the one-argument constructor is used, so the theme attribute and the
        // default style supply every value.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressChartCard, defStyleAttr, R.style.Widget_Backbone_Chart_Progress );

        int resId = a.getResourceId(9, -1);
        // Uses the same -1 sentinel as the other text attributes: a literal string is read
        // directly, and a reference is resolved through the resources.
        titleText = resId == -1 ? Sydalio.getString(a.getString(9), "") : Sydalio.getStringForView(a.getResources(), resId);
        titleColor = a.getColor(10, 0);
        titleTextSize = a.getDimension(11, 0);
        resId = a.getResourceId(12, -1);
        // When the font attribute is a resource reference, its entry name rather than its contents
        // becomes the family string that is later passed to Typeface.create.
        titleFontFamily = Sydalio.getString(resId == -1 ? a.getString(12) : a.getResources().getResourceEntryName(resId), "");

        resId = a.getResourceId(4, -1);
        finishText = resId == -1 ? Sydalio.getString(a.getString(4), "") : Sydalio.getStringForView(a.getResources(), resId);
        finishColor = a.getColor(5, 0);

        a.getColor(6, 0);
        a.getColor(8, 0);
        a.getColor(7, 0);

        resId = a.getResourceId(1, -1);
        Sydalio.getString(resId == -1 ? a.getString(1) : a.getResources().getResourceEntryName(resId), "");

        centerTextColor = a.getColor(0, 0);

        // getDimension returns pixels, and dividing by density converts the value to dp, which is
        // the unit the pie chart's center text size takes; for example, 32px at density 2 gives
        // 16.
        final float textSizeInDp = a.getDimension(2, 0) / getResources().getDisplayMetrics().density;
        centerTextSize = textSizeInDp;

        resId = a.getResourceId(3, -1);
        centerFontFamily = Sydalio.getString(resId == -1 ? a.getString(3) : a.getResources().getResourceEntryName(resId), "");

        a.recycle();
    }

    private void initializeViews() {
        titleView = findViewById(R.id.view_chart_progress_title);
        completionPercentageView = findViewById(R.id.completionPercentage);
        remainingPercentageView = findViewById(R.id.remainingPercentage);

        Sydalio.setText(titleView, titleText);
        titleView.setTextColor(titleColor);
        // The title size is kept in pixels from getDimension, so the pixel unit stops it from
        // being scaled a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setTypeface(Typeface.create(titleFontFamily, Typeface.NORMAL));
        titleView.setOnTouchListener((view, event) -> onTitleTouch(view, event));

        finishView = findViewById(R.id.view_chart_progress_finish);
        Sydalio.setText(finishView, finishText);
        finishView.setTextColor(finishColor);

        //update chart
        chart = findViewById(R.id.view_chart_progress_chart);

        chart.setDrawEntryLabels(false);

        // With touch disabled, the chart can't be rotated and its slices can't be highlighted.
        chart.setTouchEnabled( false );
        // A hole color of 0 is transparent, so the card background shows through the center.
        chart.setHoleColor(0);

        // The hole radius is a percentage of the chart radius, so 90 leaves a ring of 10 percent.
        chart.setHoleRadius(90);

        //disable user observable legend
        chart.getLegend().setEnabled(false);
        // An empty description text hides the chart's default description label.
        final Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        //center text
        chart.setCenterTextColor( centerTextColor );
        chart.setCenterTextSize( centerTextSize );
        chart.setCenterTextTypeface(Typeface.create(centerFontFamily, Typeface.NORMAL));

        // Touches are dropped while another window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    /**
     * Exposes the chart so that callers can configure it beyond the defaults set in
     * initializeViews.
     */
    public PieChart getChart() {
        return chart;
    }

    public void setData(PieData pieData) {
        chart.setData(pieData);
    }

    public void setPercentageRemaining( String value ) {
        Sydalio.setText(this.remainingPercentageView, value);
    }

    public void setPercentageText( String value ) {
        Sydalio.setText(this.completionPercentageView, value);
    }

    public void setTitle(@StringRes int titleRes) {
        // Resolves the string resource and then delegates to the String overload.
        setTitle(Sydalio.getStringForView(getContext(), titleRes));
    }

    public void setTitle(String title) {
        Sydalio.setText(this.titleView, title);
    }

    public ProgressChartCard(Context context, @Nullable AttributeSet attrs) {
        // Only attrs go to CardView here, and progressChartCardStyle is used only when this class
        // reads its own attributes.
        super(context, attrs);

        initializeRoot(attrs, R.attr.progressChartCardStyle);
        initializeViews();
    }

    public ProgressChartCard(Context context, @Nullable AttributeSet attrs, int defStyle ){
        super(context, attrs, defStyle);

        initializeRoot(attrs, defStyle);
        initializeViews();
    }
}
