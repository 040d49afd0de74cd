package org.talberia.backbone.utils;

import android.content.Context;

import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * Makes the layout a step names through its (Context) constructor.
 */
public final class StepLayoutHelper {

    private StepLayoutHelper() {
    }

    public static StepLayout createLayoutFromStep(Step step, Context context) {
        try {
            // The layout class must be public with a public (Context) constructor. A reflective
            // failure is rethrown unchecked, naming the step.
            return (StepLayout) step.getStepLayoutClass().getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot make the layout of step " + step.getIdentifier(), e);
        }
    }
}
