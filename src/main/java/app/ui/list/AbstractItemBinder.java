/*
 * Base for list binders: subclasses build a RecyclerView holder from an item view, then fill it
 * with the item at a given position.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MultiTypeAdapter;

public abstract class AbstractItemBinder<T extends Item, VH extends RecyclerView.ViewHolder>
        implements ItemBinder<T, VH> {

    public abstract VH createViewHolder(View itemView);

    @Override
    public abstract void bind(MultiTypeAdapter adapter, VH holder, int position, T model);

}
