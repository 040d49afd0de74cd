package org.talberia.backbone.step;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.ui.step.layout.SurveyStepLayout;

import java.util.List;

/**
 * A question: its answer format decides the body ({@link AnswerFormat.QuestionType#getStepBodyClass()})
 * that {@link SurveyStepLayout} shows for it.
 */
public class QuestionStep extends Step {

    private AnswerFormat answerFormat;

    private String placeholder;

    private boolean dataconfigurecheck;

    private List<DataEditChecks> dataEditChecks;

    private boolean multipleSelection;

    private String templateImageUrl;

    private String activityid;

    private String revisionid;

    /**
     * Leaves the answer format null; FormStep relies on this and sets its texts itself.
     */
    public QuestionStep(String identifier) {
        super(identifier);
    }

    public QuestionStep(String identifier, String title, String formattedBody, AnswerFormat format,
                        String displayQuestionTitle) {
        // Text is null here; only the title and formatted body are set.
        super(identifier, title, null);
        setFormattedBody(formattedBody);
        setDisplayQuestionTitle(displayQuestionTitle);
        this.answerFormat = format;
    }

    public QuestionStep(String identifier, String title, String formattedBody, AnswerFormat format,
                        String displayQuestionTitle, boolean multipleSelection) {
        this(identifier, title, formattedBody, format, displayQuestionTitle);
        this.multipleSelection = multipleSelection;
    }

    /**
     * Always SurveyStepLayout, whatever setStepLayoutClass was given; FormStep overrides this with
     * its own layout.
     */
    @Override
    public Class getStepLayoutClass() {
        return SurveyStepLayout.class;
    }

    public AnswerFormat getAnswerFormat() {
        return answerFormat;
    }

    /**
     * Changes which body SurveyStepLayout shows, but a StepResult already made keeps the format it
     * read when made.
     */
    public void setAnswerFormat(AnswerFormat answerFormat) {
        this.answerFormat = answerFormat;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isDataconfigurecheck() {
        return dataconfigurecheck;
    }

    public void setDataconfigurecheck(boolean dataconfigurecheck) {
        this.dataconfigurecheck = dataconfigurecheck;
    }

    public List<DataEditChecks> getDataEditChecks() {
        return dataEditChecks;
    }

    /**
     * Stored as the caller's list, not a copy, and may be null.
     */
    public void setDataEditChecks(List<DataEditChecks> dataEditChecks) {
        this.dataEditChecks = dataEditChecks;
    }

    public void setmultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public String getTemplateImageUrl() {
        return templateImageUrl;
    }

    public void setTemplateImageUrl(String templateImageUrl) {
        this.templateImageUrl = templateImageUrl;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public void setRevisionid(String revisionid) {
        this.revisionid = revisionid;
    }
}
