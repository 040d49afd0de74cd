/*
 * Shows one tappable line of text whose first text and colour come from styled attributes, and
 * lets callers replace that text and subscribe to its clicks. The constructor inflates the layout
 * into this view and reads the attributes, then caches the text view that every other method works
 * on.
 */
package com.thread.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;

import cynovo.Clicks;

import org.talberia.backbone.utils.ThemeUtils;

import rx.functions.Action1;

/**
 * View that is a button bar with one positive action.
 */

public class DateBar extends LinearLayout {

    private TextView dateText;

    public DateBar(Context context) {
        this(context, null);
    }

    public DateBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.submitbarStyle);
    }

    public DateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is attached to this view here, and this must come before findViewById, or
        // dateText would be null.
        LayoutInflater.from(getContext()).inflate(R.layout.view_datebar, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DateBar,
                defStyleAttr, R.style.dateBar);

        dateText = findViewById(R.id.bar_date);

        // Index 1 holds the text. When it is a string resource, that id is used; otherwise
        // getResourceId returns -1 and the literal value goes to Sydalio.getString with an empty
        // fallback.
        int positiveResId = typedArray.getResourceId(1, -1);
        String positiveText =
                positiveResId == -1 ? Sydalio.getString(typedArray.getString(1), "") :
                        Sydalio.getStringForView(typedArray.getResources(), positiveResId);
        Sydalio.setText(dateText, positiveText);

        // Index 2 is the text colour, with the theme accent colour as fallback; the array is
        // recycled only after this last read.
        dateText.setTextColor(typedArray.getColor(2, ThemeUtils
                .getAccentColor(context)));

        typedArray.recycle();
        setFilterTouchesWhenObscured(true);
    }
    public View getPositiveActionView() {
        return dateText;
    }

    public void setDateAndTime(String text) {
        Sydalio.setText(dateText,text);
    }

    public void setDateAndTime(int stringRes) {
        setDateAndTime(Sydalio.getStringForView(getResources(), stringRes));
    }


    /**
     * Unlike the submit bar's actions, these clicks are not throttled.
     */
    public void setPositiveAction (Action1 action)
    {
        Clicks.clicks(dateText).subscribe(action);
    }
}
