/*
 * A step body with no answer: the view built with input data comes from
 * BodyViewHelper.findRootView, while the result, answer state and plain view methods each return
 * null.
 */
package org.talberia.backbone.ui.step.body;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.talberia.backbone.result.StepResult;

public class InstructionBody implements StepBody
{
    @Override
    public View getBodyView(int answerFormatType, Object[] inputData, LayoutInflater inflater, ViewGroup parent) {

        return BodyViewHelper.findRootView(this, answerFormatType, inputData, inflater, parent);
    }

    @Override
    public StepResult getStepResult(boolean skipped)
    {
        return null;
    }

    @Override
    public BodyAnswer getBodyAnswerState()
    {
        return null;
    }

    @Override
    public View getBodyView(int answerFormatType, LayoutInflater inflater, ViewGroup parent)
    {
        // Only the input-data overload yields a view; this one gives callers null.
        return null;
    }


}
