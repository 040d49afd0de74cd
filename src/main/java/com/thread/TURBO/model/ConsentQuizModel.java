package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The comprehension quiz of a consent ("quiz" in the consent section json): its questions and how
 * the result is judged and shown.
 */
public class ConsentQuizModel implements Serializable {

    /**
     * Gson sets both fields directly and leaves them null when the JSON lacks them, so there are
     * no setters.
     */
    @SerializedName("evaluationProperties")
    private EvaluationProperties evaluationProperties;

    @SerializedName("questions")
    private List<QuizQuestion> questions;

    public EvaluationProperties getEvaluationProperties() {
        return evaluationProperties;
    }

    public List<QuizQuestion> getQuestions() {
        return questions;
    }

    /**
     * With maxIncorrect 1 and five questions, four correct answers pass and three fail.
     */
    public static class EvaluationProperties implements Serializable {
        /** How many wrong answers still pass the quiz. */
        @SerializedName("maxIncorrect")
        private int maxIncorrect;
        /** After this many failed attempts the consent starts over instead of the quiz. */
        @SerializedName("maxAttempts")
        private int maxAttempts;
        @SerializedName("successMessage")
        private String successMessage;
        @SerializedName("failureMessage")
        private String failureMessage;
        @SerializedName("correctIcon")
        private String correctIcon;
        @SerializedName("incorrectIcon")
        private String incorrectIcon;

        public int getMaxIncorrect() {
            return maxIncorrect;
        }

        public int getMaxAttempts() {
            return maxAttempts;
        }

        public String getSuccessMessage() {
            return successMessage;
        }

        public String getFailureMessage() {
            return failureMessage;
        }

        public String getCorrectIcon() {
            return correctIcon;
        }

        public String getIncorrectIcon() {
            return incorrectIcon;
        }
    }

    /**
     * The nested types are Serializable too, because serializing the model also serializes its
     * questions and evaluation properties.
     */
    public static class QuizQuestion implements Serializable {
        @SerializedName("identifier")
        private String identifier;
        /** "boolean", "singleChoice" or "instruction". */
        @SerializedName("type")
        private String type;
        @SerializedName("prompt")
        private String prompt;
        /**
         * These are the choices offered, and expectedAnswer names one of them.
         */
        @SerializedName("items")
        private List<String> items;
        /** The correct item (for an instruction, any answer counts as correct). */
        @SerializedName("expectedAnswer")
        private String expectedAnswer;

        public String getIdentifier() {
            return identifier;
        }

        public String getType() {
            return type;
        }

        public String getPrompt() {
            return prompt;
        }

        public List<String> getItems() {
            return items;
        }

        public String getExpectedAnswer() {
            return expectedAnswer;
        }
    }
}
