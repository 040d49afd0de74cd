package org.talberia.backbone.model;

/** Generic Option for a question, extends Choice */
public class Option<T> extends Choice {

    private String imageName;

    /**
     * Instantiates a new Option.
     * @param imageName the image name
     */
    public Option(String text, String defVal, T value, String imageName, String optionId, boolean isMessageEnabled,
                  String messageContent) {
        // Passes null as displayText, so htmlText is null even though the full Choice constructor
        // is used.
        super(text, defVal, value, null, optionId, isMessageEnabled, messageContent);
        this.imageName = imageName;
    }

    public Option(String text, T value, String optionId, boolean isMessageEnabled, String messageContent) {
        // imageName stays null with this constructor.
        super(text, value, optionId, isMessageEnabled, messageContent);
    }

    public Option(String text, T value, String imageName) {
        super(text, value);
        this.imageName = imageName;
    }

    /**
     * Gets image name.
     *
     * @return the image name
     */
    public String getImageName() {
        return this.imageName;
    }

    /**
     * Sets image name.
     *
     * @param imageName The new image name
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
