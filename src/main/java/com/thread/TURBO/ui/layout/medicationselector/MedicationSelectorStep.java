/*
 * Extends QuestionStep with the medication selector's settings: folder name, whether other dosages
 * and reasons are allowed, data edit checks, extra dosage units, reason strings and whether photos
 * may be collected. The constructor copies these into package fields, and getStepLayoutClass names
 * MedicationSelectorStepLayout as the layout for the step.
 */
package com.thread.TURBO.ui.layout.medicationselector;

import com.thread.TURBO.model.TaskModel;

import java.util.ArrayList;
import java.util.List;

import org.talberia.backbone.answerformat.MedicationSelectorAnswerFormat;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.step.QuestionStep;

public class MedicationSelectorStep extends QuestionStep {
    private SubmitBarSkipRule submitBarSkipRule;
    public MedicationSelectorStep(String identifier, String title, String text, MedicationSelectorAnswerFormat format, String detailtext, List<TaskModel.Content> contents, String dir_name, boolean is_allow_other_dosage, boolean is_data_configure_check,
                                  List<DataEditChecks> dataEditChecks, String[] dosageUnitsOther, boolean addOtherReason, boolean canCollectReason, String[] strReasons, boolean allowImageCollection) {
        super(identifier, title, text, format,detailtext);
        this.dirName = dir_name;
        this.isAllowOtherDosage = is_allow_other_dosage;

        // Only the first content's options are kept; an empty contents list gives an empty options
        // list, while a null list would throw here.
        if(contents.size() > 0){
            this.options = contents.get(0).options;
        }else{
            this.options = new ArrayList<>();
        }
        this.dataconfigurecheck = is_data_configure_check;
        this.dataEditChecks = dataEditChecks;
        this.dosageUnitsOther = dosageUnitsOther;
        this.addOtherReason = addOtherReason;
        this.canCollectReason = canCollectReason;
        this.reasons = strReasons;
        this.allowImageCollection = allowImageCollection;
    }

    public static class SubmitBarSkipRule {

    }
    String dirName;
    boolean isAllowOtherDosage,dataconfigurecheck,addOtherReason,canCollectReason,allowImageCollection;
    List<DataEditChecks> dataEditChecks;
    /**
     * The initializer is overwritten by either branch of the constructor.
     */
    public List<TaskModel.MedicationOption> options = new ArrayList<>();
    String[] dosageUnitsOther;
    String[] reasons;

    String formattedTitle;

    @Override
    public Class getStepLayoutClass() {
        return MedicationSelectorStepLayout.class;
    }
}
