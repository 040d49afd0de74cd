/*
 * Shows the cohorts to choose from and reports the chosen one through OnCohortSelectedListener.
 * onCreateView loads the cohort section from the storage manager's resource manager and sorts it.
 * When localization is on, it rewrites cohort names in place. It then hands the section to the
 * bridge, and either selects the only cohort at once or lists all of them in a RecyclerView. The
 * listener comes from newInstance or, failing that, from the host context in onAttach, so it may
 * still be null when the view is created.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.CohortSectionModel;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.SnackbarFragment;

import app.adapters.CohortAdapter;

import org.talberia.backbone.model.Cohort;

public class CohortListFragment extends SnackbarFragment {
    public interface OnCohortSelectedListener {
        void onCohortSelected(Cohort cohort);
    }

    private Context context;
    private OnCohortSelectedListener listener;

    /**
     * The listener is held in a field; if the system recreates the fragment without this method,
     * it is taken from the host activity when that implements the interface.
     */
    public static CohortListFragment newInstance(OnCohortSelectedListener listener) {
        CohortListFragment fragment = new CohortListFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener passed to newInstance wins; the host is only consulted when none was set.
        if (listener == null && context instanceof OnCohortSelectedListener) {
            listener = (OnCohortSelectedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(container.getContext());

        // The layout is inflated without attaching, then added by hand to the FrameLayout, which
        // is what the fragment returns as its view.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_cohort, container, false);
        root.addView(view);

        TextView title = view.findViewById(R.id.title);
        Sydalio.setText(title, Sydalio.getStringForView(getResources(), R.string.cohort_title));

        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // create yields the section that every later step reads and mutates, so the sort, the
        // translations and the bridge all see the same object.
        CohortSectionModel cohortSection = (CohortSectionModel) MainApp.storageManager.getResourceManager().getCohort().create(getActivity());
        cohortSection.toSort();
        // Cohort names are replaced by their translations when localization is on
        if(LanguageConfirmationActivity.isLocalizationEnabled()) {
            for(int i=0;i<cohortSection.getCohortList().size();i++) {
                // Each name is looked up under its id plus "_cohortName", for example
                // "A1_cohortName" for id "A1", and the current name is the fallback when no
                // translation exists.
                cohortSection.getCohortList().get(i).cohortName = Sydalio.getString(cohortSection.getCohortList().get(i).cohortId + "_cohortName", cohortSection.getCohortList().get(i).cohortName);
            }
        }

        // The bridge receives the section after sorting and translation, so it holds the displayed
        // names.
        MainApp.storageManager.getBridge().setCohortSection(cohortSection);

        // With exactly one cohort no adapter is set and the choice is reported at once (or
        // silently dropped without a listener); zero or several cohorts go to the adapter, which
        // then shows an empty or full list.
        if (cohortSection.getCohortList().size() == 1) {
            if (listener != null) {
                listener.onCohortSelected(cohortSection.getCohortList().get(0));
            }
        } else {
            rv.setAdapter(new CohortAdapter(cohortSection.getCohortList(), listener));
        }

        return root;
    }
}
