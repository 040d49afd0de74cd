/*
 * An abstract RelativeLayout base for a scale widget whose constructors only forward to
 * RelativeLayout. Subclasses must supply the progress text, a platform SeekBar, a two-value range
 * setter, a resource-based label setter, and the min/max label and value setters. The two scale
 * views shown implement IScaleView and do not extend this class.
 */
package org.talberia.backbone.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public abstract class ScaleView extends RelativeLayout {

    public ScaleView(Context context) {
        super(context);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor needs API level 21 or later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract TextView getProgressText();

    public abstract SeekBar getSeekBar();

    public abstract void setIntervals(int min, int max);
    public abstract void setLabels(int resId);

    public abstract void initMinMaxLabels( String minLabel, String maxLabel);

    public abstract void initMinMaxValues( String minLabel, String maxLabel);
}
