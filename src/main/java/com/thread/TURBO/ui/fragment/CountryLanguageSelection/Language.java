/*
 * Plain data holder for one entry in the language picker, with a get and set pair for each field.
 */
package com.thread.TURBO.ui.fragment.CountryLanguageSelection;

public class Language {
    private String name;
    private String languageId;
    private String displayName;
    private String code;
    /**
     * LanguageAdapter rewrites this on bind whenever a languageId preference is stored.
     */
    private boolean selected;
    /**
     * LanguageListFragment drops entries with this set unless draft languages are available.
     */
    private boolean hidden;

    public String getName() {
        return name;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCode() {
        return code;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
