/*
 * Holds the choices for a picker question and the question-type string that decides whether it
 * reports itself as DropDown or ValuePicker. The constructor stores the choices, the type string,
 * the configure flag and the edit checks as given, without parsing anything. The edit checks are
 * exposed through a getter and setter for other code to read.
 */
package org.talberia.backbone.answerformat;

import java.util.List;

import org.talberia.backbone.model.Choice;
import org.talberia.backbone.model.DataEditChecks;

public class ValuePickerAnswerFormat extends AnswerFormat {

    /**
     * Starts null and is assigned by the constructor; getQuestionType needs it non-null.
     */
    String questionType = null;

    public List<DataEditChecks> getDataEditChecks() {
        return dataEditChecks;
    }

    public void setDataEditChecks(List<DataEditChecks> dataEditChecks) {
        this.dataEditChecks = dataEditChecks;
    }

    private List<DataEditChecks> dataEditChecks;

    private boolean isSoftMin = false;
    private boolean isSoftMax = false;
    private boolean isHardMin = false;
    private boolean isHardMax = false;
    private boolean isSofteqaul = false;
    private boolean isHardequal = false;
    private boolean softNotempty = false;
    private boolean hardNotempty = false;

    private float softMin;
    private float softMax;
    private float softEqual;
    private float hardMin;
    private float hardMax;
    private float hardEqual;
    private boolean dataconfigurecheck;

    private Choice[] choices;
    public ValuePickerAnswerFormat(Choice[] choices, String value, boolean dataconfigurecheck,List<DataEditChecks> dataEditChecks) {
        this.choices = choices;
        this.questionType = value;
        this.dataconfigurecheck = dataconfigurecheck;
        this.dataEditChecks = dataEditChecks;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public Choice[] getChoices() {
        return choices;
    }

    @Override
    public QuestionType getQuestionType() {
        // Compares case-insensitively; any other string, including "ValuePicker", yields
        // Type.ValuePicker.
        if (questionType.equalsIgnoreCase("DropDown")) {
            return Type.DropDown;
        }
        return Type.ValuePicker;
    }

    public void setChoices(Choice[] choices) {
        this.choices = choices;
    }
}
