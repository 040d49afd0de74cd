/*
 * Marks an answer format as a survey instruction through its reported question type.
 */
package org.talberia.backbone.answerformat;

public class InstructionAnswerFormat extends AnswerFormat{
    @Override
    public QuestionType getQuestionType() {
        return AnswerFormat.Type.SurveyInstruction;
    }
}
