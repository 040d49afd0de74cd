/*
 * Form step layout that shows the negative action only for optional steps, and reports invalid
 * answers with a short toast instead of the parent's warnings.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.step.layout.FormStepLayout;

public class ThreadFormStepLayout extends FormStepLayout {
    public ThreadFormStepLayout(Context context) {
        super(context);
    }

    public ThreadFormStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreadFormStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        super.initialize(step, result);

        // Both branches set visibility explicitly, so required steps never offer the negative
        // action and optional ones always do.
        if (!step.isOptional()) {
            submitBar.getNegativeActionView()
                    .setVisibility(GONE);
        } else {
            submitBar.getNegativeActionView()
                    .setVisibility(VISIBLE);
        }
    }

    @Override
    protected boolean isAnswerValid(boolean showWarnings) {
        // The parent check always runs with warnings off, so the toast below is the feedback shown
        // whatever showWarnings the caller passed.
        boolean isValid = super.isAnswerValid(false);

        if (!isValid) {
            Toast.makeText(getContext(), getString(R.string.error_select_all_answer), Toast.LENGTH_SHORT)
                    .show();
        }

        return isValid;
    }
}
