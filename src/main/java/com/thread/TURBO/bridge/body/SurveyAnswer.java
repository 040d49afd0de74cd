/*
 * Converts one finished survey step result into a serializable answer record holding question
 * metadata, timing, language, site and the answer in stored and display form. The static create
 * factory reads the step's answer format type and picks one nested subclass. Each subclass
 * constructor first runs the base constructor, which fills the shared timing, language and site
 * fields, then reads the step's raw result in its own way to set answerText, displayAnswerText
 * and, for choice types, optionId. Most subclasses copy the step's data checks and end by marking
 * the answer skipped when answerText came out empty. The media-related subclasses also set the
 * has...Response flags or fill the lists of file names for storage.
 */
package com.thread.TURBO.bridge.body;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.model.AudioModel;
import com.thread.TURBO.model.GpSkinAnswerModel;
import com.thread.TURBO.model.validic.VideoModel;
import com.thread.TURBO.ui.layout.imagecapturesurvey.ImageModel;
import com.thread.TURBO.ui.layout.medicationselector.MedicationAnswerModel;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.answerformat.ChoiceAnswerFormat;
import org.talberia.backbone.answerformat.ImageAnswerFormat;
import org.talberia.backbone.answerformat.ValuePickerAnswerFormat;
import org.talberia.backbone.model.Choice;
import org.talberia.backbone.model.Option;
import org.talberia.backbone.result.Datacheck;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.utils.FormatHelper;

import app.prefs.PreferenceStore;

/**
 * Fields filled in here rather than by the user:
 * <p>
 * startTime (DateTime)
 * endTime (DateTime)
 * timeTaken (number of seconds - DateTime)
 * status (string)
 */
@SuppressWarnings("ALL")
public class SurveyAnswer implements Serializable {

    /**
     * Taken from the step result's identifier in the base constructor.
     */
    public String questionId;
    public String questionText;
    /**
     * Always the raw question title, while questionText prefers the display question text and only
     * falls back to the title when that is null.
     */
    public String displayQuestionText;
    /**
     * The answer format type's enum name, except that TimeOfDay is stored as "Time" and
     * DateAndTime as "DateTime"; see getQuestionType.
     */
    public String questionType;
    /**
     * startTime and endTime are the step's start and end dates rendered with
     * FormatHelper.DEFAULT_FORMAT.
     */
    public String startTime;
    public String endTime;
    /**
     * Whole seconds between start and end, kept as a string.
     */
    public String timeTaken;
    /**
     * answerText is the value that is stored, such as a choice's default value or a JSON string,
     * while displayAnswerText is the text shown for it; for simple types the two are the same.
     */
    public String answerText;
    public String displayAnswerText;
    /**
     * For multiple choice this holds every matched option id joined by commas with no spaces.
     */
    public String optionId;
    /**
     * The base constructor sets this to false; most subclasses then set it to true when answerText
     * is null or empty.
     */
    public boolean isSkipped;
    /**
     * Set to "Completed" by the base constructor for every answer.
     */
    public String status;
    /**
     * Read from preferences under "languageId", with "" when the key is absent.
     */
    public String appLanguageId; // To store current Application language Id
    /**
     * Read from preferences under "languageCultureFull", with "" when the key is absent.
     */
    public String displayLanguage; // To store current Display language

    /**
     * Taken from the resource bridge's latest site id at construction time.
     */
    public String siteId;
    /**
     * Set by the image capture answer: true for a photo path, false for a QR path.
     */
    public boolean hasImageResponse;
    public boolean hasVideoResponse;
    public boolean hasAudioResponse;
    /**
     * True only when the captured image model reports a QR path.
     */
    public boolean isQrCode;
    /**
     * True when the medication selector collected at least one image file name into
     * listMedicationImageForStorage.
     */
    public boolean medicationImageFileNames;
    public List<String> listImagesForStorage;
    /**
     * Filled by VideoSelectorAnswer with the video name and the thumbnail's file name for each
     * non-text video.
     */
    public List<String> listVideoForStorage;
    /**
     * Filled by AudioSelectorAnswer with the name of each non-text recording.
     */
    public List<String> listAudioForStorage;
    /**
     * Filled by MedicationSelectorAnswer with the image names of every non-null medication model.
     */
    public List<String> listMedicationImageForStorage;
    public boolean isImageUploaded;
    /**
     * Copied from the step result by most subclasses after their answer text is set.
     */
    public List<Datacheck> dataChecks; // Data Check feature

    /**
     * Answer for instruction steps, which are never counted as skipped, even when no text came
     * back.
     */
    public static class SurveyInstructionAnswer extends SurveyAnswer {
        SurveyInstructionAnswer(StepResult result) {
            super(result);
            String textAnswer = (String) result.getResult();
            // TextUtils.isEmpty treats null and "" alike, so an empty string is stored as null.
            if (!TextUtils.isEmpty(textAnswer)) {
                this.answerText = textAnswer;
                this.displayAnswerText = textAnswer;
            } else {
                this.answerText = null;
                this.displayAnswerText = null;
            }
            this.isSkipped = false;
        }
    }

    /**
     * Answer for a captured image, where the result is an ImageModel whose path is either a photo
     * or a QR path.
     */
    public static class SurveyImageCaptureAnswer extends SurveyAnswer {
        SurveyImageCaptureAnswer(StepResult result) {
            super(result);
            ImageModel imageModel = (ImageModel) result.getResult();
            if (imageModel != null) {
                // A QR path is flagged as a QR code, not as an image response, so only real photos
                // set hasImageResponse.
                if (imageModel.isQRPath()) {
                    hasImageResponse = false;
                    isQrCode = true;
                } else {
                    hasImageResponse = true;
                    isQrCode = false;
                }
                this.answerText = imageModel.getImagePath();
                this.displayAnswerText = imageModel.getImagePath();
            } else {
                this.answerText = null;
                this.displayAnswerText = null;
            }
            dataChecks = result.getDataChecks();// Data check feature
            // A null model or an empty image path leaves answerText empty and the answer counts as
            // skipped.
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Chooses the answer subclass from the step's answer format type; that subclass's constructor
     * then does all the work.
     */
    public static SurveyAnswer create(StepResult result) {
        AnswerFormat format = result.getAnswerFormat();
        // The format reports its type loosely, so it is cast to AnswerFormat.Type before the
        // switch.
        AnswerFormat.Type questionType = (AnswerFormat.Type) format.getQuestionType();

        SurveyAnswer answer;
        switch (questionType) {
            case SurveyInstruction:
                answer = new SurveyInstructionAnswer(result);
                break;

            // Boolean questions are answered from a choice list, so they share the single-choice
            // handling.
            case Boolean:
            case SingleChoice:
                answer = new SingleChoiceSurveyAnswer(result);
                break;
            case MultipleChoice:
                answer = new MultiChoiceSurveyAnswer(result);
                break;

            case Integer:
                answer = new NumericSurveyAnswer(result);
                break;

            case Date:
                answer = new DateSurveyAnswer(result);
                break;

            case DateAndTime:
                answer = new DateTimeSurveyAnswer(result);
                break;

            case TimeOfDay:
                answer = new TimeSurveyAnswer(result);
                break;

            case Decimal:
                answer = new DecimalSurveyAnswer(result);
                break;
            case Image:
                answer = new ImageSingleChoiceSurveyAnswer(result);
                break;

            case ImageCapture:
                answer = new SurveyImageCaptureAnswer(result);
                break;
            case MultipleChoiceImage:
                answer = new ImageMultiChoiceSurveyAnswer(result);
                break;
            case WongBaker:
                answer = new WongBakerSurveyAnswer(result);
                break;
            // All four scale styles report their answer through the result map, so one class reads
            // them.
            case Scale:
            case CustomScale:
            case NumberScale:
            case VAS:
                answer = new ScaleSurveyAnswer(result);
                break;
            case MedicationSelector:
                answer = new MedicationSelectorAnswer(result);
                break;
            case AudioRecording:
                answer = new AudioSelectorAnswer(result);
                break;
            case VideoRecording:
                answer = new VideoSelectorAnswer(result);
                break;
            case DropDown:
                answer = new DropDownAnswer(result);
                break;
            case GpskinBarrierDeviceScan:
                answer = new GpSkinAnswer(result);
                break;
            // Any type not listed here is treated as free text, so its raw result must be a String
            // or the cast fails.
            default:
                answer = new TextSurveyAnswer(result);
                break;
        }
        return answer;
    }

    /**
     * Renders a date as year-month-day, for example "2021-03-07", in the device's default time
     * zone; Locale.US keeps the digits and format the same on any device locale.
     */
    private static String dateFormat(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(date);
    }

    /**
     * Fills the fields common to every answer; subclasses call this first and then set the answer
     * fields themselves.
     */
    public SurveyAnswer(StepResult result) {
        // Uses the enum's name, passed through getQuestionType so the two time types get their
        // shorter names.
        questionType = getQuestionType(((AnswerFormat.Type) result.getAnswerFormat().getQuestionType()).name());
        startTime = FormatHelper.DEFAULT_FORMAT.format(result.getStartDate());
        questionId = result.getIdentifier();
        // Prefers the display question text when the step has one, otherwise uses the question
        // title.
        if (result.getDisplayQuestionText() == null) {
            questionText = result.getQuestionTitle();
        } else {
            questionText = result.getDisplayQuestionText();
        }
        displayQuestionText = result.getQuestionTitle();
        endTime = FormatHelper.DEFAULT_FORMAT.format(result.getEndDate());
        // TimeUnit.convert truncates, so a step from start to end of 61,900 ms gives "61", and
        // anything under one second gives "0".
        timeTaken = String.valueOf(TimeUnit.SECONDS.convert(result.getEndDate().getTime()
                - result.getStartDate().getTime(), TimeUnit.MILLISECONDS));
        isSkipped = false;
        status = "Completed";
        // The true argument is passed to both preference lookups; the values are read once here
        // and kept with the answer.
        appLanguageId = PreferenceStore.getPrefs(true).getString("languageId", "");
        displayLanguage = PreferenceStore.getPrefs(true).getString("languageCultureFull", "");

        // Requires MainApp.appComponents to be set up already, since the site id comes from its
        // resource bridge.
        siteId = MainApp.appComponents.getResourceBridge().getLatestSiteId();
    }

    /**
     * Renames two type names and returns every other name unchanged: "TimeOfDay" becomes "Time",
     * "DateAndTime" becomes "DateTime", and "Integer" stays "Integer".
     */
    private String getQuestionType(String qType) {
        if (qType.equalsIgnoreCase(AnswerFormat.Type.TimeOfDay.name())) {
            qType = "Time";
        } else if (qType.equalsIgnoreCase(AnswerFormat.Type.DateAndTime.name())) {
            qType = "DateTime";
        }
        return qType;
    }

    /**
     * Answer for whole-number questions, where the raw result is an Integer or null.
     */
    public static class NumericSurveyAnswer extends SurveyAnswer {
        private final Integer numericAnswer;

        NumericSurveyAnswer(StepResult result) {
            super(result);
            // A null result means no number was entered; it leaves both texts null and the answer
            // counts as skipped.
            numericAnswer = (Integer) result.getResult();
            if (numericAnswer != null) {
                answerText = String.valueOf(numericAnswer);
                displayAnswerText = String.valueOf(numericAnswer);
            } else {
                answerText = null;
                displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Answer for decimal questions, where the raw result is a Float.
     */
    public static class DecimalSurveyAnswer extends SurveyAnswer {
        private final Float floatAnswer;

        DecimalSurveyAnswer(StepResult result) {
            super(result);
            floatAnswer = (Float) result.getResult();
            if (floatAnswer != null) {
                // String.valueOf on a Float always shows a fraction, so 2.5f gives "2.5" and 3f
                // gives "3.0".
                answerText = String.valueOf(floatAnswer);
                displayAnswerText = String.valueOf(floatAnswer);
            } else {
                answerText = null;
                displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Free-text answer, also the fallback for any type that create does not name.
     */
    public static class TextSurveyAnswer extends SurveyAnswer {
        private final String textAnswer;

        TextSurveyAnswer(StepResult result) {
            super(result);
            textAnswer = (String) result.getResult();
            // An empty string is stored as null, so a blank entry counts as skipped.
            if (!TextUtils.isEmpty(textAnswer)) {
                this.answerText = textAnswer;
                this.displayAnswerText = textAnswer;
            } else {
                this.answerText = null;
                this.displayAnswerText = null;
            }
            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Date-only answer, where the raw result is epoch milliseconds as a Long.
     */
    public static class DateSurveyAnswer extends SurveyAnswer {
        private final String dateAnswer;

        DateSurveyAnswer(StepResult result) {
            super(result);
            Long timeMillis = (Long) result.getResult();
            // Only the calendar day is kept, in yyyy-MM-dd form, and any time of day in the value
            // is dropped.
            dateAnswer = timeMillis == null ? null : dateFormat(new Date(timeMillis));
            if (!TextUtils.isEmpty(dateAnswer)) {
                this.answerText = dateAnswer;
                this.displayAnswerText = dateAnswer;
            } else {
                this.answerText = null;
                this.displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Time-of-day answer, which is read from the step's "time" sub-result rather than from its
     * main result.
     */
    public static class TimeSurveyAnswer extends SurveyAnswer {
        private final String dateAnswer;

        TimeSurveyAnswer(StepResult result) {
            super(result);
            // The value is already a string here and is stored as given, with no reformatting.
            dateAnswer = (String) result.getResultForIdentifier("time");
            if (!TextUtils.isEmpty(dateAnswer)) {
                this.answerText = dateAnswer;
                this.displayAnswerText = dateAnswer;
            } else {
                this.answerText = null;
                this.displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Date-and-time answer: epoch milliseconds rendered with the same FormatHelper.DEFAULT_FORMAT
     * as startTime and endTime.
     */
    public static class DateTimeSurveyAnswer extends SurveyAnswer {
        private final String dateAnswer;

        DateTimeSurveyAnswer(StepResult result) {
            super(result);
            Long timeMillis = (Long) result.getResult();
            dateAnswer = timeMillis == null ? null : FormatHelper.DEFAULT_FORMAT.format(new Date(timeMillis));
            if (!TextUtils.isEmpty(dateAnswer)) {
                this.answerText = dateAnswer;
                this.displayAnswerText = dateAnswer;
            } else {
                this.answerText = null;
                this.displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Answer for the faces pain scale, where the raw result is the selected Integer value.
     */
    public static class WongBakerSurveyAnswer extends SurveyAnswer {
        private final Integer WongBakerAnswer;

        WongBakerSurveyAnswer(StepResult result) {
            super(result);
            WongBakerAnswer = (Integer) result.getResult();
            if (WongBakerAnswer != null) {
                answerText = String.valueOf(WongBakerAnswer);
                displayAnswerText = String.valueOf(WongBakerAnswer);
            } else {
                answerText = null;
                displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }


    /**
     * Answer for the scale types, which report a map of strings instead of a single value.
     */
    public static class ScaleSurveyAnswer extends SurveyAnswer {

        private Map<String, String> textAnswer = null;

        ScaleSurveyAnswer(StepResult result) {
            super(result);
            textAnswer = result.getResults();

            // "answer_text" wins over "answer" when both keys are present; displayAnswerText
            // always comes from "display_answer_text", so {answer: "7", display_answer_text:
            // "Seven"} gives answerText "7" and displayAnswerText "Seven".
            if (textAnswer != null && textAnswer.size() > 0) {
                if (textAnswer.get("answer_text") != null) {
                    this.answerText = textAnswer.get("answer_text");
                    displayAnswerText = textAnswer.get("display_answer_text");
                } else {
                    this.answerText = textAnswer.get("answer");
                    displayAnswerText = textAnswer.get("display_answer_text");
                }
            } else {
                this.answerText = null;
                displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Finds the choice whose value equals the raw result and records its default value, its
     * display label and its option id.
     */
    public static class SingleChoiceSurveyAnswer extends SurveyAnswer {
        SingleChoiceSurveyAnswer(StepResult result) {
            super(result);
            ChoiceAnswerFormat choiceAnswerFormat = (ChoiceAnswerFormat) result.getAnswerFormat();
            Choice[] choices = choiceAnswerFormat.getChoices();
            // When choices exist but none matches, the fields keep their null defaults, so the
            // answer counts as skipped.
            if (choices.length > 0) {
                for (Choice choice : choices) {
                    // The comparison is choice value to raw result, so both must be of the same
                    // type; an Integer 1 does not equal a String "1".
                    if (choice.getValue().equals(result.getResult())) {
                        this.answerText = choice.getDefVal();
                        // The display text is preferred for the shown label, and the plain choice
                        // text is used when it is null.
                        if (choice.getDisplayText() != null) {
                            displayAnswerText = choice.getDisplayText();
                        } else {
                            displayAnswerText = choice.getText();
                        }
                        this.optionId = choice.getOptionId();
                        break;
                    }

                }
            } else {
                this.answerText = null;
                this.optionId = null;
                this.displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Drop-down answer that matches the raw result against each choice's text, not its value.
     */
    public static class DropDownAnswer extends SurveyAnswer {
        DropDownAnswer(StepResult result) {
            super(result);
            ValuePickerAnswerFormat valuePickerAnswerFormat = (ValuePickerAnswerFormat) result.getAnswerFormat();
            Choice[] choices = valuePickerAnswerFormat.getChoices();
            if (choices.length > 0) {
                for (Choice choice : choices) {
                    if (choice.getText().equals(result.getResult())) {
                        this.answerText = choice.getText();
                        // Whichever branch runs, answerText ends as the choice's default value and
                        // displayAnswerText as its text.
                        if (choice.getDisplayText() != null) {
                            this.answerText = choice.getDefVal();
                            displayAnswerText = choice.getText();
                        } else {
                            this.answerText = choice.getDefVal();
                            displayAnswerText = choice.getText();
                        }
                        this.optionId = choice.getOptionId();
                        break;
                    }

                }
            } else {
                this.answerText = null;
                this.optionId = null;
                this.displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Multiple-choice answer, where the raw result is an array of selected choice values.
     */
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    public static class MultiChoiceSurveyAnswer<T> extends SurveyAnswer {
        MultiChoiceSurveyAnswer(StepResult result) {
            super(result);
            // A set drops duplicate selections before matching, and a null or empty array leaves
            // it empty.
            Set<T> selected = new HashSet<>();
            T[] array = (T[]) result.getResult();
            if (array != null && array.length > 0) {
                selected.addAll(Arrays.asList(array));
            }

            ChoiceAnswerFormat choiceAnswerFormat = (ChoiceAnswerFormat) result.getAnswerFormat();
            Choice[] choices = choiceAnswerFormat.getChoices();
            // These local lists shadow the fields of the same name, so the fields are written
            // through this. below.
            List<String> answerText = new ArrayList<>();
            List<String> optionId = new ArrayList<>();
            List<String> displayAnswerText = new ArrayList<>();

            if (choices.length > 0) {
                // Output follows the order of the choices in the format, not the order of
                // selection: with choices A, B and C and selection {C, A}, answerText is "defA,
                // defC" and optionId is "idA,idC".
                for (Choice<T> option : choices) {
                    for (T item : selected) {
                        if (!option.getValue().equals(item)) {
                            continue;
                        }
                        answerText.add(option.getDefVal());
                        if (option.getDisplayText() != null) {
                            displayAnswerText.add(option.getDisplayText());
                        } else {
                            displayAnswerText.add(option.getText());
                        }
                        optionId.add(option.getOptionId());
                        // Stops at the first match so each choice is added once.
                        break;
                    }
                }
                // Labels are joined with ", " while option ids use "," with no space; an empty
                // selection gives "" and the answer counts as skipped.
                this.answerText = TextUtils.join(", ", answerText);
                this.displayAnswerText = TextUtils.join(", ", displayAnswerText);
                this.optionId = TextUtils.join(",", optionId);
            } else {
                this.answerText = null;
                this.optionId = null;
                this.displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            // this. is needed because the local answerText list shadows the field.
            this.isSkipped = TextUtils.isEmpty(this.answerText);
        }
    }

    /**
     * Single image choice, which stores the raw result itself as text and the matching option's
     * text for display.
     */
    public static class ImageSingleChoiceSurveyAnswer extends SurveyAnswer {
        ImageSingleChoiceSurveyAnswer(StepResult result) {
            super(result);
            ImageAnswerFormat imageAnswerFormat = (ImageAnswerFormat) result.getAnswerFormat();
            Option[] options = imageAnswerFormat.getOptions();
            if (options.length > 0) {
                for (Option option : options) {
                    if (option.getValue().equals(result.getResult())) {
                        // String.valueOf turns the raw value into text, so a numeric value 3 is
                        // stored as "3".
                        this.answerText = String.valueOf(result.getResult());
                        this.displayAnswerText = String.valueOf(option.getText());
                        this.optionId = option.getOptionId();
                        break;
                    }
                }
            } else {
                this.answerText = null;
                this.optionId = null;
                this.displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    public static class ImageMultiChoiceSurveyAnswer<T> extends SurveyAnswer {
        ImageMultiChoiceSurveyAnswer(StepResult result) {
            super(result);
            // Duplicates in the selection are merged by the set, and a null array means nothing is
            // selected.
            Set<T> selected = new HashSet<>();
            T[] array = (T[]) result.getResult();
            if (array != null && array.length > 0) {
                selected.addAll(Arrays.asList(array));
            }

            ImageAnswerFormat imageAnswerFormat = (ImageAnswerFormat) result.getAnswerFormat();
            Option[] options = imageAnswerFormat.getOptions();
            List<String> labels = new ArrayList<>();
            List<String> optionId = new ArrayList<>();

            if (options.length > 0) {

                // As in the text multi-choice, results follow option order and each option adds at
                // most one entry.
                for (Option option : options) {
                    for (T item : selected) {
                        if (!option.getValue().equals(item)) {
                            continue;
                        }
                        labels.add(String.valueOf(option.getValue()));
                        optionId.add(option.getOptionId());
                        break;
                    }
                }
                // Values are joined with ", " and option ids with ","; no display text is built in
                // this class.
                this.answerText = TextUtils.join(", ", labels);
                this.optionId = TextUtils.join(",", optionId);
            } else {
                this.answerText = null;
                this.optionId = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Medication selector answer, where the raw result is a list of MedicationAnswerModel, stored
     * as one JSON array.
     */
    public static class MedicationSelectorAnswer extends SurveyAnswer {

        private List<MedicationAnswerModel> medicationSelectorAnswerList = new ArrayList<>();

        MedicationSelectorAnswer(StepResult result) {
            super(result);
            // The unchecked cast succeeds for any list, and a null list makes the for loop throw,
            // which the catch below turns into null texts.
            medicationSelectorAnswerList = (ArrayList<MedicationAnswerModel>) result.getResult();
            List<String> labels = new ArrayList<>();
            List<String> displayAnswerText = new ArrayList<>();
            listMedicationImageForStorage = new ArrayList<>();
            Gson gson = new GsonBuilder().create();
            try {
                for (MedicationAnswerModel model : medicationSelectorAnswerList) {
                    if (model != null) {
                        // Image names from every model are gathered for storage before the model
                        // is serialized.
                        if (model.getListImages().size() > 0) {
                            listMedicationImageForStorage.addAll(model.getListImages());
                        }
                        labels.add(gson.toJson(model));
                        displayAnswerText.add(gson.toJson(model));
                    } else {
                        this.answerText = null;
                        this.displayAnswerText = null;
                    }
                    // Re-evaluated on each pass, so after the loop the flag tells whether any
                    // model contributed images.
                    if (listMedicationImageForStorage.size() > 0) {
                        medicationImageFileNames = true;
                    } else {
                        medicationImageFileNames = false;
                    }

                }
                // The whole list, null entries included, is serialized; an empty list leaves both
                // texts null.
                if (!medicationSelectorAnswerList.isEmpty()) {
                    this.answerText = gson.toJson(medicationSelectorAnswerList);
                    this.displayAnswerText = gson.toJson(medicationSelectorAnswerList);
                }
            } catch (Exception ex) {
                this.answerText = null;
                this.displayAnswerText = null;
                ex.printStackTrace();
            }

            dataChecks = result.getDataChecks();// Data check feature
        }
    }

    /**
     * Video answer, where the raw result is a list of VideoModel or, on the fallback path, a plain
     * String.
     */
    public static class VideoSelectorAnswer extends SurveyAnswer {
        private List<VideoModel> videoModelList = new ArrayList<>();

        VideoSelectorAnswer(StepResult result) {
            super(result);
            try {
                // A String result makes this cast throw, which sends control to the catch, where
                // it is treated as text.
                videoModelList = (ArrayList<VideoModel>) result.getResult();
                List<String> selectedVideoList = new ArrayList<>();
                List<String> selectedVideoListWithText = new ArrayList<>();
                listVideoForStorage = new ArrayList<>();
                Gson gson = new GsonBuilder().create();

                // Set before the loop, so even an empty list reports a video response while its
                // answer text stays null.
                hasVideoResponse = true;
                List<VideoModel> textModelList = new ArrayList<>();
                for (VideoModel model : videoModelList) {
                    if (model != null) {
                        // Text-enabled models go into a growing list that is serialized whole each
                        // time: two text models give "[m1]" and then "[m1,m2]".
                        if (model.isTextEnable()) {
                            textModelList.add(model);
                            selectedVideoList.add(gson.toJson(textModelList));
                            selectedVideoListWithText.add(gson.toJson(textModelList));
                        } else {
                            listVideoForStorage.add(model.getName());
                            // File.getName keeps only the last path segment, so a thumbnail at
                            // "/x/y/t.jpg" is stored as "t.jpg".
                            listVideoForStorage.add(new File(model.getThumbnailPath()).getName());
                            selectedVideoList.add(gson.toJson(model));
                            selectedVideoListWithText.add(gson.toJson(model));
                        }
                    } else {
                        this.answerText = null;
                        this.displayAnswerText = null;
                    }
                    // Rebuilt on each pass and joined with "; ", so after the loop it holds every
                    // entry.
                    this.answerText = TextUtils.join("; ", selectedVideoList);
                    this.displayAnswerText = TextUtils.join("; ", selectedVideoList);
                }
            } catch (Exception ex) {
                // Fallback: the result is read as plain text, and no video is reported.
                hasVideoResponse = false;
                String textAnswer = (String) result.getResult();
                if (!TextUtils.isEmpty(textAnswer)) {
                    this.answerText = textAnswer;
                    this.displayAnswerText = textAnswer;
                } else {
                    this.answerText = null;
                    this.displayAnswerText = null;
                }
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Audio answer, with the same list-or-text handling as the video answer, but storing only
     * recording names.
     */
    public static class AudioSelectorAnswer extends SurveyAnswer {
        private List<AudioModel> audioModelList = new ArrayList<>();

        AudioSelectorAnswer(StepResult result) {
            super(result);
            try {
                audioModelList = (ArrayList<AudioModel>) result.getResult();
                List<String> selectedAudioList = new ArrayList<>();
                List<String> selectedAudioListWithText = new ArrayList<>();
                listAudioForStorage = new ArrayList<>();
                Gson gson = new GsonBuilder().create();
                // Set before the loop, so an empty list still reports an audio response while its
                // text stays null.
                hasAudioResponse = true;
                List<AudioModel> textModelList = new ArrayList<>();
                for (AudioModel model : audioModelList) {
                    if (model != null) {
                        // Text-enabled recordings are collected and serialized as the accumulated
                        // list, with nothing added for storage.
                        if (model.isTextEnable()) {
                            textModelList.add(model);
                            selectedAudioList.add(gson.toJson(textModelList));
                            selectedAudioListWithText.add(gson.toJson(textModelList));
                        } else {
                            listAudioForStorage.add(model.getName());
                            selectedAudioList.add(gson.toJson(model));
                            selectedAudioListWithText.add(gson.toJson(model));
                        }
                    } else {
                        this.answerText = null;
                        this.displayAnswerText = null;
                    }
                    // Rebuilt on each pass and joined with "; ", so after the loop it holds every
                    // entry.
                    this.answerText = TextUtils.join("; ", selectedAudioList);
                    this.displayAnswerText = TextUtils.join("; ", selectedAudioList);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                hasAudioResponse = false;
                hasVideoResponse = false;
                String textAnswer = (String) result.getResult();
                if (!TextUtils.isEmpty(textAnswer)) {
                    this.answerText = textAnswer;
                    this.displayAnswerText = textAnswer;
                } else {
                    this.answerText = null;
                    this.displayAnswerText = null;
                }
            }

            dataChecks = result.getDataChecks();// Data check feature
            this.isSkipped = TextUtils.isEmpty(answerText);
        }
    }

    /**
     * Answer for the skin barrier device scan, where the raw result is a JSON string.
     */
    public static class GpSkinAnswer extends SurveyAnswer {
        private final String gpSkinAnswer;

        GpSkinAnswer(StepResult result) {
            super(result);
            // answerText keeps the JSON exactly as received; only the display copy is changed.
            gpSkinAnswer = (String) result.getResult();
            if (gpSkinAnswer != null) {
                this.answerText = gpSkinAnswer;
                Gson gson = new Gson();
                // A string that Gson cannot parse throws out of this constructor, since nothing
                // here catches it.
                GpSkinAnswerModel gpSkinAnswerModel = gson.fromJson(gpSkinAnswer, GpSkinAnswerModel.class);
                // The body part in the parsed model is overwritten with the question title before
                // it is serialized again for display.
                gpSkinAnswerModel.getGpskin().setBodyPart(result.getQuestionTitle());
                this.displayAnswerText = gson.toJson(gpSkinAnswerModel);
            } else {
                this.answerText = null;
                this.displayAnswerText = null;
            }

            dataChecks = result.getDataChecks();// Data check feature
        }
    }
}
