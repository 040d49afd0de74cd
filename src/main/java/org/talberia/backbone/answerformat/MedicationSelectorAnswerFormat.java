/*
 * A choice-based answer format that reports itself as a medication selector question.
 */
package org.talberia.backbone.answerformat;

public class MedicationSelectorAnswerFormat extends ChoiceAnswerFormat {

    @Override
    public QuestionType getQuestionType() {
        return AnswerFormat.Type.MedicationSelector;
    }
}
