/*
 * Shows a paged screen with page dots and a next button. initialize inflates
 * layout_ihealth_initial but does not fill the ViewPager itself. It passes the pager and the dots
 * container to the hosting iHealthActivity through viewpagerEvent and setUiPageViewController, so
 * the activity drives the paging and the dot state. The next button advances the task by saving
 * the step with action 1 and no result.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.thread.TURBO.R;
import com.thread.TURBO.ui.iHealthActivity;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.IhealthCallback;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class InitialStepLayoutiHealth extends RelativeLayout implements StepLayout,View.OnClickListener
{
    /**
     * Must be an iHealthActivity, since initialize casts it; any other context makes that cast
     * throw ClassCastException.
     */
    private final Context context;
    private Step step;
    private StepCallbacks callbacks;
    private IhealthCallback ihealthActivity;

    public InitialStepLayoutiHealth(Context context)
    {
        super(context);
        this.context = context;
    }

    public InitialStepLayoutiHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InitialStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void initialize(Step step, StepResult result)
    {
        this.step = step;

        if (result == null)
        {
            result = new StepResult<>(step);
        }

        LayoutInflater.from(getContext()).inflate(R.layout.layout_ihealth_initial, this, true);
        Button next_btn = findViewById(R.id.next_btn);
        LinearLayout scrollStepLayoutDots = findViewById(R.id.viewPagerCountDots);

        next_btn.setOnClickListener(this);

        ViewPager viewPager = findViewById(R.id.view_pager);
        ihealthActivity =(iHealthActivity)context;
        // Both calls rely on the views found after the inflate above; before inflation
        // findViewById would return null for them.
        ihealthActivity.viewpagerEvent(viewPager);
        ihealthActivity.setUiPageViewController(scrollStepLayoutDots);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(-1, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }


    @Override
    public void onClick(View v) {
        // No result is attached; this screen records nothing and only moves the flow forward.
        callbacks.onSaveStep(1,step,null);
    }
}
