/*
 * Implements StepBody for an audio choice step. Of its four methods, only the getBodyView overload
 * that takes a view type and a data array builds anything.
 */
package org.talberia.backbone.ui.step.body;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.talberia.backbone.result.StepResult;

public class AudioChoiceBody implements StepBody
{

    public AudioChoiceBody(){}

    @Override
    public StepResult getStepResult(boolean skipped) {
        return null;
    }

    @Override
    public BodyAnswer getBodyAnswerState() {
        return null;
    }

    @Override
    public View getBodyView(int skipButtonRes, LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public View getBodyView(int viewType, Object[] data, LayoutInflater inflater, ViewGroup parent) {
        // Hands this body and all arguments to BodyViewHelper to find the root view. The other
        // getBodyView overload and both result getters return null.
        return BodyViewHelper.findRootView(this, viewType, data, inflater, parent);
    }



}
