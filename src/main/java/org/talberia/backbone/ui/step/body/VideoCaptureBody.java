/*
 * Implements StepBody with no content of its own: the body view, the step result and the answer
 * state are all null. Only the data-driven getBodyView returns a view, the parent's root view,
 * through BodyViewHelper.
 */
package org.talberia.backbone.ui.step.body;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.talberia.backbone.result.StepResult;

public class VideoCaptureBody implements StepBody {

    @Override
    public View getBodyView(int viewType, LayoutInflater inflater, ViewGroup parent) {
        return null;
    }
    @Override
    public StepResult getStepResult(boolean skipped) {
        return null;
    }

    @Override
    public BodyAnswer getBodyAnswerState() {
        return null;
    }

    @Override
    public View getBodyView(int viewType, Object[] data, LayoutInflater inflater, ViewGroup parent)
    {

        return BodyViewHelper.findRootView(this,viewType,data, inflater, parent);
    }

}
