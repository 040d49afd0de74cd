/*
 * Question step that carries the name of a directory and is shown with ImageCaptureStepLayout.
 * formattedTitle goes to the parent constructor right after the identifier and is also kept
 * locally, with title passed next.
 */
package com.thread.TURBO.ui.layout.imagecapturesurvey;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.step.QuestionStep;

public class ImageCaptureStep extends QuestionStep {

    String formattedTitle;
    String dirName;

    public ImageCaptureStep(String identifier, String dirName, String formattedTitle, String title, AnswerFormat answerFormat, String text) {
        super(identifier, formattedTitle, title, answerFormat, text);
        this.formattedTitle = formattedTitle;
        this.dirName = dirName;
    }

    public String getDirName() {
        return dirName;
    }

    @Override
    public Class getStepLayoutClass() {
        return ImageCaptureStepLayout.class;
    }
}
