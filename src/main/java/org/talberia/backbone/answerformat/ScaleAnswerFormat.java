/*
 * Describes a numeric scale question (range, labels, layout flags and display type) and the rules
 * that decide whether an answer is accepted. Each constructor copies its arguments into fields and
 * calls getAllValidation. That method turns the DataEditChecks list into soft and hard
 * LESS_THAN/GREATER_THAN thresholds, the ids of the checks behind them, and not-blank flags.
 * validateAnswer combines those fields with dataconfigurecheck and the static
 * ViewTaskActivity.is_activityAllow. It returns BodyAnswer.VALID or a BodyAnswer naming the rule
 * level (HARD, SOFT or NORMAL) and a message resource. Setters change fields after construction
 * but never rerun getAllValidation, so whether a threshold is checked is fixed once the object is
 * built.
 */
package org.talberia.backbone.answerformat;

import java.util.List;

import org.talberia.backbone.R;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.step.body.BodyAnswer;
import org.talberia.backbone.utils.TextUtils;

public class ScaleAnswerFormat extends AnswerFormat
{

    /**
     * Ends of the scale; validateAnswer uses them only as the two arguments of the NORMAL range
     * message for an empty answer.
     */
    private int minValue;
    private int maxValue;
    private String defaultPointerPosition;
    private String minLabel;
    private String maxLabel;
    private String resultLabel;
    private int defaultValue;
    private String[] labels;
    private int intervals;
    private Direction direction;
    private boolean showMidValue;
    private String questionType;
    private String scaleDisplayType;
    private String type;
    private String subType;
    private String[] formattedLabels;
    private String[] labelClone;
    private String[] formattedLabelClone;
    private boolean hideScale;
    /**
     * When false, validateAnswer ignores every parsed check: an empty answer gets INVALID or the
     * NORMAL range message, and a non-empty one is VALID.
     */
    private boolean dataconfigurecheck;
    private List<DataEditChecks> dataEditChecks;

    /**
     * Each flag records whether a check of that kind was parsed; validateAnswer tests the flag
     * before the threshold, since an unparsed threshold stays 0 and would otherwise match real
     * answers.
     */
    private boolean isSoftMin = false;
    private boolean isSoftMax = false;
    private boolean isHardMin = false;
    private boolean isHardMax = false;

    private int softMin;
    private int softMax;
    private int hardMin;
    private int hardMax;

    /**
     * Ids of the checks that set each threshold; they are passed into the failing BodyAnswer so it
     * names the rule that fired.
     */
    private String softdataLessID;
    private String softdataGreaterID;
    private String harddataLessID;
    private String harddataGreaterID;
    private String softdataID;
    private String harddataID;


    /**
     * Set from NOT_BLANK checks in getAllValidation, where each becomes the result of that check's
     * value.isEmpty().
     */
    private boolean softNotempty = false;
    private boolean hardNotempty = false;

    private boolean isNumericRatingScale = false;
    private boolean newLayout;
    private boolean isscaleType;


    public String getDefaultPointerPosition() {
        return defaultPointerPosition;
    }

    public void setDefaultPointerPosition(String defaultPointerPosition) {
        this.defaultPointerPosition = defaultPointerPosition;
    }



    /**
     * Stores the arguments and parses dataEditChecks once; formattedLabels, labelClone,
     * formattedLabelClone, hideScale and defaultPointerPosition keep their defaults of null or
     * false.
     */
    public ScaleAnswerFormat(Direction direction, int minValue, int maxValue, String minString, String maxString,
                             String resultString, int defaultValue, boolean showMidValue, String[] labels, int intervals, String questionType,
                             String scaleDisplayType,boolean dataconfigurecheck,List<DataEditChecks> dataEditChecks, String type, String subType,boolean newLayout,boolean isscaleType,boolean isNumericRatingScale) {
        this.direction = direction;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.minLabel = minString;
        this.maxLabel = maxString;
        this.resultLabel = resultString;
        this.defaultValue = defaultValue;
        this.labels = labels;
        this.intervals = intervals;
        this.showMidValue = showMidValue;
        this.questionType = questionType;
        this.scaleDisplayType = scaleDisplayType;
        this.type = type;
        this.dataconfigurecheck = dataconfigurecheck;
        this.dataEditChecks = dataEditChecks;
        // Runs before subType and the layout fields are set, which is harmless because
        // getAllValidation writes only the threshold, id and not-blank fields.
        getAllValidation(dataEditChecks);
        this.subType = subType;
        this.newLayout = newLayout;
        this.isscaleType = isscaleType;
        this.isNumericRatingScale = isNumericRatingScale;
    }

    /**
     * Walks the checks in list order, so a later check with the same level and type overwrites the
     * threshold and id of an earlier one. A null or empty list leaves every flag false.
     */
    private void getAllValidation(List<DataEditChecks> dataEditChecks) {

        if (dataEditChecks != null && dataEditChecks.size() > 0) {


            for (DataEditChecks datacheck : dataEditChecks) {


                // A SOFT LESS_THAN check stores the value the answer must stay below.
                // Integer.parseInt throws NumberFormatException on a non-integer value, and that
                // exception leaves the constructor.
                if (datacheck.check.equalsIgnoreCase("SOFT")) {
                    if (datacheck.type != null) {
                        if (datacheck.type.equalsIgnoreCase("LESS_THAN")) {
                            isSoftMin = true;
                            softMin = Integer.parseInt(datacheck.value);
                            softdataLessID = datacheck.id;
                        }
                    }
                }

                if (datacheck.check.equalsIgnoreCase("SOFT")) {
                    if (datacheck.type != null) {
                        // A SOFT GREATER_THAN check stores the value the answer must stay above.
                        if (datacheck.type.equalsIgnoreCase("GREATER_THAN")) {
                            isSoftMax = true;
                            softMax = Integer.parseInt(datacheck.value);
                            softdataGreaterID = datacheck.id;
                        }
                    }
                }

                // HARD checks follow the same pattern as the SOFT ones, filling the hard fields
                // instead.
                if (datacheck.check.equalsIgnoreCase("HARD")) {
                    if (datacheck.type != null) {
                        if (datacheck.type.equalsIgnoreCase("LESS_THAN")) {
                            isHardMin = true;
                            hardMin = Integer.parseInt(datacheck.value);
                            harddataLessID = datacheck.id;
                        }
                    }
                }

                if (datacheck.check.equalsIgnoreCase("HARD")) {
                    if (datacheck.type != null) {
                        if (datacheck.type.equalsIgnoreCase("GREATER_THAN")) {
                            isHardMax = true;
                            hardMax = Integer.parseInt(datacheck.value);
                            harddataGreaterID = datacheck.id;
                        }
                    }
                }

                // Like the blocks above, this one skips a check whose type is null, and also one
                // whose type is empty.
                if (datacheck.check.equalsIgnoreCase("SOFT") && datacheck.type != null && !datacheck.type.isEmpty()) {
                    if (datacheck.type.equalsIgnoreCase("NOT_BLANK")) {
                        // The flag takes value.isEmpty(), so a later NOT_BLANK check with a
                        // non-empty value turns an earlier true back to false.
                        softNotempty = datacheck.value.isEmpty();
                        softdataID = datacheck.id;
                    }
                }

                if (datacheck.check.equalsIgnoreCase("HARD") && datacheck.type != null && !datacheck.type.isEmpty()) {
                    if (datacheck.type.equalsIgnoreCase("NOT_BLANK")) {
                        hardNotempty = datacheck.value.isEmpty();
                        harddataID = datacheck.id;
                    }
                }


            }
        }
    }

    /**
     * Same as the shorter constructor, but also takes the formatted and cloned label arrays,
     * hideScale and defaultPointerPosition.
     */
    public ScaleAnswerFormat(Direction direction, int minValue, int maxValue, String minString, String maxString,
                             String resultString, int defaultValue, boolean showMidValue, String[] labels, int intervals,
                             String questionType, String scaleDisplayType, String type, String subType ,
                             String[] formattedLabels, String[] labelClone, String[] formattedLabelClone, boolean hideScale, String defaultPointerPosition,boolean dataconfigurecheck,
                             List<DataEditChecks> dataEditChecks,boolean newLayout,boolean isscaleType,boolean isNumericRatingScale){
        this.direction = direction;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.minLabel = minString;
        this.maxLabel = maxString;
        this.resultLabel = resultString;
        this.defaultValue = defaultValue;
        this.labels = labels;
        this.intervals = intervals;
        this.showMidValue = showMidValue;
        this.questionType = questionType;
        this.scaleDisplayType = scaleDisplayType;
        this.type = type;
        this.subType = subType;
        this.formattedLabels = formattedLabels;
        this.formattedLabelClone = formattedLabelClone;
        this.labelClone = labelClone;
        this.hideScale = hideScale;
        this.defaultPointerPosition = defaultPointerPosition;
        this.dataconfigurecheck = dataconfigurecheck;
        this.dataEditChecks = dataEditChecks;
        this.newLayout = newLayout;
        this.isscaleType = isscaleType;
        getAllValidation(dataEditChecks);
        this.isNumericRatingScale = isNumericRatingScale;
    }

    public int getMinValue() {
        return minValue;
    }
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }
    public int getMaxValue() {
        return maxValue;
    }
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
    public String getMinLabel() {
        return minLabel;
    }
    public void setMinLabel(String minLabel) {
        this.minLabel = minLabel;
    }
    public String getMaxLabel() {
        return maxLabel;
    }
    public void setMaxLabel(String maxLabel) {
        this.maxLabel = maxLabel;
    }
    public String getResultLabel() {
        // A null label comes back as an empty string.
        return resultLabel == null ? "" : resultLabel;
    }
    public void setResultLabel(String ResultLabelString) {
        this.resultLabel = ResultLabelString;
    }
    public int getDefaultValue() {
        return defaultValue;
    }
    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }
    public Direction getDirection() {
        return direction;
    }
    public String[] getLabels() {
        return labels;
    }
    public void setLabels(String[] labels) {
        this.labels = labels;
    }
    public int getIntervals() {
        return intervals;
    }
    public void setIntervals(int intervals) {
        this.intervals = intervals;
    }
    public boolean showMidValue() {
        return showMidValue;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getSubType(){ return subType; }
    public void setSubType(String subType) { this.subType = subType; }

    public String[] getFormattedLabels() {
        return formattedLabels;
    }

    public void setFormattedLabels(String[] formattedLabels) {
        this.formattedLabels = formattedLabels;
    }

    public String[] getLabelClone() {
        return labelClone;
    }

    public void setLabelClone(String[] labelClone) {
        this.labelClone = labelClone;
    }

    public String[] getFormattedLabelClone() {
        return formattedLabelClone;
    }

    public void setFormattedLabelClone(String[] formattedLabelClone) {
        this.formattedLabelClone = formattedLabelClone;
    }

    public boolean getHideScale() {
        return hideScale;
    }

    public void setHideScale(boolean hideScale) {
        this.hideScale = hideScale;
    }

    @Override
    public QuestionType getQuestionType()
    {
        // Compares case-insensitively, and any other value falls back to Type.Scale; questionType
        // must be non-null here because it is dereferenced directly.
        if (questionType.equalsIgnoreCase("CustomScale")) {
            return Type.CustomScale;
        }
        else if (questionType.equalsIgnoreCase("NumberScale")){
            return Type.NumberScale;
        }
        else if (questionType.equalsIgnoreCase("VAS")){
            return Type.VAS;
        }
        return Type.Scale;
    }

    public String getScaleDisplayType() {
        // A null display type comes back as an empty string.
        return scaleDisplayType == null ? "" : scaleDisplayType;
    }

    public void setScaleDisplayType(String scaleDisplayType) {
        this.scaleDisplayType = scaleDisplayType;
    }

    public boolean isSoftNotempty() {
        return softNotempty;
    }

    public void setSoftNotempty(boolean softNotempty) {
        this.softNotempty = softNotempty;
    }

    public boolean isHardNotempty() {
        return hardNotempty;
    }

    public void setHardNotempty(boolean hardNotempty) {
        this.hardNotempty = hardNotempty;
    }

    public int getSoftMin() {
        return softMin;
    }

    /**
     * Moves the threshold only: isSoftMin is set solely by getAllValidation, so this has no effect
     * on validation unless a SOFT LESS_THAN check was parsed. The other threshold setters behave
     * the same way.
     */
    public void setSoftMin(int softMin) {
        this.softMin = softMin;
    }

    public int getSoftMax() {
        return softMax;
    }

    public void setSoftMax(int softMax) {
        this.softMax = softMax;
    }

    public int getHardMin() {
        return hardMin;
    }

    public void setHardMin(int hardMin) {
        this.hardMin = hardMin;
    }

    public int getHardMax() {
        return hardMax;
    }

    public void setHardMax(int hardMax) {
        this.hardMax = hardMax;
    }

    public boolean isNumericRatingScale(){
        return isNumericRatingScale;
    }

    public void setIsNumericRatingScale(boolean isNumericRatingScale) {this.isNumericRatingScale = isNumericRatingScale;}

    public boolean isNewLayout() {
        return newLayout;
    }

    public boolean isIsscaleType() {
        return isscaleType;
    }

    public void setIsscaleType(boolean isscaleType) {
        this.isscaleType = isscaleType;
    }

    /**
     * Returns the first rule that fails, or VALID. Empty answers are judged on dataconfigurecheck
     * and the not-blank flags. Non-empty answers are range-checked only for NumberScale and VAS
     * with checks configured, so a non-empty CustomScale or Scale answer is always VALID.
     */
    public BodyAnswer validateAnswer(String answer) {

        if (TextUtils.isEmpty(answer)) {
            // With activities not allowed and no checks configured, an empty answer gets the plain
            // INVALID result with no message.
            if (!ViewTaskActivity.is_activityAllow) {
                if (!dataconfigurecheck) {
                    return BodyAnswer.INVALID;
                }else {
                    // HARD is tested before SOFT, so with both flags set the hard message wins;
                    // with neither set, the empty answer falls through to VALID.
                    if (hardNotempty && TextUtils.isEmpty(answer)){
                        return new BodyAnswer("HARD",false,R.string.rsb_hard_not_empty_data_check);
                    }else if (softNotempty && TextUtils.isEmpty(answer)){
                        return new BodyAnswer("SOFT",false,R.string.rsb_soft_not_empty_data_check);
                    }
                }
            }else {
                if (!dataconfigurecheck) {
                    // For example, minValue 0 and maxValue 10 give the message the arguments "0"
                    // and "10".
                    return new BodyAnswer("NORMAL",false,R.string.rsb_invalid_answer_integer_in_between,String.valueOf(getMinValue()),String.valueOf(getMaxValue()));
                }else {
                    if (hardNotempty && TextUtils.isEmpty(answer)){
                        return new BodyAnswer("HARD",false,R.string.rsb_hard_not_empty_data_check);
                    }else if (softNotempty && TextUtils.isEmpty(answer)){
                        return new BodyAnswer("SOFT",false,R.string.rsb_soft_not_empty_data_check);
                    }
                }
            }

        } else if (questionType.equalsIgnoreCase("NumberScale") || questionType.equalsIgnoreCase("VAS")) {
            if (dataconfigurecheck) {
                // Integer.valueOf throws NumberFormatException for a non-integer answer such as
                // "7.5", and nothing here catches it.
                Integer result = Integer.valueOf(answer);
                // Whichever way is_activityAllow is set, the same four checks run in the same
                // order (hard less-than, hard greater-than, soft less-than, soft greater-than),
                // and the first hit is returned.
                if (ViewTaskActivity.is_activityAllow) {
                    // A LESS_THAN rule fails once the answer reaches the stored value: with
                    // hardMin 10, "10" and "11" fail with argument "10", while "9" passes.
                    if (isHardMin && (result > hardMin || result.equals(hardMin))) {
                        return new BodyAnswer(harddataLessID,"HARD", false, R.string.rsb_hard_less_than_data_check, String.valueOf(getHardMin()));
                    } else if (isHardMax && (result < hardMax || result.equals(hardMax))) {
                        return new BodyAnswer(harddataGreaterID,"HARD", false, R.string.rsb_hard_greter_than_data_check, String.valueOf(getHardMax()));
                    } else if (isSoftMin && (result > softMin || result.equals(softMin))) {
                        return new BodyAnswer(softdataLessID, "SOFT", false, R.string.rsb_soft_less_than_data_check, String.valueOf(getSoftMin()));
                    } else if (isSoftMax && (result < softMax || result.equals(softMax))) {
                        return new BodyAnswer(softdataGreaterID, "SOFT", false, R.string.rsb_soft_greter_than_data_check, String.valueOf(getSoftMax()));
                    }
                }else{
                    if (isHardMin && (result > hardMin || result.equals(hardMin))) {
                        return new BodyAnswer(harddataLessID, "HARD", false, R.string.rsb_hard_less_than_data_check, String.valueOf(getHardMin()));
                    } else if (isHardMax && (result < hardMax || result.equals(hardMax))) {
                        return new BodyAnswer(harddataGreaterID, "HARD", false, R.string.rsb_hard_greter_than_data_check, String.valueOf(getHardMax()));
                    } else if (isSoftMin && (result > softMin || result.equals(softMin))) {
                        return new BodyAnswer(softdataLessID, "SOFT", false, R.string.rsb_soft_less_than_data_check, String.valueOf(getSoftMin()));
                    } else if (isSoftMax && (result < softMax || result.equals(softMax))) {
                        return new BodyAnswer(softdataGreaterID, "SOFT", false, R.string.rsb_soft_greter_than_data_check, String.valueOf(getSoftMax()));
                    }
                }

            }
        }
        // Reached for a non-empty answer that passes, and for an empty answer when checks are
        // configured but neither not-blank flag is set.
        return BodyAnswer.VALID;
    }
}
