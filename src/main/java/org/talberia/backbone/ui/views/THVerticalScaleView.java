/*
 * Wraps an inflated vertical layout with a SeekBar, a column of dash dividers, an overlay of three
 * number labels, and min/max texts. setIntervals sets the SeekBar range from points and
 * intervalRange. When intervals are requested, it builds a fixed column of 100 dashes once and
 * places bold labels for the top, middle and bottom values in a FrameLayout beside it. Child views
 * are found by id on first use and cached, relying on the inflation done in the constructor. The
 * remaining methods set label and value texts, tint the SeekBar, and show or hide the dashes.
 */
package org.talberia.backbone.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydalio.android.Sydalio;

import org.talberia.backbone.R;

public class THVerticalScaleView extends RelativeLayout {

    private final int TOP_PADDING = 0;
    /**
     * Pixel padding that setIntervals gives to the bottom of the last dash; the first dash gets
     * TOP_PADDING on its top.
     */
    private final int BOTTOM_PADDING = 5;
    private SeekBar mSeekBar;
    public TextView mProgressTV;
    private LinearLayout intervalsLayout;
    private FrameLayout intervalsNumberLayout;


    public THVerticalScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rsb_th_scale_view_vertical_new, this, true);
        setFilterTouchesWhenObscured(true);
    }


    public LinearLayout getIntervalsLayout() {

        if (intervalsLayout == null) {
            intervalsLayout = (LinearLayout) findViewById(R.id.dividersVertical);
        }

        return intervalsLayout;
    }


    public FrameLayout getNumberIntervalsLayout() {

        if (intervalsNumberLayout == null) {
            intervalsNumberLayout = (FrameLayout) findViewById(R.id.dividersNumberVertical);
        }

        return intervalsNumberLayout;
    }

    public TextView getProgressText() {

        if (mProgressTV == null)
            mProgressTV = (TextView) findViewById(R.id.progressTV);

        return mProgressTV;
    }

    public SeekBar getSeekBar() {

        if (mSeekBar == null)
            mSeekBar = (SeekBar) findViewById(R.id.seekBarVertical);

        return mSeekBar;
    }


    /**
     * Null labels become empty text, and isHtml parses the labels as HTML before they are set.
     */
    public void initMinMaxLabel(String minLabel, String maxLabel, boolean isHtml) {
        TextView minLabelTV = findViewById(R.id.minLabelTV);
        TextView maxLabelTv = findViewById(R.id.maxLabelTV);

        Sydalio.setText(minLabelTV, minLabel != null ? (isHtml ? Html.fromHtml(minLabel) : minLabel) : "");
        Sydalio.setText(maxLabelTv, maxLabel != null ? (isHtml ? Html.fromHtml(maxLabel) : maxLabel) : "");
    }


    public void initMinMaxValues(String min, String max) {
        TextView minValue = findViewById(R.id.minValueTV);
        TextView maxvalue = findViewById(R.id.maxValueTV);

        Sydalio.setText(minValue, String.valueOf(min));
        Sydalio.setText(maxvalue, String.valueOf(max));
    }


    public void setIntervals(int intervals, int points, int intervalRange) {


        // The number layout shows points at the top and intervalRange at the bottom: points 10
        // with intervalRange 0 gives max 10 and labels 10, 5 and 0. The intervals count only
        // decides whether dashes are built, since the column always has 100. Without intervals,
        // points 3 gives max 2 and nothing is drawn.
        if (intervals > 0) {
            getSeekBar().setMax(points - intervalRange);
            displayIntervals(intervals, points, intervalRange);
            alignTopPadding(TOP_PADDING, 0);
            // The column always holds 100 dashes at this point, so index 99 exists.
            alignBottomPadding(BOTTOM_PADDING, getIntervalsLayout().getChildCount() - 1);
        } else if (points > 1) {
            getSeekBar().setMax(points - 1);
        }
    }


    public void setLabels(int labels) {
        getSeekBar().setMax(labels - 1);
    }


    public void alignBottomPadding(int adjustment, int index) {

        // No cast is needed here because setPadding is on View; it still replaces all four sides.
        getIntervalsLayout().getChildAt(index).setPadding(0, 0, 0, adjustment);
    }


    public void alignTopPadding(int adjustment, int index) {

        getIntervalsLayout().getChildAt(index).setPadding(0, adjustment, 0, 0);
    }


    /**
     * Adds 100 dash dividers, only if none have been added yet.
     */
    private void displayIntervals(int intervals, int points, int rang) {

        // Only an empty column is filled, so a later call with other points or range keeps the
        // first labels while the SeekBar max changes.
        if (getIntervalsLayout().getChildCount() == 0) {


            // Each of the 100 dashes has weight 1, so each takes an equal hundredth share of the
            // spare length.
            getIntervalsLayout().setWeightSum(100);

            /**
             * A divider is made up of a TextView showing a small dash.
             * Dividers 0, 49 and 99 are hidden and get a number label
             * (points, middle value, rang) in the number layout instead.
             */
            for (int j = 0; j < 100; j++) {
                TextView textView = new TextView(getContext());

                // Positions 0, 49 and 99 stand for the top, middle and bottom of the scale.
                if (49 == j || j == 0 || j == 99) {
                    TextView textViewForNumber = new TextView(getContext());
                    textViewForNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    // The middle value uses integer division, so points 10 and rang 5 give 7, not
                    // 7.5.
                    Sydalio.setText(textViewForNumber, Sydalio.getStringForView(getContext(), R.string.rsb_dash_large) + " "+ (j == 99 ? rang : (j == 49 ? String.valueOf((points + rang) / 2) : String.valueOf(points))));
                    textViewForNumber.setTextColor(ContextCompat.getColor(getContext(), R.color.rsb_tick_mark_color));
                    textViewForNumber.setTypeface(null, Typeface.BOLD);

                    alignNumberToBelowOfPrevious(textViewForNumber, j);
                    getNumberIntervalsLayout().addView(textViewForNumber);

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 2);
                    Sydalio.setTextFromResource(textView, R.string.rsb_dash_small);
                    textView.setTypeface(null, Typeface.BOLD);

                    // The dash is made INVISIBLE instead of being skipped, so it still fills its
                    // weighted slot and the other dashes keep their spacing. The 2sp text, no font
                    // padding and zero line-spacing multiplier keep its wrapped height small.
                    textView.setVisibility(INVISIBLE);
                    textView.setIncludeFontPadding(false);
                    textView.setLineSpacing(0, 0);
                } else {

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 3);
                    Sydalio.setTextFromResource(textView, R.string.rsb_dash_small);
                    textView.setTypeface(null, Typeface.BOLD);
                }
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.rsb_black));
                textView.setGravity(Gravity.CENTER);
                textView.setId(j);

                alignDividerToBelowOfPrevious(textView);


                getIntervalsLayout().addView(textView);
            }
        }
    }

    private void alignDividerToBelowOfPrevious(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
    }


    /**
     * Places a number label by gravity in the FrameLayout, so the labels overlap rather than
     * stack. Index 0 goes to the top, 49 to the center, and any index above 50 (here 99) to the
     * bottom. Left margins are raw pixels: 20 for the bottom label and 18 for the others.
     */
    private void alignNumberToBelowOfPrevious(View view, int index) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int gravityModifier = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        if (index > 50) {
            gravityModifier = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (index != 0) {
            gravityModifier = Gravity.CENTER;
        }
        layoutParams.gravity = gravityModifier;

        if (index == 0) {
            layoutParams.leftMargin = 18;
        } else if (index > 50) {
            layoutParams.leftMargin = 20;
        } else {
            layoutParams.leftMargin = 18;
        }
        view.setLayoutParams(layoutParams);
    }

    public void setSeekBarThumbColor(int color) {
        getSeekBar().getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setSeekBarProgressColor(int color) {
        getSeekBar().getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void showDividers() {
        // The number labels live in a separate layout, so they stay visible whatever this and
        // hideDividers do.
        getIntervalsLayout().setVisibility(VISIBLE);
    }

    public void hideDividers() {
        getIntervalsLayout().setVisibility(INVISIBLE);
    }

    private int getSeekBarThumbWidth() {
        return getResources().getDimensionPixelOffset(R.dimen.rsb_seekbar_thumb_width);
    }

}
