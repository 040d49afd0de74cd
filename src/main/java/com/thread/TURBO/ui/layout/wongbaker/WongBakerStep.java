/*
 * Question step shown by WongBakerLayout, keeping a separate formatted title that the layout uses
 * when localization is off, plus the body text.
 */
package com.thread.TURBO.ui.layout.wongbaker;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.step.QuestionStep;

public class WongBakerStep extends QuestionStep{
    public WongBakerStep(String identifier, String title, String formattedTitle,String
            text, AnswerFormat format,String footerText) {
        super(identifier, title, text, format,footerText);
        this.formattedTitle = formattedTitle;
        this.formattedbody =text;
    }
    String formattedTitle;
    private String customFooterText;
    String formattedbody;

    @Override
    public Class getStepLayoutClass() {
        return WongBakerLayout.class;
    }

    /**
     * Returns only what setcustomFooterText stored, null until then; the footerText constructor
     * argument goes to the superclass and is not read here.
     */
    @Override
    public String getCustomFooterText() {
        return customFooterText;
    }

    @Override
    public void setcustomFooterText(String customFooterText) {
        this.customFooterText = customFooterText;
    }
}
