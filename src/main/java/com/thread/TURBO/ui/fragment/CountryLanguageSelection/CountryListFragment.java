/*
 * Shows the country list in a bottom sheet and posts a CountrySelectedEvent on EventBus when a row
 * is tapped. The list is SplashActivity.countryItems itself, ordered by the strings Sydalio
 * returns for each country. The adapter, this fragment and SplashActivity therefore share one
 * ordering, and a tapped position picks the same item in each. The sheet dismisses itself after a
 * selection and whenever it is paused.
 */
package com.thread.TURBO.ui.fragment.CountryLanguageSelection;

import events.CountrySelectedEvent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.SplashActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class CountryListFragment extends BottomSheetDialogFragment implements CountryAdapter.OnItemClickListener {

    @BindView(R.id.rv_selection)
    RecyclerView recyclerView;

    /**
     * Null until onViewCreated runs; after that it is the same object as
     * SplashActivity.countryItems.
     */
    ArrayList<Country> countries;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static CountryListFragment newInstance() {
        return new CountryListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selection, container, false);
    }

    /**
     * The event goes out before dismiss(), so subscribers receive the selection even though the sheet
     * is closing.
     */
    private void onCountrySelected(Country country, int position) {
        EventBus.getDefault().post(new CountrySelectedEvent(country, position));
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the RecyclerView is configured, because this call is what sets
        // recyclerView.
        ButterKnife.bind(this, view);
        countries = loadSortedCountries();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        CountryAdapter countryAdapter = new CountryAdapter(countries, this);
        recyclerView.setAdapter(countryAdapter);
    }

    // Sorts the shared country list in place by localized country name
    private ArrayList<Country> loadSortedCountries() {
        countries = new ArrayList<Country>();
        // The fresh list from the line above is discarded, and the sort below reorders the static
        // list itself.
        countries = SplashActivity.countryItems;
        Collections.sort(countries, (country, country2) -> compareCountries(country, country2));
        return countries;
    }

    private static int compareCountries(Country country1, Country country2) {
        // Each key is COUNTRY_ plus the name with spaces replaced by underscores and then
        // upper-cased; for example "United States" gives COUNTRY_UNITED_STATES. The raw name is
        // passed as the second argument, and the results are ordered with String.compareTo, which
        // compares char values.
        return Sydalio.getString("COUNTRY_"+country1.getName().replaceAll(" ", "_").toUpperCase(),country1.getName()).compareTo(Sydalio.getString("COUNTRY_"+country2.getName().replaceAll(" ", "_").toUpperCase(),country2.getName()));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores taps that arrive before the list is loaded or when it is empty.
        if (countries != null && countries.size() > 0) {
            // Reading from SplashActivity.countryItems gives the tapped row's country because it
            // is the very list the adapter displays.
            onCountrySelected(SplashActivity.countryItems.get(position), position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause means the sheet is not shown again when the user returns.
        dismiss();
    }
}
