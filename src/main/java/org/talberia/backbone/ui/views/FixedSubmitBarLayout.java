package org.talberia.backbone.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.talberia.backbone.R;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * A step layout whose content (from {@link #getContentResourceId()}) scrolls above a
 * {@link SubmitBar} that stays at the bottom.
 */
public abstract class FixedSubmitBarLayout extends FrameLayout implements StepLayout {

    protected SubmitBar submitBar;

    public FixedSubmitBarLayout(Context context) {
        super(context);
        // init runs inside the constructor. A subclass's getContentResourceId therefore runs
        // before that subclass's fields are set, so it must return a constant.
        init();
    }

    public FixedSubmitBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedSubmitBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FixedSubmitBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public abstract int getContentResourceId();

    private void init() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(getContext());
        // The content layout is attached as the ScrollView's only child, so it must have a single
        // root.
        LayoutInflater.from(getContext()).inflate(getContentResourceId(), scrollView, true);
        // Height 0 with weight 1 gives the scroll view all the height the bar leaves over.
        column.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        submitBar = new SubmitBar(getContext());
        // The bar has a fixed id so it can be found by id.
        submitBar.setId(R.id.rsb_submit_bar);
        column.addView(submitBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
