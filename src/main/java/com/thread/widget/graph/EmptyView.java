/*
 * Builds an empty-state placeholder by inflating a layout into this frame and then styling the one
 * TextView in it from styled attributes: its text, text appearance, and an optional tinted icon
 * shown above the text. Every constructor first calls the matching FrameLayout constructor and
 * then runs applyAttributes, which depends on the inflated layout being present.
 */
package com.thread.widget.graph;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;

public class EmptyView extends FrameLayout {

    public EmptyView(Context context) {
        super(context);
        // With null attrs, the values come only from the theme's emptyviewStyle and from the
        // default style resource.
        applyAttributes(null, R.attr.emptyviewStyle, R.style.Widget_Backbone_EmptyView);
    }

    private void applyAttributes(AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes ) {
        // Attaching to this view must happen before the lookup below, or findViewById would find
        // no text view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty,this,true);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, defStyleRes);
        TextView textView = (TextView) findViewById(R.id.view_empty_tv);

        // A literal string at index 3 has no resource id, so the -1 sentinel makes the code read
        // the raw string instead of resolving a resource.
        int textResourceId = a.getResourceId(3, -1);
        Sydalio.setText(textView, textResourceId == -1 ? Sydalio.getString(a.getString(3), "") : Sydalio.getStringForView(a.getResources(), textResourceId));

        int fontResourceId = a.getResourceId(4, 0);
        textView.setTextAppearance(textView.getContext(),fontResourceId);

        // A color of 0 later means that no tint is applied, so a fully transparent tint can't be
        // chosen.
        int iconTint = a.getColor(2, 0);
        Drawable iconDrawable = a.getDrawable(1);

        if ( iconDrawable != null ){
            //check if we need to apply a tint
            if ( iconTint != 0 ) {
                // wrap may return a different drawable object, so the result is reassigned before
                // tinting and shown in place of the original.
                iconDrawable = DrawableCompat.wrap(iconDrawable);
                DrawableCompat.setTint(iconDrawable,iconTint);
            }

            // The icon goes in the top slot and is sized at its intrinsic bounds, so it sits above
            // the text.
            textView.setCompoundDrawablesWithIntrinsicBounds(null,iconDrawable,null,null);
        }

        // The array is recycled only after every read is done.
        a.recycle();
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.attr.emptyviewStyle);
        applyAttributes(attrs, R.attr.emptyviewStyle, R.style.Widget_Backbone_EmptyView );
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr, R.style.Widget_Backbone_EmptyView );
    }
}
