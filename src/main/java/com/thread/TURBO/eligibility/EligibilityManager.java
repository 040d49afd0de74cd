package com.thread.TURBO.eligibility;

import android.content.Context;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.model.EligibilityModel;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;

/**
 * The study's screening questions (study_eligibility.json): the step that asks them, and whether
 * the answers given make the participant eligible.
 */
public class EligibilityManager {

    private final Context context;

    public EligibilityManager(Context context) {
        // Only the application context is kept, so the manager never holds an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Package-private so the step layout shows the same questions, with the same ids, that
     * isEligible checks.
     */
    EligibilityModel loadQuestions() {
        return MainApp.storageManager.getResourceManager().getStudyEligibility().create(context);
    }

    public Step getEligibilityQuestionsStep(Context context) {
        Step step = new Step("EligibilityQuestionsStep");
        step.setStepLayoutClass(EligibilityQuestionsStepLayout.class);
        return step;
    }

    /**
     * Eligible when every question was answered with its expected answer (or one of them).
     */
    public boolean isEligible(StepResult result) {
        // A null result counts as not eligible.
        if (result == null) {
            return false;
        }
        for (EligibilityModel.StudyEligibilityQuestions question : loadQuestions().studyEligibilityQuestions) {
            Object answer = result.getResultForIdentifier(question.id);
            // An unanswered question, which gives null, or a non-Integer answer fails. An empty
            // question list makes every result eligible.
            if (!(answer instanceof Integer) || !isExpected(question, (Integer) answer)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isExpected(EligibilityModel.StudyEligibilityQuestions question, int answer) {
        // A list of expected answers takes precedence over expectedAnswer, and an empty list
        // accepts no answer.
        if (question.expectedAnswers != null) {
            for (int expected : question.expectedAnswers) {
                if (expected == answer) {
                    return true;
                }
            }
            return false;
        }
        return question.expectedAnswer == answer;
    }
}
