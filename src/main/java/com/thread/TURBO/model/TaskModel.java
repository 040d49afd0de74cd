/*
 * Plain data classes that Gson fills from a task's JSON and that callers read through public
 * fields; there is no behavior beyond field defaults. A TaskModel holds task-wide settings and a
 * list of StepModel questions. Each step carries a ConstraintsModel whose nested lists hold answer
 * options, per-language image options, skip rules and media content with medication options. Field
 * names often differ from the JSON keys, so the SerializedName value, not the Java name, decides
 * what is read.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.talberia.backbone.model.DataEditChecks;

/**
 * Gson model of a task, its questions and their constraints.
 */

public class TaskModel {

    /**
     * On input Gson accepts either "id" or "identifier"; if both appear, the one later in the JSON
     * wins. On output it always writes "id".
     */
    @SerializedName(value = "id", alternate = "identifier")
    public String identifier;

    @SerializedName("customFooterText")
    public String customFooterText;

    @SerializedName("customFooter")
    public boolean customFooter;

    /**
     * Without an annotation Gson uses the field name itself as the JSON key, so renaming this
     * field, createdOn or useHTML changes the expected key.
     */
    public String guid;

    @SerializedName("stepsCount")
    public int stepsCount;

    /**
     * Kept as the raw string, unlike the Date fields in ConstraintsModel, so no date format
     * applies here.
     */
    public String createdOn;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    /**
     * Filled from the JSON "questions" array and stays null, not an empty list, when that key is
     * absent.
     */
    @SerializedName("questions")
    public List<StepModel> elements;

    public boolean useHTML;

    @SerializedName("activityId")
    public String activityId;


    @SerializedName("revisionId")
    public String revisionId;


    @SerializedName("prePopulationEnabled")
    public boolean prePopulationEnabled;


    @SerializedName("copyrightText")
    public String copyrightText;


    /**
     * Read from "enableProgressIndicator"; the Java name does not match the key.
     */
    @SerializedName("enableProgressIndicator")
    public boolean isShowProgress;


    @SerializedName("selectedProgressIndicator")
    public String showProgressType;

    @SerializedName("showDailySummary")
    public boolean showDailySummary;

    /**
     * Each array entry becomes a SelectedDevices holding a name and value pair; null when the key
     * is missing.
     */
    @SerializedName("selectedDevices")
    public List<SelectedDevices> selectedDevices;


    @SerializedName("allowDevicesForCompletion")
    public boolean allowDevicesForCompletion;

    @SerializedName("allowSaveProgress")
    public boolean allowSaveProgress;

    /**
     * Gson builds this class through its no-arg constructor and then sets only the keys present,
     * so this initializer is what remains when "newLayout" is missing.
     */
    @SerializedName("newLayout")
    public boolean newLayout=false;




    public static class SelectedDevices {

        @SerializedName("value")
        public String value;


        @SerializedName("name")
        public String name;

    }

    /**
     * One question of the task, read from an entry of the "questions" array; its answer rules sit
     * in the nested constraints object.
     */
    public static class StepModel {

        @SerializedName(value = "id", alternate = "identifier")
        public String identifier;

        @SerializedName("title")
        public String title;

        @SerializedName("formattedTitle")
        public String formattedTitle;

        /**
         * The JSON "body" lands in prompt, while the JSON "prompt" lands in information below, so
         * the two names are crossed relative to their keys.
         */
        @SerializedName("body")
        public String prompt;

        @SerializedName("formattedBody")
        public String formattedBody;

        @SerializedName("prompt")
        public String information;

        @SerializedName("formattedInformation")
        public String formattedInformation;

        @SerializedName("helpContent")
        public String helpInformation;

        @SerializedName("showCopyright")
        public boolean showCopyright;

        public String guid;

        /**
         * Stays true when the key is absent, because the initializer runs before Gson sets fields;
         * only an explicit false in the JSON makes the step required.
         */
        @SerializedName("optional")
        public boolean optional = true;

        @SerializedName("type")
        public String type;

        @SerializedName("promptDetail")
        public String promptDetail;

        @SerializedName("checkbox")
        public String checkbox;

        @SerializedName("sequence")
        public int sequence;

        /**
         * The "imageId" key fills instructionImage.
         */
        @SerializedName("imageId")
        public String instructionImage;

        @SerializedName("units")
        public String units;
        //VAs
        @SerializedName("vasScaleDescriptionPhone")
        public String vasScaleDescriptionPhone;
        @SerializedName("vasScaleDescription")
        public String vasScaleDescription;
        @SerializedName("templateImageId")
        public String templateImageId;
        @SerializedName("templateImageUrl")
        public String templateImageUrl;
        @SerializedName("imageUrl")
        public String imageUrl;

        @SerializedName("uiHint")
        public String uiHint;

        @SerializedName("messageBody")
        public String messageBody;


        /**
         * A JSON null or a missing key leaves this null, so code reading constraint values needs a
         * step with a constraints object.
         */
        @SerializedName("constraints")
        public ConstraintsModel constraints;

        @SerializedName("addMessageEnabled")
        public boolean addMessageEnabled;

        /**
         * Key starts with "is" but the field does not; the same holds for
         * displayOtherOptionContentField.
         */
        @SerializedName("isDisplayOtherCommentSelectedField")
        public boolean displayOtherCommentSelectedField;

        @SerializedName("otherCommentSelectedField")
        public String otherCommentSelectedField;

        @SerializedName("isDisplayOtherOptionContentField")
        public boolean displayOtherOptionContentField;

        @SerializedName("otherOptionContentField")
        public String otherOptionContentField;

        //Body images
        @SerializedName("bodyImages")
        public List<BodyImages> bodyImages;

        @SerializedName("hasBodyImage")
        public boolean hasBodyImage;

        @SerializedName("tempTitle")
        public String tempTitle;

        @SerializedName("inActive")
        public boolean inActive;

        //Help
        @SerializedName("addHelpEnabled")
        public boolean isHelpRequired;

        //Data edit checks
        @SerializedName("dataEditChecks")
        public List<DataEditChecks> dataEditChecks;

        /**
         * The initializer only restates the boolean default; it is what remains when the key is
         * missing.
         */
        @SerializedName("isDataCheckConfigured")
        public boolean isDataCheckConfigured = false;

        @SerializedName("hideScale")
        public boolean hideScale;

        /**
         * Boxed so three states are possible: null when the key is absent or null, otherwise true
         * or false from the JSON.
         */
        @SerializedName("useEnglishImageAnswer")
        public Boolean isUseEnglishImage = null;

        @SerializedName("otherOptionId")
        public String otherOptionId;

        @SerializedName("guideParticipant")
        public boolean guideParticipant;

        @SerializedName("ipadEnabledForVASScaleLabels")
        public boolean ipadEnabledForVASScaleLabels;

        /**
         * Read from "showInDashboard".
         */
        @SerializedName("showInDashboard")
        public boolean reportable;
    }

    /**
     * Per-step answer settings shared by many question kinds, so most fields apply only to some
     * step types and keep their defaults otherwise.
     */
    public static class ConstraintsModel implements Serializable {

        @SerializedName("type")
        public String type;

        @SerializedName("subType")
        public String subType;

        @SerializedName("dataType")
        public String dataType;

        @SerializedName("numericRatingScale")
        public boolean isNumericRatingScale;

        /**
         * Gson parses an int field strictly, so a fractional JSON number such as 2.5 raises a
         * syntax error instead of being truncated.
         */
        @SerializedName("defaultValue")
        public int defaultValue;

        @SerializedName("minValueLabel")
        public String minLabel;

        @SerializedName("maxValueLabel")
        public String maxLabel;

        /**
         * The "options" array fills enumeration; the per-language variant below uses the same
         * option model.
         */
        @SerializedName("options")
        public List<EnumerationModel> enumeration;

        @SerializedName("languageImageOptions")
        public List<LanguageImageOptionsModel> languagaImageOptions;

        @SerializedName("addMessageEnabled")
        public boolean addMessageEnabled;

        @SerializedName("messageBody")
        public String messageBody;

        @SerializedName("addOtherReason")
        public boolean addOtherReason;

        /**
         * Paired with reasons below, which holds the choosable reason texts as a plain string
         * array.
         */
        @SerializedName("canCollectReason")
        public boolean canCollectReason;

        @SerializedName("checked")
        public boolean checked;

        @SerializedName("reasons")
        public String[] reasons;

        //Image
        @SerializedName("allowImageCollection")
        public boolean allowImageCollection = true;

        @SerializedName("validation")
        public Validation validation;

        @SerializedName("rules")
        public List<RuleModel> rules;


        @SerializedName("hasPreviousResponses")
        public boolean hasPreviousResponses;

        //Date/Time Picker
        @SerializedName("startDate")
        public Date startDate;

        /**
         * Gson converts this with its Date adapter, so the JSON value must match the date format
         * of the Gson instance doing the parsing; the same applies to startDate and endDate.
         */
        @SerializedName("targetDate")
        public Date targetDate;

        @SerializedName("dateFormat")
        public String dateFormat;

        @SerializedName("timeFormat")
        public String timeFormat;

        @SerializedName("showTimeRange")
        public boolean showTimeRange;

        /**
         * A string, while textLimit below is an int; the two are read from separate keys.
         */
        @SerializedName("restrainLengthValue")
        public String restrainLengthValue;

        @SerializedName("textLimit")
        public int textLimit;

        @SerializedName("multipleLines")
        public boolean multipleLines;

        @SerializedName("direction")
        public String direction;

        @SerializedName("allowMultiple")
        public boolean allowMultiple;

        @SerializedName("step")
        public int step;

        @SerializedName("useEndCurrentDate")
        public boolean useEndCurrentDate;

        @SerializedName("showDate")
        public boolean showDate;

        @SerializedName("useTargetCurrentDate")
        public boolean useTargetCurrentDate;

        @SerializedName("hasMaxTimeLimit")
        public boolean hasMaxTimeLimit;

        /**
         * maxSeconds and maxMinutes are separate integers from separate keys; neither is derived
         * from the other here.
         */
        @SerializedName("maxSeconds")
        public int maxSeconds;

        @SerializedName("maxMinutes")
        public int maxMinutes;

        @SerializedName("useStartCurrentDate")
        public boolean useStartCurrentDate;

        @SerializedName("allowDecimals")
        public boolean allowDecimals;

        @SerializedName("allowNegative")
        public boolean allowNegative;

        @SerializedName("isAllowOtherDosage")
        public boolean isAllowOtherDosage;

        /**
         * The "dosageUnits" key fills this String array; MedicationOption reads the same key name
         * into a List instead.
         */
        @SerializedName("dosageUnits")
        public String[] dosageUnitsOther;

        @SerializedName("allowOther")
        public boolean allowOther;

        @SerializedName("timeRange")
        public String timeRange;

        @SerializedName("dateRange")
        public String dateRange;

        @SerializedName("showMidValue")
        public boolean showMidValue;

        //Scale
        @SerializedName("hasSoftMinMax")
        public boolean hasSoftMinMax;

        @SerializedName("formattedLabels")
        public String[] formattedLabels;

        @SerializedName("intervals")
        public int intervals;

        @SerializedName("scaleDisplayType")
        public String scaleDisplayType;

        /**
         * Its initializer equals the boolean default and remains when the key is missing.
         */
        @SerializedName("multipleSelection")
        public boolean multipleSelection = false;

        @SerializedName("resultLabel")
        public String resultLabel;

        @SerializedName("labels")
        public String[] labels;


        /**
         * A double, so a value such as 0.25 keeps its fraction, unlike the int fields around it.
         */
        @SerializedName("decimalValue")
        public double decimalValue = 0;

        /**
         * This and the next three limits start at -1 and keep it when their keys are absent, so an
         * explicit 0 from the JSON can be told apart from a missing value.
         */
        @SerializedName("maxValue")
        public int maxValue =-1;

        @SerializedName("minValue")
        public int minValue=-1;

        @SerializedName("softminValue")
        public int softminValue=-1;

        @SerializedName("softmaxValue")
        public int softmaxValue=-1;

        /**
         * Each entry pairs a file name with its medication options; null when the key is missing.
         */
        @SerializedName("content")
        public List<Content> content = null;

        /**
         * endDate is parsed as a Date while startTime and endTime stay as strings.
         */
        @SerializedName("endDate")
        public Date endDate = null;

        @SerializedName("startTime")
        public String startTime = null;

        @SerializedName("endTime")
        public String endTime = null;

        /**
         * These four offsets stay 0 when their keys are missing.
         */
        @SerializedName("hoursBefore")
        public int hoursBefore = 0;

        @SerializedName("hoursAfter")
        public int hoursAfter = 0;

        @SerializedName("daysBefore")
        public int daysBefore = 0;

        @SerializedName("daysAfter")
        public int daysAfter = 0;

        @SerializedName("audioSkippable")
        public boolean audioSkippable = false;

        @SerializedName("videoSkippable")
        public boolean videoSkippable = false;

        @SerializedName("defaultPointerPosition")
        public String defaultPointerPosition = null;

        /**
         * The "scaleType" key is read as a boolean, so a JSON string value for it would fail to
         * parse.
         */
        @SerializedName("scaleType")
        public boolean isscaleType = false;


        @SerializedName("isSkippable")
        public boolean isSkippable;

        @SerializedName("durationUnit")
        public String durationUnit;
    }

    /**
     * One answer option; also used inside LanguageImageOptionsModel.
     */
    public static class EnumerationModel implements Serializable {

        @SerializedName("displayText")
        public String displayText;

        @SerializedName("id")
        public String optionId;

        /**
         * Typed as Object, so Gson picks the Java type from the JSON: a number becomes a Double,
         * for example 3 is read as 3.0, a string stays a String and an object becomes a map.
         */
        @SerializedName("value")
        public Object value;

        @SerializedName("type")
        public String type;

        @SerializedName("imageId")
        public String imageName;

        @SerializedName("imageUrl")
        public String imageUrl;


        @SerializedName("label")
        public String label;

        @SerializedName("messageBody")
        public String messageContent;

        @SerializedName("addMessageEnabled")
        public boolean isMessageEnabled;


    }
    /**
     * Expose only takes effect when the Gson instance is built to exclude fields lacking it; with
     * a default instance these annotations change nothing.
     */
    public class MedicationOption implements Serializable {

        @Expose
        @SerializedName("name")
        public String medicationName;
        @Expose
        @SerializedName("category")
        public String category;
        @Expose
        @SerializedName("id")
        public String optionid;
        @Expose
        @SerializedName("dosage")
        public List<String> dosage = null;
        @Expose
        @SerializedName("dosageUnits")
        public List<String> dosageUnits = null;

    }
    /**
     * Groups medication options under a file name; referenced from ConstraintsModel.content.
     */
    public class Content implements Serializable {
        @Expose
        @SerializedName("fileName")
        public String fileName;

        @Expose
        @SerializedName("options")
        public List<MedicationOption> options = null;

    }
    /**
     * Option list for one language, keyed by languageID, holding the same EnumerationModel entries
     * as the plain options list.
     */
    public static class LanguageImageOptionsModel implements Serializable {

        @SerializedName("languageId")
        public String languageID;

        @SerializedName("languageName")
        public String languageName;

        @SerializedName("options")
        public List<EnumerationModel> enumeration;
    }

    /**
     * Wraps a single answer string under the JSON "answer" key.
     */
    public static class Validation implements Serializable {

        @SerializedName("answer")
        public String answer;
    }

    /**
     * Every field except skipTo, type and operator is Object, so numeric priority or range bounds
     * arrive as Double and callers must convert before comparing.
     */
    public static class RuleModel implements Serializable {
        @SerializedName("skipTo")
        public String skipTo;

        @SerializedName("priority")
        public Object priority;

        @SerializedName("type")
        public String type;

        @SerializedName("operator")
        public String operator;

        @SerializedName("value")
        public Object value;

        @SerializedName("label")
        public Object label;

        @SerializedName("endValue")
        public Object endValue;

        @SerializedName("startValue")
        public Object startValue;

        @SerializedName("singleValue")
        public Object singleValue;
    }

    /**
     * Here sequence is a String, while StepModel.sequence is an int, so the two are read and
     * compared differently.
     */
    public class BodyImages implements Serializable {
        @SerializedName("imageId")
        public String imageId;

        @SerializedName("imageUrl")
        public String imageUrl;

        @SerializedName("sequence")
        public String sequence;
    }
}
