/*
 * Describes a duration question by a step size and a unit label, both set at construction and read
 * back through getters.
 */
package org.talberia.backbone.answerformat;

public class DurationAnswerFormat extends AnswerFormat {
    private int step;
    private String unit;

    DurationAnswerFormat() { // For subclass
    }

    public String egtUnit() {
        return unit;
    }
    @Override
    public QuestionType getQuestionType() { return Type.Duration; }
    public int getStep() {
        return step;
    }

    public DurationAnswerFormat(int step,String unit) {
        this.step = step;
        this.unit=unit;
    }
}
