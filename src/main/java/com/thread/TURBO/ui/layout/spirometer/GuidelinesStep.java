package com.thread.TURBO.ui.layout.spirometer;

import org.talberia.backbone.step.Step;

/**
 * This Step is to show guidelines step for the spirometer
 *
 */
public class GuidelinesStep extends Step {

    /**
     * The test type name, read back through getText so the layout can pick the guideline set.
     */
    private String type;

    public GuidelinesStep(String identifier, String type) {
        super(identifier);
        this.type = type;
    }

    @Override
    public Class getStepLayoutClass() {
        return GuidelinesStepLayout.class;
    }

    /**
     * @return String
     *      the test type
     */
    @Override
    public String getText() {
        // Returns the test type, not display text; the layout compares it with
        // Device.TestType.PefFev1 ignoring case.
        return type;
    }
}
