/*
 * Deprecated answer format whose question type is always Type.None.
 */
package org.talberia.backbone.answerformat;

@Deprecated
public class UnknownAnswerFormat extends AnswerFormat
{
    @Override
    public QuestionType getQuestionType()
    {
        return Type.None;
    }
}
