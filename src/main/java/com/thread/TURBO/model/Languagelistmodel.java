/*
 * Holds one language record in which every value, flags, order and time included, is kept as a
 * String, next to a primitive draft flag. The field names follow the snake_case keys used by the
 * annotated language models in this package. Each getter and setter only reads or writes its own
 * field, with no parsing or validation. toString builds a one-line text dump of the record for
 * logging.
 */
package com.thread.TURBO.model;

public class Languagelistmodel {
    /**
     * Kept as text, so any boolean meaning has to be parsed by the caller; this class does no
     * conversion.
     */
    private String active;

    private String created_time;

    private String androifResourceURL;

    private String name;

    /**
     * Text, so sorting by this value directly orders it lexically: "10" comes before "9" unless
     * the caller first converts it to a number.
     */
    private String sort_Order;

    private String language_culture;

    private String display_name;

    private String language_id;

    private String is_default;

    private String created_by;

    private String iOSResourcesURL;

    private String languageName;

    /**
     * The only field that is not a String; it starts as false and is read and written through
     * isDraft and setDraft.
     */
    private boolean draft;

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getAndroifResourceURL() {
        return androifResourceURL;
    }

    public void setAndroifResourceURL(String androifResourceURL) {
        this.androifResourceURL = androifResourceURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort_Order() {
        return sort_Order;
    }

    public void setSort_Order(String sort_Order) {
        this.sort_Order = sort_Order;
    }

    public String getLanguage_culture() {
        return language_culture;
    }

    public void setLanguage_culture(String language_culture) {
        this.language_culture = language_culture;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(String language_id) {
        this.language_id = language_id;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getIOSResourcesURL() {
        return iOSResourcesURL;
    }

    public void setIOSResourcesURL(String iOSResourcesURL) {
        this.iOSResourcesURL = iOSResourcesURL;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    /**
     * Lists the twelve String fields under the label "ClassPojo"; draft is left out, and a null
     * field prints as "null".
     */
    @Override
    public String toString() {
        return "ClassPojo [sort_Order = " + sort_Order + ", created_time = " + created_time + ", androifResourceURL = " + androifResourceURL + ", name = " + name + ", active = " + active + ", language_culture = " + language_culture + ", language_id = " + language_id + ", display_name = " + display_name + ", is_default = " + is_default + ", created_by = " + created_by + ", iOSResourcesURL = " + iOSResourcesURL + ", languageName = " + languageName + "]";
    }
}
