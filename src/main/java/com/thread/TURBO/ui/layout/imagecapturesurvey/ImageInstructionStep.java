/*
 * Question step for the image instructions screen, shown with ImageInstructionStepLayout. The
 * title is kept only in formattedTitle, which that layout renders; resultId and body go to the
 * parent.
 */
package com.thread.TURBO.ui.layout.imagecapturesurvey;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.step.QuestionStep;

public class ImageInstructionStep extends QuestionStep {

    String formattedTitle;
    String formattedBody;

    public ImageInstructionStep(String identifier, String resultId, String title, String body, AnswerFormat answerFormat, String text) {
        super(identifier, resultId, body, answerFormat, text);
        this.formattedTitle = title;
        this.formattedBody = body;
    }

    @Override
    public Class getStepLayoutClass() {
        return ImageInstructionStepLayout.class;
    }
}
