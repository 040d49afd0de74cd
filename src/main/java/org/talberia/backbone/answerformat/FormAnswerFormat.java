/*
 * Answer format whose only behavior is reporting the Form question type.
 */
package org.talberia.backbone.answerformat;

public class FormAnswerFormat extends AnswerFormat {

    @Override public QuestionType getQuestionType() {
        return Type.Form;
    }
}
