/*
 * A question step that also carries an HTML title, and is displayed by GpskinStepLayout.
 */
package com.thread.TURBO.ui.layout.gpskinsurvey;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.step.QuestionStep;

public class GpskinStep extends QuestionStep {
    /**
     * HTML title that GpskinStepLayout loads into its title web view.
     */
    String formattedTitle;
    public GpskinStep(String identifier, String title, String formattedTitle, String text, AnswerFormat format, String placeholder) {
        super(identifier, title, text, format, placeholder);
        this.formattedTitle = formattedTitle;
    }

    @Override
    public Class getStepLayoutClass() {
        return GpskinStepLayout.class;
    }
}
