/*
 * Fills AccountListFragment.recyclerView from the sheet's rv_accounts view when ButterKnife.bind
 * runs; findRequiredViewAsType throws if that view is missing or is not a RecyclerView.
 */
package com.thread.TURBO.ui.fragment.profile.accounts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class AccountListFragment_ViewBinding implements Unbinder {
  public AccountListFragment_ViewBinding(AccountListFragment target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_accounts, "field 'recyclerView'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
