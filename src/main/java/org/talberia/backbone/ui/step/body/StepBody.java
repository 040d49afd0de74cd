/*
 * Contract for a question step's answer area: it builds the body view in a default or compact
 * form, reports whether the current answer passes its checks, and returns the step result, with a
 * flag for skipped steps.
 */
package org.talberia.backbone.ui.step.body;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.talberia.backbone.result.StepResult;

public interface StepBody
{
    int VIEW_TYPE_DEFAULT = 0;
    int VIEW_TYPE_COMPACT = 1;
    public static final String SCALE_DISPLAY_TYPE = "VAS";
    View getBodyView(int viewType,
                     LayoutInflater inflater,
                     ViewGroup parent);

    public View getBodyView(int viewType, Object[] data, LayoutInflater inflater, ViewGroup parent);

    StepResult getStepResult(boolean skipped);

    BodyAnswer getBodyAnswerState();
}
