package org.talberia.backbone.step;

import org.talberia.backbone.ui.step.layout.FormStepLayout;

/**
 * A question step shown by {@link FormStepLayout}.
 */
public class FormStep extends QuestionStep {

    public FormStep(String identifier, String title, String text) {
        // Built with no answer format; it stays null until setAnswerFormat is called.
        super(identifier);
        setTitle(title);
        setText(text);
    }

    @Override
    public Class getStepLayoutClass() {
        return FormStepLayout.class;
    }
}
