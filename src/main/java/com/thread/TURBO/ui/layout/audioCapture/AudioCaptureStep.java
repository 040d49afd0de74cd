/*
 * Describes an audio-recording question step. Besides what it passes to QuestionStep, it keeps
 * whether the recording may be skipped, an optional time limit given as separate minutes and
 * seconds, and a data-configure flag with its list of edit checks. The fields are package-visible,
 * so classes in this package can read them directly. The step framework calls getStepLayoutClass
 * to know that AudioCaptureStepLayout renders this step.
 */
package com.thread.TURBO.ui.layout.audioCapture;

import com.thread.TURBO.model.TaskModel;

import java.util.List;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.step.QuestionStep;

public class AudioCaptureStep extends QuestionStep {

    boolean isaudioSkippable;
    boolean hasMaxTimeLimit;
    boolean dataconfigurecheck;
    List<DataEditChecks> dataEditChecks;
    /**
     * dirName and stepModel are not set by the constructor and stay null until assigned.
     */
    String dirName;
    int maxMin=0,maxSec=0;
    String formattedTitle;
    String formattedBody;
    TaskModel.StepModel stepModel;

    public AudioCaptureStep(String identifier, String title, String text,
                            String analyticsIdentifier, AnswerFormat answerFormat, String resultIdentifier,
                            boolean isaudioSkippable, boolean hasMaxTimeLimit, int maxMin, int maxSec, boolean dataconfigurecheck, List<DataEditChecks> dataEditChecks) {

        super(identifier, title, text, answerFormat, resultIdentifier);

        // The formatted title and body start as copies of the plain title and text.
        this.formattedTitle = title;
        this.formattedBody = text;
        this.isaudioSkippable = isaudioSkippable;
        this.hasMaxTimeLimit = hasMaxTimeLimit;
        this.maxMin = maxMin;
        this.maxSec = maxSec;
        this.dataconfigurecheck=dataconfigurecheck;
        this.dataEditChecks=dataEditChecks;
    }

    @Override
    public Class getStepLayoutClass() {
        return AudioCaptureStepLayout.class;
    }
}
