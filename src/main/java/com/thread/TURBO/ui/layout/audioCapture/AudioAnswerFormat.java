/*
 * Answer format that marks its questions as audio recordings by returning Type.AudioRecording.
 */
package com.thread.TURBO.ui.layout.audioCapture;

import org.talberia.backbone.answerformat.AnswerFormat;

public class AudioAnswerFormat extends AnswerFormat {

    @Override
    public QuestionType getQuestionType() {
        return Type.AudioRecording;
    }

}
