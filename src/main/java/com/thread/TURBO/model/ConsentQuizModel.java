package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The consent quiz of a consent section: the questions asked before the participant may sign.
 */
public class ConsentQuizModel {
    @SerializedName("questions")
    private List<QuizQuestion> questions;

    public List<QuizQuestion> getQuestions() {
        return questions;
    }

    public static class QuizQuestion {
        @SerializedName("identifier")
        private String identifier;
        @SerializedName("type")
        private String type;
        @SerializedName("prompt")
        private String prompt;

        public String getIdentifier() {
            return identifier;
        }

        public String getType() {
            return type;
        }

        public String getPrompt() {
            return prompt;
        }
    }
}
