package com.thread.TURBO.ui.layout.spirometer;

import org.talberia.backbone.step.Step;

public class ThankYouStep extends Step {

    /**
     * Package-private so ThankYouStepLayout reads imageUrl and prompt directly; both stay null
     * with the one-argument constructor.
     */
    String imageUrl;

    String prompt;

    private String descText;
    /**
     * No constructor sets it; only setCopyrightText fills it.
     */
    private String copyrightText;

    /**
     * Create an instance of Step
     *
     * @param inIdentifier Unique identifier for the step
     */
    public ThankYouStep(String inIdentifier) {
        super(inIdentifier);
    }

    public String getCopyrightText() {
        return copyrightText;
    }

    public void setCopyrightText(String copyrightText) {
        this.copyrightText = copyrightText;
    }

    @Override
    public Class getStepLayoutClass() {
        return ThankYouStepLayout.class;
    }

    @Override
    public String getText() {
        return this.descText;
    }

    public ThankYouStep(String id, String text, String prompt, String imageUrl) {
        super(id);
        this.descText = text;
        this.prompt = prompt;
        this.imageUrl = imageUrl;
    }
}
