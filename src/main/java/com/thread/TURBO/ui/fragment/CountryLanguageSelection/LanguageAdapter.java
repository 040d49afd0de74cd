/*
 * Binds Language objects to rows that show the name, a second display-name line and a checkmark,
 * and reports taps to a listener by position. On each bind it reads the saved languageId
 * preference. When that value is non-empty, it sets the item's selected flag to whether its id
 * matches, so the checkmark follows the stored choice. The second line shows the raw display name
 * when the list has one entry, and a LANGUAGE_<code> lookup otherwise.
 */
package com.thread.TURBO.ui.fragment.CountryLanguageSelection;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PreferenceStore;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;

import java.util.List;

import cynovo.Clicks;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    /**
     * Held by reference from the fragment, so the fragment's in-place sort is the order the rows
     * show.
     */
    private final List<Language> languages;
    private final OnItemClickListener itemClickListener;


    LanguageAdapter(List<Language> languages, OnItemClickListener itemClickListener) {
        this.languages = languages;
        this.itemClickListener = itemClickListener;
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView displayNameView;
        ImageView checkView;


        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            displayNameView = itemView.findViewById(R.id.displayName);
            checkView = itemView.findViewById(R.id.selected_check);

        }
    }

    @NonNull
    @Override
    public LanguageAdapter.LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.selection_language_country_adapter_view, viewGroup, false);

        return new LanguageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageAdapter.LanguageViewHolder languageViewHolder, @SuppressLint("RecyclerView") int i) {
        Language item = languages.get(i);
        Sydalio.setText(languageViewHolder.nameView, item.getName());
        languageViewHolder.displayNameView.setVisibility(View.VISIBLE);
        Sydalio.setText(languageViewHolder.displayNameView, item.getDisplayName());
        // With more than one language, the display name set just above is replaced by Sydalio's
        // string for LANGUAGE_ plus the code, with the display name as the second argument; for
        // example code fr gives LANGUAGE_fr. A list with a single entry keeps the plain display
        // name.
        if(languages.size()>1){
           Sydalio.setText(languageViewHolder.displayNameView, Sydalio.getString("LANGUAGE_" + item.getCode(), item.getDisplayName()));
        }
        SharedPreferences preferences = PreferenceStore.getPrefs(true);
        String languageId = preferences.getString("languageId", "");
        // An empty or missing preference leaves each item's selected flag as it already was.
        if (!languageId.isEmpty()) {
            // getLanguageId must be non-null for any item bound while the preference is set.
            if (item.getLanguageId().equals(languageId)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        languageViewHolder.checkView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // The click lambda captures this bind's position i.
        Clicks.clicks(languageViewHolder.itemView)
                .subscribe(aVoid -> {
                    onItemClicked(languageViewHolder, i, aVoid);
                });
    }

    private void onItemClicked(LanguageViewHolder languageViewHolder, int i, Void aVoid) {
        // With no listener, taps are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(languageViewHolder.itemView, i);
        }
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
