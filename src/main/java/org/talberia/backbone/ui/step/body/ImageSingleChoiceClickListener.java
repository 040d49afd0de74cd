/*
 * Routes a click on one option of an image single-choice grid to ImageSingleChoiceQuestionBody's
 * static dispatchOptionClick. The constructor keeps the body, option, grid, resources and inflater
 * in final fields, and each click passes them on with the clicked view last, in that order, with
 * the option before the grid, so each listener instance serves one option.
 */
package org.talberia.backbone.ui.step.body;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import org.talberia.backbone.model.Option;

public final class ImageSingleChoiceClickListener implements View.OnClickListener {
  public final ImageSingleChoiceQuestionBody body;
  public final Option option;
  public final GridLayout gridLayout;
  public final Resources resources;
  public final LayoutInflater inflater;
  
  public ImageSingleChoiceClickListener(ImageSingleChoiceQuestionBody body, Option option, GridLayout gridLayout, Resources resources, LayoutInflater inflater) {
    this.body = body;
    this.option = option;
    this.gridLayout = gridLayout;
    this.resources = resources;
    this.inflater = inflater;
  }
  
  @Override
  public final void onClick(final View v) {
    ImageSingleChoiceQuestionBody.dispatchOptionClick(this.body, this.option, this.gridLayout, this.resources, this.inflater, v);
  }
}
