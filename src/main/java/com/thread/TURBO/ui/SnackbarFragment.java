/*
 * Fragment base class that shows a string resource as a long Snackbar on the host activity's
 * content view.
 */
package com.thread.TURBO.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sydalio.android.Sydalio;
import com.google.android.material.snackbar.Snackbar;


abstract public class SnackbarFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    public void showErrorResource(int messageId) {

        // Needs an attached fragment; with no content view found, nothing is shown.
        View view = getActivity().findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, Sydalio.getStringForView(getResources(), messageId),
                Snackbar.LENGTH_LONG)
                .show();
        }
    }
}
