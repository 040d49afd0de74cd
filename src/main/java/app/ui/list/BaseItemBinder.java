package app.ui.list;

import app.adapters.MultiTypeAdapter;

import o0.h_2;

public abstract class BaseItemBinder implements Item, LayoutProvider {

    private ItemBinder viewBinder;

    public final ItemBinder provideViewBinder(MultiTypeAdapter adapter, h_2<? extends ItemBinder> pool, int index) {
        if (viewBinder == null) {
            int viewTypePool = getItemLayoutId(adapter);
            viewBinder = pool.i(viewTypePool);
        }
        return viewBinder;
    }
}
