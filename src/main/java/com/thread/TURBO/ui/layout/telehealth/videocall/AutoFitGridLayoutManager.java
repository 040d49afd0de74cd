/*
 * Lays out a horizontal grid whose span count is the available space divided by a fixed column
 * width. The count is worked out lazily on the first layout pass and again only when needsUpdate
 * is set.
 */
package com.thread.TURBO.ui.layout.telehealth.videocall;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link GridLayoutManager} that automatically adjust span count
 * to fit in the grid width with determined column width
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    private int columnWidth;

    /**
     * Starts as true so that the first onLayoutChildren call computes the span count.
     */
    private boolean needsUpdate = true;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1, HORIZONTAL, false);
        this.columnWidth = columnWidth;

        updateColumnWidth(columnWidth);
    }

    private void updateColumnWidth(int newColumnWidth) {
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            needsUpdate = true;
        }
    }

    @Override
    public void onLayoutChildren(
        RecyclerView.Recycler recycler, RecyclerView.State state) {
        // In horizontal orientation the space is the width minus the left and right padding; in
        // vertical it is the height. For example, 1000 px wide with 20 px of padding on each side
        // and a 300 px column gives 960 / 300 = 3 spans. A space narrower than one column still
        // yields 1 span.
        if (needsUpdate && columnWidth > 0) {
            final int totalSpace = getOrientation() == HORIZONTAL
                    ? getWidth() - getPaddingRight() - getPaddingLeft()
                    : getHeight() - getPaddingTop() - getPaddingBottom();

            setSpanCount(Math.max(1, totalSpace / columnWidth));

            needsUpdate = false;
        }

        super.onLayoutChildren(recycler, state);
    }
}
