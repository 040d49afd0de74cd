package org.talberia.backbone.task;

import org.talberia.backbone.step.Step;

import java.util.List;

/**
 * An ordered task for subclasses that pick their own titles or next steps.
 */
public class NavigableOrderedTask extends OrderedTask {

    /**
     * Behaves exactly as OrderedTask; it only gives subclasses a separate type to extend.
     */
    public NavigableOrderedTask(String identifier, List<Step> steps) {
        super(identifier, steps);
    }

    public NavigableOrderedTask(String identifier, Step... steps) {
        super(identifier, steps);
    }
}
