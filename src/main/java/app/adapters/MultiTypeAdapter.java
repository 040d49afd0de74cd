/*
 * Drives a RecyclerView whose rows can be of different kinds, each item choosing its own layout.
 * An item's layout id serves as its view type, and factories added with registerFactory are stored
 * under that same id. onCreateViewHolder finds the factory by view type and lets it build the
 * holder, while onBindViewHolder asks the item for its binder. Every layout an item can return
 * must be registered before the list is shown, since an unknown view type yields a null factory.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.AbstractItemBinder;
import app.ui.list.BaseItemBinder;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the starting capacity of the factory map, not a limit on how many can be registered.
     */
    private static int maxPoolSize = 10;
    private List<BaseItemBinder> items;
    private SparseArrayCompat<AbstractItemBinder> viewPool;

    public MultiTypeAdapter(List<? extends BaseItemBinder> items) {
        viewPool = new SparseArrayCompat<>(maxPoolSize);
        // Copied, so later changes to the caller's list are not seen until replaceItems.
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    private AbstractItemBinder getFactory(int viewType) {
        return viewPool.get(viewType);
    }

    public void replaceItems(List<? extends BaseItemBinder> items) {
        if (items == null) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    public MultiTypeAdapter registerFactory(AbstractItemBinder factory) {
        // A second factory with the same layout id replaces the first.
        viewPool.put(factory.getItemLayoutId(this), factory);
        return this;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemLayoutId(this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseItemBinder model = items.get(position);
        model.provideViewBinder(this, viewPool, position).bind(this, holder, position, model);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AbstractItemBinder binder = getFactory(viewType);
        return binder.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(binder.getItemLayoutId(this), parent, false));
    }
}
