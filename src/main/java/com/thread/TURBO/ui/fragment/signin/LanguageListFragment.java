/*
 * Bottom sheet that lets the user pick a language from a list passed in its arguments.
 * onCreateView must read the list and the title flag before onViewCreated builds the adapter from
 * them. A tap closes the sheet, saves the chosen culture and id to preferences and hands the list
 * and position to the invitation-code step layout, which is held in a field rather than in the
 * arguments.
 */
package com.thread.TURBO.ui.fragment.signin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.thread.TURBO.R;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.ui.layout.InvitationCodeStepLayout;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PreferenceStore;

public class LanguageListFragment extends BottomSheetDialogFragment implements LanguageListAdapter.OnLanguageClickListener {

    /**
     * Set in onAttach and used for the list divider.
     */
    private Context context;
    private List<LanguageCountryModel.LanguagesBean> languages;
    @BindView(R.id.rv_selection)
    RecyclerView rvSelection;
    private InvitationCodeStepLayout layout;
    @BindView(R.id.tvPopUpTitle)
    TextView tvPopUpTitle;
    /**
     * When true, the title is replaced with the change-site-language label.
     */
    private boolean changeText;

    /**
     * flag is stored as change_text and read back in onCreateView.
     */
    public static LanguageListFragment newInstance(ArrayList<LanguageCountryModel.LanguagesBean> list, InvitationCodeStepLayout step, boolean flag) {
        LanguageListFragment fragment = new LanguageListFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable("language_list", list);
        bundle.putBoolean("change_text", flag);
        // The layout is a live view, which the saved arguments cannot hold, so it is handed over
        // directly.
        fragment.layout = step;

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        if (changeText)
            Sydalio.setText(tvPopUpTitle, Sydalio.getStringForView(getResources(), R.string.label_change_site_language));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvSelection.setLayoutManager(manager);
        rvSelection.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));

        LanguageListAdapter adapter = new LanguageListAdapter(languages, this);
        rvSelection.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        dismiss();
        // Read from the same list the adapter shows, so the position matches the tapped row.
        String  languageId = languages.get(position).getLanguageId();
        String languageCulture = languages.get(position).getLanguageCulture();
        // Saved as two separate edits under the keys languageCulture and languageId.
        PreferenceStore.getPrefs(true).edit().putString("languageCulture", languageCulture).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageId", languageId).apply();
        // Gets the whole list with the position and reads the choice from it itself.
        layout.selectLanguage(languages, position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(this.context);
        // The field is assigned after the super call, so from here it holds the context passed to
        // this call.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list argument must be present, because the adapter calls size on it.
        languages = (List<LanguageCountryModel.LanguagesBean>) getArguments().getSerializable("language_list");
        // A missing flag reads as false, which keeps the layout's own title.
        changeText = getArguments().getBoolean("change_text");
        // Restored after the app was in the background, the sheet has no layout to hand a choice
        // to, so it closes.
        if (layout == null) dismiss();
        return inflater.inflate(R.layout.fragment_language_selection, container, false);
    }

}
