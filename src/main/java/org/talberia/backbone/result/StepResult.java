package org.talberia.backbone.result;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.step.InstructionStep;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The answers given on one step, keyed by identifier; the single answer of a question is kept
 * under {@link #DEFAULT_KEY}. The step's answer format and titles are kept with it for upload.
 */
public class StepResult<T> extends Result {

    public static final String DEFAULT_KEY = "answer";

    /**
     * LinkedHashMap keeps answers in the order first set; setting a key again replaces its value
     * in place.
     */
    private Map<String, T> results = new LinkedHashMap<>();

    private AnswerFormat answerFormat;

    private String questionTitle;

    private String displayQuestionText;

    private List<Datacheck> dataChecks;

    public StepResult(Step step) {
        super(step.getIdentifier());
        // Only question and instruction steps carry an answer format; for other steps, and for an
        // instruction step built without one, it stays null.
        if (step instanceof QuestionStep) {
            answerFormat = ((QuestionStep) step).getAnswerFormat();
        } else if (step instanceof InstructionStep) {
            answerFormat = ((InstructionStep) step).getAnswerFormat();
        }
        questionTitle = step.getTitle();
        displayQuestionText = step.getDisplayQuestionTitle();
        // Start and end begin equal; each later answer moves only the end date, so the difference
        // spans the time spent answering.
        Date now = new Date();
        setStartDate(now);
        setEndDate(now);
    }

    public Map<String, T> getResults() {
        return results;
    }

    public T getResult() {
        return results.get(DEFAULT_KEY);
    }

    public void setResult(T result) {
        setResultForIdentifier(DEFAULT_KEY, result);
    }

    public T getResultForIdentifier(String identifier) {
        return results.get(identifier);
    }

    public void setResultForIdentifier(String identifier, T result) {
        results.put(identifier, result);
        setEndDate(new Date());
    }

    public AnswerFormat getAnswerFormat() {
        return answerFormat;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getDisplayQuestionText() {
        return displayQuestionText;
    }

    public List<Datacheck> getDataChecks() {
        return dataChecks;
    }

    public void setDataChecks(List<Datacheck> dataChecks) {
        this.dataChecks = dataChecks;
    }
}
