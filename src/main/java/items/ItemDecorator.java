package items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.thread.TURBO.R;

import app.adapters.MultiTypeAdapter;
import app.ui.list.AbstractItemBinder;

import models.DayItem;

/**
 * Binds the divider row that separates the calendar rows from the day's tasks.
 */
public class ItemDecorator extends AbstractItemBinder<DayItem, ItemDecorator.DividerViewHolder> {

    @Override
    public DividerViewHolder createViewHolder(View view) {
        return new DividerViewHolder(view);
    }

    @Override
    public int getItemLayoutId(MultiTypeAdapter adapter) {
        return R.layout.item_divider;
    }

    /**
     * Nothing to bind: the divider is plain layout, so the DayItem is ignored.
     */
    @Override
    public void bind(MultiTypeAdapter adapter, DividerViewHolder holder, int position, DayItem model) {
    }

    /**
     * Holds no views, as the divider is never updated.
     */
    static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View view) {
            super(view);
        }
    }
}
