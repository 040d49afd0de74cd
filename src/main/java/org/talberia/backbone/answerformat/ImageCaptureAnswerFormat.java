/*
 * Marks an answer format as an image-capture question through its reported question type.
 */
package org.talberia.backbone.answerformat;

public class ImageCaptureAnswerFormat extends AnswerFormat
{
    @Override
    public QuestionType getQuestionType()
    {
        return AnswerFormat.Type.ImageCapture;
    }
}
