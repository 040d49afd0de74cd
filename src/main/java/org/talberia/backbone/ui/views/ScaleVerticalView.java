/*
 * A vertical version of the rating scale that inflates one of two vertical layouts and caches the
 * seek bar and the progress, max and min texts. It fills the max and min labels with the rsb_max
 * and rsb_min resource strings. Callers then set the range through setIntervals and replace labels
 * or values through the setters, which overwrite those defaults. The label and progress fields are
 * public, so outside code can reach these views directly.
 */
package org.talberia.backbone.ui.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.warkiz.widget.IndicatorSeekBar;

import org.talberia.backbone.R;

public class ScaleVerticalView extends RelativeLayout implements IScaleView {

    private IndicatorSeekBar seekBar;
    public TextView tvProgress,tvMaxLabel,tvMinLabel;

    public ScaleVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rsb_vertical_scale_view, this, true);

        seekBar = findViewById(R.id.indicator_seekbar);
        tvProgress = findViewById(R.id.tvProgress);
        tvMaxLabel = findViewById(R.id.tvMaxLabel);
        tvMinLabel = findViewById(R.id.tvMinLabel);
        // These are default label texts only; a later setMinMaxLabels call replaces them, since it
        // writes to the same tvMinLabel and tvMaxLabel views.
        Sydalio.setText(tvMaxLabel, Sydalio.getStringForView(getResources(), R.string.rsb_max));
        Sydalio.setText(tvMinLabel, Sydalio.getStringForView(getResources(), R.string.rsb_min));
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public TextView getProgressText() {
        return tvProgress;
    }

    @Override
    public IndicatorSeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    public void setIntervals(int min, int max, int stepz) {
        // Out-of-range tick counts fall back to 2
        if(stepz <0 || stepz>50){
            stepz=2;
        }
        seekBar.setMin(min);
        seekBar.setMax(max);
        seekBar.setTickCount(stepz);

    }

    @Override
    public void setMinMaxLabels( String minLable, String maxLable) {
        TextView topTV = (TextView) findViewById(R.id.tvMinLabel);
        TextView maxTV = (TextView) findViewById(R.id.tvMaxLabel);
        // A null argument is shown as the text "null" because of String.valueOf, and HTML markup
        // in the string is rendered.
        Sydalio.setText(topTV, Html.fromHtml(String.valueOf(minLable)));
        Sydalio.setText(maxTV, Html.fromHtml(String.valueOf(maxLable)));
    }

    @Override
    public void setMinMaxValues( String minvalue, String maxValue) {
        TextView topTV = (TextView) findViewById(R.id.tvMinValue);
        TextView maxTV = (TextView) findViewById(R.id.tvMaxValue);
        Sydalio.setText(topTV, Html.fromHtml(String.valueOf(minvalue)));
        Sydalio.setText(maxTV, Html.fromHtml(String.valueOf(maxValue)));

    }
    @Override
    public void setVisibilty( String minvalue, String maxValue) {
        // Unlike the horizontal view, this writes its arguments into the min/max value views. It
        // then hides the label and progress views with INVISIBLE, so the layout keeps their space.
        TextView topTV = (TextView) findViewById(R.id.tvMinValue);
        TextView maxTV = (TextView) findViewById(R.id.tvMaxValue);
        Sydalio.setText(topTV, Html.fromHtml(String.valueOf(minvalue)));
        Sydalio.setText(maxTV, Html.fromHtml(String.valueOf(maxValue)));
        findViewById(R.id.tvMinLabel).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvMaxLabel).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvProgress).setVisibility(View.INVISIBLE);

    }
    public ScaleVerticalView(Context context, AttributeSet attrs ,LayoutInflater inflater,boolean hideUnit,boolean hideVasLable) {
        super(context, attrs);

        // hideVasLable chooses the layout, while hideUnit only toggles the progress text after
        // inflation, so the two flags act independently.
        if(hideVasLable){
            inflater.inflate(R.layout.rsb_vertical_scale_view_newscale, this, true);
        }else{
            inflater.inflate(R.layout.rsb_vertical_scale_view, this, true);
        }
        seekBar = findViewById(R.id.indicator_seekbar);
        tvProgress = findViewById(R.id.tvProgress);
        tvMaxLabel = findViewById(R.id.tvMaxLabel);
        tvMinLabel = findViewById(R.id.tvMinLabel);
        Sydalio.setText(tvMaxLabel, Sydalio.getStringForView(getResources(), R.string.rsb_max));
        Sydalio.setText(tvMinLabel, Sydalio.getStringForView(getResources(), R.string.rsb_min));
        setFilterTouchesWhenObscured(true);
        // This runs after the default labels are set; INVISIBLE hides the progress text but keeps
        // its space in the layout.
        if(hideUnit){
            tvProgress.setVisibility(INVISIBLE);
        }
    }

}
