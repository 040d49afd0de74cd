package org.talberia.backbone.result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The results of one run of a task: a step result per step identifier, in the order answered.
 */
public class TaskResult extends Result {

    private Map<String, StepResult> results = new LinkedHashMap<>();

    public TaskResult(String identifier) {
        super(identifier);
    }

    public Map<String, StepResult> getResults() {
        return results;
    }

    /**
     * Replaces the map with the caller's own instance, so later changes to either show in both.
     */
    public void setResults(Map<String, StepResult> results) {
        this.results = results;
    }

    public StepResult getStepResult(String identifier) {
        return results.get(identifier);
    }

    /**
     * A repeated identifier replaces the earlier step result and keeps its first position.
     */
    public void setStepResultForStepIdentifier(String identifier, StepResult stepResult) {
        results.put(identifier, stepResult);
    }
}
