/*
 * Generic holder for one answer option of a question, filled either by Gson or by constructors
 * that each set a different subset of fields. Option extends it to add an image name. The getters
 * and setters read and write the same fields the constructors set. htmlText is the one field
 * outside that pattern: only the seven-argument constructor fills it, and nothing else ever writes
 * it.
 */
package org.talberia.backbone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Choice is a wrapper object for a question option */
public class Choice<T> implements Serializable {

    public String defVal;

    /**
     * Gson reads this value from either a "text" or a "prompt" key and always writes it back under
     * "text".
     */
    @SerializedName(value = "text", alternate = "prompt")
    public String text;

    @SerializedName("value")
    private T value;

    @SerializedName("displayText")
    private String displayText;
    @SerializedName("optionId")
    public String optionId;

    /**
     * These accessors wrap the public isMessageEnabled field, which json fills from the
     * "isAddMessageEnabled" key, not from a key matching the field name.
     */
    public boolean isMessageEnabled() {
        return isMessageEnabled;
    }

    public void setMessageEnabled(boolean messageEnabled) {
        isMessageEnabled = messageEnabled;
    }

    @SerializedName("isAddMessageEnabled")
    public boolean isMessageEnabled;

    @SerializedName("messageBody")
    public String messageContent;

    @SerializedName("label")
    public String label;
    // Not serialized; set from displayText by the full constructor
    public transient String htmlText;

    public Choice(String text, T value, String optionId, boolean isMessageEnabled,
            String messageContent) {
        this.text = text;
        this.value = value;
        this.optionId = optionId;
        this.isMessageEnabled = isMessageEnabled;
        this.messageContent = messageContent;
    }

    /**
     * The only constructor that fills htmlText, copying displayText into it, so the two start out
     * equal.
     */
    public Choice(String text, String defVal, T value, String displayText, String optionId, boolean isMessageEnabled,
             String messageContent) {
        this.text = text;
        this.defVal = defVal;
        this.value = value;
        this.displayText = displayText;
        this.optionId = optionId;
        this.isMessageEnabled = isMessageEnabled;
        this.messageContent = messageContent;
        // Default is to keep same text
        this.htmlText = displayText;
    }
    /**
     * Delegates with a null displayText, so only text and value end up set.
     */
    public Choice(String text, T value) {
        this(text, value, null);
    }

    public Choice(String text, T value, String displayText) {
        this.text = text;
        this.value = value;
        this.displayText = displayText;
    }

    /**
     * Sets the same fields as the seven-argument constructor plus label, but takes messageContent
     * before the flag and leaves htmlText null.
     */
    public Choice(String text, String defVal, T value, String displayText, String optionId, String messageContent, boolean isMessageEnabled, String label) {
        this.text = text;
        this.defVal = defVal;
        this.value = value;
        this.displayText = displayText;
        this.optionId = optionId;
        this.messageContent = messageContent;
        this.isMessageEnabled = isMessageEnabled;
        this.label = label;
    }
    /**
     * Package-private no-argument constructor that Gson can call when it builds instances from
     * json.
     */
    Choice() {
    }

    public String getText() {
        return this.text;
    }

    public T getValue() {
        return value;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getDefVal() {
        return defVal;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns null for any Choice not built by the seven-argument constructor, and for any Choice
     * made by Gson, because the field is transient and has no setter.
     */
    public String getHtmlText() {
        return htmlText;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setDefVal(String defVal) {
        this.defVal = defVal;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
