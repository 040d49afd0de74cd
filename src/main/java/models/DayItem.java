package models;

import app.adapters.MultiTypeAdapter;
import app.ui.list.BaseItemBinder;

/**
 * A row of the activities list that stands for a day rather than a task: the calendar row or the
 * "back to today" row (the layout tells which), whether today is the selected day, and the day's
 * completion progress in percent.
 */
public class DayItem extends BaseItemBinder {
    /**
     * Decides both the row's view and which kind of day row this is. The adapter reads it through
     * getItemLayoutId.
     */
    private final int layoutId;
    private final boolean selected;
    private final int progress;

    public DayItem(int layoutId, boolean selected, int progress) {
        this.layoutId = layoutId;
        this.selected = selected;
        this.progress = progress;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public int getItemLayoutId(MultiTypeAdapter adapter) {
        return layoutId;
    }
}
