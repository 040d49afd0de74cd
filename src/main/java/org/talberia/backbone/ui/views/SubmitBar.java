package org.talberia.backbone.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

/**
 * The bar under a step: a negative action (skip, disagree) on the left and a positive one (next,
 * agree) on the right. An action is called with the view that was clicked.
 */
public class SubmitBar extends LinearLayout {

    private final TextView negativeView;

    private final TextView positiveView;

    public SubmitBar(Context context) {
        this(context, null);
    }

    public SubmitBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        negativeView = new TextView(context);
        positiveView = new TextView(context);
        // Each view takes half the width. The second view gets its own copy of the params.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        negativeView.setGravity(Gravity.START);
        positiveView.setGravity(Gravity.END);
        addView(negativeView, params);
        addView(positiveView, new LayoutParams(params));
        // The positive action reads Next and the negative one stays hidden until a negative title
        // is set.
        setPositiveTitle(org.talberia.backbone.R.string.rsb_next);
        negativeView.setVisibility(GONE);
    }

    public void setPositiveTitle(int title) {
        positiveView.setText(title);
    }

    public void setPositiveTitle(String title) {
        positiveView.setText(title);
    }

    public void setNegativeTitle(int title) {
        negativeView.setText(title);
        // Setting any negative title makes the negative action visible.
        negativeView.setVisibility(VISIBLE);
    }

    public void setNegativeTitle(String title) {
        negativeView.setText(title);
        negativeView.setVisibility(VISIBLE);
    }

    public void setPositiveAction(Action1 action) {
        // The clicked view is passed to the action.
        positiveView.setOnClickListener(action::call);
    }

    public void setNegativeAction(Action1 action) {
        negativeView.setOnClickListener(action::call);
    }

    public TextView getPositiveActionView() {
        return positiveView;
    }

    public TextView getNegativeActionView() {
        return negativeView;
    }

    public void setPositiveActionViewEnabled(boolean enabled) {
        // Disabling only blocks clicks. The title and action stay as they are.
        positiveView.setEnabled(enabled);
    }
}
