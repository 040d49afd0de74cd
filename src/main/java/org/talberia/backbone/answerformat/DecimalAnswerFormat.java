/*
 * Describes a decimal-number question and checks a typed answer against it. The full constructor
 * stores the range, sign and decimal-place settings and parses the data edit checks into flags and
 * limits once. validateAnswer then reads those fields in a fixed order: empty input, the
 * digit-count format (hard before soft, only when data checks are on), decimal places, then sign
 * and range. The static ViewTaskActivity.is_activityAllow flag changes the empty-answer message,
 * whether negatives are checked, and whether a zero minimum counts. A failing answer returns a
 * BodyAnswer, mostly with a string resource and its arguments; a passing one returns
 * BodyAnswer.VALID.
 */
package org.talberia.backbone.answerformat;

import java.util.List;

import org.talberia.backbone.R;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.step.body.BodyAnswer;
import org.talberia.backbone.utils.TextUtils;

public class DecimalAnswerFormat extends AnswerFormat {
    /**
     * Accepted range for a non-empty answer; validateAnswer ignores a zero minimum in activity
     * mode.
     */
    private float minValue;
    private float maxValue;
    /**
     * Read only when is_activityAllow is set; otherwise the minimum alone decides whether a
     * negative passes.
     */
    private  boolean allowNegative;
    /**
     * Maximum count of digits after the point, cast to int when compared; 0 turns off the
     * decimal-places check.
     */
    private double decimalValue;


    /**
     * Ids of the last SOFT and HARD NOT_BLANK entries seen.
     */
    private String softdataID;
    private String harddataID;
    private boolean isSoftMin =false;
    private boolean isSoftMax =false;
    private boolean isHardMin =false;
    private boolean isHardMax =false;
    private boolean isSofteqaul=false;
    private boolean isHardequal=false;


    /**
     * Limits from LESS_THAN (min) and GREATER_THAN (max) checks, meaningful only when the matching
     * flag above is true.
     */
    private float softMin;
    private float softMax;
    private float hardMin;
    private float hardMax;

    private float softEqual;
    private float hardEqual;

    /**
     * Set to whether the NOT_BLANK entry's value string is empty, not simply to true.
     */
    private boolean softNotempty =false;
    private boolean hardNotempty =false;


    /**
     * Digit-count format from a HARD DATA_FORMAT check, plus its id for the error; it is checked
     * in place of the soft format when both are set.
     */
    private boolean isHardDataFormat=false;
    private float hardDataFormat;
    private String hardDataFormatID;

    private boolean isSoftDataFormat=false;
    private float softDataFormat;
    private String softDataFormatID;



    /**
     * When false, the data-format checks are skipped and an empty answer gets the plain invalid or
     * in-between message instead of the hint.
     */
    private boolean dataconfigurecheck;

    private List<DataEditChecks> dataEditChecks;

    DecimalAnswerFormat() { // For subclass
    }
    /**
     * Reads each check into flags and limits once, at construction. LESS_THAN fills the min and
     * GREATER_THAN the max. A later check of the same kind overwrites an earlier one. An entry
     * with a null type is skipped, and numeric kinds need a value that parses as a float.
     */
    private void getAllValidation(List<DataEditChecks> dataEditChecks) {

        // A null or empty list leaves every flag false and every limit at zero.
        if (dataEditChecks != null && dataEditChecks.size() > 0) {
            for (DataEditChecks list:dataEditChecks) {
                if (list.type == null) continue;
                //less than
                if (list.check.equalsIgnoreCase("SOFT")) {
                    if (list.type != null) {

                        if (list.type.equalsIgnoreCase("LESS_THAN")) {
                            isSoftMin = true;
                            softMin = Float.parseFloat(list.value);
                        }

                    }
                }
                //greater than
                if (list.check.equalsIgnoreCase("SOFT")) {
                    if (list.type != null) {
                        if (list.type.equalsIgnoreCase("GREATER_THAN")) {
                            isSoftMax = true;
                            softMax = Float.parseFloat(list.value);
                        }
                    }
                }
                //less than
                if (list.check.equalsIgnoreCase("HARD")) {
                    if (list.type != null) {

                        if (list.type.equalsIgnoreCase("LESS_THAN")) {
                            isHardMin = true;
                            hardMin = Float.parseFloat(list.value);
                        }

                    }
                }
                //greater than
                if (list.check.equalsIgnoreCase("HARD")) {
                    if (list.type != null) {
                        if (list.type.equalsIgnoreCase("GREATER_THAN")) {
                            isHardMax = true;
                            hardMax = Float.parseFloat(list.value);
                        }
                    }
                }

                // Not Empty
                if (list.check.equalsIgnoreCase("SOFT")) {

                    if (!list.type.isEmpty() && list.type.equalsIgnoreCase("NOT_BLANK")) {

                        softNotempty = list.value.isEmpty();
                        softdataID = list.id;
                    }
                }

                // Not Empty
                if (list.check.equalsIgnoreCase("HARD")) {


                    if (!list.type.isEmpty() && list.type.equalsIgnoreCase("NOT_BLANK")) {

                        hardNotempty = list.value.isEmpty();
                        harddataID = list.id;
                    }
                }

                //Equal to

                if (list.check.equalsIgnoreCase("SOFT") && list.type.equalsIgnoreCase("EQUAL")) {
                    isSofteqaul = true;
                    softEqual = Float.parseFloat(list.value);
                }
                if (list.check.equalsIgnoreCase("HARD") && list.type.equalsIgnoreCase("EQUAL")) {
                    isHardequal = true;
                    hardEqual = Float.parseFloat(list.value);
                }

                // data format
                if (list.check.equalsIgnoreCase("SOFT")) {
                    if (list.type != null) {

                        if (list.type.equalsIgnoreCase("DATA_FORMAT")) {
                            isSoftDataFormat = true;
                            // The value holds the allowed whole digits before the point and
                            // decimal digits after it: 3.2 allows up to three whole digits and two
                            // decimals.
                            softDataFormat = Float.parseFloat(list.value);
                            softDataFormatID = list.id;
                        }
                    }
                }


                if (list.check.equalsIgnoreCase("HARD")) {
                    if (list.type != null) {

                        if (list.type.equalsIgnoreCase("DATA_FORMAT")) {
                            isHardDataFormat = true;
                            hardDataFormat = Float.parseFloat(list.value);
                            hardDataFormatID = list.id;
                        }
                    }
                }

            }
        }
    }



    @Override
    public QuestionType getQuestionType() {
        return Type.Decimal;
    }
    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public BodyAnswer validateAnswer(String answer) {

        if (answer == null || TextUtils.isEmpty(answer)) {
            // Outside activity mode an empty answer is plain INVALID without data checks, and gets
            // the no-max hint with them.
            if (!ViewTaskActivity.is_activityAllow) {
                if (!dataconfigurecheck)
                    return BodyAnswer.INVALID;
                else if (TextUtils.isEmpty(answer))
                    return new BodyAnswer(false, R.string.rsb_hint_step_body_int_no_max);

                else if (TextUtils.isEmpty(answer))
                    return new BodyAnswer(false, R.string.rsb_hint_step_body_int_no_max);

            } else {
                // In activity mode the message quotes both bounds as floats, e.g. 1.0 and 10.0 for
                // a range of 1 to 10.
                if (!dataconfigurecheck) {
                    return new BodyAnswer(false, R.string.rsb_invalid_answer_integer_in_between,
                            new String[]{String.valueOf(getMinValue()), String.valueOf(getMaxValue())});
                } else if (TextUtils.isEmpty(answer))
                    return new BodyAnswer(false, R.string.rsb_hint_step_body_int_no_max);

                else if (TextUtils.isEmpty(answer))
                    return new BodyAnswer(false, R.string.rsb_hint_step_body_int_no_max);

            }
        } else {

            // Float.valueOf throws NumberFormatException for non-numeric text, so the answer must
            // be numeric from here on.
            float ansVal = Float.valueOf(answer);


            if (dataconfigurecheck) {
                // Builds the pattern shown in the error from the format value: 3.2 gives "xxx.yy",
                // and 3.0 gives just "xxx".
                if (isHardDataFormat) {  String[] strings = String.valueOf(hardDataFormat).split("\\.");

                String stringss="";
                    String decimal="";
                    for (int i = 0; i < Integer.parseInt(strings[0]); i++) {
                        stringss = stringss + "x";
                    }
                    for (int i = 0; i < Integer.parseInt(strings[1]); i++) {
                        decimal = decimal + "y";
                    }
                    if(decimal!=null && !decimal.equalsIgnoreCase("")) {
                        stringss=stringss+"."+decimal;
                    }
                    // The whole part differs from ansVal only when the fraction is nonzero, so
                    // "12.0" skips this check. An empty whole part (".5") counts as differing.
                    if (answer.contains(".") && (hardDataFormat != 0) && ((answer.split("\\."))[0].isEmpty() || Integer.parseInt((answer.split("\\."))[0]) != ansVal)) {

                        // Fails when the whole part (a minus sign counts toward its length) or the
                        // fraction is longer than allowed, or when the format allows no decimals.
                        // With format 3.2 and decimalValue 2, "1234.5" gets the format message and
                        // "12.345" the decimal-places message.
                        if(((answer.split("\\."))[0].length() > Integer.parseInt(strings[0])) || (answer.split("\\.")[1]).length() > Integer.parseInt(strings[1]) || strings[1].equals("0") )
                        {

                            // Too many decimals takes priority and quotes the decimalValue limit
                            // instead of the pattern.
                            if (answer.split("\\.")[1].length() > decimalValue) {
                                return new BodyAnswer(false, R.string.rsb_invalid_decimal_place_under, String.valueOf((int) decimalValue));
                            } else {
                                return new BodyAnswer(hardDataFormatID, "HARD", false, R.string.rsb_hard_data_type_data_check, new String[]{stringss});
                            }
                    }
                    }
                    else if (!answer.contains(".") && answer.length() > Integer.parseInt(strings[0])) {
                        return new BodyAnswer(hardDataFormatID, "HARD", false, R.string.rsb_hard_data_type_data_check, new String[]{stringss});
                    }
                }
                else if (isSoftDataFormat) {  String[] strings = String.valueOf(softDataFormat).split("\\.");

                    String stringss="";
                    String decimal="";
                    for (int i = 0; i < Integer.parseInt(strings[0]); i++) {
                        stringss = stringss + "x";
                    }
                    for (int i = 0; i < Integer.parseInt(strings[1]); i++) {
                        decimal = decimal + "y";
                    }
                    if(decimal!=null && !decimal.equalsIgnoreCase("")) {
                        stringss=stringss+"."+decimal;
                    }
                    if (answer.contains(".") && (softDataFormat != 0) && ((answer.split("\\."))[0].isEmpty() || Integer.parseInt((answer.split("\\."))[0]) != ansVal)) {

                        if(((answer.split("\\."))[0].length() > Integer.parseInt(strings[0])) || (answer.split("\\.")[1]).length() > Integer.parseInt(strings[1]) || strings[1].equals("0") )
                        {

                            if (answer.split("\\.")[1].length() > decimalValue) {
                                return new BodyAnswer(false, R.string.rsb_invalid_decimal_place_under, String.valueOf((int) decimalValue));
                            } else {
                                return new BodyAnswer(softDataFormatID, "SOFT", false, R.string.rsb_soft_data_type_data_check, new String[]{stringss});
                            }
                        }
                    }
                    else if (!answer.contains(".") && answer.length() > Integer.parseInt(strings[0])) {
                        return new BodyAnswer(softDataFormatID, "SOFT", false, R.string.rsb_soft_data_type_data_check, new String[]{stringss});
                    }
                }
            }



                // Runs whether or not data checks are on. With decimalValue 2, "3.141" fails,
                // while "3.000" passes because its whole part equals the value.
                if (answer.contains(".") && (decimalValue != 0) && ((answer.split("\\."))[0].isEmpty() || Integer.parseInt((answer.split("\\."))[0]) != ansVal) && ((answer.split("\\."))[1]).length() > (int) decimalValue) {

                    return new BodyAnswer(false, R.string.rsb_invalid_decimal_place_under, String.valueOf((int)decimalValue));

                }


                // With min 0, max 10 and allowNegative set, "-3" passes in activity mode because a
                // zero minimum is skipped. Outside activity mode it fails the minimum.
                if (ViewTaskActivity.is_activityAllow) {
                    if (!allowNegative && ansVal < 0) {

                        return new BodyAnswer(false, R.string.enter_positive_value);
                    }

                    if (ansVal < minValue && minValue != 0) {

                        return new BodyAnswer(false, R.string.rsb_invalid_answer_integer_under, String.valueOf(getMinValue()));
                    } else if (ansVal > maxValue) {

                        return new BodyAnswer(false, R.string.rsb_invalid_answer_integer_over, String.valueOf(getMaxValue()));
                    }
                } else {
                    if (ansVal < minValue) {
                        return new BodyAnswer(false, R.string.rsb_invalid_answer_integer_under, String.valueOf(getMinValue()));
                    } else if (ansVal > maxValue) {

                        return new BodyAnswer(false, R.string.rsb_invalid_answer_integer_over, String.valueOf(getMaxValue()));
                    }

                }



        }
        return BodyAnswer.VALID;
    }

    /**
     * Leaves decimalValue at 0, allowNegative false and data checks off, so only the sign and
     * range checks apply.
     */
    public DecimalAnswerFormat(float minValue, float maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * The checks are parsed once, here. The dataEditchecks flag decides whether the parsed
     * data-format results are enforced.
     */
    public DecimalAnswerFormat(float minValue,float maxValue, boolean allowNegative,double decimalValue,boolean dataEditchecks,List<DataEditChecks> dataEditChecks) {

        this.minValue=minValue;
        this.maxValue=maxValue;

        this.allowNegative=allowNegative;
        this.decimalValue=decimalValue;

        this.dataconfigurecheck=dataEditchecks;

        this.dataEditChecks=dataEditChecks;
        getAllValidation(dataEditChecks);

    }
}
