/*
 * Shows a thank-you screen whose Done button finishes the hosting activity. It hides the action
 * bar's up arrow, leaving Done as the on-screen way out. Views are bound in onViewCreated, once
 * the inflated layout exists.
 */
package com.thread.TURBO.ui.fragment.thankyou;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.thread.TURBO.R;

public class ThankYouFragment extends Fragment {

    @BindView(R.id.btDone)
    Button mBtDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_thank_you, container, false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The cast assumes the host is an AppCompatActivity; any other host throws
        // ClassCastException here.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        mBtDone.setOnClickListener(this::onDoneClicked);
    }

    private void onDoneClicked(View view) {
        // This closes the whole activity, not just this fragment.
        getActivity().finish();
    }
}
