/*
 * Question step for choosing a day, shown by SelectDayStepLayout. It keeps its answer format in
 * its own field and carries a visit type string.
 */
package com.thread.TURBO.ui.layout.telehealth;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.step.QuestionStep;

public class SelectDayStep extends QuestionStep {

    /**
     * Both getAnswerFormat and setAnswerFormat use this field, so the format is null until set
     * through this class.
     */
    private AnswerFormat answerFormat;
    String visitType;

    public SelectDayStep(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return SelectDayStepLayout.class;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    @Override
    public AnswerFormat getAnswerFormat() {
        return answerFormat;
    }

    @Override
    public void setAnswerFormat(AnswerFormat answerFormat) {
        this.answerFormat = answerFormat;
    }
}
