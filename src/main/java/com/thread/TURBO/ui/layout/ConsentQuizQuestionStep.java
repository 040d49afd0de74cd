package com.thread.TURBO.ui.layout;

import com.thread.TURBO.model.ConsentQuizModel;

import org.talberia.backbone.step.Step;

/**
 * One question of a consent's comprehension quiz; its result is whether the answer was right.
 */
public class ConsentQuizQuestionStep extends Step {

    private final ConsentQuizModel.QuizQuestion question;

    public ConsentQuizQuestionStep(ConsentQuizModel.QuizQuestion question) {
        // The identifier and prompt are read from the question, so a null question throws here.
        super(question.getIdentifier(), null, question.getPrompt());
        this.question = question;
        setStepLayoutClass(ConsentQuizQuestionStepLayout.class);
    }

    public ConsentQuizModel.QuizQuestion getQuestion() {
        return question;
    }
}
