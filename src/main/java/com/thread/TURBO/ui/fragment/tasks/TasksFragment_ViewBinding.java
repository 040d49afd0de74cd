/*
 * Looks up five views of the tasks screen by id and assigns them to the fragment's fields: the
 * name text, the swipe-to-refresh layout, two frame containers and a header row. Binding fails,
 * naming the field, if any view is missing or has another type. unbind does nothing, so the
 * references stay set.
 */
package com.thread.TURBO.ui.fragment.tasks;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.thread.TURBO.R;

public class TasksFragment_ViewBinding implements Unbinder {
  public TasksFragment_ViewBinding(TasksFragment target, View source) {
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.swipeToRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeToRefresh'", SwipeRefreshLayout.class);
    target.thContainer = Utils.findRequiredViewAsType(source, R.id.thContainer, "field 'thContainer'", FrameLayout.class);
    target.calendarViewContainer = Utils.findRequiredViewAsType(source, R.id.calendarViewContainer, "field 'calendarViewContainer'", FrameLayout.class);
    target.itemHeader = Utils.findRequiredViewAsType(source, R.id.itemHeader, "field 'itemHeader'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
