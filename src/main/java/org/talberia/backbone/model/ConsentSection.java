package org.talberia.backbone.model;

import com.google.gson.annotations.SerializedName;

import org.talberia.backbone.R;

import java.io.Serializable;

/**
 * A section of a consent document, read from the study's consent files.
 */
public class ConsentSection implements Serializable {

    /**
     * Read from the "sectionType" key. A value other than "overview" or "custom" leaves the type
     * null, as Gson does for unknown enum names.
     */
    @SerializedName("sectionType")
    private Type type;

    /**
     * The other fields are filled from JSON keys of the same name, e.g. "sectionId" and
     * "customImageName".
     */
    private String sectionId;

    private String consentId;

    private String title;

    private String summary;

    private String content;

    private String htmlContent;

    private String customImageName;

    private String customLearnMoreButtonTitle;

    private String displayQuestionBody;

    /**
     * The section type as written in the file, for a custom section.
     */
    public transient String customTypeIdentifier;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getConsentId() {
        return consentId;
    }

    public void setConsentId(String consentId) {
        this.consentId = consentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getCustomImageName() {
        return customImageName;
    }

    public void setCustomImageName(String customImageName) {
        this.customImageName = customImageName;
    }

    public String getCustomLearnMoreButtonTitle() {
        return customLearnMoreButtonTitle;
    }

    public void setCustomLearnMoreButtonTitle(String customLearnMoreButtonTitle) {
        this.customLearnMoreButtonTitle = customLearnMoreButtonTitle;
    }

    /**
     * The section's title as written before translation, sent with the participant's answers.
     */
    public void setDisplayQuestionBody(String displayQuestionBody) {
        this.displayQuestionBody = displayQuestionBody;
    }

    /**
     * The kinds of section; a section of a kind other than Custom takes its defaults (title,
     * "learn more" text, image) from its kind.
     */
    public enum Type {
        /**
         * -1 stands for no resource. Overview has no title of its own, and Custom has neither a
         * title nor "learn more" text. Neither kind has an image name, so any image must come from
         * customImageName.
         */
        @SerializedName("overview")
        Overview(-1, R.string.rsb_consent_section_more_info, null),
        @SerializedName("custom")
        Custom(-1, -1, null);

        private final int titleResId;

        private final int moreInfoResId;

        private final String imageName;

        Type(int titleResId, int moreInfoResId, String imageName) {
            this.titleResId = titleResId;
            this.moreInfoResId = moreInfoResId;
            this.imageName = imageName;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public int getMoreInfoResId() {
            return moreInfoResId;
        }

        public String getImageName() {
            return imageName;
        }
    }
}
