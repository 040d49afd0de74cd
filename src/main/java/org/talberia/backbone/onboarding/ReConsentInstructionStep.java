/*
 * Instruction step for re-consent whose three-argument constructor passes an empty string between
 * title and text.
 */
package org.talberia.backbone.onboarding;

import org.talberia.backbone.step.InstructionStep;

public class ReConsentInstructionStep extends InstructionStep {
    public ReConsentInstructionStep() {
        super();
    }

    public ReConsentInstructionStep(String identifier, String title, String text) {
        super(identifier, title, "", text);
    }
}
