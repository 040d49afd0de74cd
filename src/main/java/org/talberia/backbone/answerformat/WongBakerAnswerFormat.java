/*
 * Choice answer format that reports its question type as WongBaker.
 */
package org.talberia.backbone.answerformat;

public class WongBakerAnswerFormat extends ChoiceAnswerFormat
{
    @Override
    public QuestionType getQuestionType()
    {
        return Type.WongBaker;
    }
}
