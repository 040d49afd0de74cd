package com.thread.TURBO.ui.layout.videoCapture;

import org.talberia.backbone.answerformat.AnswerFormat;

/**
 * Answer format for Video Capture question steps.
 */
public class VideoAnswerFormat extends AnswerFormat {

    @Override
    public QuestionType getQuestionType() {
        // Tells the step framework this format records video.
        return Type.VideoRecording;
    }
}
