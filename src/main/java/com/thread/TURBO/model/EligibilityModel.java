/*
 * Gson shape for a list of eligibility questions, each with its text, type, answer options and an
 * expected answer given both as one int and as an int array.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EligibilityModel {

    @SerializedName("studyEligibilityQuestions")
    public List<StudyEligibilityQuestions> studyEligibilityQuestions;

    public class Options{
        @SerializedName("displayLabel")
        public String displayLabel;
        @SerializedName("label")
        public String label;
        @SerializedName("value")
        public int value;
    }

    public class StudyEligibilityQuestions {
        @SerializedName("body")
        public String questionText;
        @SerializedName("expectedAnswer")
        public int expectedAnswer;
        @SerializedName("expectedAnswers")
        public int[] expectedAnswers;
        @SerializedName("type")
        public String questionType;
        @SerializedName("displayQuestionBody")
        public String displayQuestionBody;
        @SerializedName("id")
        public String id;
        @SerializedName("options")
        public List<Options> optionsList;
    }

}
