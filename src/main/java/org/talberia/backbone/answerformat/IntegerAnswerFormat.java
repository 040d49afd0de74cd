/*
 * Describes an integer question with an inclusive minimum and maximum, sign and decimal options,
 * and a list of data edit checks. The six-argument constructor unpacks that list through
 * getAllValidation into soft and hard thresholds, equality targets, not-blank flags and data-type
 * names, each with the id of the entry that set it. validateAnswer turns raw answer text into a
 * BodyAnswer. An empty answer gets either a range message or the first configured HARD, then SOFT,
 * check failure. Non-empty text is parsed as an int and range-checked. Which branch runs also
 * depends on the shared static ViewTaskActivity.is_activityAllow flag, so the same text can give
 * different results as that flag changes.
 */
package org.talberia.backbone.answerformat;

import java.util.List;

import org.talberia.backbone.R;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.step.body.BodyAnswer;
import org.talberia.backbone.utils.TextUtils;

/**
 * Representation of an integer-based answer format
 */
@SuppressWarnings("WeakerAccess")
public class IntegerAnswerFormat extends AnswerFormat {

    /**
     * Inclusive lower bound: validateAnswer rejects a parsed value only when it is strictly below
     * this.
     */
    private int minValue;

    /**
     * Inclusive upper bound, used the same way and also filled into the between message.
     */
    private int maxValue;

    /**
     * Checked only while ViewTaskActivity.is_activityAllow is true; otherwise a negative number
     * inside the range is accepted.
     */
    private boolean allowNegative;

    private boolean allowDecimal;

    /**
     * When false, every empty answer is rejected. When true, a null answer gets a hint and an
     * empty one fails only a configured not-blank or Numeric data-type check.
     */
    private boolean dataconfigurecheck;
    // for data edit check
    private int softMin;
    private int softMax;
    private int hardMin;
    private int hardMax;
    private int softEqual;
    private int hardEqual;
    private  boolean isSoftMin=false;
    private  boolean isSoftMax=false;
    private  boolean isHardMin=false;
    private  boolean isHardMax=false;
    private  boolean isSofteqaul=false;
    private  boolean isHardequal=false;
    private  boolean softNotempty=false;
    private  boolean hardNotempty=false;
    /**
     * The ids go into the BodyAnswer returned when the matching not-blank or data-type check
     * fails.
     */
    private String softDatatype,softdataID,softdataTypeID;
    private String hardDatatype,harddataID,harddataTypeID;
    /**
     * Stored as the given reference; replacing it later through setDataEditChecks does not re-run
     * getAllValidation, so the unpacked fields keep their old values.
     */
    private List<DataEditChecks> dataEditChecks;

    // empty constructor
    IntegerAnswerFormat()
    {}

    /**
     * Constructor for integer step
     *
     * @param minValue minimum integer value
     * @param maxValue maximum integer value
     */
    public IntegerAnswerFormat(int minValue, int maxValue)
    {
        // Every other option keeps its default: negatives, decimals and dataconfigurecheck are
        // false and no edit checks exist, so any empty answer is invalid.
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public IntegerAnswerFormat(int minValue, int maxValue, boolean allowNegative, boolean allowDecimal, boolean dataconfigurecheck, List<DataEditChecks> dataEditChecks) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.allowNegative = allowNegative;
        this.allowDecimal = allowDecimal;
        this.dataconfigurecheck = dataconfigurecheck;
        this.dataEditChecks = dataEditChecks;
        // Runs after the list is stored; a null or empty list leaves all soft and hard fields at
        // their defaults.
        getAllValidation(dataEditChecks);

    }

    /**
     * Each entry is matched by its check, SOFT or HARD in any case, and by its type to one field
     * group: LESS_THAN sets the min, GREATER_THAN the max, EQUAL the equal value, NOT_BLANK the
     * not-empty flag and id, and DATA_TYPE the data-type name and id. Entries with any other check
     * or type set nothing.
     */
    private  void getAllValidation(List<DataEditChecks> dataEditChecks) {
        if(dataEditChecks!=null && dataEditChecks.size()>0)
        {
            for (DataEditChecks dataEditCheck:dataEditChecks) {
                // Skipping a null type keeps the later equalsIgnoreCase and isEmpty calls on type
                // from failing.
                if(dataEditCheck.type==null) continue;
                if(dataEditCheck.check.equalsIgnoreCase("SOFT"))
                {
                    if(dataEditCheck.type!=null && dataEditCheck.type.equalsIgnoreCase("LESS_THAN")) {
                        isSoftMin=true;
                        // Integer.parseInt throws NumberFormatException for a value such as "4.5"
                        // or "", and that exception leaves the constructor.
                        softMin=Integer.parseInt(dataEditCheck.value);
                    }
                }
                if(dataEditCheck.check.equalsIgnoreCase("SOFT"))
                {
                    if(dataEditCheck.type!=null && dataEditCheck.type.equalsIgnoreCase("GREATER_THAN")) {
                        isSoftMax=true;
                        softMax=Integer.parseInt(dataEditCheck.value);
                    }
                }
                if(dataEditCheck.check.equalsIgnoreCase("HARD"))
                {
                    if(dataEditCheck.type!=null && dataEditCheck.type.equalsIgnoreCase("LESS_THAN")) {
                        isHardMin=true;
                        hardMin=Integer.parseInt(dataEditCheck.value);
                    }
                }
                if(dataEditCheck.check.equalsIgnoreCase("HARD"))
                {
                    if(dataEditCheck.type!=null && dataEditCheck.type.equalsIgnoreCase("GREATER_THAN")){
                        isHardMax=true;
                        hardMax=Integer.parseInt(dataEditCheck.value);
                    }
                }
                // for no empty data check
                if(dataEditCheck.check.equalsIgnoreCase("SOFT") && !dataEditCheck.type.isEmpty())
                {
                    if(dataEditCheck.type.equalsIgnoreCase("NOT_BLANK"))
                    {
                        // The flag mirrors the emptiness of the entry's own value: a NOT_BLANK
                        // entry with value "" sets it true, while one with value "x" sets it
                        // false.
                        softNotempty=dataEditCheck.value.isEmpty();
                        softdataID=dataEditCheck.id;
                    }

                }
                if(dataEditCheck.check.equalsIgnoreCase("HARD") && !dataEditCheck.type.isEmpty())
                {
                    if(dataEditCheck.type.equalsIgnoreCase("NOT_BLANK"))
                    {
                        hardNotempty=dataEditCheck.value.isEmpty();
                        harddataID=dataEditCheck.id;
                    }

                }
                if(dataEditCheck.check.equalsIgnoreCase("SOFT") ){
                    // type is non-null here; entries with a null type are skipped above.
                    if(dataEditCheck.type.equalsIgnoreCase("EQUAL")) {
                        isSofteqaul=true;
                        softEqual=Integer.parseInt(dataEditCheck.value);
                    }
                }
                if(dataEditCheck.check.equalsIgnoreCase("HARD") ){
                    if(dataEditCheck.type.equalsIgnoreCase("EQUAL")) {
                        isHardequal=true;
                        hardEqual=Integer.parseInt(dataEditCheck.value);
                    }
                }
                // for datatype check
                if(dataEditCheck.check.equalsIgnoreCase("SOFT") && !dataEditCheck.type.isEmpty())
                {
                    if(dataEditCheck.type.equalsIgnoreCase("DATA_TYPE"))
                    {
                        // validateAnswer acts only on the exact, case-sensitive name Numeric; any
                        // other stored name has no effect there.
                        softDatatype=dataEditCheck.value;
                        softdataTypeID=dataEditCheck.id;
                    }

                }
                if(dataEditCheck.check.equalsIgnoreCase("HARD") && !dataEditCheck.type.isEmpty())
                {
                    if(dataEditCheck.type.equalsIgnoreCase("DATA_TYPE"))
                    {
                        hardDatatype=dataEditCheck.value;
                        harddataTypeID=dataEditCheck.id;
                    }

                }

            }

        }
    }
    public int getMinValue()
    {
        return minValue;
    }

    public int getMaxValue()
    {
        return maxValue;
    }


    public int getSoftMin() {
        return softMin;
    }

    public int getSoftMax() {
        return softMax;
    }

    public int getHardMin() {
        return hardMin;
    }

    public int getHardMax() {
        return hardMax;
    }

    public int getHardEqual() {
        return hardEqual;
    }

    public int getSoftEqual() {
        return softEqual;
    }

    public boolean isHardNotempty() {
        return hardNotempty;
    }

    public boolean isSoftNotempty() {
        return softNotempty;
    }

    public String getSoftDatatype() {
        return softDatatype;
    }

    public String getHardDatatype() {
        return hardDatatype;
    }

    public void setSoftMin(int softMin) {
        this.softMin = softMin;
    }

    public void setSoftMax(int softMax) {
        this.softMax = softMax;
    }

    public void setHardMin(int hardMin) {
        this.hardMin = hardMin;
    }

    public void setHardMax(int hardMax) {
        this.hardMax = hardMax;
    }

    public void setHardEqual(int hardEqual) {
        this.hardEqual = hardEqual;
    }

    public void setSoftEqual(int softEqual) {
        this.softEqual = softEqual;
    }

    public void setSoftDatatype(String softDatatype) {
        this.softDatatype = softDatatype;
    }

    public void setHardDatatype(String hardDatatype) {
        this.hardDatatype = hardDatatype;
    }

    public void setHardNotempty(boolean hardNotempty) {
        this.hardNotempty = hardNotempty;
    }

    public void setSoftNotempty(boolean softNotempty) {
        this.softNotempty = softNotempty;
    }

    public List<DataEditChecks> getDataEditChecks() {
        return dataEditChecks;
    }

    /**
     * Only the stored list changes; the soft and hard fields still hold what the constructor
     * unpacked.
     */
    public void setDataEditChecks(List<DataEditChecks> dataEditChecks) {
        this.dataEditChecks = dataEditChecks;
    }

    @Override
    public QuestionType getQuestionType()
    {
        return Type.Integer;
    }

    /**
     * Checks run in a fixed order and the first one that matches decides the result; if none
     * matches, BodyAnswer.VALID is returned.
     */
    public BodyAnswer validateAnswer(String inputAnswer)
    {
        if (TextUtils.isEmpty(inputAnswer))
        {
            if (ViewTaskActivity.is_activityAllow) {
                if (!dataconfigurecheck) {
                    // With no configured checks, an empty answer fails with the between message,
                    // carrying min and max as arguments, an empty id and the NORMAL check kind.
                    return new BodyAnswer("", "NORMAL", false, R.string.rsb_invalid_answer_integer_in_between, String.valueOf(getMinValue()), String.valueOf(getMaxValue()));
                }
                else {
                    // Only a missing (null) answer gets the plain hint; an empty one goes through
                    // the HARD/SOFT checks below and is valid when none of them applies.
                    if (inputAnswer == null) {
                        return new BodyAnswer(false, R.string.rsb_hint_step_body_int_no_max);
                    }
                    else {
                        if (inputAnswer == null) {
                            return new BodyAnswer(false, R.string.rsb_hint_step_body_int_no_max);
                        }
                        else {
                            // HARD checks come before SOFT ones, so when hardNotempty and
                            // softNotempty are both true an empty answer gets the HARD result with
                            // harddataID.
                            if (hardNotempty) {
                                if (TextUtils.isEmpty(inputAnswer)) {
                                    return new BodyAnswer(harddataID, "HARD", false, R.string.rsb_hard_not_empty_data_check);
                                }
                            }
                            // A HARD data type of exactly Numeric fails the empty answer, passing
                            // the type name as the message argument.
                            if (getHardDatatype() != null && getHardDatatype().equals("Numeric")) {
                                return new BodyAnswer(harddataTypeID, "HARD", false, R.string.rsb_hard_data_type_data_check, getHardDatatype());
                            }
                            if (softNotempty) {
                                if (TextUtils.isEmpty(inputAnswer)) {
                                    return new BodyAnswer(softdataID, "SOFT", false, R.string.rsb_soft_not_empty_data_check);
                                }
                            }
                            if (getSoftDatatype() != null && getSoftDatatype().equals("Numeric")) {
                                return new BodyAnswer(softdataTypeID, "SOFT", false, R.string.rsb_soft_data_type_data_check, getSoftDatatype());
                            }

                        }
                    }
                }
            }else {
                if (!dataconfigurecheck) {
                    // Without the activity flag and with no configured checks, an empty answer
                    // fails with the plain BodyAnswer.INVALID.
                    return BodyAnswer.INVALID;
                }
                else {
                    // As above: only a null answer gets the plain hint, an empty one is checked.
                    if (inputAnswer == null) {
                        return new BodyAnswer(false, R.string.rsb_hint_step_body_int_no_max);
                    }
                    else {
                        if (inputAnswer == null) {
                            return new BodyAnswer(false, R.string.rsb_hint_step_body_int_no_max);
                        }
                        else {
                            // Same HARD-before-SOFT order as in the branch above.
                            if (hardNotempty) {
                                if (TextUtils.isEmpty(inputAnswer)) {
                                    return new BodyAnswer(harddataID, "HARD", false, R.string.rsb_hard_not_empty_data_check);
                                }
                            }
                            if (getHardDatatype() != null && getHardDatatype().equals("Numeric")) {
                                return new BodyAnswer(harddataTypeID, "HARD", false, R.string.rsb_hard_data_type_data_check, getHardDatatype());
                            }
                            if (softNotempty) {
                                if (TextUtils.isEmpty(inputAnswer)) {
                                    return new BodyAnswer(softdataID, "SOFT", false, R.string.rsb_soft_not_empty_data_check);
                                }
                            }
                            if (getSoftDatatype() != null && getSoftDatatype().equals("Numeric")) {
                                return new BodyAnswer(softdataTypeID, "SOFT", false, R.string.rsb_soft_data_type_data_check, getSoftDatatype());
                            }

                        }

                    }
                }
            }
        }
        else {
            // Integer.parseInt throws NumberFormatException for text that is not a whole number
            // within int range, such as "12.5", "abc" or "99999999999", so such text gets no
            // BodyAnswer.
            Integer answerValue = Integer.parseInt(inputAnswer);
            if (ViewTaskActivity.is_activityAllow) {
                // Sign is tested before range, so with allowNegative false and min -5 the answer
                // "-3" fails with the positive-value message.
                if (!allowNegative) {
                    if (answerValue < 0) {
                        return new BodyAnswer(false, R.string.enter_positive_value);
                    }
                }

                if (!allowDecimal) {
                    if (answerValue.toString().contains(".")) {
                        return new BodyAnswer(false, R.string.decimals_not_allowed);
                    }
                }if (answerValue < minValue) {
                    return new BodyAnswer(false, R.string.rsb_invalid_answer_integer_in_between, String.valueOf(getMinValue()), String.valueOf(getMaxValue()));
                }
                if (answerValue > maxValue) {
                    return new BodyAnswer(false, R.string.rsb_invalid_answer_integer_in_between, String.valueOf(getMinValue()), String.valueOf(getMaxValue()));
                }


            }else {

                // Without the activity flag only the range applies; the sign and decimal options
                // are not checked.
                if (answerValue < getMinValue()) {
                    return new BodyAnswer(false, R.string.rsb_invalid_answer_integer_in_between, String.valueOf(getMinValue()), String.valueOf(getMaxValue()));
                }
                if (answerValue > getMaxValue()) {
                    return new BodyAnswer(false, R.string.rsb_invalid_answer_integer_in_between, String.valueOf(getMinValue()), String.valueOf(getMaxValue()));
                }
            }
        }
        // Reached by any in-range number and by any empty answer that no configured check
        // rejected.
        return BodyAnswer.VALID;
    }

}
