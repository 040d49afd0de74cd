package org.talberia.backbone.task;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A task whose steps follow one another in list order.
 */
public class OrderedTask extends Task {

    protected List<Step> steps;

    public OrderedTask(String identifier) {
        this(identifier, new ArrayList<>());
    }

    public OrderedTask(String identifier, List<Step> steps) {
        super(identifier);
        // The caller's list is copied, so later changes to it don't reach the task; getSteps
        // returns this copy itself.
        this.steps = new ArrayList<>(steps);
    }

    public OrderedTask(String identifier, Step... steps) {
        this(identifier, Arrays.asList(steps));
    }

    public List<Step> getSteps() {
        return steps;
    }

    @Override
    public Step getStepWithIdentifier(String identifier) {
        for (Step step : steps) {
            if (step.getIdentifier().equals(identifier)) {
                return step;
            }
        }
        return null;
    }

    /**
     * The first step for null, null after the last step.
     */
    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        // Steps are matched by identifier. An unknown step gives index -1 and so returns the first
        // step.
        int next = step == null ? 0 : indexOf(step) + 1;
        return next < steps.size() ? steps.get(next) : null;
    }

    /**
     * Null before the first step.
     */
    @Override
    public Step getStepBeforeStep(Step step, TaskResult result) {
        // For an unknown step the index is -2, which gives null.
        int previous = step == null ? -1 : indexOf(step) - 1;
        return previous >= 0 ? steps.get(previous) : null;
    }

    @Override
    public TaskProgress getProgressOfCurrentStep(Step step, TaskResult result) {
        // Zero-based: the third of five steps gives (2, 5); null or an unknown step gives -1.
        return new TaskProgress(step == null ? -1 : indexOf(step), steps.size());
    }

    @Override
    public void validateParameters() {
        // Identifiers must be unique, because lookups by identifier only ever find the first
        // match.
        List<String> identifiers = new ArrayList<>();
        for (Step step : steps) {
            if (identifiers.contains(step.getIdentifier())) {
                throw new IllegalStateException("Duplicate step identifier " + step.getIdentifier());
            }
            identifiers.add(step.getIdentifier());
        }
    }

    private int indexOf(Step step) {
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).getIdentifier().equals(step.getIdentifier())) {
                return i;
            }
        }
        return -1;
    }
}
