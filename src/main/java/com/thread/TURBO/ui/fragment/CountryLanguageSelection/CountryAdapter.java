/*
 * Binds a list of Country objects to rows that show the name and a checkmark, and reports row taps
 * to a listener by position. On each bind it reads the saved countryId preference. When that value
 * is non-empty, it sets the item's selected flag to whether its id matches, so the checkmark
 * follows the stored choice rather than earlier flag values. The list is held by reference, so a
 * sort done by the owner shows up in the rows.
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

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    /**
     * Shared with the owning fragment; positions passed to the listener index into this same list.
     */
    private List<Country> countries;

    private OnItemClickListener itemClickListener;


    CountryAdapter(List<Country> countries, OnItemClickListener itemClickListener) {
        this.countries = countries;
        this.itemClickListener = itemClickListener;
    }

    interface OnItemClickListener {
         void onItemClick(View view, int position);
    }


    public class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView checkView;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            checkView = itemView.findViewById(R.id.selected_check);
        }
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.selection_language_country_adapter_view, viewGroup, false);

        return new CountryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder countryViewHolder, @SuppressLint("RecyclerView") int i) {
        Country item = countries.get(i);
        Sydalio.setText(countryViewHolder.nameView, item.getName());
        SharedPreferences preferences = PreferenceStore.getPrefs(true);
        String countryId = preferences.getString("countryId", "");
        // An empty or missing preference leaves the item's selected flag unchanged, so the
        // checkmark shows whatever the data already held.
        if (!countryId.isEmpty()) {
            if (item.getCountryId().equals(countryId)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        countryViewHolder.checkView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // Each bind subscribes to clicks on the row view, and the lambda captures this bind's
        // position i.
        Clicks.clicks(countryViewHolder.itemView)
                .subscribe(aVoid -> {
                    onItemClicked(countryViewHolder, i, aVoid);
                });

    }

    private void onItemClicked(CountryViewHolder countryViewHolder, int i, Void aVoid) {
        // With no listener, taps are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(countryViewHolder.itemView, i);
        }
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }


}
