/*
 * A horizontal rating scale built from an inflated layout that holds an IndicatorSeekBar, a
 * progress text, and min/max label and value texts. Each constructor inflates a layout into this
 * view and caches the seek bar and the progress text. Callers then set the range and tick count
 * through setIntervals and fill the side texts through the setters, which look their views up by
 * id on every call. Touches are discarded while another window covers the view.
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

public class ScaleHorizontalView extends RelativeLayout implements IScaleView {

    private IndicatorSeekBar seekBar;
    private TextView tvProgress;

    public ScaleHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The inflater comes from the context here, while the four-argument constructor takes one
        // from the caller instead.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rsb_horizontal_scale_view, this, true);

        seekBar = findViewById(R.id.indicator_seekbar);
        tvProgress = findViewById(R.id.tvProgress);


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
        // String.valueOf turns a null argument into the text "null". The string is then parsed as
        // HTML, so markup in a label is rendered rather than shown literally.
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
    public void setVisibilty( String minLable, String maxLable) {
        // Switches to the alternate label pair. The progress text is removed from the layout with
        // GONE, the four min/max texts use INVISIBLE so they keep their space, and the arguments
        // go into the tvVASMinLable and tvVasMaxLable views.
        tvProgress.setVisibility(View.GONE);
        findViewById(R.id.tvMinLabel).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvMaxLabel).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvMinValue).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvMaxValue).setVisibility(View.INVISIBLE);

        TextView topTV = (TextView) findViewById(R.id.tvVASMinLable);
        TextView maxTV = (TextView) findViewById(R.id.tvVasMaxLable);
        Sydalio.setText(topTV, Html.fromHtml(String.valueOf(minLable)));
        Sydalio.setText(maxTV, Html.fromHtml(String.valueOf(maxLable)));



    }

    public ScaleHorizontalView(Context context, AttributeSet attrs, LayoutInflater inflater, boolean newscale) {
        super(context, attrs);

        // Both branches are followed by the same id lookups, so the fields are set from whichever
        // layout was inflated.
        if(newscale){
            inflater.inflate(R.layout.rsb_horizontal_scale_view_newscale, this, true);
        }else{
            inflater.inflate(R.layout.rsb_horizontal_scale_view, this, true);
        }

        seekBar = findViewById(R.id.indicator_seekbar);
        tvProgress = findViewById(R.id.tvProgress);


        setFilterTouchesWhenObscured(true);
    }

}
