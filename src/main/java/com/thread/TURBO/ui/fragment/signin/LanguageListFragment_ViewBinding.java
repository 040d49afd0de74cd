/*
 * Fills LanguageListFragment's rvSelection and tvPopUpTitle from the inflated sheet when
 * ButterKnife.bind runs in onViewCreated; each lookup throws if its view is missing or of another
 * type, so the layout needs both ids.
 */
package com.thread.TURBO.ui.fragment.signin;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class LanguageListFragment_ViewBinding implements Unbinder {
  public LanguageListFragment_ViewBinding(LanguageListFragment target, View source) {
    target.rvSelection = Utils.findRequiredViewAsType(source, R.id.rv_selection, "field 'rvSelection'", RecyclerView.class);
    target.tvPopUpTitle = Utils.findRequiredViewAsType(source, R.id.tvPopUpTitle, "field 'tvPopUpTitle'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
