package org.talberia.backbone.step;

import org.talberia.backbone.answerformat.InstructionAnswerFormat;
import org.talberia.backbone.ui.step.layout.VASInstructionStepLayout;

/**
 * The phone-only instruction shown before a VAS scale question.
 */
public class VASInstructionStep extends InstructionStep {

    public VASInstructionStep(String identifier, String title, String formattedBody, String text,
                              InstructionAnswerFormat answerFormat) {
        super(identifier, title, formattedBody, text, answerFormat);
    }

    /**
     * Only the layout changes; everything else, including the answer format StepResult records, is
     * inherited.
     */
    @Override
    public Class getStepLayoutClass() {
        return VASInstructionStepLayout.class;
    }
}
