/*
 * Wraps an inflated horizontal layout holding a SeekBar, a row of dot dividers and min/max value
 * texts, and configures them for callers. setIntervals sets the SeekBar range and, when intervals
 * are given, fills the dividers row once and pads its first and last dots. The other public
 * methods recolor the SeekBar, show or hide the dividers row, or set the end texts. Child views
 * are looked up by id on first use and cached in fields, so every getter relies on the inflation
 * done in the constructor.
 */
package org.talberia.backbone.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydalio.android.Sydalio;

import org.talberia.backbone.R;

public class THHorizontalScaleView extends RelativeLayout {

    private final int LEFT_PADDING = 0;
    private final int RIGHT_PADDING = 0;
    private SeekBar mSeekBar;
    private TextView mProgressTV;
    private LinearLayout intervalsLayout;
    private int result = 0;

    public THHorizontalScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true makes this view the parent of the layout's children,
        // which is what lets the getters find them with findViewById.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rsb_th_scale_view_horizontal, this, true);
        // Touches that arrive while another window covers this view are dropped.
        setFilterTouchesWhenObscured(true);
    }

    public void setIntervals(int intervals, int points) {

        // With intervals 5 the SeekBar gets max 4, so the thumb stops at 0 through 4, and five
        // dots are drawn. setMax has to run before displayIntervals because that method reads
        // getMax for the weight sum. Without intervals, points 3 gives max 2 and no dots; with
        // neither, the range is left as it was.
        if (intervals > 0) {
            getSeekBar().setMax(intervals - 1);
            displayIntervals(intervals);
            // Both calls need at least one dot in the row. setPadding replaces all four sides, so
            // with a single dot the right-padding call overwrites the left one.
            alignLeftPadding(LEFT_PADDING, 0);
            alignRightPadding(RIGHT_PADDING, getIntervalsLayout().getChildCount() - 1);
        } else if (points > 1) {
            getSeekBar().setMax(points - 1);
        }
    }

    public void setLabels(int labels){
        // labels 4 gives max 3, which is four thumb positions.
        getSeekBar().setMax(labels -1);
    }

    public LinearLayout getIntervalsLayout() {

        if(intervalsLayout == null){
            intervalsLayout = (LinearLayout) findViewById(R.id.dividers);
        }

        return intervalsLayout;
    }

    public SeekBar getSeekBar() {

        if(mSeekBar == null)
            mSeekBar = (SeekBar) findViewById(R.id.seekbar);

        return mSeekBar;
    }

    public TextView getProgressText() {

        if(mProgressTV == null)
            mProgressTV = (TextView) findViewById(R.id.progressTV);

        return mProgressTV;
    }

    public void initMinMaxValues(String min, String max) {
        TextView minValue = findViewById(R.id.minValueTV);
        TextView maxValue = findViewById(R.id.maxValueTV);

        // String.valueOf turns a null argument into the text "null" rather than failing.
        Sydalio.setText(minValue,  String.valueOf(min));
        Sydalio.setText(maxValue,  String.valueOf(max));
    }

    private void alignDividerToRightOfPrevious(TextView textView){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every dot makes the row share its width equally among them.
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Casts the child at index to TextView, so index must point at an existing dot.
     */
    public void alignLeftPadding(int adjustment, int index){
        ((TextView) getIntervalsLayout().getChildAt(index)).setPadding(adjustment, 0, 0, 0);
    }

    public void alignRightPadding(int adjustment, int index){
        ((TextView) getIntervalsLayout().getChildAt(index)).setPadding(0, 0, adjustment, 0);
    }

    /**
     * Adds one divider per interval, only if none have been added yet.
     */
    private void displayIntervals(int intervals) {


        // Dots are added only into an empty row, so a later call with a different count keeps the
        // first set of dots while the SeekBar max still changes.
        if (getIntervalsLayout().getChildCount() == 0) {

            getIntervalsLayout().setWeightSum(getSeekBar().getMax());

            /**
             * A divider is made up of a TextView showing a dot,
             * laid out with equal weight in the dividers layout.
             */
            for (int j = 0; j < intervals; j++) {
                TextView textView = new TextView(getContext());
                Sydalio.setTextFromResource(textView, R.string.rsb_dot);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.rsb_tick_mark_color));
                textView.setTextSize(10);
                textView.setGravity(Gravity.CENTER_VERTICAL);

                textView.setId(j);
                alignDividerToRightOfPrevious(textView);

                getIntervalsLayout().addView(textView);
            }
        }
    }

    public void setSeekBarThumbColor(int color) {
        // SRC_IN paints the drawable's shape in the given color while keeping its alpha.
        getSeekBar().getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setSeekBarProgressColor(int color) {
        getSeekBar().getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void showDividers (){
        getIntervalsLayout().setVisibility(VISIBLE);
    }

    public void hideDividers (){
        // INVISIBLE, unlike GONE, keeps the row's space in the layout.
        getIntervalsLayout().setVisibility(INVISIBLE);
    }

    private int getSeekBarThumbWidth() {
        return getResources().getDimensionPixelOffset(R.dimen.rsb_seekbar_thumb_width);
    }
}
