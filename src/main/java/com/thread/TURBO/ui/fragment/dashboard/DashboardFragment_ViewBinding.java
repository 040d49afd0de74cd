/*
 * Copies views out of an inflated dashboard hierarchy into the matching fields of a
 * DashboardFragment, with one lookup per field, all inside the constructor. Each lookup finds a
 * view by resource id and casts it to the field's widget type, so the fragment's fields are ready
 * as soon as construction returns. The binding object keeps no state of its own, and unbinding
 * leaves those fields as they are.
 */
package com.thread.TURBO.ui.fragment.dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.thread.TURBO.R;

import butterknife.internal.Utils;

/**
 * Binds the views of {@link DashboardFragment}.
 */

public class DashboardFragment_ViewBinding implements Unbinder {

  /**
   * Every lookup is required: under Butter Knife, a missing id or a view of the wrong class makes
   * the constructor throw, and the quoted field text is what that error message shows. The view
   * passed in must therefore be a root that contains all of these ids, and target must be non-null
   * because each line writes to it.
   */
  public DashboardFragment_ViewBinding(DashboardFragment target, View view) {
    target.cvActStatus = Utils.findRequiredViewAsType(view, R.id.cvActStatus, "field 'cvActStatus'", CardView.class);
    target.cvMileStoneShow = Utils.findRequiredViewAsType(view, R.id.cvMileStoneShow, "field 'cvMileStoneShow'", CardView.class);
    target.frameMilestone = Utils.findRequiredViewAsType(view, R.id.frameMilestone, "field 'frameMilestone'", FrameLayout.class);
    target.cvMileStoneData = Utils.findRequiredViewAsType(view, R.id.cvMileStoneData, "field 'cvMileStoneData'", CardView.class);
    target.btnActStatus = Utils.findRequiredViewAsType(view, R.id.btnActStatus, "field 'btnActStatus'", Button.class);
    target.tvNoRemainingAct = Utils.findRequiredViewAsType(view, R.id.tvNoRemainingAct, "field 'tvNoRemainingAct'", TextView.class);
    target.progressOverall = Utils.findRequiredViewAsType(view, R.id.progressOverall, "field 'progressOverall'", ProgressBar.class);
    // The field name and the resource id differ here: progressTodaysActivity is filled from
    // circularProgressbar, so renaming either side means editing this line, not just matching
    // names.
    target.progressTodaysActivity = Utils.findRequiredViewAsType(view, R.id.circularProgressbar, "field" +
            " 'progressTodaysActivity'", ProgressBar.class);
    target.textProgress = Utils.findRequiredViewAsType(view, R.id.textProgress, "field 'textProgress'", TextView.class);
    // The same applies here: textCompletepercent reads the view whose id is tvActPercentage, not
    // one named after the field.
    target.textCompletepercent = Utils.findRequiredViewAsType(view, R.id.tvActPercentage, "field" +
            " 'textCompletepercent'", TextView.class);
    target.textValueRemaining = Utils.findRequiredViewAsType(view, R.id.textValueRemaining, "field 'textValueRemaining'", TextView.class);
    target.textCompletedDays = Utils.findRequiredViewAsType(view, R.id.textCompletedDays, "field 'textCompletedDays'", TextView.class);
    target.textValuedays = Utils.findRequiredViewAsType(view, R.id.textValuedays, "field 'textValuedays'", TextView.class);
    target.textValueCompleteddays = Utils.findRequiredViewAsType(view, R.id.textValueCompleteddays, "field" +
            " 'textValueCompleteddays'", TextView.class);
    target.textValueCompleted = Utils.findRequiredViewAsType(view, R.id.textValueCompleted, "field 'textValueCompleted'", TextView.class);
    target.textCompletedMonth = Utils.findRequiredViewAsType(view, R.id.textCompletedMonth, "field 'textCompletedMonth'", TextView.class);
    target.textDays = Utils.findRequiredViewAsType(view, R.id.textDays, "field 'textDays'", TextView.class);
    target.textMonth = Utils.findRequiredViewAsType(view, R.id.textMonth, "field 'textMonth'", TextView.class);
    target.textOverallProgress = Utils.findRequiredViewAsType(view, R.id.textOverallProgress, "field 'textOverallProgress'", TextView.class);
    // The id is written textTodaysActivty while the field is textTodaysActivity, and the lookup
    // must use the id exactly as the layout declares it.
    target.textTodaysActivity = Utils.findRequiredViewAsType(view, R.id.textTodaysActivty, "field 'textTodaysActivity'", TextView.class);
    target.ivThumbUp = Utils.findRequiredViewAsType(view, R.id.ivThumbUp, "field 'ivThumbUp'", ImageView.class);
    target.llOverComplete = Utils.findRequiredViewAsType(view, R.id.llOverComplete, "field 'llOverComplete'", LinearLayout.class);
    target.llOverRemaining = Utils.findRequiredViewAsType(view, R.id.llOverRemaining, "field 'llOverRemaining'", LinearLayout.class);
    target.llActivityStatus = Utils.findRequiredViewAsType(view, R.id.llActivityStatus, "field 'llActivityStatus'", LinearLayout.class);
    // The layout uses the underscored id ll_milestone_container for the camel-case field
    // llMilestoneContainer.
    target.llMilestoneContainer = Utils.findRequiredViewAsType(view, R.id.ll_milestone_container, "field" +
            " 'llMilestoneContainer'", LinearLayout.class);
    target.tvActPercentageComplete = Utils.findRequiredViewAsType(view, R.id.tvActPercentageComplete, "field " +
            "'tvActPercentageComplete'", TextView.class);
    target.tvCurrentStatus = Utils.findRequiredViewAsType(view, R.id.tvCurrentStatus, "field 'tvCurrentStatus'", TextView.class);
    target.tvViewAll = Utils.findRequiredViewAsType(view, R.id.tvViewAll, "field 'tvViewAll'", TextView.class);
    target.tvCollapse = Utils.findRequiredViewAsType(view, R.id.tvCollapse, "field 'tvCollapse'", TextView.class);
  }

  /**
   * Holds no references and clears nothing, so after unbind the fragment's fields still point at
   * the views assigned in the constructor.
   */
  @Override
  public void unbind() {
  }
}
