package app.ui.list;

import app.adapters.MultiTypeAdapter;

/**
 * Binds one model into its holder. The layout id it reports is the key BaseItemBinder uses to find
 * it.
 */
public interface ItemBinder<T, VH> extends LayoutProvider {
    /**
     * @param adapter     the adapter
     * @param holder      the ViewHolder
     * @param position    the position of the item
     * @param model      the data at this position
     */
    void bind(MultiTypeAdapter adapter, VH holder, int position, T model);
}
