/*
 * List item that gets its binder from a pool keyed by the item's layout id.
 */
package app.ui.list;

import app.adapters.MultiTypeAdapter;

import androidx.collection.SparseArrayCompat;

public abstract class BaseItemBinder implements Item, LayoutProvider {

    private ItemBinder viewBinder;

    public final ItemBinder provideViewBinder(MultiTypeAdapter adapter, SparseArrayCompat<? extends ItemBinder> pool, int index) {
        // The binder is cached after the first non-null lookup, so later calls return it whatever
        // adapter or pool they pass.
        if (viewBinder == null) {
            int viewTypePool = getItemLayoutId(adapter);
            viewBinder = pool.get(viewTypePool);
        }
        return viewBinder;
    }
}
