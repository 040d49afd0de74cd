/*
 * Hosts one step layout at a time and swaps steps with a horizontal slide. show finds the current
 * step by its rsb_current_step id and skips the swap when the new layout carries the same step
 * tag. Otherwise it posts a task that inserts the new layout, moves the id onto it, and animates
 * both views before removing the old one. Both animations share the interpolator and the animation
 * time read from a resource.
 */
package org.talberia.backbone.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.security.InvalidParameterException;

import org.talberia.backbone.R;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class StepSwitcher extends FrameLayout {

    public static final int SHIFT_LEFT = 1;
    public static final int SHIFT_RIGHT = -1;

    /**
     * A factor of 2 makes the slide ease out more strongly than the default factor of 1; the
     * instance is static, so all switchers share it.
     */
    public static final DecelerateInterpolator interpolator = new DecelerateInterpolator(2);

    private int animationTime;

    public StepSwitcher(Context context) {
        super(context);

        init();
    }

    public StepSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public StepSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private FrameLayout.LayoutParams getLayoutParams(StepLayout stepLayout) {
        // Existing params are reused; when the layout has none, the step fills this view.
        LayoutParams params = (LayoutParams) stepLayout.getLayout().getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        return params;
    }

    private void init() {
        animationTime = getResources().getInteger(R.integer.rsb_config_mediumAnimTime);

        setFilterTouchesWhenObscured(true);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return StepSwitcher.class.getName();
    }

    public void show(StepLayout stepLayout, int shift) {
        show(stepLayout, shift, false);
    }

    public void show(StepLayout stepLayout, int shift, boolean force) {
        final View oldStepView = findViewById(R.id.rsb_current_step);
        // Steps match by their String tag under rsb_step_layout_id. force bypasses this match so
        // the same step can be shown again.
        if (oldStepView != null && ((String)oldStepView.getTag(R.id.rsb_step_layout_id)).equals((String)stepLayout.getLayout().getTag(R.id.rsb_step_layout_id)) && !force) {
            return;
        }

        if (!(shift == SHIFT_LEFT || shift == SHIFT_RIGHT)) {
            throw new InvalidParameterException("Direction with value: " + shift + " is not supported.");
        }

        post(() -> {
            int index = 0;
            if (oldStepView != null) {
                // Clearing the old id leaves the new layout as the only child found by
                // rsb_current_step.
                oldStepView.setId(0);
                index = indexOfChild(oldStepView);
            }
            LayoutParams params = getLayoutParams(stepLayout);
            addView(stepLayout.getLayout(), index, params);

            // For example, with a width of 1080 and SHIFT_LEFT, the new step starts at 1080 and
            // slides to 0 while the old one moves to -1080; SHIFT_RIGHT mirrors this. On the first
            // show there is no old view, so the step is added at index 0 without animation.
            int scaledTo = shift * getWidth();
            stepLayout.getLayout().setId(R.id.rsb_current_step);
            if (oldStepView != null) {
                stepLayout.getLayout()
                        .setTranslationX(scaledTo);
                stepLayout.getLayout()
                        .animate()
                        .setDuration(animationTime)
                        .setInterpolator(interpolator)
                        .translationX(0);
                // The old view is removed only when its animation ends, so both views stay
                // attached during the slide.
                oldStepView.animate()
                        .setInterpolator(interpolator)
                        .setDuration(animationTime)
                        .translationX(scaledTo * -1)
                        .withEndAction(() -> removeView(oldStepView));
            }
        });
    }
}
