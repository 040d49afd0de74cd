package com.thread.TURBO.ui.fragment.learn;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.LearnModel;

/**
 * The Learn tab: the study's learn sections, each a title over its HTML text.
 */
public class LearnFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn, container, false);
        LinearLayout sections = view.findViewById(R.id.learn_sections);
        // create() returns an untyped object that is cast here. A null model or a null section
        // list leaves the tab empty.
        LearnModel learnModel = (LearnModel) MainApp.storageManager.getResourceManager().getLearnSections().create(requireContext());
        if (learnModel != null && learnModel.getSections() != null) {
            for (LearnModel.SectionItem section : learnModel.getSections()) {
                // attachToRoot is false, so sections only supplies layout params; the item is
                // added to it further down.
                View item = inflater.inflate(R.layout.item_learn_section, sections, false);
                ((TextView) item.findViewById(R.id.learn_section_title)).setText(section.getSectionTitle());
                // A section without HTML keeps the layout's own details text.
                if (section.getSectionHtmlDetails() != null) {
                    ((TextView) item.findViewById(R.id.learn_section_details))
                            .setText(Html.fromHtml(section.getSectionHtmlDetails(), Html.FROM_HTML_MODE_COMPACT));
                }
                sections.addView(item);
            }
        }
        return view;
    }
}
