package org.talberia.backbone.step;

import org.talberia.backbone.answerformat.InstructionAnswerFormat;
import org.talberia.backbone.ui.step.layout.InstructionStepLayout;

/**
 * A screen of text (title, formatted body, text) with no answer, passed with Next.
 */
public class InstructionStep extends Step {

    private InstructionAnswerFormat answerFormat;

    private String imageUrl;

    /**
     * Leaves identifier, texts and answer format null.
     */
    public InstructionStep() {
    }

    /**
     * The answer format stays null with this constructor, and StepResult then records none.
     */
    public InstructionStep(String identifier, String title, String formattedBody, String text) {
        super(identifier, title, text);
        setFormattedBody(formattedBody);
    }

    public InstructionStep(String identifier, String title, String formattedBody, String text,
                           InstructionAnswerFormat answerFormat) {
        this(identifier, title, formattedBody, text);
        this.answerFormat = answerFormat;
    }

    public InstructionStep(String identifier, String title, String formattedBody, String text,
                           InstructionAnswerFormat answerFormat, String displayQuestionTitle) {
        this(identifier, title, formattedBody, text, answerFormat);
        setDisplayQuestionTitle(displayQuestionTitle);
    }

    /**
     * Fixed for every instance, so setStepLayoutClass has no effect on instruction steps.
     */
    @Override
    public Class getStepLayoutClass() {
        return InstructionStepLayout.class;
    }

    public InstructionAnswerFormat getAnswerFormat() {
        return answerFormat;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
