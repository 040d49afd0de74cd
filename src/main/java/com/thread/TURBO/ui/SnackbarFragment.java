package com.thread.TURBO.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sydalio.android.Sydalio;
import com.google.android.material.snackbar.Snackbar;

import loading.LoadingView;

abstract public class SnackbarFragment extends Fragment implements LoadingView {

    @Override
    public void i1(Bundle savedInstanceState) {

        super.i1(savedInstanceState);
    }

    @Override
    public void showErrorResource(int messageId) {

        View view = b0().findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, Sydalio.h(C0(), messageId),
                Snackbar.LENGTH_LONG)
                .Q();
        }
    }
}
