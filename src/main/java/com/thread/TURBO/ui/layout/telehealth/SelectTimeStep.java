/*
 * Question step that carries the date-label-to-start-times map and the chosen day number into the
 * time step. It keeps its own replaceable answer format and maps to SelectTimeStepLayout.
 */
package com.thread.TURBO.ui.layout.telehealth;

import java.util.List;
import java.util.Map;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.step.QuestionStep;

public class SelectTimeStep extends QuestionStep {

    private AnswerFormat answerFormat;
    private Map<String, List> availableTimes;
    /**
     * One-based position of the chosen label in the key order of availableTimes, as read by
     * SelectTimeStepLayout.
     */
    private int selectedDay;

    public SelectTimeStep(String identifier) {
        super(identifier);
    }

    public Map<String, List> getAvailableTimes() {
        return availableTimes;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setAvailableTimes(Map<String, List> availableTimes) {
        this.availableTimes = availableTimes;
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }

    @Override
    public AnswerFormat getAnswerFormat() {
        return answerFormat;
    }

    @Override
    public Class getStepLayoutClass() {
        return SelectTimeStepLayout.class;
    }

    @Override
    public void setAnswerFormat(AnswerFormat answerFormat) {
        this.answerFormat = answerFormat;
    }
}
