/*
 * Shows the sharing screen: it binds views, sets the summary text when there is one, and fills a
 * vertical list with the sharing options. Both the summary and the options come from a presenter
 * created with the view. A tapped option's body goes back to the presenter, which starts the
 * matching share with the hosting activity as context.
 */
package com.thread.TURBO.ui.fragment.spreadword;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.SnackbarFragment;

public class SpreadWordFragment extends SnackbarFragment implements SpreadWordView {

    private SpreadWordPresenter mPresenter;

    @BindView(R.id.rv_spread_word)
    RecyclerView recyclerView;
    @BindView(R.id.tv_spread_word_msg)
    TextView message;

    @Override
    public void onAttach(Context ct) {
        super.onAttach(ct);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_spread_word, container, false);
        // A new presenter is made on each view creation, so its cached sharing data is reloaded
        // whenever the view is rebuilt.
        mPresenter = new SpreadWordPresenterImpl();
        mPresenter.attachView(this);
        // Binding must happen before setupList, which uses message and recyclerView; otherwise
        // those fields are still unset.
        ButterKnife.bind(this, rootview);
        setupList();
        return rootview;
    }

    private void setupList() {
        // The presenter caches the sharing data after the first call, so the second
        // getSocialSharing call here does not load it again.
        if (mPresenter.getSocialSharing(getContext()).getSummary() != null) {
            Sydalio.setText(message, mPresenter.getSocialSharing(getContext()).getSummary());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SpreadWordAdapter adapter = new SpreadWordAdapter(getActivity(), mPresenter.getSharingOptions(getContext()), this::onShareOption);
        recyclerView.setAdapter(adapter);
    }

    private void onShareOption(String option) {
        mPresenter.handleShare(option, getActivity());
    }

    // Sharing needs no request, so this screen never waits.
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}
