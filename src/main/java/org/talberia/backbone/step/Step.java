package org.talberia.backbone.step;

import java.io.Serializable;

/**
 * One screen of a task. It names the layout that shows it ({@link #getStepLayoutClass()}, built
 * through a (Context) constructor) and carries the texts that layout shows.
 */
public class Step implements Serializable {

    /**
     * New fields must be serializable, or marked transient, for Java serialization of a step to
     * succeed.
     */
    private String identifier;

    private String title;

    private String text;

    private String formattedBody;

    private String displayQuestionTitle;

    private int stepTitle;

    private Class stepLayoutClass;

    private String actionTitle;

    /**
     * Steps are optional unless setOptional(false) is called.
     */
    private boolean optional = true;

    private String confirmMessage;

    private int sequence;

    private boolean helpRequired;

    private String helpInformation;

    private String addMessage;

    private boolean messageEnabled;

    private boolean useHtml;

    private String image;

    private String copyrightText;

    private String customFooterText;

    /**
     * Leaves identifier null; a StepResult built from such a step gets a null identifier.
     */
    public Step() {
    }

    public Step(String identifier) {
        this.identifier = identifier;
    }

    public Step(String identifier, String title, String text) {
        this.identifier = identifier;
        this.title = title;
        this.text = text;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFormattedBody() {
        return formattedBody;
    }

    /**
     * Protected: only subclasses such as InstructionStep and QuestionStep set the formatted body,
     * through their constructors.
     */
    protected void setFormattedBody(String formattedBody) {
        this.formattedBody = formattedBody;
    }

    /**
     * The title as written before translation, sent with the answer beside the shown title.
     */
    public String getDisplayQuestionTitle() {
        return displayQuestionTitle;
    }

    protected void setDisplayQuestionTitle(String displayQuestionTitle) {
        // Protected like setFormattedBody; StepResult copies this value at construction, so later
        // changes miss results already made.
        this.displayQuestionTitle = displayQuestionTitle;
    }

    /**
     * String resource of the title shown in the action bar, 0 for none.
     */
    public int getStepTitle() {
        return stepTitle;
    }

    public void setStepTitle(int stepTitle) {
        this.stepTitle = stepTitle;
    }

    /**
     * QuestionStep, FormStep, InstructionStep and VASInstructionStep override this with a fixed
     * class, so a value set below is returned only by other steps.
     */
    public Class getStepLayoutClass() {
        return stepLayoutClass;
    }

    public void setStepLayoutClass(Class stepLayoutClass) {
        this.stepLayoutClass = stepLayoutClass;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isHelpRequired() {
        return helpRequired;
    }

    public void setHelpRequired(boolean helpRequired) {
        this.helpRequired = helpRequired;
    }

    public String getHelpInformation() {
        return helpInformation;
    }

    public void setHelpInformation(String helpInformation) {
        this.helpInformation = helpInformation;
    }

    public String getAddMessage() {
        return addMessage;
    }

    public void setAddMessage(String addMessage) {
        this.addMessage = addMessage;
    }

    public boolean isMessageEnabled() {
        return messageEnabled;
    }

    public void setMessageEnabled(boolean messageEnabled) {
        this.messageEnabled = messageEnabled;
    }

    public boolean isUseHtml() {
        return useHtml;
    }

    public void setUseHtml(boolean useHtml) {
        this.useHtml = useHtml;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCopyrightText() {
        return copyrightText;
    }

    public void setCopyrightText(String copyrightText) {
        this.copyrightText = copyrightText;
    }

    public String getCustomFooterText() {
        return customFooterText;
    }

    public void setcustomFooterText(String customFooterText) {
        this.customFooterText = customFooterText;
    }
}
