/*
 * Rebuilds StepResult objects from a previously submitted SurveyBody so that a survey can show
 * earlier answers again. getPrePopulatedResult finds the answer for a step and picks a populator
 * inner class from the answer's questionType string. Each populator turns answerText (and, for
 * single choice, optionId) into the value type its step expects inside its own constructor.
 * toStepResult then only wraps that value in a new StepResult. The date, time and date-time
 * populators also read the time-travel preferences from PreferenceStore, and the choice and image
 * populators use the class parameter T only to cast choice values.
 */
package com.thread.TURBO.ui.prepopulation;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thread.TURBO.bridge.body.SurveyAnswer;
import com.thread.TURBO.bridge.body.SurveyBody;
import com.thread.TURBO.model.AudioModel;
import com.thread.TURBO.model.validic.VideoModel;
import com.thread.TURBO.ui.layout.medicationselector.MedicationAnswerModel;
import com.thread.TURBO.utils.DateUtils;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.talberia.backbone.answerformat.ChoiceAnswerFormat;
import org.talberia.backbone.answerformat.ImageAnswerFormat;
import org.talberia.backbone.model.Choice;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.utils.FormatHelper;

/**
 * The Survey prepopulation, that handles inserting the survey answers back to screen.
 * Answers are matched back to the steps by the step identifier, so the identifier of each
 * step has to be set to the question id of its answer.
 */
public class SurveyPrePopulation<T> implements Serializable {
    /**
     * Source of every answer. It may be null, or have null results, in which case each lookup
     * finds nothing and getPrePopulatedResult returns null.
     */
    private final SurveyBody surveyBody;

    public SurveyPrePopulation(SurveyBody surveyBody) {
        this.surveyBody = surveyBody;
    }


    /**
     * Scans the results linearly and returns the first answer whose questionId equals the
     * identifier, so if two answers share a questionId the later one is never used. The identifier
     * must not be null, because equals is called on it.
     */
    private SurveyAnswer findAnswer(String identifier) {
        if (surveyBody != null && surveyBody.results != null) {
            for (SurveyAnswer a : surveyBody.results) {
                if (identifier.equals(a.questionId)) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Treats null, the empty string and the literal text "null" as no answer, so a value that was
     * serialized from a null is not parsed as real input.
     */
    private boolean hasAnswerText(String answerText) {
        return !TextUtils.isEmpty(answerText) && !TextUtils.equals(answerText, "null");
    }

    /**
     * Returns null when the step has no answer, and otherwise a new StepResult built by the
     * populator chosen from questionType. A null questionType throws NullPointerException, because
     * a switch on a String dereferences it.
     */
    public StepResult getPrePopulatedResult(Step step){
        final SurveyAnswer answer = findAnswer(step.getIdentifier());
        if (answer == null) return null;

        StepResult stepResult = null;

        switch (answer.questionType) {
            case "Scale":
            case "NumberScale":
            case "CustomScale":
                stepResult = new ScalePopulator(step, answer).toStepResult();
                break;
            case "SingleChoice":
            case "Boolean":
                stepResult = new SingleChoicePopulator(step, answer).toStepResult();
                break;
            case "MultipleChoice":
                stepResult = new MultipleChoicePopulator(step, answer).toStepResult();
                break;
            case "Image":
                stepResult = new ImagePopulator(step, answer).toStepResult();
                break;
            case "MultipleChoiceImage":
                stepResult = new MultipleChoiceImagePopulator(step, answer).toStepResult();
                break;
            case "MedicationSelector":
                stepResult = new MedicationSelectorPopulator(step, answer).toStepResult();
                break;
            case "Decimal":
                stepResult = new DecimalPopulator(step, answer).toStepResult();
                break;
            case "Integer":
                stepResult = new IntegerPopulator(step, answer).toStepResult();
                break;
            case "WongBaker":
                stepResult = new WongBakerPopulator(step, answer).toStepResult();
                break;
            case "Date":
                stepResult = new DatePopulator(step, answer).toStepResult();
                break;
            case "Time":
                stepResult = new TimePopulator(step, answer).toStepResult();
                break;
            case "DateTime":
                stepResult = new DateTimePopulator(step, answer).toStepResult();
                break;
            case "AudioRecording":
                stepResult = new AudioRecordingPopulator(step, answer).toStepResult();
                break;
            case "VideoRecording":
                stepResult = new VideoRecordingPopulator(step, answer).toStepResult();
                break;
            // The named cases here lead to the same code as default, so these types and any
            // unknown questionType all get the raw answer text.
            case "None":
            case "Eligibility":
            case "TimeInterval":
            case "Location":
            case "Form":
            case "Text":
            case "Email":
            default:
                stepResult = new TextPopulator(step, answer).toStepResult();
        }
        return stepResult;
    }

    /**
     * Stores answerText unchanged, without the hasAnswerText check, so a missing answer can become
     * a null result or the literal text "null".
     */
    public class TextPopulator {
        Step step;
        private final String answerText;

        TextPopulator(Step step, SurveyAnswer answer){
            this.step = step;
            this.answerText = answer.answerText;
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(answerText);
            return stepResult;
        }
    }

    /**
     * Behaves like TextPopulator: the scale value is passed through as the raw string, not parsed
     * as a number.
     */
    public class ScalePopulator {
        Step step;
        private final String answerText;

        ScalePopulator(Step step, SurveyAnswer answer){
            this.step = step;
            this.answerText = answer.answerText;
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(answerText);
            return stepResult;
        }
    }

    public class IntegerPopulator {
        Step step;
        private Integer integerValue;

        IntegerPopulator(Step step, SurveyAnswer answer){
            this.step = step;
            // An absent answer leaves integerValue null, so the result is empty. Text such as
            // "3.5" or "abc" makes Integer.valueOf throw NumberFormatException, which is not
            // caught and leaves getPrePopulatedResult.
            if (hasAnswerText(answer.answerText)) {
                integerValue = Integer.valueOf(answer.answerText);
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(integerValue);
            return stepResult;
        }
    }

    public class WongBakerPopulator {
        Step step;
        private Integer integerValue;

        WongBakerPopulator(Step step, SurveyAnswer answer){
            this.step = step;
            // Uses the same parsing as IntegerPopulator: "4" gives 4, and non-integer text throws
            // out of the constructor.
            if (hasAnswerText(answer.answerText)) {
                integerValue = Integer.valueOf(answer.answerText);
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(integerValue);
            return stepResult;
        }
    }

    public class DecimalPopulator {
        Step step;
        private Float floatValue;

        DecimalPopulator(Step step, SurveyAnswer answer){
            this.step = step;
            // Float.valueOf accepts forms such as "3.5", "-2" and "1e2" (giving 100.0). Other text
            // throws NumberFormatException, which is not caught.
            if (hasAnswerText(answer.answerText)) {
                floatValue = Float.valueOf(answer.answerText);
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(floatValue);
            return stepResult;
        }
    }

    public class DatePopulator {
        Step step;
        private Long timestamp = null;

        DatePopulator(Step step, SurveyAnswer answer) {
            this.step = step;
            try {
                Date date;
                if (hasAnswerText(answer.answerText)) {
                    // The text must match FormatHelper.SIMPLE_FORMAT_DATE. A mismatch throws
                    // ParseException and skips the rest of this block.
                    date = FormatHelper.SIMPLE_FORMAT_DATE.parse(answer.answerText);

                    // While the time-travel flag is on and a travel date is stored, the parsed
                    // date is thrown away and the travel date's full timestamp is used instead.
                    // With the flag on but no travel date stored, the parsed date is kept.
                    if (!PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
                        timestamp = date.getTime();
                    } else {
                        if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
                            timestamp = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime();
                        } else {
                            timestamp = date.getTime();
                        }
                    }
                }
            } catch (ParseException e) {
                // The exception is only logged, so timestamp stays null and toStepResult returns a
                // result with no value.
                e.printStackTrace();
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(timestamp);
            return stepResult;
        }
    }

    public class TimePopulator {
        Step step;
        private Long timestamp = null;

        TimePopulator(Step step, SurveyAnswer answer) {
            this.step = step;
            try {
                if (hasAnswerText(answer.answerText)) {
                    // The pattern comes from DateUtils.is12HourFormat: "hh:mm a" for a 12-hour
                    // answer such as "02:30 PM", "HH:mm" otherwise. Locale.US makes the AM/PM
                    // marker parse in English whatever the device locale is.
                    String pattern = DateUtils.is12HourFormat(answer.answerText) ? "hh:mm a" : "HH:mm";
                    SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
                    // Only the time is parsed, so the date part defaults to 1 January 1970 in the
                    // default time zone. In UTC, both "14:30" and "02:30 PM" give 14×3,600,000 +
                    // 30×60,000 = 52,200,000 ms.
                    Date date = parser.parse(answer.answerText);
                    if (!PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
                        timestamp = date.getTime();
                    } else {
                        // As for dates, an active time-travel date replaces the parsed time
                        // completely, not just its day part.
                        if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
                            timestamp = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime();
                        } else {
                            timestamp = date.getTime();
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(timestamp);
            return stepResult;
        }
    }

    public class DateTimePopulator {
        Step step;
        private Long timestamp = null;

        DateTimePopulator(Step step, SurveyAnswer answer) {
            this.step = step;
            try {
                if (hasAnswerText(answer.answerText)) {
                    // Parses with FormatHelper.DEFAULT_FORMAT and then applies the same
                    // time-travel override and the same null-on-ParseException rule as the date
                    // and time populators.
                    Date date = FormatHelper.DEFAULT_FORMAT.parse(answer.answerText);
                    if (!PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
                        timestamp = date.getTime();
                    } else {
                        if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
                            timestamp = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime();
                        } else {
                            timestamp = date.getTime();
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(timestamp);
            return stepResult;
        }
    }

    public class SingleChoicePopulator {
        Step step;
        T selectedValue = null;

        SingleChoicePopulator(Step step, SurveyAnswer answer) {
            this.step = step;
            // The step must be a QuestionStep whose answer format is a ChoiceAnswerFormat, or
            // these casts throw ClassCastException. Boolean answers come here too, so boolean
            // steps need choices that carry option ids.
            Choice[] choices = ((ChoiceAnswerFormat) ((QuestionStep) step).getAnswerFormat()).getChoices();

            String answerText = answer.answerText;
            String optionId = answer.optionId;
            for (Choice c : choices) {
                // The match uses optionId, not the answer text, with both sides trimmed, and the
                // first matching choice wins. answerText must still be present. When it is, a null
                // optionId throws NullPointerException.
                if (hasAnswerText(answerText) && optionId.trim().equals(c.getOptionId().trim())) {
                    this.selectedValue = (T) c.getValue();
                    break;
                }
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(selectedValue);
            return stepResult;
        }
    }

    public class MultipleChoicePopulator {
        Step step;
        /**
         * A set, so a choice named twice in the answer text is selected once.
         */
        Set<T> selectedValues = new HashSet<>();

        MultipleChoicePopulator(Step step, SurveyAnswer answer) {
            this.step = step;
            Choice[] choices = ((ChoiceAnswerFormat) ((QuestionStep) step).getAnswerFormat()).getChoices();

            if (hasAnswerText(answer.answerText)) {
                //answer.answerText is ... "apple, bannana, mango" comma separated style choice
                String[] answerTextArr = TextUtils.split(answer.answerText, ",");
                for (String answerText : answerTextArr) {
                    for (Choice c : choices) {
                        if (hasAnswerText(answerText) && answerText.trim().equals(c.getText())) {
                            selectedValues.add((T) c.getValue());
                            break;
                        }
                    }
                }
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            // toArray yields an Object[] in HashSet iteration order, which need not follow the
            // order of the answer text.
            stepResult.setResult(selectedValues.toArray());
            return stepResult;
        }
    }

    public class MultipleChoiceImagePopulator {
        Step step;
        Set<T> selectedValues = new HashSet<>();

        MultipleChoiceImagePopulator(Step step, SurveyAnswer answer) {
            this.step = step;
            // The step must be a QuestionStep with an ImageAnswerFormat. Its options, not text
            // labels, are the candidates.
            Choice[] choices = ((ImageAnswerFormat) ((QuestionStep) step).getAnswerFormat()).getOptions();

            if (hasAnswerText(answer.answerText)) {
                //answer.answerText is ... "apple, bannana, mango" comma separated style choice
                String[] answers = TextUtils.split(answer.answerText, ",");

                for (String answerText : answers) {
                    for (Choice c : choices) {
                        //matched against the option value
                        if (hasAnswerText(answerText) && answerText.trim().equals(String.valueOf(c.getValue()))) {
                            selectedValues.add((T) c.getValue());
                            break;
                        }
                    }
                }
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(selectedValues.toArray());
            return stepResult;
        }
    }

    public class ImagePopulator {
        Step step;
        T selectedValue;

        ImagePopulator(Step step, SurveyAnswer answer) {
            this.step = step;
            // Same step-type rule as the multiple-image case, but only the first matching option
            // is kept. The whole answer text, trimmed, must equal one option's value. A
            // comma-separated answer therefore matches nothing and leaves selectedValue null.
            Choice[] choices = ((ImageAnswerFormat) ((QuestionStep) step).getAnswerFormat()).getOptions();
            String answerText = answer.answerText;
            for (Choice c : choices) {
                if (hasAnswerText(answerText) && answerText.trim().equals(String.valueOf(c.getValue()))) {
                    this.selectedValue = (T) c.getValue();
                    break;
                }
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(selectedValue);
            return stepResult;
        }
    }

    public class MedicationSelectorPopulator {
        Step step;
        ArrayList<MedicationAnswerModel> medications = new ArrayList<>();

        MedicationSelectorPopulator(Step step, SurveyAnswer answer) {
            this.step = step;
            // Segments are separated by a semicolon followed by exactly one space. A bare ";" does
            // not split, so the text around it is parsed as one JSON segment. Each segment must be
            // a JSON array of MedicationAnswerModel objects.
            String[] jsonList = TextUtils.split(answer.answerText, "; ");
            for (String json : jsonList) {
                if (hasAnswerText(json)) {
                    // Each non-empty segment is added to the list, so every segment's medications
                    // are kept. A segment that is not valid JSON makes Gson throw, and the
                    // exception is not caught here.
                    List<MedicationAnswerModel> parsedMedications = new Gson().fromJson(json, new TypeToken<List<MedicationAnswerModel>>() {
                    }.getType());
                    medications.addAll(parsedMedications);
                }
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(medications);
            return stepResult;
        }
    }

    public class AudioRecordingPopulator {
        Step step;
        ArrayList<AudioModel> audios = new ArrayList<>();

        AudioRecordingPopulator(Step step, SurveyAnswer answer) {
            this.step = step;
            String[] jsonList = TextUtils.split(answer.answerText, "; ");
            for (String singleAudioJson : jsonList) {
                if (hasAnswerText(singleAudioJson)) {
                    // A single JSON object is wrapped into a one-element array so that the list
                    // type parses it. For example, an object segment, then "; ", then an array of
                    // two objects, adds 1 + 2 = 3 audios.
                    if (singleAudioJson.startsWith("{")) {
                        //force converted to []
                        singleAudioJson = "[" + singleAudioJson + "]";
                    }
                    // Each non-empty segment between "; " separators is added to the list, so every
                    // parsed segment ends up in the result.
                    List<AudioModel> parsedAudios = new Gson().fromJson(singleAudioJson, new TypeToken<List<AudioModel>>() {
                    }.getType());
                    audios.addAll(parsedAudios);
                }
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(audios);
            return stepResult;
        }
    }

    public class VideoRecordingPopulator {
        Step step;
        ArrayList<VideoModel> videos = new ArrayList<>();

        VideoRecordingPopulator(Step step, SurveyAnswer answer) {
            this.step = step;
            String[] jsonList = TextUtils.split(answer.answerText, "; ");
            for (String singleVideoJson : jsonList) {
                if (hasAnswerText(singleVideoJson)) {
                    // The same wrapping as for audio lets one segment hold either a lone video
                    // object or an array of them.
                    if (singleVideoJson.startsWith("{")) {
                        //force converted to []
                        singleVideoJson = "[" + singleVideoJson + "]";
                    }
                    // As with audio, each non-empty segment is added to the list, so the result holds
                    // what every segment held.
                    List<VideoModel> parsedVideos = new Gson().fromJson(singleVideoJson, new TypeToken<List<VideoModel>>() {
                    }.getType());
                    videos.addAll(parsedVideos);
                }
            }
        }

        public StepResult toStepResult() {
            StepResult stepResult = new StepResult(step);
            stepResult.setResult(videos);
            return stepResult;
        }
    }
}
