/*
 * Answer format with no settings that reports the GpskinBarrierDeviceScan question type.
 */
package org.talberia.backbone.answerformat;

public class GpSkinAnswerFormat extends AnswerFormat {

    public GpSkinAnswerFormat() {

    }

    @Override
    public QuestionType getQuestionType() {
        return Type.GpskinBarrierDeviceScan;
    }
}
