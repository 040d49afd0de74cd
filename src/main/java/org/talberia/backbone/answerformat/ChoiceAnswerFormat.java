/*
 * Holds a question's choices and answer style, and maps the style to a question type: multiple,
 * single or boolean, with None for any other style or a null one. The constructors clone the
 * varargs array and getChoices returns a clone, but setChoices keeps the caller's array itself.
 */
package org.talberia.backbone.answerformat;

import org.talberia.backbone.model.Choice;

public class ChoiceAnswerFormat extends AnswerFormat {
    private Choice[] choices;
    private ChoiceAnswerStyle answerStyle;

    private boolean multileSelection = false; // Default single choice...

    ChoiceAnswerFormat() {
        // for subclass
    }

    public Choice[] getChoices() {
        return choices.clone();
    }

    @Override
    public QuestionType getQuestionType() {
        if (answerStyle == ChoiceAnswerStyle.MultipleChoice) {
            return Type.MultipleChoice;
        } else if (answerStyle == ChoiceAnswerStyle.SingleChoice) {
            return Type.SingleChoice;
        } else if (answerStyle == ChoiceAnswerStyle.Boolean) {
            return Type.Boolean;
        } else {
            return Type.None;
        }
    }

    public boolean isMultileSelection() {
        return multileSelection;
    }

    public void setChoices(Choice[] choices) {
        this.choices = choices;
    }

    public void setMultileSelection(boolean multileSelection) {
        this.multileSelection = multileSelection;
    }

    public ChoiceAnswerFormat(ChoiceAnswerStyle style, Choice... choices) {
        answerStyle = style;
        this.choices = choices.clone();
    }

    public ChoiceAnswerFormat(ChoiceAnswerStyle style, boolean multiSelect, Choice... choices) {
        answerStyle = style;
        this.choices = choices.clone();
        // The multiple-selection flag is stored apart from the style, so getQuestionType never
        // looks at it; it defaults to false.
        multileSelection=multiSelect;
    }
}
