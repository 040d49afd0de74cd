/*
 * Shows the first spirometer screen. initialize inflates layout_spirometer_intial, wires next_btn
 * directly through findViewById, and sets the assessment text from an HTML-formatted string
 * resource. Next saves the step with ACTION_NEXT, and a back press saves with ACTION_PREV and
 * returns false, so the host still processes the back event. Both paths use the callbacks given
 * through setCallbacks, so that call must come before any user input.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * InitialStepLayout used while showing the initial spirometer screen
 */

public class InitialStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {

  private Step step;
  private StepCallbacks callbacks;

  public InitialStepLayout(Context context) {
    super(context);
  }

  public InitialStepLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public InitialStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void initialize(Step step, StepResult result) {
    this.step = step;

    if (result == null) {
      result = new StepResult(step);
    }
    // attachToRoot is true, so next_btn and assessmenttv become children of this view and the
    // findViewById calls below can reach them.
    LayoutInflater.from(getContext()).inflate(R.layout.layout_spirometer_intial, this, true);

    Button next = (Button) findViewById(R.id.next_btn);

    next.setOnClickListener(this);
    // Html.fromHtml turns the resource's markup into styled text before it is set.
    Sydalio.setText((TextView)findViewById(R.id.assessmenttv), Html.fromHtml(Sydalio.getStringForView(getContext ().getResources (), R.string.label_message)));
    setFilterTouchesWhenObscured(true);
  }

  @Override
  public View getLayout() {
    return this;
  }

  @Override
  public boolean isBackEventConsumed() {
    callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);

    return false;
  }

  @Override
  public void onClick(View v) {
    callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
  }

  @Override
  public void setCallbacks(StepCallbacks callbacks) {
    this.callbacks = callbacks;
  }
}
