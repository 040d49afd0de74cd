/*
 * Plain holder for one language shown in a selectable list, with a checked flag; the constructor
 * takes id third, after name and checked, so callers must pass arguments in that order.
 */
package com.thread.TURBO.model;

public class LanguageDataModel {
    public String name;
    public boolean checked;
    public String language_culture;
    public String display_name;
    public String languageName;

    public String id;

    public LanguageDataModel(String name, boolean checked, String id, String language_culture, String display_name, String languageName) {
        this.name = name;
        this.checked = checked;
        this.id = id;
        this.language_culture = language_culture;
        this.display_name = display_name;
        this.languageName = languageName;
    }
}
