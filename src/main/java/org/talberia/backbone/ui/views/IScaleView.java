package org.talberia.backbone.ui.views;

import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * A scale with a seek bar, its current value and the labels of its two ends.
 */
public interface IScaleView {

    /**
     * The bar the participant drags. getProgressText shows the current value.
     */
    IndicatorSeekBar getSeekBar();

    TextView getProgressText();

    void setIntervals(int min, int max, int step);

    void setMinMaxLabels(String minLabel, String maxLabel);

    void setMinMaxValues(String minValue, String maxValue);

    void setVisibilty(String minLabel, String maxLabel);
}
