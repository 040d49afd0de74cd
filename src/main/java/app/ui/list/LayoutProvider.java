package app.ui.list;

import app.adapters.MultiTypeAdapter;

/**
 * The layout id returned here is the key used to look up binders in BaseItemBinder's pool.
 */
public interface LayoutProvider {
    /**
     * @param adapter the MultiTypeAdapter
     * @return the layout ResId used by the ItemBinder
     */
    int getItemLayoutId(MultiTypeAdapter adapter);
}
