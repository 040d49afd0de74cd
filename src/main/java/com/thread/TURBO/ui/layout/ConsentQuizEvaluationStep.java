package com.thread.TURBO.ui.layout;

import com.thread.TURBO.model.ConsentQuizModel;

import org.talberia.backbone.step.Step;

/**
 * Shown after the last quiz question: passed when no more answers were wrong than the quiz
 * allows. A failed quiz is taken again; once the attempts are used up the consent starts over.
 */
public class ConsentQuizEvaluationStep extends Step {

    private final ConsentQuizModel quizModel;
    /**
     * Both are 0 until set by the caller.
     */
    private int incorrectAnswers;
    private int attempt;

    public ConsentQuizEvaluationStep(String identifier, ConsentQuizModel quizModel) {
        super(identifier);
        this.quizModel = quizModel;
        setStepLayoutClass(ConsentQuizEvaluationStepLayout.class);
    }

    public ConsentQuizModel getQuizModel() {
        return quizModel;
    }

    public ConsentQuizModel.EvaluationProperties getEvaluationProperties() {
        return quizModel.getEvaluationProperties();
    }

    public void setIncorrectAnswers(int incorrectAnswers) {
        this.incorrectAnswers = incorrectAnswers;
    }

    public boolean isQuizPassed() {
        // Example: with maxIncorrect 1, one wrong answer passes and two fail.
        return incorrectAnswers <= getEvaluationProperties().getMaxIncorrect();
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    /** True when this failed attempt was the last one allowed: the consent starts over. */
    public boolean shouldRestartConsent() {
        // Example: with maxAttempts 3, attempts 0 and 1 may be retried, and attempt 2 restarts the
        // consent, since 2 + 1 >= 3.
        return attempt + 1 >= getEvaluationProperties().getMaxAttempts();
    }
}
