/*
 * Holds a question step, whose answer format must be a WongBakerAnswerFormat, and a result to
 * fill, yet builds no view and gives neither a result nor an answer state: those methods return
 * null. The constructor casts the step and its format, so other types throw ClassCastException,
 * and creates a fresh StepResult when none is passed. The data-driven getBodyView returns the
 * parent's root view through BodyViewHelper, and the public title and body text views are never
 * assigned here.
 */
package org.talberia.backbone.ui.step.body;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.answerformat.WongBakerAnswerFormat;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;

public class  WongBakerQuestionBody implements StepBody
{

    public TextView titletext,bodytext;

    private QuestionStep step;
    private StepResult<String> result;
    private AnswerFormat format;

    public WongBakerQuestionBody(Step step, StepResult result)
    {

        this.step = (QuestionStep) step;
        this.result = result != null ? result : new StepResult<>(step);
        this.format = (WongBakerAnswerFormat) this.step.getAnswerFormat();
    }


    @Override
    public BodyAnswer getBodyAnswerState() {
        return null;
    }

    @Override
    public View getBodyView(int viewType, LayoutInflater inflater, ViewGroup parentView) {
        return null;
    }

    @Override
    public StepResult getStepResult(boolean skipped) {
        return null;
    }

    @Override
    public View getBodyView(int viewType, Object[] data, LayoutInflater inflater, ViewGroup parent)
    {

        return BodyViewHelper.findRootView(this,viewType,data, inflater, parent);
    }
}
