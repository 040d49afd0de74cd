/*
 * Fills StudyListFragment.rvSelection from the sheet's rv_selection view when ButterKnife.bind
 * runs; the lookup throws if that view is missing or is not a RecyclerView.
 */
package com.thread.TURBO.ui.fragment.signin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class StudyListFragment_ViewBinding implements Unbinder {
  public StudyListFragment_ViewBinding(StudyListFragment target, View source) {
    target.rvSelection = Utils.findRequiredViewAsType(source, R.id.rv_selection, "field 'rvSelection'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
