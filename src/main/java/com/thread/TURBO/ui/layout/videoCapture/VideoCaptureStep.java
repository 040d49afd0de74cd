/*
 * Question step for recording videos that keeps a skip setting, an optional time limit in minutes
 * and seconds, and data-check settings, and is shown by VideoCaptureStepLayout.
 */
package com.thread.TURBO.ui.layout.videoCapture;

import java.util.List;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.step.QuestionStep;

/**
 * Simple step model for capturing Videos.
 */
public class VideoCaptureStep extends QuestionStep {

    String dirName;
    int maxMin = 0;
    int maxSec = 0;
    String formattedTitle;
    String formattedBody;

    boolean hasMaxTimeLimit, dataconfigurecheck;
    boolean isVideoSkippable;
    List<DataEditChecks> dataEditChecks;

    public VideoCaptureStep(String identifier, String title, String text,String textTranslated,AnswerFormat format,String footerText, boolean isVideoSkippable, boolean hasMaxTimeLimit, int maxMin, int maxSec, boolean dataconfigurecheck,List<DataEditChecks> mdataEditChecks ) {
        super(identifier, title, text, format,footerText);
        // The formatted title and body hold the given title and text unchanged.
        this.formattedTitle = title;
        this.formattedBody = text;

        this.isVideoSkippable = isVideoSkippable;
        this.hasMaxTimeLimit = hasMaxTimeLimit;
        this.maxMin = maxMin;
        this.maxSec = maxSec;
        // Marks the step optional regardless of isVideoSkippable.
        this.setOptional(true);
        this.dataconfigurecheck = dataconfigurecheck;
        // Holds the caller's list itself, not a copy.
        this.dataEditChecks = mdataEditChecks;

    }


    @Override
    public Class getStepLayoutClass() {
        return VideoCaptureStepLayout.class;
    }

}
