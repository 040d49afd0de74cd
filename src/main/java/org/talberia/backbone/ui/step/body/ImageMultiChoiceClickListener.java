/*
 * Routes a click on one option of an image multi-choice grid to ImageMultiChoiceQuestionBody's
 * static dispatchOptionClick. The constructor keeps the body, grid, option, resources and inflater
 * in final fields, and each click passes them on with the clicked view last, so each listener
 * instance is bound to a single option of a single grid.
 */
package org.talberia.backbone.ui.step.body;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import org.talberia.backbone.model.Option;

public final class ImageMultiChoiceClickListener implements View.OnClickListener {
  public final ImageMultiChoiceQuestionBody body;
  public final GridLayout gridLayout;
  public final Option option;
  public final Resources resources;
  public final LayoutInflater inflater;
  
  public ImageMultiChoiceClickListener(ImageMultiChoiceQuestionBody body, GridLayout gridLayout, Option option, Resources resources, LayoutInflater inflater) {
    this.body = body;
    this.gridLayout = gridLayout;
    this.option = option;
    this.resources = resources;
    this.inflater = inflater;
  }
  
  @Override
  public final void onClick(final View v) {
    ImageMultiChoiceQuestionBody.dispatchOptionClick(this.body, this.gridLayout, this.option, this.resources, this.inflater, v);
  }
}
