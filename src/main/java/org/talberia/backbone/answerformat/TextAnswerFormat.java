package org.talberia.backbone.answerformat;

import android.text.InputType;

import org.talberia.backbone.model.DataEditChecks;

import java.util.List;

/**
 * A typed text answer: length limits, an optional pattern, the input type of the field and the
 * not-empty and data-type checks configured for the question.
 */
public class TextAnswerFormat extends AnswerFormat {

    /**
     * No string is longer than Integer.MAX_VALUE, so this default never rejects text by length.
     */
    public static final int UNLIMITED_LENGTH = Integer.MAX_VALUE;

    private int maximumLength = UNLIMITED_LENGTH;

    private int minimumLength;

    private boolean isMultipleLines;

    private int inputType = InputType.TYPE_CLASS_TEXT;

    private String validationRegex;

    private boolean dataconfigurecheck;

    private boolean softNotempty;

    private boolean hardNotempty;

    private String softDatatype, softdataID, softdataTypeID;

    private String hardDatatype, harddataID, harddataTypeID;

    public TextAnswerFormat() {
    }

    public TextAnswerFormat(int maximumLength) {
        this.maximumLength = maximumLength;
    }

    public TextAnswerFormat(boolean dataconfigurecheck, List<DataEditChecks> dataEditChecks) {
        this.dataconfigurecheck = dataconfigurecheck;
        if (dataEditChecks != null) {
            for (DataEditChecks check : dataEditChecks) {
                // Any check value other than "SOFT", null included, counts as hard.
                boolean soft = "SOFT".equalsIgnoreCase(check.check);
                if ("NOT_BLANK".equalsIgnoreCase(check.type)) {
                    // The flag is set when the check carries no value, either null or empty.
                    boolean empty = check.value == null || check.value.isEmpty();
                    if (soft) {
                        softNotempty = empty;
                        // A later check of the same kind and strength overwrites an earlier one.
                        // Types other than NOT_BLANK and DATA_TYPE are ignored.
                        softdataID = check.id;
                    } else {
                        hardNotempty = empty;
                        harddataID = check.id;
                    }
                } else if ("DATA_TYPE".equalsIgnoreCase(check.type)) {
                    if (soft) {
                        softDatatype = check.value;
                        softdataTypeID = check.id;
                    } else {
                        hardDatatype = check.value;
                        harddataTypeID = check.id;
                    }
                }
            }
        }
    }

    @Override
    public QuestionType getQuestionType() {
        return Type.Text;
    }

    /**
     * Valid when text was entered, its length is within the limits and it matches the pattern, if
     * one is set.
     */
    public boolean isAnswerValid(String text) {
        // Empty text is rejected even when the minimum length is 0. With limits 2 and 5, "abc"
        // passes and "abcdef" fails.
        if (text == null || text.isEmpty() || text.length() < minimumLength || text.length() > maximumLength) {
            return false;
        }
        // matches requires the pattern to cover the whole text, not just a part of it.
        return validationRegex == null || text.matches(validationRegex);
    }

    public int getMaximumLength() {
        return maximumLength;
    }

    public void setMaximumLength(int maximumLength) {
        this.maximumLength = maximumLength;
    }

    public void setMinumumLength(int minimumLength) {
        this.minimumLength = minimumLength;
    }

    public boolean isMultipleLines() {
        return isMultipleLines;
    }

    public void setIsMultipleLines(boolean isMultipleLines) {
        this.isMultipleLines = isMultipleLines;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setValidationRegex(String validationRegex) {
        this.validationRegex = validationRegex;
    }

    public boolean isDataconfigurecheck() {
        return dataconfigurecheck;
    }

    public boolean isSoftNotempty() {
        return softNotempty;
    }

    public boolean isHardNotempty() {
        return hardNotempty;
    }

    public String getSoftDatatype() {
        return softDatatype;
    }

    public String getSoftdataID() {
        return softdataID;
    }

    public String getSoftdataTypeID() {
        return softdataTypeID;
    }

    public String getHardDatatype() {
        return hardDatatype;
    }

    public String getHarddataID() {
        return harddataID;
    }

    public String getHarddataTypeID() {
        return harddataTypeID;
    }
}
