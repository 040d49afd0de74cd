/*
 * Shows the language list in a bottom sheet, posts a LanguageSelectedEvent on EventBus for the
 * tapped row, and then closes. Before display it replaces SplashActivity.languageItems with one of
 * two lists. Normally that is the non-hidden languages; when
 * CountryAndLanguageSelectionActivity.isDraftLanguageAvailable is set, it is the whole
 * languageItemCache. The chosen list is then sorted in place. The adapter, this fragment and
 * SplashActivity end up sharing that one list, so a tapped position selects the same language in
 * each. The sheet also dismisses itself on pause.
 */
package com.thread.TURBO.ui.fragment.CountryLanguageSelection;

import events.LanguageSelectedEvent;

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
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.SplashActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class LanguageListFragment extends BottomSheetDialogFragment implements LanguageAdapter.OnItemClickListener {

    @BindView(R.id.rv_selection)
    RecyclerView recyclerView;

    /**
     * After onViewCreated this is the same object as SplashActivity.languageItems.
     */
    ArrayList<Language> languages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static LanguageListFragment newInstance() {
        return new LanguageListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        return view;
    }

    /**
     * The event is posted before dismiss(), so the choice reaches listeners before dismissal.
     */
    private void onLanguageSelected(Language language, int position) {
        EventBus.getDefault().post(new LanguageSelectedEvent(language, position));
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        languages = loadSortedLanguages();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        LanguageAdapter languageAdapter = new LanguageAdapter(languages, this);
        recyclerView.setAdapter(languageAdapter);
    }

    // Hidden languages are dropped unless draft languages are available, in which case the cached list is used
    private ArrayList<Language> loadSortedLanguages() {
        languages = new ArrayList<Language>();
        languages = SplashActivity.languageItems;
        // Non-draft case: a new list keeps only non-hidden languages in their existing order; for
        // example, three entries with one hidden leave two.
        if(!CountryAndLanguageSelectionActivity.isDraftLanguageAvailable) {
            languages = new ArrayList<Language>();
            for (Language lang : SplashActivity.languageItems) {
                if (!lang.isHidden())
                    languages.add(lang);
            }
            // The filtered list replaces the static one, so a later non-draft open starts from the
            // already filtered list.
            SplashActivity.languageItems = new ArrayList<>();
            SplashActivity.languageItems = languages;
        }else{
            languages = new ArrayList<Language>();
            // Draft case: the cache itself, hidden entries included, becomes both the shown list
            // and SplashActivity.languageItems.
            languages = SplashActivity.languageItemCache;
            SplashActivity.languageItems = new ArrayList<>();
            SplashActivity.languageItems = languages;

        }

        // Sorting in place reorders whichever shared list was picked, the cache included.
        Collections.sort(languages, (language, language1) -> compareLanguages(language, language1));
        return languages;
    }

    private static int compareLanguages(Language language1, Language language2) {
        // Orders by Sydalio's string for LANGUAGE_ plus the code, with the display name as the
        // second argument. Unlike the country key, the code is not upper-cased.
        return Sydalio.getString("LANGUAGE_"+language1.getCode(),language1.getDisplayName()).compareTo(Sydalio.getString("LANGUAGE_"+language2.getCode(),language2.getDisplayName()));
    }

    @Override
    public void onItemClick(View view, int position) {
        if (languages != null && languages.size() > 0) {
            // Indexing SplashActivity.languageItems matches the adapter's rows, because
            // loadSortedLanguages made them the same list.
            onLanguageSelected(SplashActivity.languageItems.get(position), position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause means the sheet is not shown again when the user returns.
        dismiss();
    }
}
