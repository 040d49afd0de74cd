/*
 * Shows each language's name in a list row and passes a tap on a whole row to the listener given
 * at construction, with the row view and its position. It keeps the caller's list itself, so the
 * listener can index that same list with the position it receives.
 */
package com.thread.TURBO.ui.fragment.signin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.model.LanguageCountryModel;

import java.util.List;

import cynovo.Clicks;

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder> {

    interface OnLanguageClickListener {
        void onItemClick(View view, int position);
    }

    private List<LanguageCountryModel.LanguagesBean> languages;

    private OnLanguageClickListener listener;

    LanguageListAdapter(List<LanguageCountryModel.LanguagesBean> languages, OnLanguageClickListener listener) {
        this.languages = languages;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, final int position) {
        Sydalio.setText(holder.nameView, languages.get(position).getLanguageName());
        // The handler captures the position at bind time, so a tap reports the position the row
        // was bound at.
        Clicks.clicks(holder.itemView).subscribe(_void -> onItemClicked(holder, position, _void));
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_study_list, parent, false);
        return new LanguageViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.name);
        }
    }

    /**
     * Click listener which will be executed if one of the items was clicked.
     */
    private void onItemClicked(final LanguageViewHolder viewHolder,
                                           final int position, Void v) {
        // With no listener a tap is dropped.
        if (listener != null)
            listener.onItemClick(viewHolder.itemView, position);
    }
}
