package org.talberia.backbone.answerformat;

import java.io.Serializable;

/**
 * How a question is answered. Its {@link QuestionType} names the step body that collects the
 * answer; the type's name is what the server receives as the question type.
 */
public abstract class AnswerFormat implements Serializable {

    public AnswerFormat() {
    }

    public abstract QuestionType getQuestionType();

    public interface QuestionType {

        /**
         * Lets code typed against QuestionType name the no-answer case without referring to Type.
         */
        QuestionType None = Type.None;

        Class<?> getStepBodyClass();
    }

    /**
     * Constant names are what the server receives, so renaming one changes what is sent. Several
     * types share one body: Date, DateAndTime and TimeOfDay all use DateQuestionBody.
     */
    public enum Type implements QuestionType {
        None(null),
        SurveyInstruction("InstructionBody"),
        Text("TextQuestionBody"),
        Boolean("SingleChoiceQuestionBody"),
        SingleChoice("SingleChoiceQuestionBody"),
        MultipleChoice("MultiChoiceQuestionBody"),
        Integer("IntegerQuestionBody"),
        Decimal("DecimalQuestionBody"),
        Date("DateQuestionBody"),
        DateAndTime("DateQuestionBody"),
        TimeOfDay("DateQuestionBody"),
        Duration("DurationQuestionBody"),
        Image("ImageSingleChoiceQuestionBody"),
        MultipleChoiceImage("ImageMultiChoiceQuestionBody"),
        ImageCapture(null),
        WongBaker("WongBakerQuestionBody"),
        Scale("ScaleQuestionBody"),
        CustomScale("ScaleQuestionBody"),
        NumberScale("ScaleQuestionBody"),
        VAS("ScaleQuestionBody"),
        MedicationSelector(null),
        AudioRecording("AudioChoiceBody"),
        VideoRecording("VideoCaptureBody"),
        DropDown("ValuePickerQuestionBody"),
        ValuePicker("ValuePickerQuestionBody"),
        GpskinBarrierDeviceScan(null),
        Form(null);

        private static final String BODY_PACKAGE = "org.talberia.backbone.ui.step.body.";

        private final String stepBodyName;

        Type(String stepBodyName) {
            this.stepBodyName = stepBodyName;
        }

        /**
         * The body class of the type, null for a type shown by its step's own layout.
         */
        @Override
        public Class<?> getStepBodyClass() {
            if (stepBodyName == null) {
                return null;
            }
            try {
                // Resolved by name at call time. Type.Scale gives
                // org.talberia.backbone.ui.step.body.ScaleQuestionBody, and a missing class throws
                // IllegalStateException.
                return Class.forName(BODY_PACKAGE + stepBodyName);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public enum ChoiceAnswerStyle {
        SingleChoice,
        MultipleChoice,
        Boolean
    }

    public enum DateAnswerStyle {
        Date,
        DateAndTime,
        TimeOfDay
    }

    public enum Direction {
        Horizontal,
        Vertical
    }
}
