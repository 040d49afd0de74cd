/*
 * Holds image options with a layout direction and a choice style. The style maps to a question
 * type: single choice to Image, multiple choice to MultipleChoiceImage, and anything else, null
 * included, to None. The options array is cloned when stored and again on each read.
 */
package org.talberia.backbone.answerformat;

import org.talberia.backbone.model.Option;

public class ImageAnswerFormat extends AnswerFormat {

    private Option[] options;
    private ChoiceAnswerStyle answerStyle;
    private Direction direction;
    public ImageAnswerFormat(ChoiceAnswerStyle answerStyle,Direction direction, Option... options) {

        this.answerStyle = answerStyle;
        this.direction=direction;
        this.options = options.clone();
    }

    public Direction getDirection() {

        return direction;
    }

    public Option[] getOptions() {
        return options.clone();
    }

    @Override
    public QuestionType getQuestionType() {
        if (answerStyle == ChoiceAnswerStyle.SingleChoice) {
            return Type.Image;
        } else if (answerStyle == ChoiceAnswerStyle.MultipleChoice) {
            return Type.MultipleChoiceImage;
        } else {
            return Type.None;
        }
    }
}
