/*
 * Turns a TaskModel into a navigable survey: the constructor builds one or two Step objects per
 * active element, localizing text through Sydalio when localization is on, and records them in an
 * id-to-step map, an ordered static id list and a per-step skip-rule map. createAnswerFormat and
 * the choice and option builders supply answer formats for question steps. getStepAfterStep and
 * getStepBeforeStep first rebuild a dynamic id list from the path taken plus the static order;
 * forward moves test the current answer against that step's rules to jump ahead, jump back or end,
 * dropping results of bypassed steps. Front-inserted summary and display-name steps are reached
 * only if added before navigation starts.
 */
package com.thread.TURBO.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.dailysummary.CompletionSummary;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.model.TaskModel;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.layout.DisplayNameStep;
import com.thread.TURBO.ui.layout.audioCapture.AudioAnswerFormat;
import com.thread.TURBO.ui.layout.audioCapture.AudioCaptureStep;
import com.thread.TURBO.ui.layout.dailysummary.DailySummaryStep;
import com.thread.TURBO.ui.layout.gpskinsurvey.GpskinStep;
import com.thread.TURBO.ui.layout.imagecapturesurvey.ImageCaptureStep;
import com.thread.TURBO.ui.layout.imagecapturesurvey.ImageInstructionStep;
import com.thread.TURBO.ui.layout.medicationselector.MedicationSelectorStep;
import com.thread.TURBO.ui.layout.spirometer.ThankYouStep;
import com.thread.TURBO.ui.layout.videoCapture.VideoAnswerFormat;
import com.thread.TURBO.ui.layout.videoCapture.VideoCaptureStep;
import com.thread.TURBO.ui.layout.wongbaker.WongBakerStep;
import com.thread.TURBO.utils.DateUtils;

import logging.Logger;
import logging.LogTags;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.answerformat.ChoiceAnswerFormat;
import org.talberia.backbone.answerformat.DateAnswerFormat;
import org.talberia.backbone.answerformat.DecimalAnswerFormat;
import org.talberia.backbone.answerformat.DurationAnswerFormat;
import org.talberia.backbone.answerformat.EmailAnswerFormat;
import org.talberia.backbone.answerformat.GpSkinAnswerFormat;
import org.talberia.backbone.answerformat.ImageAnswerFormat;
import org.talberia.backbone.answerformat.ImageCaptureAnswerFormat;
import org.talberia.backbone.answerformat.InstructionAnswerFormat;
import org.talberia.backbone.answerformat.IntegerAnswerFormat;
import org.talberia.backbone.answerformat.MedicationSelectorAnswerFormat;
import org.talberia.backbone.answerformat.ScaleAnswerFormat;
import org.talberia.backbone.answerformat.TextAnswerFormat;
import org.talberia.backbone.answerformat.UnknownAnswerFormat;
import org.talberia.backbone.answerformat.ValuePickerAnswerFormat;
import org.talberia.backbone.answerformat.WongBakerAnswerFormat;
import org.talberia.backbone.model.Choice;
import org.talberia.backbone.model.Option;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.InstructionStep;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.step.VASInstructionStep;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.utils.ViewUtils;

import app.prefs.PreferenceStore;

/**
 * Keeps three structures in step: steps resolves ids to Step objects, staticStepIdentifiers holds
 * the authored order used for progress, jump direction and result pruning, and
 * dynamicStepIdentifiers holds the order actually navigated after skips.
 */
public class SurveyTask extends Task {
    private String imagepath, taskmodelType, stepModelType, prevStepIdentifier;
    public final String showProgressType;
    /**
     * Holds every navigable step by id, including derived ids that are not element identifiers:
     * the phone VAS instruction id, the element id plus "1" for image-capture instructions,
     * "daily_summary_step" and "DisplayNameStep". A skip target absent from this map resolves to a
     * null step.
     */
    private final HashMap<String, Step> steps;
    /**
     * Skip rules per step id. Only some element types store rules; the phone VAS instruction and
     * the image instruction reuse the list of the element they come from, so both ids evaluate the
     * same rules.
     */
    private final HashMap<String, List<TaskModel.RuleModel>> rules;
    /**
     * Order used for next/previous lookups. It starts as a copy of the static order and is rebuilt
     * by truncateDynamicSteps on each navigation call, keeping the steps already passed and
     * re-appending the static tail from the current step.
     */
    private List<String> dynamicStepIdentifiers;
    /**
     * Authored order of step ids, with derived instruction ids placed directly before the step
     * they introduce. Only addDailySummaryStep and addDisplayNameStep change it after
     * construction, by inserting at index 0.
     */
    private final List<String> staticStepIdentifiers;
    private final List<String> stepSurveytype;
    private final String taskmodelName;
    /**
     * Taken from the model's stepsCount rather than counted from the steps built here;
     * getNumberForStep and getProgressForStep use it as the denominator and return no value for a
     * step whose sequence exceeds it.
     */
    private final int stepCount;
    /**
     * Gates showProgressInType: when false it returns null whatever showProgressType holds.
     */
    public final boolean isShowProgress;
    /**
     * Construction timestamp shared by every medication-selector and image-capture step of this
     * instance through their task instance name.
     */
    private final String taskInitTime;
    /**
     * newLayout is handed to the scale answer formats built in createAnswerFormat.
     */
    public boolean newLayout = false, prePopulationEnabled;
    public boolean allowSaveProgress;
    /**
     * Static, so every SurveyTask construction overwrites them for all instances; getTitleForStep
     * reads revisionId from here, which holds the value of the most recently built task.
     */
    public static String revisionId,activityId;
    public static int completedCount, pendingCount;

    /**
     * Checked by addDailySummaryStep; when false no summary step is inserted.
     */
    public boolean showDailySummary;
    public SurveyTask(Context context, TaskModel taskModel, StudyModel studyModel) {
        // Passes the task id and the study's activityAllowed flag to the base Task.
        super(taskModel.identifier, studyModel.activityAllowed);

        taskmodelName = taskModel.name;
        isShowProgress = taskModel.isShowProgress;
        showProgressType = taskModel.showProgressType;
        stepCount = taskModel.stepsCount;
        // Used only as a sizing hint; inactive elements add nothing and some types add two ids, so
        // the final sizes can differ.
        int initialCapacity = taskModel.elements.size();
        steps = new HashMap<>(initialCapacity);
        rules = new HashMap<>();
        staticStepIdentifiers = new ArrayList<>(initialCapacity);
        stepSurveytype = new ArrayList<>();
        revisionId = taskModel.revisionId;
        activityId = taskModel.activityId;
        newLayout = taskModel.newLayout;
        prePopulationEnabled = taskModel.prePopulationEnabled;
        allowSaveProgress = taskModel.allowSaveProgress;
        showDailySummary = taskModel.showDailySummary;

        // The pattern uses hh, the 1–12 hour field with no AM/PM marker; the string is formed once
        // here and not refreshed for the life of the task.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss",
                Locale.getDefault());
        taskInitTime = format.format(new Date());
        // Only create steps for active elements
        for (TaskModel.StepModel stepModel : taskModel.elements) {
            // Inactive elements get no step, id or rules. A skip rule that points at one finds no
            // index in either id list, so getStepAfterStep treats it as a forward jump and simply
            // moves to the adjacent next step.
            if (stepModel.inActive) {
                continue;
            }
            Step step = null;
            // Each case builds its step or steps and then registers the id in steps and
            // staticStepIdentifiers; element types not listed here produce no step at all.
            switch (stepModel.type) {
                case "SurveyInstruction":
                    InstructionStep instructionStep;
                    // With localization on, each non-empty text field is replaced by the lookup of
                    // a key made from buildLocalizationKey plus a field suffix, passing the
                    // original text as the second argument. The results are written back into the
                    // model object itself, so the TaskModel carries localized text after
                    // construction.
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        if (!TextUtils.isEmpty(stepModel.formattedBody))
                            stepModel.formattedBody = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedBody",
                                    stepModel.formattedBody);

                        if (!TextUtils.isEmpty(stepModel.prompt))
                            stepModel.prompt = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_prompt",
                                    stepModel.prompt);

                        if (!TextUtils.isEmpty(stepModel.formattedTitle)) {
                            // tempTitle keeps the pre-lookup formatted title, which is passed as
                            // the InstructionStep's last argument.
                            stepModel.tempTitle = stepModel.formattedTitle;
                            stepModel.formattedTitle = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedTitle",
                                    stepModel.formattedTitle);
                        }

                        if (!TextUtils.isEmpty(stepModel.formattedInformation))
                            stepModel.formattedInformation = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedInformation",
                                    stepModel.formattedInformation);

                        instructionStep = new InstructionStep(stepModel.identifier, stepModel.formattedTitle, stepModel.formattedBody, stepModel.formattedInformation,
                                new InstructionAnswerFormat(), stepModel.tempTitle);
                    } else {
                        // Without localization the plain title, not formattedTitle, is used, and
                        // the constructor without a tempTitle argument is chosen.
                        instructionStep = new InstructionStep(stepModel.identifier,
                                stepModel.title, stepModel.formattedBody, stepModel.formattedInformation,
                                new InstructionAnswerFormat());
                    }
                    // Image URL and image are set from the model as they are; the sequence set
                    // here feeds getNumberForStep and getProgressForStep.
                    instructionStep.setImageUrl(stepModel.imageUrl);
                    instructionStep.setImage(stepModel.instructionImage);
                    instructionStep.setUseHtml(taskModel.useHTML);
                    instructionStep.setSequence(stepModel.sequence);
                    instructionStep.setHelpRequired(stepModel.isHelpRequired);
                    // Help text is set only when the help flag is on; its key suffix is
                    // "_helpContent".
                    if (stepModel.isHelpRequired) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            instructionStep.setHelpInformation(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_helpContent",
                                    stepModel.helpInformation));
                        } else {
                            instructionStep.setHelpInformation(stepModel.helpInformation);
                        }
                    }
                    // The message text and its enabled flag are set together, only when
                    // addMessageEnabled is true; the key suffix is "_messageBody".
                    if (stepModel.addMessageEnabled) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            instructionStep.setAddMessage(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_messageBody",
                                    stepModel.messageBody));
                        } else {
                            instructionStep.setAddMessage(stepModel.messageBody);
                        }
                        instructionStep.setMessageEnabled(stepModel.addMessageEnabled);
                    }
                    if (stepModel.showCopyright && !TextUtils.isEmpty(taskModel.copyrightText)) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            instructionStep.setCopyrightText(Sydalio.getString(taskModel.identifier + "_copyrighttext",
                                    taskModel.copyrightText));
                        } else {
                            instructionStep.setCopyrightText(taskModel.copyrightText);
                        }
                    }
                    if (!TextUtils.isEmpty(taskModel.customFooterText) && taskModel.customFooter) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            // A null revisionId is replaced on the model by activityId, so the
                            // footer key becomes activityId plus "_customFooterText"; later
                            // buildLocalizationKey calls in this loop see the replaced model
                            // value, while the static revisionId field keeps the value read before
                            // the loop.
                            if (taskModel.revisionId == null || taskModel.revisionId.equalsIgnoreCase(null))
                                taskModel.revisionId = taskModel.activityId;
                            instructionStep.setcustomFooterText(Sydalio.getString(taskModel.revisionId + "_customFooterText",
                                    taskModel.customFooterText));
                        } else {
                            instructionStep.setcustomFooterText(taskModel.customFooterText);
                        }
                    }
                    step = instructionStep;
                    // Registers the step under its element id and appends that id to the authored
                    // order, so its position follows the model's element order.
                    steps.put(stepModel.identifier, step);
                    staticStepIdentifiers.add(stepModel.identifier);
                    stepSurveytype.add(stepModel.type);
                    // Rules are kept only when constraints exist. For an InstructionStep with
                    // rules, getStepAfterStep jumps to the skipTo of the last rule in the list
                    // without looking at any answer.
                    if (stepModel.constraints != null)
                        rules.put(stepModel.identifier, stepModel.constraints.rules);
                    break;

                case "Dropdown":
                case "SurveyQuestion":
                    // constraints is dereferenced directly here, so question elements must carry
                    // it. Questions whose constraint type is "Location" (any case) are skipped
                    // entirely: no step, id or rule entry is created.
                    if (!stepModel.constraints.type.equalsIgnoreCase("Location")) {
                        // The answer format is built before the prompt and min/max lookups below;
                        // option text is localized inside createAnswerFormat itself.
                        AnswerFormat answerFormat = createAnswerFormat(context, stepModel, taskModel.activityId, taskModel.revisionId);

                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            // tempTitle keeps the unlocalized prompt because localizeStepPrompt
                            // overwrites prompt.
                            stepModel.tempTitle = stepModel.prompt;
                            localizeStepPrompt(stepModel, taskModel.activityId, taskModel.revisionId);

                            if (stepModel.constraints.type.equalsIgnoreCase("Integer") ||
                                    stepModel.constraints.type.equalsIgnoreCase("Decimal") ||
                                    stepModel.constraints.type.equalsIgnoreCase("Scale") ||
                                    stepModel.constraints.type.equalsIgnoreCase("NumberScale") ||
                                    stepModel.constraints.type.equalsIgnoreCase("CustomScale")) {
                                // Min and max are localized only when set (-1 means unset). Every
                                // non-digit is removed from the looked-up text before parsing, so
                                // "10 kg" becomes 10 and a minus sign is dropped as well; text
                                // with no digits makes parseInt throw NumberFormatException. Since
                                // createAnswerFormat already ran, these values reach the
                                // placeholder hint below, not the answer format.
                                if (stepModel.constraints.minValue != -1)
                                    stepModel.constraints.minValue = Integer.parseInt(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_minvalue",
                                            stepModel.constraints.minValue+"").replaceAll("\\D", ""));
                                if (stepModel.constraints.maxValue != -1)
                                    stepModel.constraints.maxValue = Integer.parseInt(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_maxvalue",
                                            stepModel.constraints.maxValue+"").replaceAll("\\D", ""));
                            }
                        }

                        // A separate instruction step is added only for a NumberScale question
                        // shown as VAS with enhanced labels, and only on non-tablet devices; on
                        // tablets the question step alone is built.
                        if (stepModel.constraints.type.equals("NumberScale") && stepModel.ipadEnabledForVASScaleLabels && stepModel.constraints.scaleDisplayType.equals("VAS")) {
                            // Only run this code, if it is a phone for VAS Scale with enhanced labels
                            if (!ViewUtils.isTablet(context)) {
                                // The instruction id is the localization key with "VASInstruction"
                                // appended, e.g. "R_q1VASInstruction" for revisionId "R" and
                                // identifier "q1".
                                String vasScaleId = buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "VASInstruction";
                                String phoneSpecificDescription = "";
                                // The phone-specific description wins when non-empty; otherwise
                                // the general VAS description is shown.
                                if (!TextUtils.isEmpty(stepModel.vasScaleDescriptionPhone)) {
                                    phoneSpecificDescription = stepModel.vasScaleDescriptionPhone;
                                } else {
                                    phoneSpecificDescription = stepModel.vasScaleDescription;
                                }

                                VASInstructionStep step1 = new VASInstructionStep(vasScaleId, stepModel.title,
                                        stepModel.formattedBody, phoneSpecificDescription, new InstructionAnswerFormat());
                                step1.setUseHtml(taskModel.useHTML);
                                if (!TextUtils.isEmpty(taskModel.copyrightText) && stepModel.showCopyright) {
                                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                        step1.setCopyrightText(Sydalio.getString(taskModel.identifier + "_copyrighttext",
                                                taskModel.copyrightText));
                                    } else {
                                        step1.setCopyrightText(taskModel.copyrightText);
                                    }
                                }

                                // After the instruction step took the full body, <li> and </li>
                                // tags are stripped from formattedBody, so the question step
                                // created below receives the body without list-item tags.
                                stepModel.formattedBody = stepModel.formattedBody.replaceAll("<li>", "").replaceAll("</li>", "");
                                // The instruction id enters the static order before the question's
                                // own id, so it is shown first; it reuses the question's rule
                                // list.
                                steps.put(vasScaleId, step1);
                                staticStepIdentifiers.add(vasScaleId);
                                rules.put(vasScaleId, stepModel.constraints.rules);
                            }
                        }

                        // tempTitle is passed as the original text for the question; with
                        // localization off it holds whatever the model already carried.
                        step = new QuestionStep(stepModel.identifier, stepModel.prompt,
                                stepModel.formattedBody, answerFormat, stepModel.tempTitle);
                        // Only the first body image is used; further images are ignored.
                        if (stepModel.bodyImages != null && stepModel.bodyImages.size() > 0) {
                            ((QuestionStep) step).setImage(stepModel.bodyImages.get(0).imageId);
                        }
                        if (!TextUtils.isEmpty(taskModel.copyrightText) && stepModel.showCopyright) {
                            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                ((QuestionStep) step).setCopyrightText(Sydalio.getString(taskModel.identifier + "_copyrighttext",
                                        taskModel.copyrightText));
                            } else {
                                ((QuestionStep) step).setCopyrightText(taskModel.copyrightText);
                            }
                        }
                        if (!TextUtils.isEmpty(taskModel.customFooterText) && taskModel.customFooter) {
                            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                if (taskModel.revisionId == null || taskModel.revisionId.equalsIgnoreCase(null))
                                    taskModel.revisionId = taskModel.activityId;
                                ((QuestionStep) step).setcustomFooterText(Sydalio.getString(taskModel.revisionId + "_customFooterText",
                                        taskModel.customFooterText));
                            } else {
                                ((QuestionStep) step).setcustomFooterText(taskModel.customFooterText);
                            }

                        }
                        ((QuestionStep) step).setUseHtml(taskModel.useHTML);
                        ((QuestionStep) step).setText(stepModel.promptDetail);
                        ((QuestionStep) step).setOptional(stepModel.optional);
                        ((QuestionStep) step).setSequence(stepModel.sequence);
                        ((QuestionStep) step).setHelpRequired(stepModel.isHelpRequired);
                        if (stepModel.isHelpRequired) {
                            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                ((QuestionStep) step).setHelpInformation(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_helpContent",
                                        stepModel.helpInformation));
                            } else {
                                ((QuestionStep) step).setHelpInformation(stepModel.helpInformation);
                            }

                        }
                        if (stepModel.addMessageEnabled) {
                            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                ((QuestionStep) step).setAddMessage(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_messageBody",
                                        stepModel.messageBody));
                            } else {
                                ((QuestionStep) step).setAddMessage(stepModel.messageBody);
                            }
                            ((QuestionStep) step).setMessageEnabled(stepModel.addMessageEnabled);
                        }

                        // The placeholder starts with the units text, localized under the bare
                        // identifier plus "_units", without the revision or activity prefix.
                        String placeholder = "";
                        if (!TextUtils.isEmpty(stepModel.units)) {
                            placeholder = stepModel.units;
                            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                placeholder = Sydalio.getString(stepModel.identifier + "_units", stepModel.units);
                            }
                        }
                        // When a positive max exists, the formatted range hint is appended after a
                        // space, e.g. units "mg" with 0 and 100 give "mg " followed by the hint;
                        // with no units the placeholder begins with that space.
                        if (stepModel.constraints.maxValue > 0) {
                            placeholder = placeholder + " " + Sydalio.getFormattedString(context, R.string.rsb_hint_step_body_int,
                                    stepModel.constraints.minValue, stepModel.constraints.maxValue);
                        }

                        // An empty placeholder is not set on the step.
                        if (!TextUtils.isEmpty(placeholder)) {
                            ((QuestionStep) step).setPlaceholder(placeholder);
                        }
                        ((QuestionStep) step).setDataconfigurecheck(stepModel.isDataCheckConfigured);
                        ((QuestionStep) step).setDataEditChecks(stepModel.dataEditChecks);

                        steps.put(stepModel.identifier, step);
                        staticStepIdentifiers.add(stepModel.identifier);
                        stepSurveytype.add(stepModel.type);
                        // Rules are stored for every question built in this branch, since
                        // constraints is non-null here.
                        rules.put(stepModel.identifier, stepModel.constraints.rules);
                    }
                    break;

                // VAS elements build their scale format inline rather than through
                // createAnswerFormat, so the NumberScale branch there is not used for them.
                case "VAS":
                    // Any direction other than "vertical" (case-insensitive), including null,
                    // yields a horizontal scale.
                    ScaleAnswerFormat.Direction vasDirection = "vertical".equalsIgnoreCase(stepModel.constraints.direction)
                            ? ScaleAnswerFormat.Direction.Vertical
                            : ScaleAnswerFormat.Direction.Horizontal;
                    String vasMinLabel = stepModel.constraints.minLabel;
                    String vasMaxLabel = stepModel.constraints.maxLabel;
                    String vasResultLabel = stepModel.constraints.resultLabel;

                    // Keep copies of the labels before they get localized
                    String[] vasLabels = stepModel.constraints.labels != null ? stepModel.constraints.labels.clone() : null;
                    String[] vasFormattedLabels = stepModel.constraints.formattedLabels != null ? stepModel.constraints.formattedLabels.clone() : null;

                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        if (stepModel.constraints.labels != null) {
                            // Each label is looked up by position: index 0 uses the key prefix
                            // plus "_labels_0_label", index 1 "_labels_1_label", and so on; the
                            // model's array is changed in place.
                            for (int i = 0; i < stepModel.constraints.labels.length; i++) {
                                stepModel.constraints.labels[i] = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_labels_" + i + "_label",
                                        stepModel.constraints.labels[i]);
                            }
                        }

                        if (stepModel.constraints.formattedLabels != null) {
                            for (int i = 0; i < stepModel.constraints.formattedLabels.length; i++) {
                                stepModel.constraints.formattedLabels[i] = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedLabels_" + i + "_label",
                                        stepModel.constraints.formattedLabels[i]);
                            }
                        }

                        // Min, max and result labels are localized into locals, leaving the
                        // model's constraint fields unchanged.
                        if (vasMinLabel != null) {
                            vasMinLabel = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_minValueLabel", vasMinLabel);
                        }
                        if (vasMaxLabel != null) {
                            vasMaxLabel = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_maxValueLabel", vasMaxLabel);
                        }
                        // Only a non-null result label is looked up, with the model's original
                        // result label as the second argument.
                        if (vasResultLabel != null) {
                            vasResultLabel = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_resultLabel",
                                    stepModel.constraints.resultLabel);
                        }
                    }

                    // The constraint type is passed three times and the layout flag comes from the
                    // task model; the localized label arrays come before the pre-localization
                    // copies in the argument list.
                    ScaleAnswerFormat vasFormat = new ScaleAnswerFormat(vasDirection,
                            stepModel.constraints.minValue,
                            stepModel.constraints.maxValue,
                            vasMinLabel,
                            vasMaxLabel,
                            vasResultLabel,
                            stepModel.constraints.defaultValue,
                            stepModel.constraints.showMidValue,
                            stepModel.constraints.labels,
                            stepModel.constraints.intervals,
                            stepModel.constraints.type,
                            "" + stepModel.constraints.type,
                            stepModel.constraints.type,
                            stepModel.constraints.subType,
                            stepModel.constraints.formattedLabels,
                            vasLabels,
                            vasFormattedLabels,
                            stepModel.hideScale,
                            stepModel.constraints.defaultPointerPosition,
                            stepModel.isDataCheckConfigured,
                            stepModel.dataEditChecks,
                            taskModel.newLayout,
                            stepModel.constraints.isscaleType,
                            stepModel.constraints.isNumericRatingScale);

                    // The prompt is localized only after the format is built, with tempTitle
                    // keeping the original prompt.
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        stepModel.tempTitle = stepModel.prompt;
                        localizeStepPrompt(stepModel, taskModel.activityId, taskModel.revisionId);
                    }

                    QuestionStep vasQuestionStep = new QuestionStep(stepModel.identifier, stepModel.prompt,
                            stepModel.formattedBody, vasFormat, stepModel.tempTitle);
                    if (stepModel.bodyImages != null && stepModel.bodyImages.size() > 0) {
                        vasQuestionStep.setImage(stepModel.bodyImages.get(0).imageId);
                    }
                    if (!TextUtils.isEmpty(taskModel.copyrightText) && stepModel.showCopyright) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            vasQuestionStep.setCopyrightText(Sydalio.getString(taskModel.identifier + "_copyrighttext",
                                    taskModel.copyrightText));
                        } else {
                            vasQuestionStep.setCopyrightText(taskModel.copyrightText);
                        }
                    }
                    if (!TextUtils.isEmpty(taskModel.customFooterText) && taskModel.customFooter) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            if (taskModel.revisionId == null || taskModel.revisionId.equalsIgnoreCase(null))
                                taskModel.revisionId = taskModel.activityId;
                            vasQuestionStep.setcustomFooterText(Sydalio.getString(taskModel.revisionId + "_customFooterText",
                                    taskModel.customFooterText));
                        } else {
                            vasQuestionStep.setcustomFooterText(taskModel.customFooterText);
                        }
                    }
                    vasQuestionStep.setUseHtml(taskModel.useHTML);
                    vasQuestionStep.setText(stepModel.promptDetail);
                    vasQuestionStep.setOptional(stepModel.optional);
                    vasQuestionStep.setSequence(stepModel.sequence);
                    vasQuestionStep.setHelpRequired(stepModel.isHelpRequired);
                    if (stepModel.isHelpRequired) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            vasQuestionStep.setHelpInformation(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_helpContent",
                                    stepModel.helpInformation));
                        } else {
                            vasQuestionStep.setHelpInformation(stepModel.helpInformation);
                        }
                    }
                    if (stepModel.addMessageEnabled) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            vasQuestionStep.setAddMessage(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_messageBody",
                                    stepModel.messageBody));
                        } else {
                            vasQuestionStep.setAddMessage(stepModel.messageBody);
                        }
                        vasQuestionStep.setMessageEnabled(stepModel.addMessageEnabled);
                    }

                    String vasPlaceholder = "";
                    if (!TextUtils.isEmpty(stepModel.units)) {
                        vasPlaceholder = stepModel.units;
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            vasPlaceholder = Sydalio.getString(stepModel.identifier + "_units", stepModel.units);
                        }
                    }
                    // Same placeholder rule as for questions: units first, then the range hint
                    // when max is positive.
                    if (stepModel.constraints.maxValue > 0) {
                        vasPlaceholder = vasPlaceholder + " " + Sydalio.getFormattedString(context, R.string.rsb_hint_step_body_int,
                                stepModel.constraints.minValue, stepModel.constraints.maxValue);
                    }
                    if (!TextUtils.isEmpty(vasPlaceholder)) {
                        vasQuestionStep.setPlaceholder(vasPlaceholder);
                    }
                    steps.put(stepModel.identifier, vasQuestionStep);
                    staticStepIdentifiers.add(stepModel.identifier);
                    stepSurveytype.add(stepModel.type);
                    // Rules are stored without a null check, which relies on constraints being
                    // present, as the format construction above already does.
                    rules.put(stepModel.identifier, stepModel.constraints.rules);
                    break;

                // Completion steps store no rules, so navigation after them takes the next id in
                // the dynamic list, if any.
                case "SurveyCompletion":
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        // tempTitle keeps the pre-lookup title.
                        stepModel.tempTitle = stepModel.title;
                        stepModel.title = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_title",
                                stepModel.title);

                        // If the looked-up title is one of the default English completion titles
                        // (any case, with or without "!"), it is replaced again through the shared
                        // keys "activity_complete" or "survey_complete".
                        if (stepModel.title.equalsIgnoreCase("Activity Complete!") || stepModel.title.equalsIgnoreCase("Activity Complete")) {
                            stepModel.title = Sydalio.getString("activity_complete",
                                    stepModel.title);
                        }
                        if (stepModel.title.equalsIgnoreCase("Survey Complete!") || stepModel.title.equalsIgnoreCase("Survey Complete")) {
                            stepModel.title = Sydalio.getString("survey_complete",
                                    stepModel.title);
                        }
                    }

                    // The step takes information, not formattedBody, as its body text.
                    step = new ThankYouStep(stepModel.identifier, stepModel.title, stepModel.information, stepModel.imageUrl);

                    if (stepModel.showCopyright && !TextUtils.isEmpty(taskModel.copyrightText)) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            ((ThankYouStep) step).setCopyrightText(Sydalio.getString(taskModel.identifier + "_copyrighttext",
                                    taskModel.copyrightText));
                        } else {
                            ((ThankYouStep) step).setCopyrightText(taskModel.copyrightText);
                        }
                    }
                    steps.put(stepModel.identifier, step);
                    ((ThankYouStep) step).setSequence(stepModel.sequence);
                    staticStepIdentifiers.add(stepModel.identifier);
                    stepSurveytype.add(stepModel.type);
                    break;

                // The prompt is localized the same way as question prompts, and the step also
                // receives the activity and revision ids.
                case "MedicationSelector":
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        stepModel.tempTitle = stepModel.prompt;
                        localizeStepPrompt(stepModel, taskModel.activityId, taskModel.revisionId);
                    }

                    // The instance name is the task id, an underscore and the construction
                    // timestamp, so every medication and image step built in this task shares it.
                    String taskInstanceName = taskModel.identifier + "_" + taskInitTime;
                    step = new MedicationSelectorStep(stepModel.identifier,
                            stepModel.prompt, stepModel.formattedBody,
                            new MedicationSelectorAnswerFormat(), stepModel.tempTitle,
                            stepModel.constraints.content, taskInstanceName, stepModel.constraints.isAllowOtherDosage, stepModel.isDataCheckConfigured, stepModel.dataEditChecks, stepModel.constraints.dosageUnitsOther,
                            stepModel.constraints.addOtherReason, stepModel.constraints.canCollectReason, stepModel.constraints.reasons, stepModel.constraints.allowImageCollection);

                    ((MedicationSelectorStep) step).setImage(stepModel.instructionImage);
                    ((MedicationSelectorStep) step).setUseHtml(taskModel.useHTML);
                    ((MedicationSelectorStep) step).setOptional(stepModel.optional);
                    ((MedicationSelectorStep) step).setSequence(stepModel.sequence);
                    ((MedicationSelectorStep) step).setHelpRequired(stepModel.isHelpRequired);
                    ((MedicationSelectorStep) step).setActivityid(taskModel.activityId);
                    ((MedicationSelectorStep) step).setRevisionid(taskModel.revisionId);
                    if (stepModel.isHelpRequired) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            ((MedicationSelectorStep) step).setHelpInformation(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_helpContent",
                                    stepModel.helpInformation));
                        } else {
                            ((MedicationSelectorStep) step).setHelpInformation(stepModel.helpInformation);
                        }

                    }
                    if (stepModel.addMessageEnabled) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            ((MedicationSelectorStep) step).setAddMessage(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_messageBody",
                                    stepModel.messageBody));
                        } else {
                            ((MedicationSelectorStep) step).setAddMessage(stepModel.messageBody);
                        }
                        ((MedicationSelectorStep) step).setMessageEnabled(stepModel.addMessageEnabled);
                    }
                    steps.put(stepModel.identifier, step);
                    staticStepIdentifiers.add(stepModel.identifier);
                    stepSurveytype.add(stepModel.type);
                    if (stepModel.constraints != null)
                        rules.put(stepModel.identifier, stepModel.constraints.rules);

                    if (!TextUtils.isEmpty(taskModel.customFooterText) && taskModel.customFooter) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            if (taskModel.revisionId == null || taskModel.revisionId.equalsIgnoreCase(null))
                                taskModel.revisionId = taskModel.activityId;
                            ((MedicationSelectorStep) step).setcustomFooterText(Sydalio.getString(taskModel.revisionId + "_customFooterText",
                                    taskModel.customFooterText));
                        } else {
                            ((MedicationSelectorStep) step).setcustomFooterText(taskModel.customFooterText);
                        }

                    }
                    break;

                // Audio steps localize body, prompt, formatted title and formatted information the
                // same way as instruction steps; tempTitle is set only when a formatted title
                // exists.
                case "AudioRecording":
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        if (!TextUtils.isEmpty(stepModel.formattedBody))
                            stepModel.formattedBody = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedBody",
                                    stepModel.formattedBody);

                        if (!TextUtils.isEmpty(stepModel.prompt))
                            stepModel.prompt = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_prompt",
                                    stepModel.prompt);

                        if (!TextUtils.isEmpty(stepModel.formattedTitle)) {
                            stepModel.tempTitle = stepModel.formattedTitle;
                            stepModel.formattedTitle = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedTitle",
                                    stepModel.formattedTitle);
                        }

                        if (!TextUtils.isEmpty(stepModel.formattedInformation))
                            stepModel.formattedInformation = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedInformation",
                                    stepModel.formattedInformation);
                    }
                    // Skippability and the time limit in minutes and seconds come from
                    // constraints, so it must be non-null here.
                    step = new AudioCaptureStep(stepModel.identifier, stepModel.formattedTitle, stepModel.formattedInformation, stepModel.prompt,
                            new AudioAnswerFormat(), stepModel.tempTitle,
                            stepModel.constraints.audioSkippable, stepModel.constraints.hasMaxTimeLimit,
                            stepModel.constraints.maxMinutes, stepModel.constraints.maxSeconds, stepModel.isDataCheckConfigured, stepModel.dataEditChecks);

                    ((AudioCaptureStep) step).setImage(stepModel.instructionImage);
                    ((AudioCaptureStep) step).setUseHtml(taskModel.useHTML);
                    ((AudioCaptureStep) step).setOptional(stepModel.optional);
                    ((AudioCaptureStep) step).setSequence(stepModel.sequence);
                    ((AudioCaptureStep) step).setHelpRequired(stepModel.isHelpRequired);
                    if (stepModel.isHelpRequired) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            ((AudioCaptureStep) step).setHelpInformation(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_helpContent",
                                    stepModel.helpInformation));
                        } else {
                            ((AudioCaptureStep) step).setHelpInformation(stepModel.helpInformation);
                        }
                    }
                    if (stepModel.addMessageEnabled) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            ((AudioCaptureStep) step).setAddMessage(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_messageBody",
                                    stepModel.messageBody));
                        } else {
                            ((AudioCaptureStep) step).setAddMessage(stepModel.messageBody);
                        }
                        ((AudioCaptureStep) step).setMessageEnabled(stepModel.addMessageEnabled);
                    }
                    steps.put(stepModel.identifier, step);
                    staticStepIdentifiers.add(stepModel.identifier);
                    if (stepModel.constraints != null)
                        rules.put(stepModel.identifier, stepModel.constraints.rules);
                    stepSurveytype.add(stepModel.type);
                    if (stepModel.constraints != null)
                        rules.put(stepModel.identifier, stepModel.constraints.rules);
                    break;

                case "VideoRecording":
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        if (!TextUtils.isEmpty(stepModel.formattedBody))
                            stepModel.formattedBody = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedBody",
                                    stepModel.formattedBody);

                        if (!TextUtils.isEmpty(stepModel.prompt))
                            stepModel.prompt = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_prompt",
                                    stepModel.prompt);

                        if (!TextUtils.isEmpty(stepModel.formattedTitle)) {
                            stepModel.tempTitle = stepModel.formattedTitle;
                            stepModel.formattedTitle = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedTitle",
                                    stepModel.formattedTitle);
                        }

                        if (!TextUtils.isEmpty(stepModel.formattedInformation))
                            stepModel.formattedInformation = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedInformation",
                                    stepModel.formattedInformation);
                    }
                    // Video capture mirrors the audio step with videoSkippable in place of
                    // audioSkippable; no sequence or help text is set on it.
                    step = new VideoCaptureStep(stepModel.identifier, stepModel.formattedTitle, stepModel.formattedInformation, stepModel.prompt, new VideoAnswerFormat(),
                            stepModel.tempTitle,
                            stepModel.constraints.videoSkippable, stepModel.constraints.hasMaxTimeLimit, stepModel.constraints.maxMinutes, stepModel.constraints.maxSeconds, stepModel.isDataCheckConfigured,
                            stepModel.dataEditChecks
                    );
                    ((VideoCaptureStep) step).setImage(stepModel.instructionImage);
                    ((VideoCaptureStep) step).setUseHtml(taskModel.useHTML);
                    ((VideoCaptureStep) step).setOptional(stepModel.optional);
                    if (stepModel.addMessageEnabled) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            ((VideoCaptureStep) step).setAddMessage(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_messageBody",
                                    stepModel.messageBody));
                        } else {
                            ((VideoCaptureStep) step).setAddMessage(stepModel.messageBody);
                        }
                        ((VideoCaptureStep) step).setMessageEnabled(stepModel.addMessageEnabled);
                    }
                    steps.put(stepModel.identifier, step);
                    staticStepIdentifiers.add(stepModel.identifier);
                    if (stepModel.constraints != null)
                        rules.put(stepModel.identifier + "1", stepModel.constraints.rules);
                    if (stepModel.constraints != null)
                        rules.put(stepModel.identifier, stepModel.constraints.rules);
                    break;


                // Wong-Baker steps store no rules and add no survey type entry, so leaving them
                // moves to the next dynamic id.
                case "WongBaker":
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        if (!TextUtils.isEmpty(stepModel.formattedBody))
                            stepModel.formattedBody = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedBody",
                                    stepModel.formattedBody);

                        if (!TextUtils.isEmpty(stepModel.prompt))
                            stepModel.prompt = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_prompt",
                                    stepModel.prompt);

                        // When title is non-empty the "_title" lookup is stored into
                        // formattedTitle; otherwise title receives the "_formattedTitle" lookup.
                        // The block after this one may replace formattedTitle and tempTitle again.
                        if (!TextUtils.isEmpty(stepModel.title)) {
                            stepModel.tempTitle = stepModel.title;
                            stepModel.formattedTitle = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_title",
                                    stepModel.formattedTitle);
                        } else {
                            stepModel.tempTitle = stepModel.formattedTitle;
                            stepModel.title = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedTitle",
                                    stepModel.formattedTitle);
                        }

                        if (!TextUtils.isEmpty(stepModel.formattedTitle)) {
                            stepModel.tempTitle = stepModel.formattedTitle;
                            stepModel.formattedTitle = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedTitle",
                                    stepModel.formattedTitle);
                        }

                        if (!TextUtils.isEmpty(stepModel.formattedInformation))
                            stepModel.formattedInformation = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedInformation",
                                    stepModel.formattedInformation);
                    }
                    // The image set on this step is the template image id rather than the
                    // instruction image.
                    step = new WongBakerStep(stepModel.identifier, stepModel.title, stepModel.formattedTitle, stepModel.formattedInformation,
                            new WongBakerAnswerFormat(), stepModel.tempTitle);

                    ((WongBakerStep) step).setImage(stepModel.templateImageId);
                    ((WongBakerStep) step).setUseHtml(taskModel.useHTML);
                    ((WongBakerStep) step).setOptional(stepModel.optional);
                    ((WongBakerStep) step).setSequence(stepModel.sequence);
                    ((WongBakerStep) step).setHelpRequired(stepModel.isHelpRequired);
                    if (stepModel.isHelpRequired) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            ((WongBakerStep) step).setHelpInformation(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_helpContent",
                                    stepModel.helpInformation));
                        } else {
                            ((WongBakerStep) step).setHelpInformation(stepModel.helpInformation);
                        }
                    }

                    ((WongBakerStep) step).setDataconfigurecheck(stepModel.isDataCheckConfigured);
                    ((WongBakerStep) step).setDataEditChecks(stepModel.dataEditChecks);
                    if (stepModel.addMessageEnabled) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            ((WongBakerStep) step).setAddMessage(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_messageBody",
                                    stepModel.messageBody));
                        } else {
                            ((WongBakerStep) step).setAddMessage(stepModel.messageBody);
                        }
                        ((WongBakerStep) step).setMessageEnabled(stepModel.addMessageEnabled);
                    }
                    if (!TextUtils.isEmpty(taskModel.customFooterText) && taskModel.customFooter) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            if (taskModel.revisionId == null || taskModel.revisionId.equalsIgnoreCase(null))
                                taskModel.revisionId = taskModel.activityId;
                            ((WongBakerStep) step).setcustomFooterText(Sydalio.getString(taskModel.revisionId + "_customFooterText",
                                    taskModel.customFooterText));
                        } else {
                            ((WongBakerStep) step).setcustomFooterText(taskModel.customFooterText);
                        }
                    }
                    steps.put(stepModel.identifier, step);
                    staticStepIdentifiers.add(stepModel.identifier);
                    break;

                // Image capture yields two steps: an instruction step under the element id plus
                // "1" placed first, then the capture step under the element id, e.g. "photo1" then
                // "photo".
                case "ImageCapture":

                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        if (!TextUtils.isEmpty(stepModel.formattedBody))
                            stepModel.formattedBody = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedBody",
                                    stepModel.formattedBody);

                        if (!TextUtils.isEmpty(stepModel.prompt))
                            stepModel.prompt = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_prompt",
                                    stepModel.prompt);

                        // Here the "_title" lookup goes into title; when title is empty, title
                        // takes the formatted title's lookup instead.
                        if (!TextUtils.isEmpty(stepModel.title)) {
                            stepModel.tempTitle = stepModel.title;
                            stepModel.title = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_title",
                                    stepModel.title);
                        } else {
                            stepModel.tempTitle = stepModel.formattedTitle;
                            stepModel.title = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedTitle",
                                    stepModel.formattedTitle);
                        }

                        if (!TextUtils.isEmpty(stepModel.formattedTitle)) {
                            stepModel.tempTitle = stepModel.formattedTitle;
                            stepModel.formattedTitle = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedTitle",
                                    stepModel.formattedTitle);
                        }

                        if (!TextUtils.isEmpty(stepModel.formattedInformation))
                            stepModel.formattedInformation = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedInformation",
                                    stepModel.formattedInformation);
                    }

                    // The instruction step gets its own ImageCaptureAnswerFormat and uses the
                    // instruction image, while the capture step below uses the template image and
                    // URL.
                    ImageInstructionStep imageInstructionStep = new ImageInstructionStep(stepModel.identifier + "1", stepModel.title, stepModel.formattedTitle,
                            stepModel.formattedInformation, new ImageCaptureAnswerFormat(), stepModel.tempTitle);
                    imageInstructionStep.setImage(stepModel.instructionImage);
                    imageInstructionStep.setUseHtml(taskModel.useHTML);
                    imageInstructionStep.setOptional(stepModel.optional);
                    stepSurveytype.add(stepModel.type);

                    // Both ids receive the same rule list when constraints exist; getStepAfterStep
                    // redirects a skip target that is the capture step to this instruction id.
                    steps.put(stepModel.identifier + "1", imageInstructionStep);
                    staticStepIdentifiers.add(stepModel.identifier + "1");
                    if (stepModel.constraints != null)
                        rules.put(stepModel.identifier + "1", stepModel.constraints.rules);
                    // Same timestamp-based instance name as the medication step.
                    String taskInstanceName2 = taskModel.identifier + "_" + taskInitTime;
                    step = new ImageCaptureStep(stepModel.identifier,
                            taskInstanceName2, stepModel.title, stepModel.formattedBody,
                            new ImageCaptureAnswerFormat(), stepModel.tempTitle);
                    ((ImageCaptureStep) step).setImage(stepModel.templateImageId);
                    ((ImageCaptureStep) step).setTemplateImageUrl(stepModel.templateImageUrl);

                    ((ImageCaptureStep) step).setUseHtml(taskModel.useHTML);
                    ((ImageCaptureStep) step).setOptional(stepModel.optional);
                    ((ImageCaptureStep) step).setDataconfigurecheck(stepModel.isDataCheckConfigured);
                    ((ImageCaptureStep) step).setDataEditChecks(stepModel.dataEditChecks);
                    if (stepModel.addMessageEnabled) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            ((ImageCaptureStep) step).setAddMessage(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_messageBody",
                                    stepModel.messageBody));
                        } else {
                            ((ImageCaptureStep) step).setAddMessage(stepModel.messageBody);
                        }
                        ((ImageCaptureStep) step).setMessageEnabled(stepModel.addMessageEnabled);
                    }
                    steps.put(stepModel.identifier, step);
                    staticStepIdentifiers.add(stepModel.identifier);
                    if (stepModel.constraints != null)
                        rules.put(stepModel.identifier, stepModel.constraints.rules);
                    break;

                // GPSkin localization runs without the emptiness checks used elsewhere, so body,
                // prompt and title are all looked up when localization is on. No rules are stored
                // for this step.
                case "GPSkin":
                    AnswerFormat format1 = new GpSkinAnswerFormat();
                    format1.getQuestionType();
                    // oldTitle captures the title before localization and is passed as the step's
                    // last argument.
                    String oldTitle = stepModel.title;
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        stepModel.formattedBody = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_formattedBody",
                                stepModel.formattedBody);
                        stepModel.prompt = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_prompt",
                                stepModel.prompt);
                        stepModel.title = Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_title",
                                stepModel.title);
                    }
                    GpskinStep gpskinStep = new GpskinStep(stepModel.identifier,
                            stepModel.title, stepModel.formattedBody, stepModel.prompt, format1,
                            oldTitle);
                    // The step title comes from an app string resource, not from the model.
                    gpskinStep.setStepTitle(R.string.gpskin_assessment);
                    // The instruction image is set only when present.
                    if (stepModel.instructionImage != null) {
                        gpskinStep.setImage(stepModel.instructionImage);
                    }

                    gpskinStep.setSequence(stepModel.sequence);
                    gpskinStep.setHelpRequired(stepModel.isHelpRequired);
                    if (stepModel.isHelpRequired) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            gpskinStep.setHelpInformation(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_helpContent",
                                    stepModel.helpInformation));
                        } else {
                            gpskinStep.setHelpInformation(stepModel.helpInformation);
                        }
                    }
                    if (stepModel.addMessageEnabled) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            gpskinStep.setAddMessage(Sydalio.getString(buildLocalizationKey(taskModel.activityId, taskModel.revisionId, stepModel.identifier) + "_messageBody",
                                    stepModel.messageBody));
                        } else {
                            gpskinStep.setAddMessage(stepModel.messageBody);
                        }
                        gpskinStep.setMessageEnabled(stepModel.addMessageEnabled);
                    }
                    steps.put(stepModel.identifier, gpskinStep);
                    staticStepIdentifiers.add(stepModel.identifier);
                    stepSurveytype.add(stepModel.type);
                    break;

            }
        }

        // The dynamic list starts as a full copy of the authored order; getStepAfterStep rebuilds
        // it before use anyway.
        dynamicStepIdentifiers = new ArrayList<>(staticStepIdentifiers);
    }

    /**
     * Builds Choice objects for drop-down questions, localizing each option's label, display text
     * and message in place first. The other choice is appended only when includeOtherOption is
     * true and otherFieldValueDisplaytext is non-null, which at the call site is the model's
     * otherOptionId.
     */
    private Choice[] createChoices(List<TaskModel.EnumerationModel> list, boolean includeOtherOption, boolean otherOptionSelected,
                                   String otherOptionFieldText, String otherFieldValue, String otherFieldValueDisplaytext, String activityId, String revisionId, String identifier) {
        // Array size is the option count plus one slot for the other choice, e.g. three options
        // with the other choice enabled give four slots.
        int numOptions = list.size();
        if (includeOtherOption) {
            if (otherFieldValueDisplaytext != null) {
                numOptions = numOptions + 1;
            }
        }
        Choice[] choices = new Choice[numOptions];

        for (int i = 0; i < list.size(); i += 1) {
            TaskModel.EnumerationModel enumerationModel = list.get(i);
            // label captures the text before localization, so each Choice receives both the
            // localized and the original label.
            String label = enumerationModel.label;
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                if (enumerationModel.label != null) {
                    // Keys follow the option id, e.g. prefix "R_q1" and optionId "o2" give
                    // "R_q1_options_o2_body", with "_formattedBody" and "_messageBody" for display
                    // text and message.
                    enumerationModel.label = Sydalio.getString(buildLocalizationKey(activityId, revisionId, identifier) + "_options_" + list.get(i).optionId + "_body",
                            list.get(i).label);
                }
                if (enumerationModel.displayText != null) {
                    enumerationModel.displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, identifier) + "_options_" + list.get(i).optionId + "_formattedBody",
                            list.get(i).displayText);
                }
                if (enumerationModel.messageContent != null) {
                    enumerationModel.messageContent = Sydalio.getString(buildLocalizationKey(activityId, revisionId, identifier) + "_options_" + list.get(i).optionId + "_messageBody",
                            list.get(i).messageContent);
                }
            }
            Object value = enumerationModel.value;
            if (value instanceof String) {
                // String values stay strings; Number values are truncated with intValue, so 2.0
                // and 2.9 both become 2.
                choices[i] = new Choice<>(enumerationModel.label, label, (String) value, enumerationModel.displayText, enumerationModel.optionId, enumerationModel.isMessageEnabled, enumerationModel.messageContent);
            } else if (value instanceof Number) {
                choices[i] = new Choice<>(enumerationModel.label, label, ((Number) value).intValue(), enumerationModel.displayText, enumerationModel.optionId, enumerationModel.isMessageEnabled, enumerationModel.messageContent);
            } else {
                staticStepIdentifiers.add(0, "daily_summary_step");
            }
        }
        if (includeOtherOption && otherFieldValueDisplaytext != null) {
            // The other choice sits at index list.size() and receives choices.length, one more
            // than that index, e.g. 4 for three regular options.
            choices[list.size()] = new Choice<>(otherOptionFieldText, choices.length, otherFieldValueDisplaytext, otherOptionSelected, otherFieldValue);

        }
        return choices;
    }

    /**
     * Builds image Options without localization: the raw label serves as both label arguments. The
     * other option is added when includeOther is true and otherValue is non-null.
     */
    private Option[] createOptions(List<TaskModel.EnumerationModel> list, boolean includeOther, boolean otherSelected,
                                   String otherLabel, String otherDisplayText, String otherValue) {
        int numOptions = list.size();
        if (includeOther && otherValue != null) {
            numOptions = numOptions + 1;
        }
        Option[] options = new Option[numOptions];

        for (int i = 0; i < list.size(); i++) {
            TaskModel.EnumerationModel enumerationModel = list.get(i);
            String label = enumerationModel.label;
            Object value = enumerationModel.value;
            if (value instanceof String) {
                options[i] = new Option<>(label, label, value, enumerationModel.imageName, enumerationModel.optionId, enumerationModel.isMessageEnabled, enumerationModel.messageContent);
            } else if (value instanceof Number) {
                options[i] = new Option<>(label, label, ((Number) value).intValue(), enumerationModel.imageName, enumerationModel.optionId, enumerationModel.isMessageEnabled, enumerationModel.messageContent);
            } else {
                // Any value that is neither String nor Number aborts format creation with a
                // RuntimeException.
                throw new RuntimeException(
                        "String and Integer are the only supported values for generating Choices from json");
            }
        }
        if (includeOther && otherValue != null) {
            // The other option sits at index list.size() and is given options.length as its
            // number.
            options[list.size()] = new Option<>(otherLabel, options.length, otherValue, otherSelected, otherDisplayText);
        }
        return options;
    }

    /**
     * Used for Boolean and MultiChoice questions; it sizes, localizes and builds choices exactly
     * as createChoices does for String and Number values, and throws a RuntimeException for any
     * other value type.
     */
    private Choice[] createChoicesOrThrow(List<TaskModel.EnumerationModel> list, boolean includeOtherOption, boolean otherOptionSelected,
                                          String otherOptionFieldText, String otherFieldValue, String otherFieldValueDisplaytext, String activityId, String revisionId, String identifier) {
        int numOptions = list.size();
        if (includeOtherOption) {
            if (otherFieldValueDisplaytext != null) {
                numOptions = numOptions + 1;
            }
        }
        Choice[] choices = new Choice[numOptions];

        for (int i = 0; i < list.size(); i++) {
            TaskModel.EnumerationModel enumerationModel = list.get(i);
            String label = enumerationModel.label;
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                if (enumerationModel.label != null) {
                    enumerationModel.label = Sydalio.getString(buildLocalizationKey(activityId, revisionId, identifier) + "_options_" + list.get(i).optionId + "_body",
                            list.get(i).label);
                }
                if (enumerationModel.displayText != null) {
                    enumerationModel.displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, identifier) + "_options_" + list.get(i).optionId + "_formattedBody",
                            list.get(i).displayText);
                }
                if (enumerationModel.messageContent != null) {
                    enumerationModel.messageContent = Sydalio.getString(buildLocalizationKey(activityId, revisionId, identifier) + "_options_" + list.get(i).optionId + "_messageBody",
                            list.get(i).messageContent);
                }
            }
            Object value = enumerationModel.value;
            if (value instanceof String) {
                choices[i] = new Choice<>(enumerationModel.label, label, (String) value, enumerationModel.displayText, enumerationModel.optionId, enumerationModel.isMessageEnabled, enumerationModel.messageContent);
            } else if (value instanceof Number) {
                choices[i] = new Choice<>(enumerationModel.label, label, ((Number) value).intValue(), enumerationModel.displayText, enumerationModel.optionId, enumerationModel.isMessageEnabled, enumerationModel.messageContent);
            } else {
                throw new RuntimeException(
                        "String and Integer are the only supported values for generating Choices from json");
            }
        }
        if (includeOtherOption && otherFieldValueDisplaytext != null) {
            choices[list.size()] = new Choice<>(otherOptionFieldText, choices.length, otherFieldValueDisplaytext, otherOptionSelected, otherFieldValue);
        }
        return choices;
    }

    /**
     * Builds Options from the language entry named "English"; if several entries carry that name
     * the last one wins, and if none does the result is null.
     */
    private Option[] createEnglishOptions(List<TaskModel.LanguageImageOptionsModel> languageImageOptions, boolean includeOther,
                                          boolean otherSelected, String otherLabel, String otherOptionDisplaytext, String otherValue) {
        Option[] options = null;
        for (TaskModel.LanguageImageOptionsModel languageImageOptionsModel : languageImageOptions) {
            // languageName is compared exactly and dereferenced, so every entry needs a non-null
            // name.
            if (languageImageOptionsModel.languageName.equals("English")) {
                int numOptions = languageImageOptionsModel.enumeration.size();
                if (includeOther && otherValue != null) {
                    numOptions = numOptions + 1;
                }
                options = new Option[numOptions];
                for (int i = 0; i < languageImageOptionsModel.enumeration.size(); i++) {
                    TaskModel.EnumerationModel enumerationModel = languageImageOptionsModel.enumeration.get(i);
                    String label = enumerationModel.label;
                    Object value = enumerationModel.value;
                    if (value instanceof String) {
                        options[i] = new Option<>(label, label, value, enumerationModel.imageName, enumerationModel.optionId, enumerationModel.isMessageEnabled, enumerationModel.messageContent);
                    } else if (value instanceof Number) {
                        options[i] = new Option<>(label, label, ((Number) value).intValue(), enumerationModel.imageName, enumerationModel.optionId, enumerationModel.isMessageEnabled, enumerationModel.messageContent);
                    } else {
                        throw new RuntimeException(
                                "String and Integer are the only supported values for generating Choices from json");
                    }
                }
                if (includeOther && otherValue != null) {
                    options[languageImageOptionsModel.enumeration.size()] = new Option<>(otherLabel, options.length, otherValue, otherSelected, otherOptionDisplaytext);
                }
            }
        }
        return options;
    }

    /**
     * Picks image options for a language: English entries when isEnglish is true, otherwise the
     * entry whose languageID equals the given language ignoring case, the last such entry if
     * several. When nothing matches, English options are used, and null comes back if no English
     * entry exists either.
     */
    private Option[] createLanguageOptions(String language, Boolean isEnglish, List<TaskModel.LanguageImageOptionsModel> languageImageOptions, boolean includeOther,
                                           boolean otherOptionSelected, String otherOptionText, String otherOptionDisplaytext, String otherValue) {

        Option[] options = null;
        // isEnglish is a Boolean unboxed here, so a null value throws NullPointerException.
        if (isEnglish) {
            options = createEnglishOptions(languageImageOptions, includeOther, otherOptionSelected, otherOptionText, otherOptionDisplaytext, otherValue);

        } else {
            for (TaskModel.LanguageImageOptionsModel languageImageOptionsModel : languageImageOptions) {
                if (languageImageOptionsModel.languageID.equalsIgnoreCase(language)) {
                    int numOptions = languageImageOptionsModel.enumeration.size();
                    if (includeOther && otherValue != null) {
                        numOptions = numOptions + 1;
                    }
                    options = new Option[numOptions];
                    for (int i = 0; i < languageImageOptionsModel.enumeration.size(); i++) {
                        TaskModel.EnumerationModel enumerationModel = languageImageOptionsModel.enumeration.get(i);
                        String label = enumerationModel.label;
                        Object value = enumerationModel.value;
                        if (value instanceof String) {
                            options[i] = new Option<>(label, label, value, enumerationModel.imageName, enumerationModel.optionId, enumerationModel.isMessageEnabled, enumerationModel.messageContent);
                        } else if (value instanceof Number) {
                            options[i] = new Option<>(label, label, ((Number) value).intValue(), enumerationModel.imageName, enumerationModel.optionId, enumerationModel.isMessageEnabled, enumerationModel.messageContent);
                        } else {
                            throw new RuntimeException(
                                    "String and Integer are the only supported values for generating Choices from json");
                        }
                    }
                    if (includeOther && otherValue != null) {
                        options[languageImageOptionsModel.enumeration.size()] = new Option<>(otherOptionText, options.length, otherValue, otherOptionSelected, otherOptionDisplaytext);
                    }
                }
            }
        }

        // Reached when isEnglish is false and no entry's languageID matches, e.g. language "fr"
        // with only "en" and "de" entries.
        if (options == null) {
            options = createEnglishOptions(languageImageOptions, includeOther, otherOptionSelected, otherOptionText, otherOptionDisplaytext, otherValue);
        }
        return options;
    }

    /**
     * Returns the entry at index 1 of the sorted priorities, i.e. the second-lowest, or 0 when
     * fewer than two exist. Example: [2, 3] gives 3; [5] gives 0.
     */
    public static int getSecondPriority(ArrayList<Integer> secondPriority, boolean min) {
        if (1 < secondPriority.size()) return secondPriority.get(1);

        return 0;
    }

    /**
     * Reduces a multi-select answer to one rule value: collects the priority of every rule whose
     * value equals a selected answer, sorts them, takes the second-lowest via getSecondPriority,
     * and returns the value of the rule with that priority, or null if no rule has it.
     */
    private Object pickRuleValue(
            List<TaskModel.RuleModel> rules,
            Object[] selectedValues) {
        ArrayList<Integer> secondPriority = new ArrayList<>();
        for (Object value : selectedValues) {
            for (TaskModel.RuleModel rule : rules) {
                // Selections are compared with equals against an Integer, so only Integer
                // selections can match; a rule value of 2.0 counts as 2. Example: rules {value 1,
                // priority 3}, {2, 1}, {3, 2} with selection [1, 3] collect [3, 2], sorted [2, 3],
                // priority 3, value 1.
                if (value.equals(((Number) rule.value).intValue())) {
                    secondPriority.add(((Number) rule.priority).intValue());
                }

            }
        }
        Collections.sort(secondPriority);
        int priority =
                getSecondPriority(secondPriority, false );
        Object valuerule = null;
        // If several rules share the chosen priority, the last one in list order supplies the
        // value; with fewer than two collected priorities the target priority is 0.
        for (TaskModel.RuleModel rule : rules) {
            if (priority == ((Number) rule.priority).intValue()) {
                valuerule = rule.value;
            }
        }
        return valuerule;
    }

    /**
     * Maps the constraint type to an AnswerFormat. Numeric, date and text types only read
     * constraints; Boolean, MultiChoice, DropDown, Scale and the custom scales also localize
     * option or label text in place on the model when localization is on. Unknown types get an
     * UnknownAnswerFormat after a warning.
     */
    private AnswerFormat createAnswerFormat(Context context, TaskModel.StepModel taskModelStep, String activityId, String revisionId) {
        AnswerFormat format = null;
        String type = taskModelStep.constraints.type;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
        Date currentDate = null, endDate = null, targetDate = null;
        int hoursBefore = 0, hoursAfter = 0;
        String language;

        switch (type) {
            case "String":
            case "Text":
                // Text answers carry the multi-line flag and character limit from constraints.
                format = new TextAnswerFormat(taskModelStep.isDataCheckConfigured, taskModelStep.dataEditChecks);
                ((TextAnswerFormat) format).setIsMultipleLines(taskModelStep.constraints.multipleLines);
                ((TextAnswerFormat) format).setMaximumLength(taskModelStep.constraints.textLimit);
                break;

            case "Email":
                format = new EmailAnswerFormat();
                break;

            case "Integer":
                int minNumInt = 0;
                int maxNumInt = 0;
                // Soft min/max replace the hard range when hasSoftMinMax is set.
                if (taskModelStep.constraints.hasSoftMinMax) {
                    minNumInt = taskModelStep.constraints.softminValue;
                    maxNumInt = taskModelStep.constraints.softmaxValue;
                } else {
                    minNumInt = taskModelStep.constraints.minValue;
                    maxNumInt = taskModelStep.constraints.maxValue;
                }
                boolean allowNegativeInt = taskModelStep.constraints.allowNegative;
                // Without negatives, -1 (unset) becomes 0, and a max of 0 then means 99999.
                // Example: min -1 and max -1 give the range 0 to 99999; min 5 and max 0 give 5 to
                // 99999.
                if (allowNegativeInt == false) {
                    if (maxNumInt == -1) maxNumInt = 0;
                    if (minNumInt == -1) minNumInt = 0;
                }
                if (maxNumInt == 0) maxNumInt = 99999;
                format = new IntegerAnswerFormat(minNumInt, maxNumInt, allowNegativeInt, taskModelStep.constraints.allowDecimals, taskModelStep.isDataCheckConfigured, taskModelStep.dataEditChecks);
                break;

            case "Duration":
                format = new DurationAnswerFormat(taskModelStep.constraints.step,
                        taskModelStep.constraints.durationUnit);
                break;

            case "Decimal":
                int minNumDec = 0;
                int maxNumDec = 0;
                if (taskModelStep.constraints.hasSoftMinMax) {
                    minNumDec = taskModelStep.constraints.softminValue;
                    maxNumDec = taskModelStep.constraints.softmaxValue;
                } else {
                    minNumDec = taskModelStep.constraints.minValue;
                    maxNumDec = taskModelStep.constraints.maxValue;
                }
                boolean allowNegativeDec = taskModelStep.constraints.allowNegative;
                if (allowNegativeDec == false) {
                    if (maxNumDec == -1) maxNumDec = 0;
                    if (minNumDec == -1) minNumDec = 0;
                }
                // A zero max on decimals widens to Integer.MAX_VALUE rather than 99999.
                if (maxNumDec == 0) maxNumDec = Integer.MAX_VALUE;
                format = new DecimalAnswerFormat(minNumDec, maxNumDec, allowNegativeDec, taskModelStep.constraints.decimalValue, taskModelStep.isDataCheckConfigured, taskModelStep.dataEditChecks);
                break;

            case "Date":
                // Dates are resolved in three layers: the use-current flags set values first,
                // explicit dates from constraints override them, and daysBefore/daysAfter relative
                // to a target date override the start and end again.
                if (taskModelStep.constraints.useEndCurrentDate) {
                    endDate = new Date();
                }
                if (taskModelStep.constraints.useStartCurrentDate) {
                    currentDate = new Date();
                }
                if (taskModelStep.constraints.useTargetCurrentDate) {
                    targetDate = new Date();
                }
                // Explicit dates override the use-current flags set just above.
                if (taskModelStep.constraints.targetDate != null) {
                    targetDate = taskModelStep.constraints.targetDate;
                }
                if (taskModelStep.constraints.startDate != null) {
                    currentDate = taskModelStep.constraints.startDate;
                }
                if (taskModelStep.constraints.endDate != null) {
                    endDate = taskModelStep.constraints.endDate;
                }
                // A daysBefore of 0 still counts, so with a target date set the start becomes
                // DateUtils.getDayBefore(target, 0); a negative value keeps the earlier start.
                if (taskModelStep.constraints.daysBefore >= 0 && targetDate != null) {
                    currentDate = DateUtils.getDayBefore(targetDate, taskModelStep.constraints.daysBefore);
                }
                // Hour offsets are passed only when positive; otherwise 0.
                if (taskModelStep.constraints.hoursBefore > 0) {
                    hoursBefore = taskModelStep.constraints.hoursBefore;
                }
                if (taskModelStep.constraints.hoursAfter > 0) {
                    hoursAfter = taskModelStep.constraints.hoursAfter;
                }
                if (taskModelStep.constraints.daysAfter >= 0 && targetDate != null) {
                    endDate = DateUtils.getDayAfter(targetDate, taskModelStep.constraints.daysAfter);

                }
                format = new DateAnswerFormat(DateAnswerFormat.DateAnswerStyle.Date, taskModelStep.constraints.dateFormat, "", currentDate, endDate, targetDate,
                        taskModelStep.constraints.type, taskModelStep.constraints.startTime, taskModelStep.constraints.endTime,
                        hoursBefore, hoursAfter, taskModelStep.isDataCheckConfigured, taskModelStep.dataEditChecks);
                break;

            // Time-of-day answers have no date bounds and zero hour offsets; only the time format
            // and start/end times apply.
            case "Time":
                format = new DateAnswerFormat(DateAnswerFormat.DateAnswerStyle.TimeOfDay, "", taskModelStep.constraints.timeFormat, null, null, null,
                        taskModelStep.constraints.type, taskModelStep.constraints.startTime, taskModelStep.constraints.endTime, 0, 0, taskModelStep.isDataCheckConfigured, taskModelStep.dataEditChecks);

                break;

            // Same date layering as the Date case, combined with both a date and a time format.
            case "DateTime":
                if (taskModelStep.constraints.useEndCurrentDate) {
                    endDate = new Date();
                }
                if (taskModelStep.constraints.useStartCurrentDate) {
                    currentDate = new Date();
                }
                if (taskModelStep.constraints.useTargetCurrentDate) {
                    targetDate = new Date();
                }
                if (taskModelStep.constraints.targetDate != null) {
                    targetDate = taskModelStep.constraints.targetDate;
                }
                if (taskModelStep.constraints.startDate != null) {
                    currentDate = taskModelStep.constraints.startDate;
                }
                if (taskModelStep.constraints.endDate != null) {
                    endDate = taskModelStep.constraints.endDate;
                }
                if (taskModelStep.constraints.hoursBefore > 0) {
                    hoursBefore = taskModelStep.constraints.hoursBefore;
                }
                if (taskModelStep.constraints.hoursAfter > 0) {
                    hoursAfter = taskModelStep.constraints.hoursAfter;
                }
                if (taskModelStep.constraints.daysBefore >= 0 && targetDate != null) {

                    currentDate = DateUtils.getDayBefore(targetDate, taskModelStep.constraints.daysBefore);
                }
                if (targetDate != null && taskModelStep.constraints.daysAfter >= 0) {
                    endDate = DateUtils.getDayAfter(targetDate, taskModelStep.constraints.daysAfter);
                }
                format = new DateAnswerFormat(DateAnswerFormat.DateAnswerStyle.DateAndTime, taskModelStep.constraints.dateFormat, taskModelStep.constraints.timeFormat, currentDate, endDate, targetDate,
                        taskModelStep.constraints.type, taskModelStep.constraints.startTime, taskModelStep.constraints.endTime, hoursBefore, hoursAfter, taskModelStep.isDataCheckConfigured, taskModelStep.dataEditChecks);
                break;

            case "Boolean":

                // Boolean options get a localized displayText: labels "yes" and "no" (any case)
                // use the shared keys "yes" and "no"; other labels use the option id key, or a
                // counter for options without an id. label must be non-null here.
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    int optionIds = 0;
                    String displayText = "";
                    for (int i = 0; i < taskModelStep.constraints.enumeration.size(); i++) {
                        if (taskModelStep.constraints.enumeration.get(i).optionId != null) {
                            if (taskModelStep.constraints.enumeration.get(i).label.equalsIgnoreCase("yes")) {
                                displayText = Sydalio.getString("yes", taskModelStep.constraints.enumeration.get(i).label);
                            } else if (taskModelStep.constraints.enumeration.get(i).label.equalsIgnoreCase("no")) {
                                displayText = Sydalio.getString("no", taskModelStep.constraints.enumeration.get(i).label);
                            } else {
                                displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_options_" + taskModelStep.constraints.enumeration.get(i).optionId + "_label",
                                        taskModelStep.constraints.enumeration.get(i).label);
                            }
                            taskModelStep.constraints.enumeration.get(i).displayText = displayText;

                        } else {
                            // The counter advances only for options without an id, e.g. ids [a,
                            // none, none] give keys built with "a", then "1", then "2".
                            optionIds++;
                            if (taskModelStep.constraints.enumeration.get(i).label.equalsIgnoreCase("yes")) {
                                displayText = Sydalio.getString("yes", taskModelStep.constraints.enumeration.get(i).label);
                            } else if (taskModelStep.constraints.enumeration.get(i).label.equalsIgnoreCase("no")) {
                                displayText = Sydalio.getString("no", taskModelStep.constraints.enumeration.get(i).label);
                            } else {
                                displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_options_" + optionIds + "_label",
                                        taskModelStep.constraints.enumeration.get(i).label);
                            }
                            taskModelStep.constraints.enumeration.get(i).displayText = displayText;
                        }
                    }
                }

                // createChoicesOrThrow then applies its own label, display-text and message
                // lookups on the same entries.
                format = new ChoiceAnswerFormat(ChoiceAnswerFormat.ChoiceAnswerStyle.Boolean,
                        createChoicesOrThrow(taskModelStep.constraints.enumeration, taskModelStep.displayOtherOptionContentField,
                                taskModelStep.displayOtherCommentSelectedField, taskModelStep.otherOptionContentField, taskModelStep.otherCommentSelectedField, taskModelStep.otherOptionId, activityId, revisionId, taskModelStep.identifier
                        ));
                QuestionStep booleanQuestionStep = new QuestionStep(taskModelStep.identifier,
                        taskModelStep.prompt, taskModelStep.formattedBody, format, taskModelStep.tempTitle);
                booleanQuestionStep.setDataconfigurecheck(taskModelStep.isDataCheckConfigured);
                booleanQuestionStep.setDataEditChecks(taskModelStep.dataEditChecks);
                break;

            case "Image":
                // The language comes from the stored "languageId" preference, defaulting to an
                // empty string.
                language = PreferenceStore.getPrefs(true).getString("languageId", "");
                ChoiceAnswerFormat.ChoiceAnswerStyle style = taskModelStep.constraints.allowMultiple ? ChoiceAnswerFormat.ChoiceAnswerStyle.MultipleChoice : ChoiceAnswerFormat.ChoiceAnswerStyle.SingleChoice;
                // Per-language image sets take precedence; otherwise the shared enumeration is
                // used.
                if (taskModelStep.constraints.languagaImageOptions != null) {
                    format = new ImageAnswerFormat(
                            style, ChoiceAnswerFormat.Direction.Vertical, createLanguageOptions(language, taskModelStep.isUseEnglishImage, taskModelStep.constraints.languagaImageOptions, taskModelStep.displayOtherOptionContentField,
                            taskModelStep.displayOtherCommentSelectedField, taskModelStep.otherOptionContentField, taskModelStep.otherCommentSelectedField, taskModelStep.otherOptionId));
                } else {
                    format = new ImageAnswerFormat(style, ChoiceAnswerFormat.Direction.Vertical, createOptions(taskModelStep.constraints.enumeration,
                            taskModelStep.displayOtherOptionContentField, taskModelStep.displayOtherCommentSelectedField, taskModelStep.otherOptionContentField, taskModelStep.otherCommentSelectedField, taskModelStep.otherOptionId));

                }
                QuestionStep questionStep = new QuestionStep(taskModelStep.identifier,
                        taskModelStep.prompt, taskModelStep.formattedBody, format, taskModelStep.tempTitle);

                questionStep.setDataconfigurecheck(taskModelStep.isDataCheckConfigured);
                questionStep.setDataEditChecks(taskModelStep.dataEditChecks);
                break;

            case "MultiChoice":

                // Multi-choice display text: options with an id use "_displaytext" when display
                // text exists and "_label" otherwise; options without an id use a running counter
                // with "_label" in both cases.
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {

                    int optionIdss = 0;
                    String displayText = "";
                    for (int i = 0; i < taskModelStep.constraints.enumeration.size(); i++) {
                        if (taskModelStep.constraints.enumeration.get(i).optionId != null) {
                            if (taskModelStep.constraints.enumeration.get(i).displayText != null) {
                                taskModelStep.constraints.enumeration.get(i).displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_options_" + taskModelStep.constraints.enumeration.get(i).optionId + "_displaytext",
                                        taskModelStep.constraints.enumeration.get(i).displayText);
                            } else {
                                taskModelStep.constraints.enumeration.get(i).displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_options_" + taskModelStep.constraints.enumeration.get(i).optionId + "_label",
                                        taskModelStep.constraints.enumeration.get(i).label);
                            }
                        } else {
                            optionIdss++;
                            if (taskModelStep.constraints.enumeration.get(i).displayText != null) {
                                taskModelStep.constraints.enumeration.get(i).displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_options_" + optionIdss + "_label",
                                        taskModelStep.constraints.enumeration.get(i).displayText);
                            } else {
                                taskModelStep.constraints.enumeration.get(i).displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_options_" + optionIdss + "_label",
                                        taskModelStep.constraints.enumeration.get(i).label);
                            }
                        }
                    }
                }

                ChoiceAnswerFormat.ChoiceAnswerStyle adminStyle = taskModelStep.constraints.allowMultiple ? ChoiceAnswerFormat.ChoiceAnswerStyle.MultipleChoice : ChoiceAnswerFormat.ChoiceAnswerStyle.SingleChoice;
                // The style follows allowMultiple, while multipleSelection is passed separately to
                // the format.
                ChoiceAnswerFormat choiceFormat =
                        new ChoiceAnswerFormat(adminStyle,
                                taskModelStep.constraints.multipleSelection,
                                createChoicesOrThrow(taskModelStep.constraints.enumeration, taskModelStep.displayOtherOptionContentField,
                                        taskModelStep.displayOtherCommentSelectedField, taskModelStep.otherOptionContentField, taskModelStep.otherCommentSelectedField, taskModelStep.otherOptionId, activityId, revisionId, taskModelStep.identifier
                                ));

                format = choiceFormat;
                QuestionStep mQuestionStep = new QuestionStep(taskModelStep.identifier,
                        taskModelStep.prompt, taskModelStep.formattedBody, format, taskModelStep.tempTitle, taskModelStep.constraints.multipleSelection);

                mQuestionStep.setmultipleSelection(taskModelStep.constraints.multipleSelection);
                mQuestionStep.setDataconfigurecheck(taskModelStep.isDataCheckConfigured);
                mQuestionStep.setDataEditChecks(taskModelStep.dataEditChecks);
                break;

            case "DropDown":

                // Drop-down options use the same key scheme as multi-choice options before
                // createChoices runs its own lookups.
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {

                    int optionCount = 0;
                    for (int i = 0; i < taskModelStep.constraints.enumeration.size(); i++) {
                        if (taskModelStep.constraints.enumeration.get(i).optionId != null) {
                            if (taskModelStep.constraints.enumeration.get(i).displayText != null) {
                                taskModelStep.constraints.enumeration.get(i).displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_options_" + taskModelStep.constraints.enumeration.get(i).optionId + "_displaytext",
                                        taskModelStep.constraints.enumeration.get(i).displayText);
                            } else {
                                taskModelStep.constraints.enumeration.get(i).displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_options_" + taskModelStep.constraints.enumeration.get(i).optionId + "_label",
                                        taskModelStep.constraints.enumeration.get(i).label);
                            }
                        } else {
                            optionCount++;
                            if (taskModelStep.constraints.enumeration.get(i).displayText != null) {
                                taskModelStep.constraints.enumeration.get(i).displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_options_" + optionCount + "_label",
                                        taskModelStep.constraints.enumeration.get(i).displayText);
                            } else {
                                taskModelStep.constraints.enumeration.get(i).displayText = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_options_" + optionCount + "_label",
                                        taskModelStep.constraints.enumeration.get(i).label);
                            }
                        }
                    }
                }

                // DropDown builds a value picker from createChoices, the only caller of that
                // method.
                format = new ValuePickerAnswerFormat(createChoices(taskModelStep.constraints.enumeration,
                        taskModelStep.displayOtherOptionContentField, taskModelStep.displayOtherCommentSelectedField, taskModelStep.otherOptionContentField, taskModelStep.otherCommentSelectedField, taskModelStep.otherOptionId, activityId, revisionId, taskModelStep.identifier), taskModelStep.constraints.type,
                        taskModelStep.isDataCheckConfigured, taskModelStep.dataEditChecks);
                break;

            case "Scale":
                ScaleAnswerFormat.Direction direction = "vertical".equalsIgnoreCase(taskModelStep.constraints.direction)
                        ? ScaleAnswerFormat.Direction.Vertical
                        : ScaleAnswerFormat.Direction.Horizontal;
                // Scale labels are localized in place by index; min, max and result labels are
                // passed unlocalized in this branch.
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {

                    if (taskModelStep.constraints.labels != null) {
                        for (int i = 0; i < taskModelStep.constraints.labels.length; i++) {
                            taskModelStep.constraints.labels[i] = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_labels_" + i + "_label",
                                    taskModelStep.constraints.labels[i]);
                        }
                    }
                }
                format = new ScaleAnswerFormat(direction,
                        taskModelStep.constraints.minValue,
                        taskModelStep.constraints.maxValue,
                        taskModelStep.constraints.minLabel,
                        taskModelStep.constraints.maxLabel,
                        taskModelStep.constraints.resultLabel,
                        taskModelStep.constraints.defaultValue,
                        taskModelStep.constraints.showMidValue,
                        taskModelStep.constraints.labels,
                        taskModelStep.constraints.intervals, type,
                        taskModelStep.constraints.scaleDisplayType,
                        taskModelStep.isDataCheckConfigured,
                        taskModelStep.dataEditChecks,
                        taskModelStep.constraints.type,
                        taskModelStep.constraints.subType,
                        newLayout,
                        taskModelStep.constraints.isscaleType, taskModelStep.constraints.isNumericRatingScale);
                break;

            // ValuePicker questions are answered as plain text.
            case "ValuePicker":
                format = new TextAnswerFormat(taskModelStep.isDataCheckConfigured, taskModelStep.dataEditChecks);
                break;
            case "NumberScale":
            case "CustomScale":
                // NumberScale and CustomScale share this branch and follow the VAS case in the
                // constructor: originals are cloned, labels and formatted labels are localized in
                // place by index, and min, max and result labels are localized into locals.
                ScaleAnswerFormat.Direction NumberScaleDirection = "vertical".equalsIgnoreCase(taskModelStep.constraints.direction)
                        ? ScaleAnswerFormat.Direction.Vertical
                        : ScaleAnswerFormat.Direction.Horizontal;

                String minLabel = taskModelStep.constraints.minLabel;
                String maxLabel = taskModelStep.constraints.maxLabel;
                String resultLabel = taskModelStep.constraints.resultLabel;

                // Make copies of the arrays first, call clone to get a new array
                String[] customScaleLabels = taskModelStep.constraints.labels != null ? taskModelStep.constraints.labels.clone(): null;
                String[] customScaleFormattedLabels = taskModelStep.constraints.formattedLabels != null ? taskModelStep.constraints.formattedLabels.clone(): null;

                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    if (taskModelStep.constraints.labels != null) {
                        for (int i = 0; i < taskModelStep.constraints.labels.length; i++) {
                            taskModelStep.constraints.labels[i] = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_labels_" + i + "_label",
                                    taskModelStep.constraints.labels[i]);
                        }
                    }

                    if (taskModelStep.constraints.formattedLabels != null) {
                        for (int i = 0; i < taskModelStep.constraints.formattedLabels.length; i++) {
                            taskModelStep.constraints.formattedLabels[i] = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_formattedLabels_" + i + "_label",
                                    taskModelStep.constraints.formattedLabels[i]);
                        }
                    }

                    if (minLabel != null) {
                        minLabel = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_minValueLabel", minLabel);
                    }
                    if (maxLabel != null) {
                        maxLabel = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_maxValueLabel", maxLabel);
                    }

                    if (resultLabel != null) {
                        resultLabel = Sydalio.getString(buildLocalizationKey(activityId, revisionId, taskModelStep.identifier) + "_resultLabel",
                                taskModelStep.constraints.resultLabel);
                    }
                }

                // The clones go in as the original label arrays next to the localized ones; unlike
                // the Scale branch this constructor also receives hideScale and the default
                // pointer position.
                format = new ScaleAnswerFormat(NumberScaleDirection,
                        taskModelStep.constraints.minValue,
                        taskModelStep.constraints.maxValue,
                        minLabel,
                        maxLabel,
                        resultLabel,
                        taskModelStep.constraints.defaultValue,
                        taskModelStep.constraints.showMidValue,
                        taskModelStep.constraints.labels,
                        taskModelStep.constraints.intervals, type,
                        taskModelStep.constraints.scaleDisplayType,
                        taskModelStep.constraints.type,
                        taskModelStep.constraints.subType,
                        taskModelStep.constraints.formattedLabels,
                        customScaleLabels,
                        customScaleFormattedLabels,
                        taskModelStep.hideScale,
                        taskModelStep.constraints.defaultPointerPosition,
                        taskModelStep.isDataCheckConfigured,
                        taskModelStep.dataEditChecks,
                        newLayout,
                        taskModelStep.constraints.isscaleType,
                        taskModelStep.constraints.isNumericRatingScale);

                break;
            default:
                // Unrecognized constraint types are logged and get UnknownAnswerFormat, so the
                // question step is still built.
                Logger.warn(LogTags.SURVEY, "Survey question has answer type not supported: %s" +
                        type);

                format = new UnknownAnswerFormat();
                break;
        }

        return format;
    }

    /**
     * Drops ids lying strictly between the current step and a later skip target from the dynamic
     * list, so the next adjacent step is the target. Example: [a, b, c, d] with current a and
     * target d becomes [a, d].
     */
    private void removeStepsBetween(String skipTo, String currentStep) {

        int indexOfCurrent = dynamicStepIdentifiers.indexOf(currentStep);
        int indexOfSkipTo = dynamicStepIdentifiers.indexOf(skipTo);

        // Nothing changes when either id is absent or the target is not after the current step,
        // which is how backward jumps pass through.
        if (indexOfCurrent == -1 || indexOfSkipTo == -1 || indexOfSkipTo <= indexOfCurrent) {
            return;
        }
        // Remove the elements until your reach the skipTo step
        while (!dynamicStepIdentifiers.get(indexOfCurrent + 1).equals(skipTo)) {
            // Removing at a fixed index shifts the next id into place; the loop ends because the
            // target is known to lie later in the list.
            dynamicStepIdentifiers.remove(indexOfCurrent + 1);
        }
    }

    /**
     * Returns the skip target when rule value and answer are equal ("eq") or unequal ("ne"); any
     * other operator yields null. The rule value is the receiver of equals, so a null rule value
     * throws NullPointerException, and an Integer rule value never equals a String answer.
     */
    private <T> String evaluateEquality(String operator, String value, T values, T target) {
        switch (operator) {
            case "eq":
                return values.equals(target) ? value : null;
            case "ne":
                return !values.equals(target) ? value : null;
            default:
                return null;
        }
    }

    /**
     * Orders numeric answers against the rule value with the answer on the left, so "lt" means
     * answer < rule value. Example: rule "lt" 5 with answer 3 gives a negative compareTo and
     * returns skipTo.
     */
    private <T extends Comparable<T>> String evaluateComparison(String operatorValue, String skipTo,
                                                                T ruleValue, T answerValue) {
        int comparison = answerValue.compareTo(ruleValue);
        switch (operatorValue) {
            case "lt":
                return comparison < 0 ? skipTo: null;
            case "le":
                return comparison <= 0 ? skipTo: null;
            case "gt":
                return comparison > 0 ? skipTo: null;
            case "ge":
                return comparison >= 0 ? skipTo: null;
            case "eq":
                return comparison == 0 ? skipTo : null;
            case "ne":
                return comparison != 0 ? skipTo : null;
            default:
                return null;
        }
    }

    /**
     * Tests one rule against an answer and returns its skipTo or null. The step must be a
     * QuestionStep, because its answer format decides how strings and ranges are compared; other
     * step types cause a ClassCastException here.
     */
    private String matchRule(TaskModel.RuleModel rule, Object answer, String stepModelIdentifier) {

        String operatorValue = rule.operator;
        String skipTo = rule.skipTo;
        Object value = rule.value;
        Object customScalevalue = rule.singleValue;
        Object label = rule.label;
        Object startLabel = rule.startValue;
        Object endLabel = rule.endValue;
        Step skipTostep = steps.get(stepModelIdentifier);
        AnswerFormat answerFormat = ((QuestionStep) skipTostep).getAnswerFormat();
        // Newlines and tabs are removed from string answers before any comparison, e.g. "Mild\n"
        // compares as "Mild".
        if(answer instanceof String){
            answer = ((String) answer).replace("\n", "").replace("\t", "");
        }
        // "de" fires only for a null answer.
        if (operatorValue.equals("de")) {
            return answer == null ? skipTo : null;
        } else if (operatorValue.equals("between")) {
            // For NumberScale the answer and the rule's start and end values are parsed as
            // integers and the range is inclusive: start "3", end "7" and answer "5" match, "8"
            // does not. The answer must be a digit string here.
            if (answerFormat.getQuestionType().toString().equals("NumberScale")) {
                startLabel = Integer.parseInt((String) startLabel);
                endLabel = Integer.parseInt((String) endLabel);
                if (Integer.parseInt((String) answer) >= ((Number) startLabel).intValue() && Integer.parseInt((String) answer) <= ((Number) endLabel).intValue())
                    return skipTo;
            } else {
                // For label scales, the start and end labels are located in the format's labels
                // (last occurrence; 0 if not found), every label between them inclusive is
                // collected, and the rule fires if any collected label contains the answer text.
                // The format must be a ScaleAnswerFormat.
                List<String> values = new ArrayList<>();
                String[] labelSet = ((ScaleAnswerFormat) answerFormat).getLabels();
                int startLabelValue = 0, endLabelValue = 0;
                for (int k = 0; k < labelSet.length; k++) {
                    if (labelSet[k].equals(startLabel))
                        startLabelValue = k;
                    if (labelSet[k].equals(endLabel))
                        endLabelValue = k;
                }
                for (int l = 0; l < labelSet.length; l++) {
                    if (l >= startLabelValue && l <= endLabelValue)
                        values.add(labelSet[l]);
                }
                // Containment, not equality: with labels [None, Mild, Moderate, Severe], start
                // Mild and end Severe, answer "Moderate" matches, and so would "Mod".
                for (String value1 : values) {
                    if (value1.contains(answer.toString()))
                        return skipTo;
                }

            }
        } else {
            // If the answer is an array of integers, the rules need to be evaluated based on single answer values
            if (answer instanceof Integer) {
                // If there is a single numeric value answer, use numeric comparison operations
                return evaluateComparison(operatorValue, skipTo, ((Number) value).intValue(), (Integer) answer);
            } else if (answer instanceof Double) {
                // If there is a single numeric value answer, use numeric comparison operations
                return evaluateComparison(operatorValue, skipTo, ((Number) value).doubleValue(), (Double) answer);
            } else if (answer instanceof Boolean) {
                // The rule value becomes a Boolean: a Boolean as is, a Number 0 as false and any
                // other number as true, a String through Boolean.valueOf so only "true" in any
                // case is true; any other type throws.
                Boolean booleanRuleValue;
                if (value instanceof Boolean) {
                    booleanRuleValue = (Boolean) value;
                } else if (value instanceof Number) {
                    booleanRuleValue = ((Number) value).intValue() == 0 ? false : true;
                } else if (value instanceof String) {
                    booleanRuleValue = Boolean.valueOf((String) value);
                } else {
                    throw new RuntimeException("Invalid value for Boolean skip rule");
                }
                return evaluateEquality(operatorValue, skipTo, booleanRuleValue, (Boolean) answer);
            } else if (answer instanceof String) {
                // Which rule field is compared depends on the question type: CustomScale and
                // NumberScale use the rule's singleValue, DropDown its label, everything else its
                // value.
                if (answerFormat.getQuestionType().toString().equals("CustomScale") || answerFormat.getQuestionType().toString().equals("NumberScale"))
                    return evaluateEquality(operatorValue, skipTo, customScalevalue, (String) answer);
                else if (answerFormat.getQuestionType().toString().equals("DropDown")) {
                    return evaluateEquality(operatorValue, skipTo, label, (String) answer);
                } else
                    return evaluateEquality(operatorValue, skipTo, value, (String) answer);
            } else if (answer instanceof Object[]) {
                // Only the first Integer element of an array answer is compared, and its result is
                // returned at once; arrays without an Integer fall through to null.
                Object[] selectedAnswers = (Object[]) answer;
                Object selected;
                for (int i = 0; i < selectedAnswers.length; i ++  ) {
                    selected = selectedAnswers[i];
                    if(selected instanceof Integer){
                        return evaluateComparison(operatorValue, skipTo, ((Number) value).intValue(), (Integer) selected);
                    }
                }

                Log.e("value is", "object" + selectedAnswers.length);
            } else {
                Logger.warn(LogTags.SURVEY, "Unsupported answer type for smart survey rules");
            }

        }
        return null;
    }

    /**
     * Finds the skip target for an answer. For a single answer the first rule in list order that
     * matches wins. For an array answer, pickRuleValue reduces the selection to one rule value,
     * and each rule in turn either returns "default" when its value equals that picked value or is
     * matched against it.
     */
    private String findMatchingSkipTo(List<TaskModel.RuleModel> stepRules, Object answer, String stepIdentifier) {
        String skipTo = null;
        if (answer instanceof Object[]) {
            // Multiple selections are matched through the value of the rule picked by priority
            Object pickedValue = pickRuleValue(stepRules, (Object[]) answer);
            for (TaskModel.RuleModel rule : stepRules) {
                // The equality holds only when the picked value is an Integer. "default" is not a
                // step id, so getStepAfterStep finds no index for it, treats it as a forward jump
                // and moves to the adjacent next step. A null picked value reaches matchRule as a
                // null answer, which a "de" rule matches.
                if (Integer.valueOf(((Number) rule.value).intValue()).equals(pickedValue)) {
                    return "default";
                }
                skipTo = matchRule(rule, pickedValue, stepIdentifier);
                if (skipTo != null) {
                    return skipTo;
                }
            }
            return skipTo;
        }
        for (TaskModel.RuleModel rule : stepRules) {
            skipTo = matchRule(rule, answer, stepIdentifier);
            if (skipTo != null) {
                break;
            }
        }
        return skipTo;
    }

    /**
     * Treats the move as forward when the target is at or after the current step in the authored
     * order, and also when either id is absent from it, e.g. "default", an inactive element id or
     * a null current step.
     */
    private boolean isForwardJump(String skipTo, String currentStep) {

        int indexOfCurrent = staticStepIdentifiers.indexOf(currentStep);
        int indexOfSkipTo = staticStepIdentifiers.indexOf(skipTo);

        return indexOfCurrent == -1 || indexOfSkipTo == -1 || indexOfSkipTo >= indexOfCurrent;
    }

    /**
     * Deletes results for steps strictly between two ids in the authored order. Called with
     * (current, next), so a forward jump from index 0 to index 3 removes the results at 1 and 2;
     * when the first id is absent its index -1 makes removal start at 0.
     */
    private void removeResultsBetween(String skipTo, String topStep, TaskResult result) {

        int indexOfSkipTo = staticStepIdentifiers.indexOf(skipTo);
        int indexOfTop = staticStepIdentifiers.indexOf(topStep);

        // If the index for top step is only 1 step beyond the index for skipTo step,
        // we have nothing to do.
        if ((indexOfTop - indexOfSkipTo) > 1) {
            Map<String, StepResult> results = result.getResults();
            for (int i = indexOfSkipTo + 1; i < indexOfTop; i++) {
                results.remove(staticStepIdentifiers.get(i));
            }
            result.setResults(results);
        }
    }

    /**
     * After a backward jump, drops results of every step after the target in the authored order,
     * including the step just answered. Example: order [a, b, c, d] with target b removes results
     * for c and d. An absent target changes nothing.
     */
    private void removeResultsAfter(String skipTo, TaskResult result) {

        int indexOfSkipTo = staticStepIdentifiers.indexOf(skipTo);
        if (indexOfSkipTo == -1) {
            return;
        }

        Map<String, StepResult> results = result.getResults();

        int nextStep = indexOfSkipTo + 1;
        while (nextStep < staticStepIdentifiers.size()) {
            results.remove(staticStepIdentifiers.get(nextStep));
            nextStep = nextStep + 1;
        }
        result.setResults(results);
    }

    /**
     * Rebuilds the dynamic list as the navigated prefix before the current step followed by the
     * authored order from the current step on. Example: dynamic [a, d, e] after skipping b and c,
     * current d: prefix [a] plus static [d, e] gives [a, d, e], keeping the earlier skip for back
     * navigation while the tail is re-derived so rules run again.
     */
    private void truncateDynamicSteps(String currentStep) {

        int indexOfCurrent = dynamicStepIdentifiers.indexOf(currentStep);

        // If the current step identifier could not be found, the index is -1
        // and the resultant sublist boundary should be 0.
        int truncateTillIndex = (indexOfCurrent == -1) ? 0 : indexOfCurrent;
        // Copying the sublist detaches it from the old list before the static tail is appended.
        dynamicStepIdentifiers = new ArrayList<>(dynamicStepIdentifiers.subList(0, truncateTillIndex));

        // Append the static steps from the current step onwards
        int indexInStaticList = staticStepIdentifiers.indexOf(currentStep);
        int staticListTruncateIndex = (indexInStaticList != -1) ? indexInStaticList : 0;
        // With a null current step, both indexes fall back to 0, so the whole authored order is
        // appended and front-inserted steps are included.
        dynamicStepIdentifiers.addAll(staticStepIdentifiers.subList(
                staticListTruncateIndex, staticStepIdentifiers.size()));
    }


    /**
     * With a formatted body, both prompt and formattedBody become the "_formattedBody" lookup, so
     * the prompt shows the body text; otherwise a non-empty prompt is looked up under "_body".
     * Every caller passes the revision id as studyId.
     */
    private void localizeStepPrompt(TaskModel.StepModel stepModel, String activityId, String studyId) {
        if (!TextUtils.isEmpty(stepModel.formattedBody)) {

            // use the stepModel formatted body field as key base if it has a value
            stepModel.prompt = Sydalio.getString(buildLocalizationKey(activityId, studyId, stepModel.identifier) + "_formattedBody",
                    stepModel.formattedBody);

            stepModel.formattedBody = Sydalio.getString(buildLocalizationKey(activityId, studyId, stepModel.identifier) + "_formattedBody",
                    stepModel.formattedBody);

        } else if (!TextUtils.isEmpty(stepModel.prompt)) {
            // use the regular prompt field if it has no formatted body value
            stepModel.prompt = Sydalio.getString(buildLocalizationKey(activityId, studyId, stepModel.identifier) + "_body",
                    stepModel.prompt);
        }
    }

    /**
     * Returns the id after or before currentStep in the dynamic list, or null at either end. A
     * null current step asked for "next" yields the first id; an id not in the list gives index
     * -1, so "next" yields the first id and "previous" yields null.
     */
    private String getAdjacentStepId(boolean next, String currentStep) {

        String stepIdentifier = null;

        if (currentStep == null && next) {
            stepIdentifier =
                    !dynamicStepIdentifiers.isEmpty()
                            ? dynamicStepIdentifiers.get(0)
                            : stepIdentifier;
            return stepIdentifier;
        }

        int indexOfCurrent = dynamicStepIdentifiers.indexOf(currentStep);
        int indexOfDesired = -1;
        if (next) {
            indexOfDesired = indexOfCurrent + 1;
            indexOfDesired =
                    indexOfDesired < dynamicStepIdentifiers.size()
                            ? indexOfDesired
                            : -1;
        } else {
            indexOfDesired = indexOfCurrent - 1;
            // Index 0 and -1 both have no previous step.
            indexOfDesired = indexOfCurrent >= 1 ? indexOfDesired : -1;
        }

        stepIdentifier =
                indexOfDesired != -1
                        ? dynamicStepIdentifiers.get(indexOfDesired)
                        : stepIdentifier;

        return stepIdentifier;
    }

    /**
     * Method that adds a custom DailySummaryStep to the Task step list
     **/
    public void addDailySummaryStep(CompletionSummary summary, TaskSchedule taskSchedule) {
        // The step is added only when the model enabled it.
        if (!showDailySummary)
            return;
        // If we have summary data, add the Daily Summary Step at the beginning.
        // If for any reason we don't have the data yet, we will add a default summary data step.
        if (summary == null) {
            summary = new CompletionSummary();
        }

        DailySummaryStep dailySummaryStep = new DailySummaryStep(
                "daily_summary_step",
                summary,
                taskSchedule
        );

        steps.put("daily_summary_step", dailySummaryStep);
        // Inserted at the front of the authored order; a later addDisplayNameStep call places its
        // step before this one. Calling this twice adds the id twice while the map keeps the
        // newest step.
        staticStepIdentifiers.add(0, "daily_summary_step");
        stepSurveytype.add(0, "daily_summary_step");

    }

    /**
     * Adds a display-name step that shows the patient name as its action title, at the front of
     * the authored order. It stores no rules and no survey type entry.
     */
    public void addDisplayNameStep(String patientName) {
        Step displayNameStep = new DisplayNameStep("DisplayNameStep");
        steps.put("DisplayNameStep", displayNameStep);
        ((DisplayNameStep) displayNameStep).setActionTitle(patientName);
        staticStepIdentifiers.add(0, "DisplayNameStep");
    }

    /**
     * Formats "sequence of stepCount" progress text, e.g. step 3 of 10; returns null when the
     * step's sequence exceeds the model's step count.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public String getNumberForStep(Context context, Step step) {
        if (stepCount >= step.getSequence())
            return Sydalio.getFormattedString(context.getResources(), R.string.rsb_format_step_number_progress,
                    step.getSequence(), stepCount);
        else
            return null;
    }

    @Override
    public double getProgressForStep(Context context, Step step) {
        // Percentage through the survey, e.g. sequence 3 of 10 gives 30.0; a sequence above the
        // count returns -1.
        if (stepCount >= step.getSequence())
            return ((double) step.getSequence() / (double) stepCount) * 100.0;
        else
            return -1;
    }

    /**
     * Reports position by index in the authored order, not the dynamic path, so skipped steps
     * still count. A null step looks up "-1", giving index -1 unless a step has that id.
     */
    @Override
    public TaskProgress getProgressOfCurrentStep(Step step, TaskResult result) {

        String stepIdentifier = String.valueOf(-1);
        if (step != null) {
            stepIdentifier = step.getIdentifier();
        }
        int indexOfStep = staticStepIdentifiers.indexOf(stepIdentifier);
        return new TaskProgress(indexOfStep, staticStepIdentifiers.size());
    }

    /**
     * Forward navigation. It rebuilds the dynamic list, reads the current step's rules and picks a
     * skip target: the last rule's skipTo for instruction steps, the first rule matching the
     * stored answer otherwise. It then returns the adjacent next step (no target or a forward
     * jump, after removing bypassed ids) or the target itself for a backward jump, pruning results
     * accordingly; null means the survey ends.
     */
    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {

        String currentStepIdentifier = (step == null) ? null : step.getIdentifier();

        // Runs first so the dynamic tail is reset from the authored order before rules remove
        // anything.
        truncateDynamicSteps(currentStepIdentifier);

        List<TaskModel.RuleModel> stepRules = rules.get(currentStepIdentifier);
        String skipToIdentifier = null;
        Step returnedStep = null;

        // If this step has skip rules
        if (stepRules == null || stepRules.isEmpty()) {
            Logger.info(LogTags.SURVEY,"No rules for this step");
        } else {
            Logger.info(LogTags.SURVEY,"Rules exist for this step");
        }
        if (stepRules != null && !stepRules.isEmpty()) {
            if (step instanceof InstructionStep) {
                skipToIdentifier = null;
                // The loop keeps only the last rule's skipTo; no answer is read for instruction
                // steps.
                for (TaskModel.RuleModel rule : stepRules) {
                    skipToIdentifier = rule.skipTo;
                }
                if (skipToIdentifier != null) {
                    removeStepsBetween(skipToIdentifier, currentStepIdentifier);
                }
            } else {
                // A question step with rules must already have a stored result, since
                // getStepResult is dereferenced without a check.
                Object stepAnswer = result.getStepResult(currentStepIdentifier).getResult();
                skipToIdentifier = findMatchingSkipTo(stepRules, stepAnswer, currentStepIdentifier);


                if (skipToIdentifier != null) {
                    // Special condition for end of task
                    if (skipToIdentifier.equals("END_OF_SURVEY")) {
                        // Ending returns null without pruning any results.
                        return null;
                    } else {

                        Step nextStep = steps.get(skipToIdentifier);

                        // A target that is an image capture step is redirected to its instruction
                        // step id (target plus "1"), which sits just before it.
                        if (nextStep instanceof ImageCaptureStep) {
                            skipToIdentifier = skipToIdentifier + "1";
                        }
                        removeStepsBetween(skipToIdentifier, currentStepIdentifier);
                    }
                }
            }

        }

        if (skipToIdentifier != null) {
            // Regardless of whether or not a forward jump was executed, we still need to
            // traverse the dynamic list to adhere to the step cycle rules.
            boolean isForwardJump = isForwardJump(skipToIdentifier, currentStepIdentifier);
            // For a forward jump the bypassed ids are already gone, so the adjacent next id is the
            // target; for a backward jump the target is returned directly. Example: order [a, b,
            // c, d], at a targeting d yields d with b and c pruned; at d targeting b yields b.
            String traversedStep = isForwardJump
                    ? getAdjacentStepId(true, currentStepIdentifier)
                    : skipToIdentifier;
            if (!isForwardJump) {
                // Results after the backward target are dropped so answers past it are collected
                // again.
                removeResultsAfter(skipToIdentifier, result);
            }
            // For backward jumps the current index is beyond the target, so this call removes
            // nothing.
            removeResultsBetween(currentStepIdentifier, traversedStep, result);
            returnedStep =
                    traversedStep != null
                            ? steps.get(traversedStep)
                            : returnedStep;
        } else {
            // Otherwise try to get the adjacent step after this step
            String nextStep = getAdjacentStepId(true, currentStepIdentifier);
            // Because the tail after the current step is the authored order, the next id is its
            // static neighbour and this call removes nothing for ids in that order.
            removeResultsBetween(currentStepIdentifier, nextStep, result);
            returnedStep =
                    nextStep != null
                            ? steps.get(nextStep)
                            : returnedStep;
        }

        return returnedStep;
    }

    /**
     * Backward navigation follows the dynamic list, so steps bypassed by an earlier forward jump
     * are not revisited; from the first step it returns null.
     */
    @Override
    public Step getStepBeforeStep(Step step, TaskResult result) {
        String currentStepIdentifier = (step == null) ? null : step.getIdentifier();

        truncateDynamicSteps(currentStepIdentifier);

        String prevStepIdentifier = getAdjacentStepId(false, currentStepIdentifier);
        Step prevStep = null;
        prevStep =
                prevStepIdentifier != null
                        ? steps.get(prevStepIdentifier)
                        : prevStep;

        return prevStep;
    }

    /**
     * Direct lookup; derived ids such as the image instruction id plus "1" resolve here too.
     */
    @Override
    public Step getStepWithIdentifier(String stepId) {
        return steps.get(stepId);
    }

    /**
     * The task name is the title for every step; with localization it is looked up under the key
     * from buildTitleKey, using the static revisionId.
     */
    @Override
    public String getTitleForStep(Context context, Step step) {
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {

            return Sydalio.getString(buildTitleKey(this.identifier, revisionId),
                    taskmodelName);
        } else {
            return taskmodelName;
        }
    }

    /**
     * Prefix scheme for localization keys: no activity id gives the bare identifier; otherwise the
     * revision id is preferred over the activity id. Example: ("A", "R", "q1") gives "R_q1", ("A",
     * null, "q1") gives "A_q1", (null, "R", "q1") gives "q1".
     */
    public String buildLocalizationKey(String activityId, String studyId, String identifier) {
        if (activityId == null) {
            return identifier;
        } else if (studyId != null) {
            return studyId + "_" + identifier;
        } else {
            return activityId + "_" + identifier;
        }
    }

    /**
     * Title key: the revision id plus "_name", or the task identifier plus "_taskTitle" when there
     * is no revision id.
     */
    public String buildTitleKey(String identifier, String revisionId) {
        if (revisionId != null) {
            return revisionId + "_name";
        } else {
            return identifier + "_taskTitle";
        }
    }

    /**
     * Performs no checks; the steps built in the constructor are used as they are.
     */
    @Override
    public void validateParameters() {
    }

    /**
     * Returns the configured progress style only when progress display is on.
     */
    @Override
    public String showProgressInType() {
        if (isShowProgress)
            return showProgressType;
        else
            return null;
    }
}
