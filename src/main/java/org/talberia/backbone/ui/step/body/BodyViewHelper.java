/*
 * Supplies the data-driven getBodyView for step bodies: it ignores every input but parent and
 * returns parent's root view.
 */
package org.talberia.backbone.ui.step.body;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class BodyViewHelper {
  public static View findRootView(StepBody body, int viewType, Object[] data, LayoutInflater inflater, ViewGroup parent) { 
    return parent.getRootView();
  }
}
