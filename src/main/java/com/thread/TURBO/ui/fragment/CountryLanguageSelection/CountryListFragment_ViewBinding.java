/*
 * Assigns CountryListFragment.recyclerView from the rv_selection view under the given root, and
 * throws if that view is missing or is not a RecyclerView. unbind releases nothing.
 */
package com.thread.TURBO.ui.fragment.CountryLanguageSelection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class CountryListFragment_ViewBinding implements Unbinder {
    public CountryListFragment_ViewBinding(CountryListFragment target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_selection, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
