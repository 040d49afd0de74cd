/*
 * Builds a single-choice question with exactly two choices, the yes label valued true and the no
 * label valued false, and reports it as the Boolean question type.
 */
package org.talberia.backbone.answerformat;

import org.talberia.backbone.model.Choice;

public class BooleanAnswerFormat extends ChoiceAnswerFormat {
    BooleanAnswerFormat() { // For subclass
    }

    @Override
    public QuestionType getQuestionType() {
        return Type.Boolean;
    }

    public BooleanAnswerFormat(String yesString, String noString) {
        super(ChoiceAnswerStyle.SingleChoice,
                new Choice(yesString, true),
                new Choice(noString, false));
    }
}
