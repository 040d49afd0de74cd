/*
 * Assigns the fragment's message text view and option list by id. findRequiredViewAsType fails,
 * naming the field, if a view is missing or has another type. unbind does nothing, so the fields
 * keep their views.
 */
package com.thread.TURBO.ui.fragment.spreadword;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.thread.TURBO.R;

public class SpreadWordFragment_ViewBinding implements Unbinder {
  public SpreadWordFragment_ViewBinding(SpreadWordFragment target, View source) {
    target.message = Utils.findRequiredViewAsType(source, R.id.tv_spread_word_msg, "field 'message'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_spread_word, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
